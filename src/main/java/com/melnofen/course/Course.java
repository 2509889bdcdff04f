package com.melnofen.course;

import com.melnofen.db.Id;
import com.melnofen.db.RowStatus;
import com.melnofen.exceptions.ValidationException;
import com.melnofen.exceptions.ValidationWarning;
import com.melnofen.util.DataValidation;

import java.util.Calendar;
import java.util.Date;

/**
 * This class encapsulates an individual course
 */
public class Course
{

	/**
	 * Every Id field starts as its own new Id object rather than null. A fresh course therefore
	 * returns a non-null Id from each getter until a setter stores null.
	 */
	private Id _iId = new Id();

	/**
	 * Date record was created on
	 */
	private Calendar _cCreatedDate = null;

	/**
	 * Date record was last modified
	 */
	private Calendar _cModifiedDate = null;

	/**
	 * Id of the button style to use
	 */
	private Id _iButtonStyleId = new Id();

	/**
	 * Id of the cartridge used by this class
	 */
	private Id _iCartridgeId = new Id();

	/**
	 * Id of the classification for this class
	 */
	private Id _iClassificationId = new Id();

	/**
	 * The institution id that is associated with this Course
	 */
	private Id _iInstitutionId = new Id();

	/**
	 * Id of the target audience for this course
	 */
	private Id _iTargetAudienceId = new Id();

	/**
	 * Id for the datasource
	 */
	private Id _iDataSourceId = new Id();

	/**
	 * Row status for this course
	 */
	private int _nRowStatus = RowStatus.DEFAULT;

	/**
	 * Batch in which this record was created
	 */
	private String _strBatchUid = null;

	/**
	 * Enrollment type
	 */
	private int _nEnrollmentType = EnrollmentType.DEFAULT;

	/**
	 * If true then enrollment requires an account
	 */
	private boolean _bRequireAccountToEnroll = false;

	/**
	 * If true then course is available to users
	 */
	private boolean _bIsAvailable = true;

	/**
	 * If true your class will show in the course catalog
	 */
	private boolean _bShowInCatalog = false;

	/**
	 * If true the course will have a summary page for users to read
	 */
	private boolean _bHasDescriptionPage = false;

	/**
	 * Identifies how the Start date and End date values will be used.
	 */
	private int _nDurationType = DurationType.DEFAULT;

	/**
	 * Allows us to determine whether or not we want to allow users to email registration requests
	 */
	private boolean _bAllowEmailEnrollRequests = false;

	/**
	 * Locks out users from this course
	 */
	private boolean _bIsLockedOut = false;

	/**
	 * The pace at which the instructor proceeds through the course
	 */
	private int _nPaceType = PaceType.DEFAULT;

	/**
	 * What level of service is offered through this course?
	 */
	private int _nServiceLevelType = ServiceLevelType.DEFAULT;

	/**
	 * Whether to show email in Self-Registration
	 */
	private boolean _bShowEmailInSR = false;

	/**
	 * Show the first name field in the registration screen?
	 */
	private boolean _bShowFirstNameInSR = false;

	/**
	 * Show the last name field in the registration screen?
	 */
	private boolean _bShowLastNameInSR = false;

	/**
	 * Show phone number 1 in SR?
	 */
	private boolean _bShowPhone1InSR = false;

	/**
	 * Show student ID in SR?
	 */
	private boolean _bShowStudentIdInSR = false;

	/**
	 * Absolute (hard) storage limit
	 */
	private int _nAbsoluteLimit = 0;

	/**
	 * Soft storage limit
	 */
	private int _nSoftLimit = 0;

	/**
	 * Upload limit for the course
	 */
	private int _nUploadLimit = 0;

	/**
	 * The course ID
	 */
	private String _strCourseId = null;

	/**
	 * Name of this course
	 */
	private String _strName = null;

	/**
	 * Date the course begins
	 */
	private Calendar _cStartDate = null;

	/**
	 * Date the course ends
	 */
	private Calendar _cEndDate = null;

	/**
	 * Date enrollment begins
	 */
	private Calendar _cEnrollmentStartDate = null;

