/*
 * Names the XML elements and attributes for item-category links: a list tag, an entry tag, tags
 * for the category id and the question id, and the key and value attribute names.
 */
package blackboard.persist.category.impl;

import blackboard.persist.impl.CommonXmlDef;

public interface ItemCategoryXmlDef
  extends CommonXmlDef
{
  public static final String STR_XML_ITEMCATEGORIES = "ITEMCATEGORIES";
  public static final String STR_XML_ITEMCATEGORY = "ITEMCATEGORY";
  public static final String STR_XML_CATEGORYID = "CATEGORYID";
  public static final String STR_XML_QUESTIONID = "QUESTIONID";

  /**
   * XML Node attribute names of interest.
   */
  public static final String STR_XML_ATTR_KEY = "key";
  /**
   * Matches the attribute name of the same constant in CategoryXmlDef.
   */
  public static final String STR_XML_ATTR_VALUE = "value";
}
