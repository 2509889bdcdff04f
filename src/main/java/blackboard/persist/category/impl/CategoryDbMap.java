/*
 * Builds the static mapping between the Category class and the category table once, in the static
 * initializer. The loader and persister in this package share MAP. CATEGORY_TYPE_MAPPING is also
 * exposed on its own, so the join query in CategoryDbLoaderImpl can turn a CategoryType into its
 * stored code.
 */
package blackboard.persist.category.impl;

import blackboard.data.category.Category;
import blackboard.data.course.Course;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class CategoryDbMap
{
	public static DbBbObjectMap MAP;
	public static DbBbEnumMapping CATEGORY_TYPE_MAPPING;

	static {
		MAP = null;
		CATEGORY_TYPE_MAPPING = null;
				MAP = new DbBbObjectMap(loadClass("blackboard.data.category.Category") , "category");
		MAP.addMapping(new DbIdMapping("Id", Category.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
		MAP.addMapping(new DbIdMapping("CourseId", Course.DATA_TYPE, "crsmain_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
		// The Title property is stored in the column named category, which is also the sort column
		// in the join query.
		MAP.addMapping(new DbStringMapping("Title", "category", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
		CATEGORY_TYPE_MAPPING = new DbBbEnumMapping("Type", "category_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
		// Types are stored as one-letter codes. CategoryType.DEFAULT has no code bound; it is set
		// as the mapping's default instead.
		CATEGORY_TYPE_MAPPING.bind(Category.CategoryType.CATEGORY, "C");
		CATEGORY_TYPE_MAPPING.bind(Category.CategoryType.LEARNING_OBJECTIVE, "O");
		CATEGORY_TYPE_MAPPING.bind(Category.CategoryType.LEVEL_OF_DIFFICULTY, "D");
		CATEGORY_TYPE_MAPPING.setDefault(Category.CategoryType.DEFAULT);
		MAP.addMapping(CATEGORY_TYPE_MAPPING);
	}

	static Class loadClass(String className) {
		try {
			// A missing class becomes a NoClassDefFoundError. That Error makes the static
			// initializer, and so this class, fail to load.
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