	/**
	 * Date enrollment ends
	 */
	private Calendar _cEnrollmentEndDate = null;

	/**
	 * Number of days of use
	 */
	private int _nNumDaysOfUse = 0;

	/**
	 * Fee for enrollment
	 */
	private float _fFee = 0;

	/**
	 * Access code for enrollment
	 */
	private String _strEnrollmentAccessCode = null;

	/**
	 * Url to banner graphic for course
	 */
	private String _strBannerUrl = null;

	/**
	 * Name of the institution
	 */
	private String _strInstitutionName = null;

	/**
	 * Description of the course
	 */
	private String _strDescription = null;

	/**
	 * Test for validity of data
	 * 
	 * @throws ValidationException A ValidationException is thrown when one or more warnings are associated with this object instance
	 */
	protected void validate() throws ValidationException
	{
		// All five range checks run before anything is thrown. One exception therefore carries a
		// warning for every out-of-range field, not just the first.
		ValidationException ve = new ValidationException();

		// Bounds passed are 0 and 4. The int setters do no checking, so a value outside the range
		// is only caught here.
		if (!DataValidation.isValidInteger(_nRowStatus, RowStatus.MIN_STATUS, RowStatus.MAX_STATUS))
			ve.addWarning(new ValidationWarning("Field required range exceeded.", "Row Status must be a valid RowStatus type field"));

		// Enrollment type is checked against bounds 0 and 1.
		if (!DataValidation.isValidInteger(_nEnrollmentType, EnrollmentType.MIN_TYPE, EnrollmentType.MAX_TYPE))
			ve.addWarning(new ValidationWarning("Field required range exceeded.", "EnrollmentType must be a valid EnrollmentType type field"));

		// Duration type is checked against bounds 0 and 2.
		if (!DataValidation.isValidInteger(_nDurationType, DurationType.MIN_TYPE, DurationType.MAX_TYPE))
			ve.addWarning(new ValidationWarning("Field required range exceeded.", "DurationType must be a valid DurationType type field"));

		// Pace type is checked against bounds 0 and 1.
		if (!DataValidation.isValidInteger(_nPaceType, PaceType.MIN_TYPE, PaceType.MAX_TYPE))
			ve.addWarning(new ValidationWarning("Field required range exceeded.", "PaceType must be a valid PaceType type field"));

		// Service level is checked against bounds 0 and 3. Its field starts at 1, while the other
		// type fields start at 0.
		if (!DataValidation.isValidInteger(_nServiceLevelType, ServiceLevelType.MIN_TYPE, ServiceLevelType.MAX_TYPE))
			ve.addWarning(new ValidationWarning("Field required range exceeded.", "ServiceLevelType must be a valid ServiceLevelType type field"));

		// throw the exception only if any warnings occurred
		if (ve.getWarnings().size() > 0)
			throw ve;
	}

	/**
	 * @return Id return the id value
	 */
	public Id getId()
	{
		// Returns the stored Id itself, so changes made through it show up in this course.
		return _iId;
	}

	/**
	 * @param iId set the id value
	 */
	public void setId(Id iId)
	{
		// Stores the reference as given. Null is accepted and later printed as "null" by toString.
		this._iId = iId;
	}

	/**
	 * @return Calendar return the created date value
	 */
	public Calendar getCreatedDate()
	{
		// Returns the stored Calendar, not a copy. The Date overload of the setter writes into
		// this same object.
		return _cCreatedDate;
	}

	/**
	 * @param cCreatedDate set the created date value
	 */
	public void setCreatedDate(Calendar cCreatedDate)
	{
		// Keeps the caller's Calendar by reference. A later setCreatedDate(Date) changes this
		// object in place, so the caller's Calendar moves too. Passing null clears the date.
		this._cCreatedDate = cCreatedDate;
	}

