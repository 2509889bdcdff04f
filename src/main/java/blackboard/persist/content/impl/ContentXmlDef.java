/*
 * Holds upper-case tag-name constants for content and, under the attributes comment, two
 * lower-case attribute names; any implementing type inherits them along with whatever CommonXmlDef
 * declares. Interface fields are implicitly public, static and final, so each initializer here is
 * a compile-time constant that Java inlines into the classes using it. Changing a value therefore
 * takes effect only after those users are recompiled.
 */
package blackboard.persist.content.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * This is the current version definition for content
 */

public interface ContentXmlDef
  extends CommonXmlDef
{
  /**
   * Each tag value in this block is the constant's name without the STR_XML_ prefix, in upper
   * case. Java string comparison is case-sensitive, so "content" would not equal STR_XML_CONTENT.
   */
  static final String STR_XML_ALLOWOBSERVERS        = "ALLOWOBSERVERS";
  static final String STR_XML_ALLOWGUESTS           = "ALLOWGUESTS";
  static final String STR_XML_BODY                  = "BODY";
  static final String STR_XML_CONTENT               = "CONTENT";
  static final String STR_XML_CONTENTHANDLER        = "CONTENTHANDLER";
  static final String STR_XML_END                   = "END";
  /**
   * FILE and FILES differ only by a trailing S, and REGISTRY is a prefix of REGISTRYENTRY, so
   * referencing the constant instead of typing the literal avoids mixing them up.
   */
  static final String STR_XML_FILE                  = "FILE";
  static final String STR_XML_FILEACTION            = "FILEACTION";
  static final String STR_XML_FILES                 = "FILES";
  static final String STR_XML_ISDESCRIBED           = "ISDESCRIBED";
  static final String STR_XML_ISFOLDER              = "ISFOLDER";
  static final String STR_XML_ISFROMCARTRIDGE       = "ISFROMCARTRIDGE";
  static final String STR_XML_ISLESSON              = "ISLESSON";
  static final String STR_XML_ISREVIEWABLE          = "ISREVIEWABLE";
  static final String STR_XML_ISSEQUENTIAL          = "ISSEQUENTIAL";
  static final String STR_XML_ISTRACKED             = "ISTRACKED";
  static final String STR_XML_LAUNCHINNEWWINDOW     = "LAUNCHINNEWWINDOW";
  static final String STR_XML_LINKNAME              = "LINKNAME";
  static final String STR_XML_NAME                  = "NAME";
  static final String STR_XML_OFFLINENAME           = "OFFLINENAME";
  static final String STR_XML_OFFLINEPATH           = "OFFLINEPATH";
  static final String STR_XML_PARENTID              = "PARENTID";
  static final String STR_XML_REGISTRY              = "REGISTRY";
  static final String STR_XML_REGISTRYENTRY         = "REGISTRYENTRY";
  static final String STR_XML_RENDERTYPE            = "RENDERTYPE";
  static final String STR_XML_SIZE                  = "SIZE";
  static final String STR_XML_START                 = "START";
  static final String STR_XML_STORAGETYPE           = "STORAGETYPE";
  static final String STR_XML_TEXT                  = "TEXT";
  static final String STR_XML_TITLE                 = "TITLE";
  static final String STR_XML_TITLECOLOR            = "TITLECOLOR";
  static final String STR_XML_TYPE                  = "TYPE";
  static final String STR_XML_URL                   = "URL";
  static final String STR_XML_VERSION               = "VERSION";

  // attributes
  static final String STR_XML_ATTR_KEY              = "key";
  /**
   * Unlike the upper-case tag names above, the attribute names are lower-case, so a tag constant
   * can never stand in for an attribute constant.
   */
  static final String STR_XML_ATTR_VALUE            = "value";
}
