/*
 * A per-course record of who last submitted the settings and when they were last modified.
 */
package blackboard.apis.chalk;

import blackboard.persist.Id;

import java.util.Calendar;

/**
**	Settings pertaining to the privacy of user data
*/

public class ChalkPrivacyPolicy
	{
	/**
	 * Both flags start true, so a new policy requires student authorization and shows the notice
	 * until told otherwise.
	 */
	private boolean _requireStudentAuth = true;
	private boolean _isNoticeEnabled = true;
	private Id _submitterId;
	private Id _courseId;
	private Calendar _lastModified;
	
	public boolean isStudentAuthorizationRequired()
		{return _requireStudentAuth;}
	
	/**
	 * The one-argument overload of the same name acts as the setter.
	 */
	public void isStudentAuthorizationRequired(boolean truthValue)
		{_requireStudentAuth=truthValue;}
	
	public boolean isPrivacyNoticeEnabled()
		{return _isNoticeEnabled;}
	
	public void isPrivacyNoticeEnabled(boolean truthValue)
		{_isNoticeEnabled=truthValue;}
	
	public Id getSubmitterId()
		{return _submitterId;}
		
	public void setSubmitterId(Id userId)
		{_submitterId=userId;}
	
	public Id getCourseId()
		{return _courseId;}
	
	public void setCourseId(Id courseId)
		{_courseId=courseId;}
	
	public Calendar getLastModified()
		{return _lastModified;}
	
	public void setLastModified(Calendar lastModified)
		{_lastModified=lastModified;}
	
	}