	/**
	 * @param dtCreatedDate set the created date value
	 */
	public void setCreatedDate(Date dtCreatedDate)
	{
		// A Calendar is created only when none is held yet; otherwise the existing one is reused.
		// Calendar.getInstance uses the default time zone and locale.
		if (_cCreatedDate == null)
			_cCreatedDate = Calendar.getInstance();

		// Calendar.setTime throws NullPointerException for a null Date. To clear the date, use the
		// Calendar overload with null.
		_cCreatedDate.setTime(dtCreatedDate);
	}

	/**
	 * @return Calendar return the modified date value
	 */
	public Calendar getModifiedDate()
	{
		return _cModifiedDate;
	}

	/**
	 * @param cModifiedDate set the modified date value
	 */
	public void setModifiedDate(Calendar cModifiedDate)
	{
		this._cModifiedDate = cModifiedDate;
	}

	/**
	 * @param dtModifiedDate set the modified date value
	 */
	public void setModifiedDate(Date dtModifiedDate)
	{
		// Same reuse rule as setCreatedDate(Date): an existing Calendar, possibly one the caller
		// passed in, is overwritten in place.
		if (_cModifiedDate == null)
			_cModifiedDate = Calendar.getInstance();

		_cModifiedDate.setTime(dtModifiedDate);
	}

	/**
	 * @return Id return the button style id value
	 */
	public Id getButtonStyleId()
	{
		return _iButtonStyleId;
	}

	/**
	 * @param iButtonStyleId set the button style id value
	 */
	public void setButtonStyleId(Id iButtonStyleId)
	{
		this._iButtonStyleId = iButtonStyleId;
	}

	/**
	 * @return Id return the cartridge id value
	 */
	public Id getCartridgeId()
	{
		return _iCartridgeId;
	}

	/**
	 * @param iCartridgeId set the cartridge id value
	 */
	public void setCartridgeId(Id iCartridgeId)
	{
		this._iCartridgeId = iCartridgeId;
	}

	/**
	 * @return Id return the classification id value
	 */
	public Id getClassificationId()
	{
		return _iClassificationId;
	}

	/**
	 * @param iClassificationId set the classification id value
	 */
	public void setClassificationId(Id iClassificationId)
	{
		this._iClassificationId = iClassificationId;
	}

	/**
	 * @return Id return the institution id value
	 */
	public Id getInstitutionId()
	{
		return _iInstitutionId;
	}

	/**
	 * @param iInstitutionId set the institution id value
	 */
	public void setInstitutionId(Id iInstitutionId)
	{
		this._iInstitutionId = iInstitutionId;
	}

	/**
	 * @return Id return the target audience id value
	 */
	public Id getTargetAudienceId()
	{
		return _iTargetAudienceId;
	}

	/**
	 * @param iTargetAudienceId set the target audience id value
	 */
	public void setTargetAudienceId(Id iTargetAudienceId)
	{
		this._iTargetAudienceId = iTargetAudienceId;
	}

	/**
	 * @return Id return the data source id value
	 */
	public Id getDataSourceId()
	{
		return _iDataSourceId;
	}

	/**
	 * @param iDataSourceId set the data source id value
	 */
	public void setDataSourceId(Id iDataSourceId)
	{
		this._iDataSourceId = iDataSourceId;
	}

	/**
	 * @return int return the row status value
	 */
	public int getRowStatus()
	{
		return _nRowStatus;
	}

	/**
	 * @param nRowStatus set the row status value
	 */
	public void setRowStatus(int nRowStatus)
	{
		// Stored unchecked; validate() tests it against bounds 0 and 4.
		this._nRowStatus = nRowStatus;
	}

	/**
	 * @return String return the batch uid value
	 */
	public String getBatchUid()
	{
		return _strBatchUid;
	}

	/**
	 * @param strBatchUid set the batch uid value
	 */
	public void setBatchUid(String strBatchUid)
	{
		this._strBatchUid = strBatchUid;
	}

	/**
	 * @return int return the enrollment type value
	 */
	public int getEnrollmentType()
	{
		return _nEnrollmentType;
	}

	/**
	 * @param nEnrollmentType set the enrollment type value
	 */
	public void setEnrollmentType(int nEnrollmentType)
	{
		// Stored unchecked; validate() tests it against bounds 0 and 1.
		this._nEnrollmentType = nEnrollmentType;
	}

