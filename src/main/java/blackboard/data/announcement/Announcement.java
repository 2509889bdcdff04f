package blackboard.data.announcement;

import blackboard.base.BbEnum;
import blackboard.base.FormattedText;
import blackboard.base.GenericFieldFilter;
import blackboard.base.ListFilter;
import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Calendar;

/**
 * Announcements
 */

public class Announcement
  extends BbObject
{

// Constructor
  public Announcement()
  {
    super();

    this._bbAttributes.setId(AnnouncementDef.COURSE_ID, Id.UNSET_ID);
    this._bbAttributes.setId(AnnouncementDef.CREATOR_USER_ID, Id.UNSET_ID);
    this._bbAttributes.setString(AnnouncementDef.TITLE, null);
    // The body starts as an empty FormattedText rather than null.
    this._bbAttributes.setFormattedText(AnnouncementDef.BODY, new FormattedText());
    this._bbAttributes.setCalendar(AnnouncementDef.RESTRICTION_START_DATE, null);
    this._bbAttributes.setCalendar(AnnouncementDef.RESTRICTION_END_DATE, null);
    this._bbAttributes.setBoolean(AnnouncementDef.IS_PERMANENT, false);
    // DEFAULT is COURSE, so a new announcement fails validate until a course id is set.
    this._bbAttributes.setBbEnum(AnnouncementDef.TYPE, Type.DEFAULT);
  }

  /**
   * OVERRIDDEN - Returns null.
   *
   * @return Calendar
   */
  public Calendar getModifiedDate()
  {
    // This always returns null, whatever MODIFIED_DATE holds in the attributes; the setter below
    // discards its argument.
    return null;
  }

  /**
   * OVERRIDDEN - Does nothing. Modification date is irrelevant for Announcements.
   *
   * @param cModifiedDate Calendar
   */
  public void setModifiedDate(Calendar cModifiedDate)
  {
  }

  /**
   * Gets the id of the course for which this Announcement applies.
   * <p>
   * Required (if type == "course").
   * <p>
   *
   * @return Id
   */
  public Id getCourseId()
  {
    return this._bbAttributes.getSafeId(AnnouncementDef.COURSE_ID);
  }


  /**
   * Sets the id of the course for which this Announcement applies.
   * <p>
   * Required (if type == "course").
   * <p>
   *
   * @param iCourseId Id
   */
  public void setCourseId(Id iCourseId)
  {
    this._bbAttributes.setId(AnnouncementDef.COURSE_ID, iCourseId);
  }

  /**
   * Same as getCreatorUserId().
   * @return Id The UserId of the creator of the announcement.
   */
  public Id getUserId()
  {
    return( this.getCreatorUserId() );
  }

  /**
   * Same as setCreatorUserId(Id).
   * @param iUserId The UserId of the creator of the announcement.
   */
  public void setUserId(Id iUserId)
  {
    this.setCreatorUserId(iUserId);
  }

  /**
   * Gets the UserId of the creator of the announcement. This is a required field.
   */
  public Id getCreatorUserId()
  {
    return (this._bbAttributes.getSafeId(AnnouncementDef.CREATOR_USER_ID) );
  }

  /**
   * Sets the UserId of the creator of this announcement.
   * <p>
   * This is a required field.
   * <p>
   * 
   * @param iUserId Id
   * @see #getCreatorUserId()
   */
  public void setCreatorUserId(Id iUserId)
  {
    this._bbAttributes.setId(AnnouncementDef.CREATOR_USER_ID, iUserId);
  }

  /**
   * Always returns an unset id.
   * @return Id
   */
  public Id getAsmtId()
  {
    // This always returns the unset id; setAsmtId stores nothing.
    return Id.UNSET_ID;
  }

  /**
   * Does nothing.
   * @param iAsmtId Id
   */
  public void setAsmtId(Id iAsmtId)
  {
  }

  /**
   * Gets whether the Announcement is permanent.
   * <p>
   * Optional.
   * <p>
   * 
   * @return boolean
   */
  public boolean getIsPermanent()
  {
    return this._bbAttributes.getSafeBoolean(AnnouncementDef.IS_PERMANENT);
  }

  /**
   * Sets whether the Announcement is permanent.
   * <p>
   * This is an optional field. Defaults to false.
   * 
   * @param bIsPermanent boolean
   */
  public void setIsPermanent(boolean bIsPermanent)
  {
    this._bbAttributes.setBoolean(AnnouncementDef.IS_PERMANENT, bIsPermanent);
  }

  /**
   * Gets title of the Announcement.
   */
  public String getTitle()
  {
    return (this._bbAttributes.getSafeString(AnnouncementDef.TITLE) );
  }

  /**
   * Sets title of the Announcement.
   *
   * @param strTitle String
   */
  public void setTitle(String strTitle)
  {
    this._bbAttributes.setString(AnnouncementDef.TITLE, strTitle);
  }


 /**
  * Gets the body of the Announcement.
 * @return FormattedText
 */
public FormattedText getBody()
  {
  	return this._bbAttributes.getSafeFormattedText(AnnouncementDef.BODY);
  }

  /**
   * Sets the body of the Announcement.
   *
   * @param body FormattedText
   */
  public void setBody(FormattedText body)
  {
    this._bbAttributes.setFormattedText(AnnouncementDef.BODY, body);
  }


  /**
   * Gets the start of the Announcement's restriction period.
   * <p>
   * This is an optional field; it must not be after the end date.
   * <p>
   * 
   * @return Calendar
   */
  public Calendar getRestrictionStartDate()
  {
    return this._bbAttributes.getCalendar(AnnouncementDef.RESTRICTION_START_DATE);
  }

  /**
   * Sets the start of the Announcement's restriction period.
   * <p>
   * This is an optional field.
   * 
   * @param cRestrictionStartDate Calendar
   */
  public void setRestrictionStartDate(Calendar cRestrictionStartDate)
  {
    this._bbAttributes.setCalendar(AnnouncementDef.RESTRICTION_START_DATE, cRestrictionStartDate);
  }

  /**
   * Gets the end of the Announcement's restriction period.
   * <p>
   * This is an optional field.
   * <p>
   * 
   * @return Calendar
   */
  public Calendar getRestrictionEndDate()
  {
    return this._bbAttributes.getCalendar(AnnouncementDef.RESTRICTION_END_DATE);
  }

  /**
   * Sets the end of the Announcement's restriction period.
   * <p>
   * This is an optional field.
   * <p>
   * @param cRestrictionEndDate Calendar
   */
  public void setRestrictionEndDate(Calendar cRestrictionEndDate)
  {
    this._bbAttributes.setCalendar(AnnouncementDef.RESTRICTION_END_DATE, cRestrictionEndDate);
  }

  /**
   * Gets an Announcement type of course or system.
   * Default is course.
   */
  public Type getType()
  {
    // This can return null after setType(null). validate then treats the announcement as
    // non-course and requires the course id to be unset.
    return( (Type)this._bbAttributes.getBbEnum(AnnouncementDef.TYPE) );
  }


  /**
   * Sets an Announcement type of course or system.
   * <p>
   * This is an optional field.  Defaults to Course.<br>
   * If type is course then courseId must be set.
   * <p>
   *
   * @param eType Type
   */
  public void setType(Type eType)
  {
    this._bbAttributes.setBbEnum(AnnouncementDef.TYPE, eType);
  }

  /**
   * Gets the announcement data type.
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Allowed values for Type
   */
  public static final class Type
    extends BbEnum
  {
    private Type(String enumFieldName)
    {
      super(enumFieldName);
    }

    public final static Type COURSE = new Type("COURSE");
    public final static Type SYSTEM = new Type("SYSTEM");
    /**
     * This must come after COURSE, because static fields initialize in textual order and COURSE
     * would otherwise still be null here.
     */
    public final static Type DEFAULT = (Type)BbEnum.defineDefault(COURSE);

    static private Class _typesClass = null;

    /**
     * @return Type[]
     */
    public static Type[] getValues()
    {
      // The class is looked up by binary name, with "$" for the nested class, and cached. Renaming
      // the class or package needs this string changed too.
      return( (Type[]) BbEnum.getValues(
        _typesClass == null ?
          (_typesClass = Announcement.loadClass("blackboard.data.announcement.Announcement$Type")) :
          _typesClass
      ) );
    }

    /**
     * @param externalString
     * @return Type
     */
    public static Type fromExternalString(String externalString) throws IllegalArgumentException
    {
      return (Type)BbEnum.fromExternalString(externalString, _typesClass == null ?
          (_typesClass = Announcement.loadClass("blackboard.data.announcement.Announcement$Type")) :
          _typesClass
      );
    }
  }

  /**
   * Perform validation for this object.
   * 
   * @see blackboard.data.BbObject#validate()
   */
  public void validate()
    throws ValidationException
  {
    ValidationException ve = new ValidationException();
    // A creator is required for every type.
    if( getCreatorUserId().isSet() == false )
      ve.addWarning( new ValidationWarning( "Required field not set.",
        "CreatorUserId value must be set." ) );
    
    //
    // Check Type|CourseId
    //
    if ( this.getType() == Type.COURSE )
    {
    	if( getCourseId().isSet() == false)
    		ve.addWarning( new ValidationWarning( "Required field not set.",
    		    "CourseId value must be set for \"course\" announcements." ) );
    }
    else
    {
    	// SYSTEM or a null type must not carry a course id.
    	if( getCourseId().isSet() == true)
    		ve.addWarning( new ValidationWarning( "Field should not be set.",
    			"CourseId should only be set for \"course\" announcements." ) );
    } 

    //
    // Date validation
    //
    Calendar calStartDate = this._bbAttributes.getCalendar(
      AnnouncementDef.RESTRICTION_START_DATE );
    Calendar calEndDate   = this._bbAttributes.getCalendar(
      AnnouncementDef.RESTRICTION_END_DATE );

    // This is checked only when both dates are set. Equal dates pass, since after is strict.
    if( calStartDate != null && calEndDate != null &&
        calStartDate.after( calEndDate ) ) {
      ve.addWarning( new ValidationWarning( "Invalid date fields provided.",
        "RestrictionStartDate must be prior to RestrictionEndDate." ) );
    }
    
    // All problems are collected first and thrown together in one exception.
    if( ve.getWarnings().size() > 0 )
      throw( ve );
  }

  static public final ListFilter createCourseIdFilter(Id targetCourseId) {
    // The filter calls getCourseId by name and compares it to the target for equality, so renaming
    // that getter breaks this filter.
    return( new GenericFieldFilter("getCourseId", 
        (_announcementClass == null ? 
          (_announcementClass = Announcement.loadClass("blackboard.data.announcement.Announcement")) : 
          _announcementClass), 
        targetCourseId, GenericFieldFilter.Comparison.EQUALS) );
  }
  
  static private Class loadClass(String strClassName) {
      Class result = null;
      try {
          // A missing class is rethrown as NoClassDefFoundError, an Error, so static initializers
          // can call this without checked-exception handling.
          result =  Class.forName(strClassName);
      } 
      catch (ClassNotFoundException e) {
          // NOTE: getMessage provides the classname for us so we don't need to include it explicitly.
          throw new NoClassDefFoundError(e.getMessage());
      }
      return result;      
  }

  //  Data Members
  public final static DataType DATA_TYPE = new DataType((Announcement._announcementClass == null ? 
      (_announcementClass = Announcement.loadClass("blackboard.data.announcement.Announcement")) : 
          Announcement._announcementClass));
  // Alias of DATA_TYPE
  public final static DataType ANNOUNCEMENT_DATA_TYPE = DATA_TYPE;

  /**
   * This field has no initializer, so the value stored by DATA_TYPE's earlier initializer
   * survives. Adding "= null" would clear it afterwards and force another lookup.
   */
  static  private Class _announcementClass;
}
