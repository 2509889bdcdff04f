package blackboard.persist.impl;

/**
 * Common constants for XML documents
 */
public interface CommonXmlDef
{
  //
  //common strings used in some XML docs
  //
  public static final String STR_XML_CREATED = "CREATED";
  /**
   * Element names here are uppercase, unlike the attribute name below. XML names are case
   * sensitive, so the case must match exactly.
   */
  public static final String STR_XML_DATES = "DATES";
  public static final String STR_XML_FLAGS = "FLAGS";
  public static final String STR_XML_ISAVAILABLE = "ISAVAILABLE";
  public static final String STR_XML_UPDATED = "UPDATED";

  //Attributes
  public static final String STR_XML_ATTR_ID     = "id";

}
