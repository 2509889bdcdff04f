package blackboard.persist.content.impl;

/**
 * Interface for Xml construction/parsing for ContentStatus bean.
 * ContentStatus Xml Structure:
 * <CONTENTSTATUS id="...">
 * 	<CONTENTID value="pk1"/>
 * 	<USERID value="pk1"/>
 *  <REVIEWDATE value="..."/>
 * </CONTENTSTATUS>
 *
 */
public interface ContentStatusXmlDef
{
  String STR_XML_USERID = "USERID";
  String STR_XML_CONTENTID = "CONTENTID";

  String STR_XML_CONTENT_STATUS = "CONTENTSTATUS";
  String STR_XML_CONTENT_STATUSES = "CONTENTSTATUSES";

  /**
   * Element names must match between the loader and the persister.
   */
  String STR_XML_REVIEW_DATE = "REVIEWDATE";

  /**
   * Ids and the date are stored in this attribute, not as element text.
   */
  String STR_XML_ATTR_VALUE = "value";
}
