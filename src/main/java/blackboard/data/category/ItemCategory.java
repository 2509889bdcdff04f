package blackboard.data.category;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * ItemCategory is the linking object which stores the relationship between an
 * #{@link blackboard.data.qti.asi.AsiObject AsiObject} and a
 * #{@link blackboard.data.category.Category Category}.
 *
 */
public class ItemCategory extends BbObject
{
	/** Creates an empty ItemCategory instance. */
	public ItemCategory()
	{
			// Both ends of the link start as Id.UNSET_ID until they are set.
			_bbAttributes.setId("AsiObjectId", Id.UNSET_ID);
			_bbAttributes.setId("CategoryId", Id.UNSET_ID);
	}

	public DataType getDataType()
	{
			return DATA_TYPE;
	}

	/**
	 * Gets the value of the CategoryId property.
	 */
		public Id getCategoryId()
	{
			return _bbAttributes.getId("CategoryId");
	}

	/**
	 * Sets the value of the CategoryId property.
	 *
	 * @param categoryId the value to set.
	 */
		public void setCategoryId(Id categoryId)
	{
			_bbAttributes.setId("CategoryId", categoryId);
	}

	/**
	 * Gets the value of the QuestionId property.
	 */
		public Id getQuestionId()
	{
			// The question id is stored under "AsiObjectId", the same key as
			// AsiObjectDef.ASI_OBJECT_ID. getQuestionId and setQuestionId read and write that
			// attribute.
			return _bbAttributes.getId("AsiObjectId");
	}

	/**
	 * Sets the value of the QuestionId property.
	 *
	 * @param questionId the value to set.
	 */
		public void setQuestionId(Id questionId)
	{
			_bbAttributes.setId("AsiObjectId", questionId);
	}

	/**
	 * Same as Category.loadClass: a missing class surfaces as NoClassDefFoundError.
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

	public static final DataType DATA_TYPE = new DataType(ItemCategory.__itemCategoryClass == null ? (ItemCategory.__itemCategoryClass = loadClass("blackboard.data.category.ItemCategory")) : ItemCategory.__itemCategoryClass);
	static Class __itemCategoryClass;

}
