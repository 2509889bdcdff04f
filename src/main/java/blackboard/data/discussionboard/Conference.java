/*
 * Stores a discussion-board conference's fields in the inherited _bbAttributes map, with each
 * value under a string key that matches a constant in ConferenceDef. The constructor seeds every
 * key with a default, and each getter and setter then reads or writes one entry by that key.
 * DATA_TYPE is built once, when the class initializes, from a Class object loaded by its name.
 */
package blackboard.data.discussionboard;

import blackboard.base.FormattedText;
import blackboard.data.Available;
import blackboard.data.BbFile;
import blackboard.data.BbObject;
import blackboard.data.Positionable;
import blackboard.persist.DataType;
import blackboard.persist.Id;

public class Conference extends BbObject implements Available, Positionable
{

	/**
	 * Defaults are unset course and group ids, null area and title, an empty icon file and
	 * description, available set to true, position -1 and RowStatus 0; RowStatus has no accessor
	 * in this class.
	 */
	public Conference()
	{
		this._bbAttributes.setId("CourseId", Id.UNSET_ID);
		this._bbAttributes.setId("GroupId", Id.UNSET_ID);
		this._bbAttributes.setString("Area", null);
		this._bbAttributes.setObject("Icon", new BbFile());
		this._bbAttributes.setBoolean("IsAvailable", true);
		this._bbAttributes.setInteger("Position", -1);
		this._bbAttributes.setString("Title", null);
		this._bbAttributes.setFormattedText("Description", new FormattedText());
		this._bbAttributes.setInteger("RowStatus", 0);
	}

	public Id getCourseId()
	{
		return this._bbAttributes.getSafeId("CourseId");
	}

	public void setCourseId(Id iCourseId)
	{
		this._bbAttributes.setId("CourseId", iCourseId);
	}

	public Id getGroupId()
	{
		return this._bbAttributes.getSafeId("GroupId");
	}

	public void setGroupId(Id iGroupId)
	{
		this._bbAttributes.setId("GroupId", iGroupId);
	}

	public String getArea()
	{
		return this._bbAttributes.getSafeString("Area");
	}

	public void setArea(String strArea)
	{
		this._bbAttributes.setString("Area", strArea);
	}

	public BbFile getIcon()
	{
		// Icon is read with plain getObject and cast to BbFile, unlike the string and id getters,
		// which use the getSafe variants.
		return (BbFile) this._bbAttributes.getObject("Icon");
	}

	public void setIcon(BbFile iconFile)
	{
		this._bbAttributes.setObject("Icon", iconFile);
	}

	public boolean getIsAvailable()
	{
		return this._bbAttributes.getBoolean("IsAvailable");
	}

	public void setIsAvailable(boolean bIsAvailable)
	{
		this._bbAttributes.setBoolean("IsAvailable", bIsAvailable);
	}

	public int getPosition()
	{
		return this._bbAttributes.getInteger("Position");
	}

	public void setPosition(int nPos)
	{
		this._bbAttributes.setInteger("Position", nPos);
	}

	public String getTitle()
	{
		return this._bbAttributes.getSafeString("Title");
	}

	public void setTitle(String strTitle)
	{
		this._bbAttributes.setString("Title", strTitle);
	}

	public FormattedText getDescription()
	{
		return this._bbAttributes.getSafeFormattedText("Description");
	}

	public void setDescription(FormattedText desc)
	{
		this._bbAttributes.setFormattedText("Description", desc);
	}

	public DataType getDataType()
	{
		// Every instance returns the same static DATA_TYPE.
		return DATA_TYPE;
	}

	// Cached class object, resolved lazily by name
	static Class conferenceClass;
	/**
	 * conferenceClass has no initializer, so it is still null when this line runs and the ternary
	 * always calls loadClass.
	 */
	public static final DataType DATA_TYPE = new DataType(conferenceClass == null ? conferenceClass = loadClass("blackboard.data.discussionboard.Conference") : conferenceClass);

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, since a static field
	 * initializer cannot throw checked exceptions.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
