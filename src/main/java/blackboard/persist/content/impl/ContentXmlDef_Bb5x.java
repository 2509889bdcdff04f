/*
 * Declares a second, differently composed set of upper-case tag constants plus the same lower-case
 * key and value attribute names; implementors inherit them together with CommonXmlDef's members.
 * Several names, such as STR_XML_CONTENT, STR_XML_FILES and STR_XML_TEXT, also appear in
 * ContentXmlDef with equal values. A type implementing both interfaces gets an ambiguous-reference
 * compile error on any unqualified use of such a shared name. It must then qualify the name, for
 * example ContentXmlDef_Bb5x.STR_XML_TEXT.
 */
package blackboard.persist.content.impl;

import blackboard.persist.impl.CommonXmlDef;

public interface ContentXmlDef_Bb5x
  extends CommonXmlDef
{
  static final String STR_XML_CONTENT               = "CONTENT";
  static final String STR_XML_CONTENTHANDLER        = "CONTENTHANDLER";
  static final String STR_XML_DESCRIPTION           = "DESCRIPTION";
  static final String STR_XML_EXTERNALLINK          = "EXTERNALLINK";
  static final String STR_XML_FILEACTION            = "FILEACTION";
  static final String STR_XML_FILEREF               = "FILEREF";
  static final String STR_XML_FILES                 = "FILES";
  static final String STR_XML_FILESIZE              = "FILESIZE";
  /**
   * FROMCARTRIDGE and ISFROMCARTRIDGE below are different strings, so code must pick the one that
   * matches the text it handles.
   */
  static final String STR_XML_FROMCARTRIDGE         = "FROMCARTRIDGE";
  static final String STR_XML_ISDESCRIBED           = "ISDESCRIBED";
  static final String STR_XML_ISFOLDER              = "ISFOLDER";
  static final String STR_XML_ISFROMCARTRIDGE       = "ISFROMCARTRIDGE";
  static final String STR_XML_ISHTML                = "ISHTML";
  static final String STR_XML_ISNEWLINELITERAL      = "ISNEWLINELITERAL";
  static final String STR_XML_ISSEQUENTIAL          = "ISSEQUENTIAL";
  static final String STR_XML_ISTRACKED             = "ISTRACKED";
  static final String STR_XML_LAUNCHINNEWWINDOW     = "LAUNCHINNEWWINDOW";
  static final String STR_XML_LESSONTYPE            = "LESSONTYPE";
  static final String STR_XML_LINKNAME              = "LINKNAME";
  static final String STR_XML_MAINDATA              = "MAINDATA";
  static final String STR_XML_NAME                  = "NAME";
  static final String STR_XML_OFFLINE               = "OFFLINE";
  static final String STR_XML_OFFLINENAME           = "OFFLINENAME";
  static final String STR_XML_OFFLINEPATH           = "OFFLINEPATH";
  static final String STR_XML_PACKAGEPARENT         = "PACKAGEPARENT";
  static final String STR_XML_PATH                  = "PATH";
  static final String STR_XML_PATHOFFSETS           = "PATHOFFSETS";
  static final String STR_XML_REFTEXT               = "REFTEXT";
  static final String STR_XML_REGISTRY              = "REGISTRY";
  static final String STR_XML_REGISTRYENTRY         = "REGISTRYENTRY";
  static final String STR_XML_RELFILE               = "RELFILE";
  /**
   * RESTRICTEND and RESTRICT_END differ only by an underscore, as do RESTRICTSTART and
   * RESTRICT_START. All four are separate constants, and an exact comparison against one spelling
   * will not match the other.
   */
  static final String STR_XML_RESTRICTEND           = "RESTRICTEND";
  static final String STR_XML_RESTRICTSTART         = "RESTRICTSTART";
  static final String STR_XML_RESTRICT_END          = "RESTRICT_END";
  static final String STR_XML_RESTRICT_START        = "RESTRICT_START";
  static final String STR_XML_TEXT                  = "TEXT";
  static final String STR_XML_TEXTCOLOR             = "TEXTCOLOR";
  static final String STR_XML_TITLE                 = "TITLE";
  static final String STR_XML_URL                   = "URL";

  // attributes
  static final String STR_XML_ATTR_KEY              = "key";
  /**
   * These match the attribute values in ContentXmlDef, so either interface yields the same key and
   * value strings.
   */
  static final String STR_XML_ATTR_VALUE            = "value";
}