	/**
	 * @return boolean return the require account to enroll value
	 */
	public boolean getRequireAccountToEnroll()
	{
		return _bRequireAccountToEnroll;
	}

	/**
	 * @param bRequireAccountToEnroll set the require account to enroll value
	 */
	public void setRequireAccountToEnroll(boolean bRequireAccountToEnroll)
	{
		this._bRequireAccountToEnroll = bRequireAccountToEnroll;
	}

	/**
	 * @return boolean return the is available value
	 */
	public boolean getIsAvailable()
	{
		return _bIsAvailable;
	}

	/**
	 * @param bIsAvailable set the is available value
	 */
	public void setIsAvailable(boolean bIsAvailable)
	{
		this._bIsAvailable = bIsAvailable;
	}

	/**
	 * @return boolean return the show in catalog value
	 */
	public boolean getShowInCatalog()
	{
		return _bShowInCatalog;
	}

	/**
	 * @param bShowInCatalog set the show in catalog value
	 */
	public void setShowInCatalog(boolean bShowInCatalog)
	{
		this._bShowInCatalog = bShowInCatalog;
	}

	/**
	 * @return boolean return the has description page value
	 */
	public boolean getHasDescriptionPage()
	{
		return _bHasDescriptionPage;
	}

	/**
	 * @param bHasDescriptionPage set the has description page value
	 */
	public void setHasDescriptionPage(boolean bHasDescriptionPage)
	{
		this._bHasDescriptionPage = bHasDescriptionPage;
	}

	/**
	 * @return int return the duration type value
	 */
	public int getDurationType()
	{
		return _nDurationType;
	}

	/**
	 * @param nDurationType set the duration type value
	 */
	public void setDurationType(int nDurationType)
	{
		// Stored unchecked; validate() tests it against bounds 0 and 2.
		this._nDurationType = nDurationType;
	}

	/**
	 * @return boolean return the allow email enroll requests value
	 */
	public boolean getAllowEmailEnrollRequests()
	{
		return _bAllowEmailEnrollRequests;
	}

	/**
	 * @param bAllowEmailEnrollRequests set the allow email enroll requests value
	 */
	public void setAllowEmailEnrollRequests(boolean bAllowEmailEnrollRequests)
	{
		this._bAllowEmailEnrollRequests = bAllowEmailEnrollRequests;
	}

	/**
	 * @return boolean return the is locked out value
	 */
	public boolean getIsLockedOut()
	{
		return _bIsLockedOut;
	}

	/**
	 * @param bIsLockedOut set the is locked out value
	 */
	public void setIsLockedOut(boolean bIsLockedOut)
	{
		this._bIsLockedOut = bIsLockedOut;
	}

	/**
	 * @return int return the pace type value
	 */
	public int getPaceType()
	{
		return _nPaceType;
	}

	/**
	 * @param nPaceType set the pace type value
	 */
	public void setPaceType(int nPaceType)
	{
		// Stored unchecked; validate() tests it against bounds 0 and 1.
		this._nPaceType = nPaceType;
	}

	/**
	 * @return int return the service level type value
	 */
	public int getServiceLevelType()
	{
		return _nServiceLevelType;
	}

	/**
	 * @param nServiceLevelType set the service level type value
	 */
	public void setServiceLevelType(int nServiceLevelType)
	{
		// Stored unchecked; validate() tests it against bounds 0 and 3.
		this._nServiceLevelType = nServiceLevelType;
	}

	/**
	 * @return boolean return the show email in (self-registration) SR value
	 */
	public boolean getShowEmailInSR()
	{
		return _bShowEmailInSR;
	}

	/**
	 * @param bShowEmailInSR set the show email in (self-registration) SR value
	 */
	public void setShowEmailInSR(boolean bShowEmailInSR)
	{
		this._bShowEmailInSR = bShowEmailInSR;
	}

	/**
	 * @return boolean return the show first name in (self-registration) SR value
	 */
	public boolean getShowFirstNameInSR()
	{
		return _bShowFirstNameInSR;
	}

