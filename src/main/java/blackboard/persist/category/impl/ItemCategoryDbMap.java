/*
 * Builds the static mapping from ItemCategory to the item_category table once, in the static
 * initializer. It maps the row id to pk1, the question id to qti_asi_data_pk1 and the category id
 * to category_pk1. CategoryDbLoaderImpl also hard-codes these column names in its join, so
 * renaming a column means changing both files.
 */
package blackboard.persist.category.impl;

import blackboard.data.category.Category;
import blackboard.data.category.ItemCategory;
import blackboard.data.qti.asi.AsiObject;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;

/**
 * Class to define the mapping from the data object to the BLACKBOARD
 * schema.
 **/
public class ItemCategoryDbMap
{
  public static DbBbObjectMap MAP = null;
  static
  {
    MAP = new DbBbObjectMap(loadClass("blackboard.data.category.ItemCategory") , "item_category");
    MAP.addMapping(new DbIdMapping("Id", ItemCategory.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    // Loaders filter the question under this mapping name, AsiObjectId, while ItemCategory sets it
    // through setQuestionId.
    MAP.addMapping(new DbIdMapping("AsiObjectId", AsiObject.DATA_TYPE, "qti_asi_data_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("CategoryId", Category.DATA_TYPE, "category_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));	
  }
  
  static Class loadClass(String className) {
    try {
      // A missing class becomes a NoClassDefFoundError, so the static initializer and this class
      // fail to load.
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
