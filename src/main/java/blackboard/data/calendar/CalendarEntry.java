package blackboard.data.calendar;

import blackboard.base.BbEnum;
import blackboard.base.FormattedText;
import blackboard.base.GenericFieldFilter;
import blackboard.base.ListFilter;
import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

import java.util.Calendar;

public class CalendarEntry extends BbObject
{
	/**
	 * Default ctor, initializes the fields.
	 */
	public CalendarEntry()
	{
		// Both start from the current time in the default zone and locale. For example, at 10:37
		// the start becomes 11:00 and the end becomes 12:00.
		Calendar calStartDate = Calendar.getInstance();
		Calendar calEndDate = Calendar.getInstance();
		//Set the Start Date to the next nearest hour
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.add(Calendar.HOUR, 1);
		// Copies only the instant, so adding an hour to the end below leaves the start unchanged.
		calEndDate.setTime(calStartDate.getTime());
		//Set the End Date to one hour after the Start Date
		calEndDate.add(Calendar.HOUR, 1);
		
		_bbAttributes.setId("CreatorUserId", Id.UNSET_ID);
		_bbAttributes.setId("CourseId", Id.UNSET_ID);
		// The default type is PERSONAL, so a new entry has to keep CourseId unset to pass
		// validate().
		_bbAttributes.setBbEnum("Type", Type.DEFAULT);
		_bbAttributes.setCalendar("StartDate", calStartDate);
		_bbAttributes.setCalendar("EndDate", calEndDate);
		_bbAttributes.setString("Title", null);
		_bbAttributes.setFormattedText("Description", new FormattedText());
	}

	/**
	 * Sets the User Id of the entry's creator.  This method is a shortcut
	 * and simply delegates to setCreatorUserId().
	 * @param iUserId The entry creator's Id.
	 */
	public void setUserId(Id iUserId)
	{
		setCreatorUserId(iUserId);
	}	

	/**
	 * Gets the User Id of the entry's creator.  This method is a shortcut
	 * and simply delegates to getCreatorUserId().
	 * @return The entry creator's Id.
	 */
	public Id getUserId()
	{
		return getCreatorUserId();
	}

	/**
	 * Set the Creator User Id of the entry.
	 * @param iCreatorUserId The entry creator's Id.
	 */
	public void setCreatorUserId(Id iCreatorUserId)
	{
		_bbAttributes.setId("CreatorUserId", iCreatorUserId);
	}

	/**
	 * Get the Creator User Id of the entry.
	 * @return The entry creator's Id.
	 */
	public Id getCreatorUserId()
	{
		return _bbAttributes.getSafeId("CreatorUserId");
	}

	/**
	 * Set the Course Id of the entry.
	 * @param iCourseId The course Id.
	 */
	public void setCourseId(Id iCourseId)
	{
		_bbAttributes.setId("CourseId", iCourseId);
	}

	/**
	 * Get the Course Id of the entry.
	 * @return The Course Id.
	 */
	public Id getCourseId()
	{
		return _bbAttributes.getSafeId("CourseId");
	}

	/**
	 * Set the type of the Calendar Entry.
	 * @param eType The Calendar Entry type.
	 */
	public void setType(Type eType)
	{
		_bbAttributes.setBbEnum("Type", eType);
	}

	/**
	 * Get the type of the Calendar Entry.
	 * @return The Calendar Entry type.
	 */
	public Type getType()
	{
		return (Type) _bbAttributes.getBbEnum("Type");
	}

	/**
	 * Set the Start Date of the Calendar entry.
	 * @param cStartDate The Start Date of the Calendar entry.
	 */
	public void setStartDate(Calendar cStartDate)
	{
		_bbAttributes.setCalendar("StartDate", cStartDate);
	}

	/**
	 * Get the Start Date of the Calendar entry.
	 * @return The Start Date of the Calendar entry.
	 */
	public Calendar getStartDate()
	{
		return _bbAttributes.getCalendar("StartDate");
	}

	/**
	 * Set the End Date of the Calendar entry.
	 * @param cEndDate The End Date of the Calendar entry.
	 */
	public void setEndDate(Calendar cEndDate)
	{
		_bbAttributes.setCalendar("EndDate", cEndDate);
	}

	/**
	 * Get the End Date of the Calendar entry.
	 * @return The End Date of the Calendar entry.
	 */
	public Calendar getEndDate()
	{
		return _bbAttributes.getCalendar("EndDate");
	}

	/**
	 * Set the Title of the Calendar entry.
	 * @param strTitle The Title of the Calendar entry.
	 */
	public void setTitle(String strTitle)
	{
		_bbAttributes.setString("Title", strTitle);
	}

	/**
	 * Get the Title of the Calendar entry.
	 * @return The Title of the Calendar entry.
	 */
	public String getTitle()
	{
		return _bbAttributes.getSafeString("Title");
	}

	/**
	 * Set the Description of the Calendar entry.
	 * @param desc The Description of the Calendar entry.
	 */
	public void setDescription(FormattedText desc)
	{
		_bbAttributes.setFormattedText("Description", desc);
	}