	/**
	 * @param bShowFirstNameInSR set the show first name in (self-registration) SR value
	 */
	public void setShowFirstNameInSR(boolean bShowFirstNameInSR)
	{
		this._bShowFirstNameInSR = bShowFirstNameInSR;
	}

	/**
	 * @return boolean return the show last name in (self-registration) SR value
	 */
	public boolean getShowLastNameInSR()
	{
		return _bShowLastNameInSR;
	}

	/**
	 * @param bShowLastNameInSR set the show last name in (self-registration) SR value
	 */
	public void setShowLastNameInSR(boolean bShowLastNameInSR)
	{
		this._bShowLastNameInSR = bShowLastNameInSR;
	}

	/**
	 * @return boolean return the show phone1 in (self-registration) SR value
	 */
	public boolean getShowPhone1InSR()
	{
		return _bShowPhone1InSR;
	}

	/**
	 * @param bShowPhone1InSR set the show phone1 in (self-registration) SR value
	 */
	public void setShowPhone1InSR(boolean bShowPhone1InSR)
	{
		this._bShowPhone1InSR = bShowPhone1InSR;
	}

	/**
	 * @return boolean return the show student id in (self-registration) SR value
	 */
	public boolean getShowStudentIdInSR()
	{
		return _bShowStudentIdInSR;
	}

	/**
	 * @param bShowStudentIdInSR set the show student id in (self-registration) SR value
	 */
	public void setShowStudentIdInSR(boolean bShowStudentIdInSR)
	{
		this._bShowStudentIdInSR = bShowStudentIdInSR;
	}

	/**
	 * @return int return the absolute limit value
	 */
	public int getAbsoluteLimit()
	{
		return _nAbsoluteLimit;
	}

	/**
	 * @param nAbsoluteLimit set the absolute limit value
	 */
	public void setAbsoluteLimit(int nAbsoluteLimit)
	{
		this._nAbsoluteLimit = nAbsoluteLimit;
	}

	/**
	 * @return int return the soft limit value
	 */
	public int getSoftLimit()
	{
		return _nSoftLimit;
	}

	/**
	 * @param nSoftLimit set the soft limit value
	 */
	public void setSoftLimit(int nSoftLimit)
	{
		this._nSoftLimit = nSoftLimit;
	}

	/**
	 * @return int return the upload limit value
	 */
	public int getUploadLimit()
	{
		return _nUploadLimit;
	}

	/**
	 * @param nUploadLimit set the upload limit value
	 */
	public void setUploadLimit(int nUploadLimit)
	{
		this._nUploadLimit = nUploadLimit;
	}

	/**
	 * @return String return the course id value
	 */
	public String getCourseId()
	{
		return _strCourseId;
	}

	/**
	 * @param strCourseId set the course id value
	 */
	public void setCourseId(String strCourseId)
	{
		this._strCourseId = strCourseId;
	}

	/**
	 * @return String return the name value
	 */
	public String getName()
	{
		return _strName;
	}

	/**
	 * @param strName set the name value
	 */
	public void setName(String strName)
	{
		this._strName = strName;
	}

	/**
	 * @return Calendar return the start date value
	 */
	public Calendar getStartDate()
	{
		return _cStartDate;
	}

	/**
	 * @param cStartDt set the start date value
	 */
	public void setStartDate(Calendar cStartDt)
	{
		this._cStartDate = cStartDt;
	}

	/**
	 * @param dtStartDate set the start date value
	 */
	public void setStartDate(Date dtStartDate)
	{
		// Same reuse rule as setCreatedDate(Date). A Calendar passed earlier to
		// setStartDate(Calendar) is changed in place.
		if (_cStartDate == null)
			_cStartDate = Calendar.getInstance();

		_cStartDate.setTime(dtStartDate);
	}

	/**
	 * @return Calendar return the end date value
	 */
	public Calendar getEndDate()
	{
		return _cEndDate;
	}

	/**
	 * @param cEndDt set the end date value
	 */
	public void setEndDate(Calendar cEndDt)
	{
		this._cEndDate = cEndDt;
	}

