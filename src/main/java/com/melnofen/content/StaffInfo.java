package com.melnofen.content;

import com.melnofen.exceptions.ValidationException;

/**
* Class that represents a StaffInfo in the Blackboard system.  This class
* defines data specific to StaffInfo content.  Generic Content data is
* defined in the superclass.
*/
public class StaffInfo extends CourseResource
{
	/**
	* Validates this object according to the data constraints of StaffInfos.
	*
	* @throws ValidationException
	*/
	protected void validate() throws ValidationException {

		// No StaffInfo-specific checks are made, so the warning list stays empty and this method
		// never throws. It keeps the same collect-then-throw shape as Registry.validate().
		ValidationException ve = new ValidationException();

		// if we logged any warnings then throw the exception
		if (ve.getWarnings().size() > 0) {
			throw ve;
		}
	}

	/**
	* Returns the Biography of this StaffInfo.
	*/
	public String getBiography() { return _body; }

	/**
	* Sets the Biography of this StaffInfo.
	* @param strBiography
	*/
	public void setBiography(String strBiography) { _body = strBiography; }

	/**
	* Returns the Sir Title of this StaffInfo.
	*/
	public String getSirTitle() { return _strSirTitle; }

	/**
	* Sets the Sir Title of this StaffInfo.
	* @param strSirTitle
	*/
	public void setSirTitle(String strSirTitle) { _strSirTitle = strSirTitle; }

	/**
	* Returns the Given Name of this StaffInfo.
	*/
	public String getGivenName() { return _strGivenName; }

	/**
	* Sets the Given Name of this StaffInfo.
	* @param strGivenName
	*/
	public void setGivenName(String strGivenName) { _strGivenName = strGivenName; }

	/**
	* Returns the Family Name of this StaffInfo.
	*/
	public String getFamilyName() { return _strFamilyName; }

	/**
	* Sets the Family Name of this StaffInfo.
	* @param strFamilyName
	*/
	public void setFamilyName(String strFamilyName) { _strFamilyName = strFamilyName; }

	/**
	* Returns the Phone Number of this StaffInfo.
	*/
	public String getPhone() { return _strPhone; }

	/**
	* Sets the Phone Number of this StaffInfo.
	* @param strPhone
	*/
	public void setPhone(String strPhone) { _strPhone = strPhone; }

	/**
	* Returns the Email Address of this StaffInfo.
	*/
	public String getEmail() { return _strEmail; }

	/**
	* Sets the Email Address of this StaffInfo.
	* @param strEmail
	*/
	public void setEmail(String strEmail) { _strEmail = strEmail; }

	/**
	* Returns the Office Hours of this StaffInfo.
	*/
	public String getOfficeHours() { return _strOfficeHours; }

	/**
	* Sets the Office Hours of this StaffInfo.
	* @param strOfficeHours
	*/
	public void setOfficeHours(String strOfficeHours) { _strOfficeHours = strOfficeHours; }

	/**
	* Returns the Office Address of this StaffInfo.
	*/
	public String getOfficeAddress() { return _strOfficeAddress; }

	/**
	* Sets the Office Address of this StaffInfo.
	* @param strOfficeAddress
	*/
	public void setOfficeAddress(String strOfficeAddress) { _strOfficeAddress = strOfficeAddress; }

	/**
	* Returns the Image URL of this StaffInfo.
	*/
	public String getImage() { return _strImage; }

	/**
	* Sets the Image URL of this StaffInfo.
	* @param strImage
	*/
	public void setImage(String strImage) { _strImage = strImage; }

	/**
	* Returns the Home Page URL of this StaffInfo.
	*/
	public String getHomePageUrl() { return _strHomePageUrl; }

	/**
	* Sets the Home Page URL of this StaffInfo.
	* @param strHomePageUrl
	*/
	public void setHomePageUrl(String strHomePageUrl) { _strHomePageUrl = strHomePageUrl; }

	/**
	 * All fields start null, and the persister passes them straight to the XML builder, so unset
	 * fields are handed over as null. The biography has no field of its own here; it is stored in
	 * the inherited _body.
	 */
	private String _strSirTitle = null;
	private String _strGivenName = null;
	private String _strFamilyName = null;
	private String _strPhone = null;
	private String _strEmail = null;
	private String _strOfficeHours = null;
	private String _strOfficeAddress = null;
	/**
	 * This holds an image URL. The persister always marks it with style "embed".
	 */
	private String _strImage = null;
	private String _strHomePageUrl = null;
}
