/*
 * Names the XML elements and attributes used to write and read categories. CategoryXmlLoaderImpl
 * and CategoryXmlPersisterImpl implement this interface so they can use the constants without
 * qualification.
 */
package blackboard.persist.category.impl;

import blackboard.persist.impl.CommonXmlDef;

public interface CategoryXmlDef extends CommonXmlDef
{
  public static final String STR_XML_CATEGORIES = "CATEGORIES";
  public static final String STR_XML_CATEGORY = "CATEGORY";
  public static final String STR_XML_TITLE = "TITLE";
  public static final String STR_XML_TYPE = "TYPE";
  public static final String STR_XML_COURSEID = "COURSEID";

  /**
   * XML Node attribute names of interest.
   */
  public static final String STR_XML_ATTR_KEY = "key";
  /**
   * CategoryXmlPersisterImpl writes the mapped course id into this attribute on the COURSEID
   * element.
   */
  public static final String STR_XML_ATTR_VALUE = "value";
}
