package blackboard.data.category;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * A descriptive category within a course, such as a learning objective or a
 * level of difficulty, that questions can be linked to through
 * #{@link blackboard.data.category.ItemCategory ItemCategory}.
 *
 */
public class Category extends BbObject
{
	/** The kinds of category. */
	public static final class CategoryType extends BbEnum
	{
		private CategoryType(String fieldName)
		{
			super(fieldName);
		}

		public static final CategoryType fromFieldName(String fieldName)
		{
			// Looks up the constant whose field name matches, e.g. "learning_objective" gives
			// LEARNING_OBJECTIVE. The Class object is loaded once and then reused from
			// __CategoryTypeClass.
			return (CategoryType) fromFieldName(fieldName, __CategoryTypeClass == null ? (__CategoryTypeClass = Category.loadClass("blackboard.data.category.Category$CategoryType")) : __CategoryTypeClass);
		}

		public static final CategoryType CATEGORY = new CategoryType("category");
		public static final CategoryType LEARNING_OBJECTIVE = new CategoryType("learning_objective");
		public static final CategoryType LEVEL_OF_DIFFICULTY = new CategoryType("level_of_difficulty");
		/**
		 * DEFAULT is registered from CATEGORY through defineDefault, and the constructor gives
		 * every new category this type.
		 */
		public static final CategoryType DEFAULT = (CategoryType)defineDefault(CATEGORY);
		static Class __CategoryTypeClass;

	}


	/** Creates an empty Category with no course and the default type. */
	public Category()
	{
			// A new category has an unset course id and a null title until the setters are called.
			_bbAttributes.setId("CourseId", Id.UNSET_ID);
			_bbAttributes.setString("Title", null);
			_bbAttributes.setBbEnum("Type", CategoryType.DEFAULT);
	}

	public DataType getDataType()
	{
			return DATA_TYPE;
	}


	public String getExternalId()
	{
			return getId().toExternalString();
	}


	/**
	 * Gets the value of the Title property.
	 */
		public String getTitle()
	{
			return _bbAttributes.getString("Title");
	}

	/**
	 * Sets the value of the Title property.
	 *
	 * @param title the value to set.
	 */
		public void setTitle(String title)
	{
			_bbAttributes.setString("Title", title);
	}

	/**
	 * Gets the value of the Type property.
	 */
		public CategoryType getType()
	{
			return (CategoryType)_bbAttributes.getBbEnum("Type");
	}

	/**
	 * Sets the value of the Type property.
	 *
	 * @param type the value to set.
	 */
		public void setType(CategoryType type)
	{
			_bbAttributes.setBbEnum("Type", type);
	}

	/**
	 * Gets the value of the CourseId property.
	 */
		public Id getCourseId()
	{
			return _bbAttributes.getId("CourseId");
	}

	/**
	 * Sets the value of the CourseId property.
	 *
	 * @param courseId the value to set.
	 */
		public void setCourseId(Id courseId)
	{
			_bbAttributes.setId("CourseId", courseId);
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError. Static field
	 * initializers cannot throw checked exceptions, so the lookup can run inside them.
	 */
	static Class loadClass(String classname)
	{
			try
			{
					return Class.forName(classname);
			} catch(ClassNotFoundException e)
			{
					throw new NoClassDefFoundError(e.getMessage());
			}
	}

	/**
	 * Built when the class initializes. __categoryClass has no initializer, so it is null at this
	 * point and is filled by loadClass.
	 */
	public static final DataType DATA_TYPE = new DataType(Category.__categoryClass == null ? (Category.__categoryClass = loadClass("blackboard.data.category.Category")) : Category.__categoryClass);
	static Class __categoryClass;

}