	/**
	 * @param dtEndDate set the end date value
	 */
	public void setEndDate(Date dtEndDate)
	{
		// Same reuse rule as setCreatedDate(Date). A Calendar passed earlier to
		// setEndDate(Calendar) is changed in place.
		if (_cEndDate == null)
			_cEndDate = Calendar.getInstance();

		_cEndDate.setTime(dtEndDate);
	}

	/**
	 * @return Calendar return the enrollment start date value
	 */
	public Calendar getEnrollmentStartDate()
	{
		return _cEnrollmentStartDate;
	}

	/**
	 * @param cEnrollStartDt set the enrollment start date value
	 */
	public void setEnrollmentStartDate(Calendar cEnrollStartDt)
	{
		this._cEnrollmentStartDate = cEnrollStartDt;
	}

	/**
	 * @param dtEnrollmentStartDate set the enrollment start date value
	 */
	public void setEnrollmentStartDate(Date dtEnrollmentStartDate)
	{
		// Same reuse rule as setCreatedDate(Date). A Calendar passed earlier to
		// setEnrollmentStartDate(Calendar) is changed in place.
		if (_cEnrollmentStartDate == null)
			_cEnrollmentStartDate = Calendar.getInstance();

		_cEnrollmentStartDate.setTime(dtEnrollmentStartDate);
	}

	/**
	 * @return Calendar return the enrollment end date value
	 */
	public Calendar getEnrollmentEndDate()
	{
		return _cEnrollmentEndDate;
	}

	/**
	 * @param cEnrollEndDt set the enrollment end date value
	 */
	public void setEnrollmentEndDate(Calendar cEnrollEndDt)
	{
		this._cEnrollmentEndDate = cEnrollEndDt;
	}

	/**
	 * @param dtEnrollmentEndDate set the enrollment end date value
	 */
	public void setEnrollmentEndDate(Date dtEnrollmentEndDate)
	{
		// Same reuse rule as setCreatedDate(Date). A Calendar passed earlier to
		// setEnrollmentEndDate(Calendar) is changed in place.
		if (_cEnrollmentEndDate == null)
			_cEnrollmentEndDate = Calendar.getInstance();

		_cEnrollmentEndDate.setTime(dtEnrollmentEndDate);
	}

	/**
	 * @return int return the number of days of use value
	 */
	public int getNumDaysOfUse()
	{
		return _nNumDaysOfUse;
	}

	/**
	 * @param nNumDaysOfUse set the number of days of use value
	 */
	public void setNumDaysOfUse(int nNumDaysOfUse)
	{
		this._nNumDaysOfUse = nNumDaysOfUse;
	}

	/**
	 * @return float return the fee value
	 */
	public float getFee()
	{
		return _fFee;
	}

	/**
	 * @param fFee set the fee value
	 */
	public void setFee(float fFee)
	{
		this._fFee = fFee;
	}

	/**
	 * @return enrollment access code
	 */
	public String getEnrollmentAccessCode()
	{
		return _strEnrollmentAccessCode;
	}

	/**
	 * @param strEnrollAccCode enrollment access code
	 */
	public void setEnrollmentAccessCode(String strEnrollAccCode)
	{
		this._strEnrollmentAccessCode = strEnrollAccCode;
	}

	/**
	 * @return String return the banner url
	 */
	public String getBannerUrl()
	{
		return _strBannerUrl;
	}

	/**
	 * @param strBannerUrl set the banner url
	 */
	public void setBannerUrl(String strBannerUrl)
	{
		this._strBannerUrl = strBannerUrl;
	}

	/**
	 * @return String return the institution name
	 */
	public String getInstitutionName()
	{
		return _strInstitutionName;
	}

	/**
	 * @param strInstitutionName set the institution name
	 */
	public void setInstitutionName(String strInstitutionName)
	{
		this._strInstitutionName = strInstitutionName;
	}

	/**
	 * @return String the description of the course
	 */
	public String getDescription()
	{
		return _strDescription;
	}

