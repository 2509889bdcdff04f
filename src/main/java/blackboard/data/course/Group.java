package blackboard.data.course;

import blackboard.base.FormattedText;
import blackboard.data.Available;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * A course group whose values are stored by attribute name in _bbAttributes. The names used below
 * are the same strings as the GroupDef constants and must stay in step with them.
 */
public class Group extends BbObject implements Available
{
	/**
	 * The DataType object for this class type.
	 */
	public static final DataType DATA_TYPE = new DataType(Group.class);

	/**
	 * Constructor
	 */	
	public Group()
	{
		// A new group starts unavailable, with every tool switched off, no course, a null title
		// and an empty description.
		_bbAttributes.setId("CourseId", Id.UNSET_ID);
		_bbAttributes.setBoolean("IsAvailable", false);
		_bbAttributes.setBoolean("IsChatRoomAvailable", false);
		_bbAttributes.setBoolean("IsDiscussionBoardAvailable", false);
		_bbAttributes.setBoolean("IsEmailAvailable", false);
		_bbAttributes.setBoolean("IsTransferAreaAvailable", false);
		_bbAttributes.setString("Title", null);
		// Each group gets its own FormattedText instance, so descriptions are not shared between
		// new groups.
		_bbAttributes.setFormattedText("Description", new FormattedText());
	}

	/**
	 * Gets the CourseId attribute of the Group object.
	 * 
	 * @return blackboard.persist.Id - The CourseId.
	 */
	public Id getCourseId()
	{
		return _bbAttributes.getSafeId("CourseId");
	}

	/**
	 * Sets the CourseId attribute of the Group object.
	 * 
	 * @param iCourseId The CourseId.
	 */
	public void setCourseId(Id iCourseId)
	{
		_bbAttributes.setId("CourseId", iCourseId);
	}

	/**
	 * Gets the IsAvailable attribute of the Group object.
	 * 
	 * @return boolean - The IsAvailable.
	 */
	public boolean getIsAvailable()
	{
		return _bbAttributes.getSafeBoolean("IsAvailable");
	}

	/**
	 * Sets the IsAvailable attribute of the Group object.
	 * 
	 * @param bIsAvailable The IsAvailable.
	 */
	public void setIsAvailable(boolean bIsAvailable)
	{
		_bbAttributes.setBoolean("IsAvailable", bIsAvailable);
	}

	/**
	 * Gets the IsChatRoomAvailable attribute of the Group object.
	 * 
	 * @return boolean - The IsChatRoomAvailable.
	 */
	public boolean getIsChatRoomAvailable()
	{
		return _bbAttributes.getSafeBoolean("IsChatRoomAvailable");
	}

	/**
	 * Sets the IsChatRoomAvailable attribute of the Group object.
	 * 
	 * @param bIsChatRoomAvailable The IsChatRoomAvailable.
	 */
	public void setIsChatRoomAvailable(boolean bIsChatRoomAvailable)
	{
		_bbAttributes.setBoolean("IsChatRoomAvailable", bIsChatRoomAvailable);
	}

	/**
	 * Gets the IsDiscussionBoardAvailable attribute of the Group object.
	 * 
	 * @return boolean - The IsDiscussionBoardAvailable.
	 */
	public boolean getIsDiscussionBoardAvailable()
	{
		return _bbAttributes.getSafeBoolean("IsDiscussionBoardAvailable");
	}

	/**
	 * Sets the IsDiscussionBoardAvailable attribute of the Group object.
	 * 
	 * @param bIsDiscussionBoardAvailable The IsDiscussionBoardAvailable.
	 */
	public void setIsDiscussionBoardAvailable(boolean bIsDiscussionBoardAvailable)
	{
		_bbAttributes.setBoolean("IsDiscussionBoardAvailable", bIsDiscussionBoardAvailable);
	}

	/**
	 * Gets the IsEmailAvailable attribute of the Group object.
	 * 
	 * @return boolean - The IsEmailAvailable.
	 */
	public boolean getIsEmailAvailable()
	{
		return _bbAttributes.getSafeBoolean("IsEmailAvailable");
	}

	/**
	 * Sets the IsEmailAvailable attribute of the Group object.
	 * 
	 * @param bIsEmailAvailable The IsEmailAvailable.
	 */
	public void setIsEmailAvailable(boolean bIsEmailAvailable)
	{
		_bbAttributes.setBoolean("IsEmailAvailable", bIsEmailAvailable);
	}

	/**
	 * Gets the IsTransferAreaAvailable attribute of the Group object.
	 * 
	 * @return boolean - The IsTransferAreaAvailable.
	 */
	public boolean getIsTransferAreaAvailable()
	{
		return _bbAttributes.getSafeBoolean("IsTransferAreaAvailable");
	}

	/**
	 * Sets the IsTransferAreaAvailable attribute of the Group object.
	 * 
	 * @param bIsTransferAreaAvailable The IsTransferAreaAvailable.
	 */
	public void setIsTransferAreaAvailable(boolean bIsTransferAreaAvailable)
	{
		_bbAttributes.setBoolean("IsTransferAreaAvailable", bIsTransferAreaAvailable);
	}

	/**
	 * Gets the Title attribute of the Group object.
	 * 
	 * @return java.lang.String - The Title.
	 */
	public String getTitle()
	{
		return _bbAttributes.getSafeString("Title");
	}

	/**
	 * Sets the Title attribute of the Group object.
	 * 
	 * @param strTitle The Title.
	 */
	public void setTitle(String strTitle)
	{
		_bbAttributes.setString("Title", strTitle);
	}

	/**
	 * Gets the Description attribute of the Group object.
	 * 
	 * @return blackboard.base.FormattedText - The Description.
	 */
	public FormattedText getDescription()
	{
		return _bbAttributes.getSafeFormattedText("Description");
	}

	/**
	 * Sets the Description attribute of the Group object.
	 * 
	 * @param desc The Description.
	 */
	public void setDescription(FormattedText desc)
	{
		_bbAttributes.setFormattedText("Description", desc);
	}

	/**
	 * Gets the DataType attribute of the Group object.
	 * 
	 * @return blackboard.persist.DataType - The DataType.
	 */
	public DataType getDataType()
	{
		// DATA_TYPE is a single instance shared by every Group.
		return DATA_TYPE;
	}
}
