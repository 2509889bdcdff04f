package com.melnofen.content;

import com.melnofen.db.Id;
import com.melnofen.exceptions.ValidationException;

/**
 * Persistance object for announcements.
 * <p> 
 * Holds the user that created the announcement and whether the
 * announcement is permanent.
 */

public class Announcement extends CourseResource
{

	/**
	 * User that created the announcement.
	 */
	Id				_iUserId = new Id();

	/**
	 * Determines whether to show even after end date.
	 */
	boolean			_permanent = false;


	/**
	 * Validate.
	 * <p>
	 * Throws if any warnings were collected.
	 * @exception ValidationException
	 */
	protected void validate() throws ValidationException
	{
		// Each call collects its warnings on a fresh exception, so nothing carries over from an
		// earlier validation.
		ValidationException ve = new ValidationException();

		// Throws only when at least one warning has been added to ve; with none, validate returns
		// normally.
		if ( ve.getWarnings().size() > 0 )
			throw ve;
	}



	/**
	 * Get user id of the user who created this announcement.
	 */
	public Id getUserId(){return _iUserId;}
	/**
	 * Set user id of the user who created this announcement.
	 */
	public void setUserId(Id iUserId) {_iUserId = iUserId;}

	/**
	 * Getter - Determine whether to show even after end date.
	 * @return Whether to show even after end date.
	 */
	public boolean getIsPermanent(){return _permanent;}
	/**
	 * Setter - Determine whether to show even after end date.
	 * @param perm Whether to show even after end date.
	 */
	public void setIsPermanent( boolean perm ){_permanent = perm;}

	/**
	 * Get the text.
	 * <p>Alias for getBody.
	 * @return The text.
	 */
	public String getAnnouncement() { return getBody(); }
	
	/**
	 * Set the text.
	 * <p>Alias for setBody.
	 * @param str The text.
	 */
	public void setAnnouncement( String str ) { setBody( str ); }


}