	/**
	 * Get the Description of the Calendar entry.
	 * @return The Description of the Calendar entry.
	 */
	public FormattedText getDescription()
	{
		return _bbAttributes.getSafeFormattedText("Description");
	}

	/**
	 * @see blackboard.data.BbObject#getDataType()
	 */
	public DataType getDataType()
	{
		return DATA_TYPE;
	}

	/**
	 * @see blackboard.data.BbObject#validate()
	 */
	public void validate() throws ValidationException
	{
		// The bundle is fetched before any check so that every warning text comes from the
		// "calendar" bundle.
		BundleManager mgr = (BundleManager)BbServiceManager.safeLookupService(BundleManager.class);
		BbResourceBundle bundle = mgr.getBundle("calendar");

		// Warnings are collected rather than thrown one at a time, so a caller sees every failed
		// rule in a single exception.
		ValidationException ve = new ValidationException();

		// CreatorUserId
		if (!getCreatorUserId().isSet())
		{
			// The creator is required for every type.
			ve.addWarning(new ValidationWarning(bundle.getString("calendar.validation.warning.requiredField"), 
				bundle.getString("calendar.validation.warning1")));
		}

		// type
		if(getType() == Type.COURSE)
		{
			// COURSE entries need a course Id. Every other type must leave it unset, so changing
			// the type without clearing CourseId fails here.
			if (!getCourseId().isSet())
			{
				ve.addWarning(new ValidationWarning(bundle.getString("calendar.validation.warning.requiredField"), 
					bundle.getString("calendar.validation.warning2")));
			}
		}
		else
		{
			if (getCourseId().isSet())
			{
				ve.addWarning(new ValidationWarning(bundle.getString("calendar.validation.warning.disallowedField"), 
					bundle.getString("calendar.validation.warning3")));
			}
		}

		// These are read without the safe accessors so that a cleared date shows up as null and is
		// reported as missing.
		Calendar calStartDate = _bbAttributes.getCalendar("StartDate");
		Calendar calEndDate = _bbAttributes.getCalendar("EndDate");
		// StartDate and EndDate
		if(calStartDate == null || calEndDate == null)
		{
			ve.addWarning(new ValidationWarning(bundle.getString("calendar.validation.warning.requiredField"), 
				bundle.getString("calendar.validation.warning4")));
		}
		else
		{
			// after() is strict, so an entry whose start equals its end is accepted.
			if(calStartDate.after(calEndDate))
			{
				ve.addWarning(new ValidationWarning(bundle.getString("calendar.validation.warning.invalidDate"), 
					bundle.getString("calendar.validation.warning5")));
			}
		}

		// This throws only when at least one rule failed; otherwise validate() returns normally.
		if(ve.getWarnings().size() > 0)
		{
			throw ve;
		}
	} 

	/**
	 * Filters based on course id
	 * @param targetCourseId The course Id to match.
	 * @return The filter.
	 */
	public static final ListFilter createCourseIdFilter(Id targetCourseId)
	{
		// The filter finds the value by getter name, so this string must match the name of
		// getCourseId().
		return new GenericFieldFilter("getCourseId", CalendarEntry.class, targetCourseId, GenericFieldFilter.Comparison.EQUALS);
	}

	/**
	 * Filters based on type
	 * @param type The type to match.
	 * @return The filter.
	 */
	public static final ListFilter createTypeFilter(Type type)
	{
		// This string must likewise match the name of getType().
		return new GenericFieldFilter("getType", CalendarEntry.class, type, GenericFieldFilter.Comparison.EQUALS);
	}

	/**
	 * The type of the CalendarEntry
	 */
	public static final class Type extends BbEnum
  	{
   		/**
   		 * The constructor is private, so the constants below are the only Type instances. DEFAULT
   		 * must stay declared after PERSONAL, because static fields initialize in order.
   		 */
   		private Type(String enumFieldName)
   		{
    		super(enumFieldName);
   		}

		/** COURSE */
		public static final Type COURSE = new Type("COURSE");
		/** INSTITUTION */
		public static final Type INSTITUTION = new Type("INSTITUTION");
		/** PERSONAL */
		public static final Type PERSONAL = new Type("PERSONAL");
		
		/** DEFAULT */
		public static final Type DEFAULT = (Type)defineDefault(PERSONAL);
	
		public static Type[] getValues()
		{
			return (Type[])BbEnum.getValues(Type.class);
		}
	
		/**
		 * Declared to throw IllegalArgumentException when the string does not name a Type.
		 */
		public static Type fromExternalString(String eStr) 
			throws IllegalArgumentException
		{
			return (Type)BbEnum.fromExternalString(eStr, Type.class);
		}
  	}

	/** Calendar datatype */
	public static final DataType DATA_TYPE = new DataType(CalendarEntry.class);
	/** Calendar datatype (strictly) */
	public static final DataType CALENDAR_ENTRY_DATA_TYPE = CalendarEntry.DATA_TYPE;
}
