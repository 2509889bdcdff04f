package com.melnofen.course;

import com.melnofen.db.Id;

import java.util.Calendar;
import java.util.Date;

/**
 * The data class holding the Group information.
 */

public class Group
{

    /**
     * Plain data holder, and no value is checked on set. Both dates start at the moment of
     * construction in the default time zone. Name and description start null, and every flag
     * starts false.
     */
    Id _id = new Id();
    Id _courseId = new Id();
    Calendar _created = Calendar.getInstance();
    Calendar _modified = Calendar.getInstance();
    String _name;
    String _desc;
    boolean _available;
    boolean _chatAvailable;
    boolean _dboardAvailable;
    boolean _emailAvailable;
    boolean _xferAvailable;

    /*
     * @return The Group Id
     */
    public Id getId()
    {
        return _id;
    }
    //-------------------------------------------------------------
    /**
     * @param id The Group Id
     */
    public void setId(Id id)
    {
        _id = id;
    }
    //-------------------------------------------------------------
    /*
     * @return The Group Created Date
     */
    public Calendar getCreatedDate()
    {
        // Returns the stored Calendar itself, so changes the caller makes alter this group's date.
        return _created;
    }
    //-------------------------------------------------------------
    /**
     * @param cal The Group Created Date
     */
    public void setCreatedDate(Calendar cal)
    {
        // The Calendar is kept by reference, not copied, so a later setCreatedDate(Date) changes
        // the caller's object as well. After passing null, the Date overload throws a
        // NullPointerException.
        _created = cal;
    }
    //-------------------------------------------------------------
    /**
     * @param date The Group Created Date
     */
    public void setCreatedDate(Date date)
    {
        // Updates the existing Calendar in place rather than replacing it, so its time zone is
        // kept.
        _created.setTime(date);
    }
      //-------------------------------------------------------------
    /*
     * @return The Group Modified Date
     */
    public Calendar getModifiedDate()
    {
        // As with the created date, the live Calendar is returned.
        return _modified;
    }
    //-------------------------------------------------------------
    /**
     * @param cal The Group Modified Date
     */
    public void setModifiedDate(Calendar cal)
    {
        // Follows the same sharing rule as setCreatedDate(Calendar): the Calendar is kept by
        // reference, and null makes setModifiedDate(Date) throw.
        _modified = cal;
    }
    //-------------------------------------------------------------
    /**
     * @param date The Group Modified Date
     */
    public void setModifiedDate(Date date)
    {
        // Mutates the current Calendar, which may be shared with whoever set it.
        _modified.setTime(date);
    }
    //-------------------------------------------------------------
    /**
     * @return The Course associated to the Group
     */
    public Id getCourseId()
    {
        return _courseId;
    }
    //-------------------------------------------------------------
    /**
     * @param id The Course associated to the Group
     */
    public void setCourseId(Id id)
    {
        _courseId = id;
    }
   //-------------------------------------------------------------
    /*
     * @return The Group Name
     */
    public String getName()
    {
        return _name;
    }
    //-------------------------------------------------------------
    /**
     * @param val The Group Name
     */
    public void setName(String val)
    {
        _name = val;
    }
   //-------------------------------------------------------------
    /**
     * @return The Group Description
     */
    public String getDescription()
    {
        return _desc;
    }
    //-------------------------------------------------------------
    /**
     * @param desc The Group Description
     */
    public void setDescription(String desc)
    {
        _desc = desc;
    }
    //-------------------------------------------------------------
   /**
     * @return is Group available
     */
    public boolean getIsAvailable()
    {
        return _available;
    }
    //-------------------------------------------------------------
    /**
     * @param val is set Group available
     */
    public void setIsAvailable(boolean val)
    {
         _available = val;
    }
    //-------------------------------------------------------------
     /**
     * @return is Chat Room available
     */
    public boolean getIsChatRoomAvailable()
    {
        return _chatAvailable;
    }
    //-------------------------------------------------------------
    /**
     * @param val is set Chat Room available
     */
    public void setIsChatRoomAvailable(boolean val)
    {
         _chatAvailable = val;
    }
    //-------------------------------------------------------------
    /**
     * @return is Discussion Board available
     */
    public boolean getIsDiscussionBoardAvailable()
    {
        return _dboardAvailable;
    }
    //-------------------------------------------------------------
    /**
     * @param val is set Discussion Board available
     */
    public void setIsDiscussionBoardAvailable(boolean val)
    {
         _dboardAvailable = val;
    }
     //-------------------------------------------------------------
    /**
     * @return is Transfer Area available
     */
    public boolean getIsTransferAreaAvailable()
    {
        return _xferAvailable;
    }
    //-------------------------------------------------------------
    /**
     * @param val is set Transfer Area available
     */
    public void setIsTransferAreaAvailable(boolean val)
    {
         _xferAvailable = val;
    }
    //-------------------------------------------------------------
      /**
     * @return is Email available
     */
    public boolean getIsEmailAvailable()
    {
        return _emailAvailable;
    }
    //-------------------------------------------------------------
    /**
     * @param val is set Email available
     */
    public void setIsEmailAvailable(boolean val)
    {
         _emailAvailable = val;
    }
    //-------------------------------------------------------------

}