	/**
	 * @param strDescription set the description of the course
	 */
	public void setDescription(String strDescription)
	{
		this._strDescription = strDescription;
	}

	/**
	 * Dump the content of this object
	 * @return String the course data in string format
	 */
	public String toString()
	{
		StringBuffer strMessage = new StringBuffer();
		// Entries are separated with the platform line separator, so the output differs between
		// systems.
		String strLineSep = System.getProperty("line.separator");

		strMessage.append("Id:" + getId() + strLineSep);
		// Dates print through Calendar.toString(), a long field dump rather than a formatted date.
		// Unset dates and strings print as "null".
		strMessage.append("Created Date:" + getCreatedDate() + strLineSep);
		strMessage.append("Modified Date:" + getModifiedDate() + strLineSep);
		strMessage.append("Button Style Id:" + getButtonStyleId() + strLineSep);
		strMessage.append("Cartridge Id:" + getCartridgeId() + strLineSep);
		strMessage.append("Classification Id:" + getClassificationId() + strLineSep);
		strMessage.append("Institution Id:" + getInstitutionId() + strLineSep);
		strMessage.append("Target Audience Id:" + getTargetAudienceId() + strLineSep);
		strMessage.append("Data Source Id:" + getDataSourceId() + strLineSep);
		strMessage.append("Row Status:" + getRowStatus() + strLineSep);
		strMessage.append("Batch Uid:" + getBatchUid() + strLineSep);
		strMessage.append("Enrollment Type:" + getEnrollmentType() + strLineSep);
		strMessage.append("Require Account to Enroll:" + getRequireAccountToEnroll() + strLineSep);
		strMessage.append("Is Available:" + getIsAvailable() + strLineSep);
		strMessage.append("Show In Catalog:" + getShowInCatalog() + strLineSep);
		strMessage.append("Duration Type:" + getDurationType() + strLineSep);
		strMessage.append("Allow Email Enroll Requests:" + getAllowEmailEnrollRequests() + strLineSep);
		strMessage.append("Is Locked Out:" + getIsLockedOut() + strLineSep);
		strMessage.append("Pace Type:" + getPaceType() + strLineSep);
		strMessage.append("Service Level Type:" + getServiceLevelType() + strLineSep);
		strMessage.append("Show Email In SR:" + getShowEmailInSR() + strLineSep);
		strMessage.append("Show First Name In SR:" + getShowFirstNameInSR() + strLineSep);
		strMessage.append("Show Last Name In SR:" + getShowLastNameInSR() + strLineSep);
		strMessage.append("Show Phone1 In SR:" + getShowPhone1InSR() + strLineSep);
		strMessage.append("Show Student Id In SR:" + getShowStudentIdInSR() + strLineSep);
		strMessage.append("Absolute Limit:" + getAbsoluteLimit() + strLineSep);
		strMessage.append("Soft Limit:" + getSoftLimit() + strLineSep);
		strMessage.append("Upload Limit:" + getUploadLimit() + strLineSep);
		strMessage.append("Course Id:" + getCourseId() + strLineSep);
		strMessage.append("Name:" + getName() + strLineSep);
		strMessage.append("Start Date:" + getStartDate() + strLineSep);
		strMessage.append("End Date:" + getEndDate() + strLineSep);
		strMessage.append("Enrollment Start Date:" + getEnrollmentStartDate() + strLineSep);
		strMessage.append("Enrollment End Date:" + getEnrollmentEndDate() + strLineSep);
		strMessage.append("Number Of Days Of Use:" + getNumDaysOfUse() + strLineSep);
		strMessage.append("Fee:" + getFee() + strLineSep);
		strMessage.append("Enrollment Access Code:" + getEnrollmentAccessCode() + strLineSep);
		strMessage.append("Banner Url:" + getBannerUrl() + strLineSep);
		strMessage.append("Institution Name:" + getInstitutionName() + strLineSep);
		// The last entry has no trailing separator. Anything appending text after this dump must
		// add its own.
		strMessage.append("Description:" + getDescription());
		return strMessage.toString();
	}
}
