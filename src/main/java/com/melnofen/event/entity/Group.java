/*
 * Holds the attributes of a group record, which is either an organization or a course depending on
 * its service level. Each setter also sets that field's bit in _fieldUpdateMask, so the
 * persistence layer can tell which fields were assigned. Several setters accept only a few letter
 * codes and throw IllegalArgumentException for anything else. insert, update, save, copyInto,
 * changeKey and remove each hand the work to the group persister obtained from the
 * PersistenceManager singleton, passing either this object or its key.
 */
package com.melnofen.event.entity;

import com.melnofen.db.Id;
import com.melnofen.event.persistence.GroupCopyConfig;
import com.melnofen.event.persistence.PersistenceManager;
import com.melnofen.exceptions.DuplicateKeyException;
import com.melnofen.exceptions.InitializationException;
import com.melnofen.exceptions.NotFoundException;
import com.melnofen.exceptions.PersistenceException;
import com.melnofen.exceptions.ValidationException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.BitSet;
import java.util.Calendar;

public class Group implements Entity {
	// The constants below reflect possible values of the group's
	// service_level attribute.
	public static final String ORGANIZATION = "c";
	public static final String COURSE = "f";

	/**
	 * These are bit indexes into _fieldUpdateMask, one per settable field. MAXFIELD_SIZE is one
	 * past the highest index (25 + 1 = 26) and sizes the mask, so a new field needs a new index
	 * below it and MAXFIELD_SIZE raised to match.
	 */
	public static final int ABBREV_POS = 0;
	public static final int GROUPKEY_POS = 1;
	public static final int TITLE_POS = 2;
	public static final int DESC_POS = 3;
	public static final int STARTDATE_POS = 4;
	public static final int ENDDATE_POS = 5;
	public static final int CLASSIFICATIONKEY_POS = 6;
	public static final int DATASOURCEKEY_POS = 7;
	public static final int ROW_STATUS_POS = 8;
	public static final int ALLOWENROLL_POS = 9;
	public static final int ALLOWENROLL_EXISTING_POS = 10;
	public static final int ISAVAILABLE_POS = 11;
	public static final int CATALOG_POS = 12;
	public static final int DESCPAGE_POS = 13;
	public static final int DURATION_POS = 14;
	public static final int ENROLL_EMAIL_INST_POS = 15;
	public static final int LOCKOUT_IND_POS = 16;
	public static final int PACE_POS = 17;
	public static final int SERVICE_LEVEL_POS = 18;
	public static final int ABS_LIMIT_POS = 19;
	public static final int SOFT_LIMIT_POS = 20;
	public static final int UPLOAD_LIMIT_POS = 21;
	public static final int ENROLL_START_POS = 22;
	public static final int ENROLL_END_POS = 23;
	public static final int DAYS_OF_USE_POS = 24;
	public static final int INSTITUTION_NAME_POS = 25;
	public static final int MAXFIELD_SIZE = 26;

	private String _strTitle;
	private String _strOrgKey;
	protected String _strServiceLevel;
	private Calendar _endDate;
	private Calendar _beginDate;
	private String _strAbbreviation;
	private String _strDescription;
	private String _strClassificationKey;
	private java.lang.Boolean _bIsAvailable;
	private String _strPace;
	private java.lang.Long _lAbsoluteLimit;
	private java.lang.Long _lSoftLimit;
	private java.lang.Long _lUploadLimit;
	private java.lang.Long _lDaysOfUse;
	private java.lang.Integer _iRowStatus;
	private String _strDuration;
	private String _strInstitutionName;
	private String _strEnroll;
	private String _strAllowEnroll;
	private Boolean _bAllowEnrollExisting;
	private Boolean _bLockoutInd;
	private Boolean _bEnrollEmailInstitution;
	private Boolean _bCatalog;
	private Boolean _bDescriptionPage;
	private Calendar _enrollStart;
	private Calendar _enrollEnd;
	private Id _internalId;
	/**
	 * Bits are only ever set in this class, never cleared. A field set to a value and then back to
	 * null still shows as assigned.
	 */
	protected BitSet _fieldUpdateMask = new BitSet(MAXFIELD_SIZE);
    protected String _dataSrcKey;
	private Integer _iStatus;

	static final long serialVersionUID = -3510325011906642663L;

	/**
	 * The six Boolean flags are defaulted to true by direct assignment rather than through the
	 * setters. These defaults therefore leave the update mask empty, and only explicit setter
	 * calls mark a field.
	 */
	public Group() {
_bIsAvailable = new java.lang.Boolean(true); // TODO: Consider changng this to avoid used of the Boolean constructor
_bAllowEnrollExisting = new java.lang.Boolean(true);  // TODO: Consider changng this to avoid used of the Boolean constructor
_bLockoutInd = new java.lang.Boolean(true);  // TODO: Consider changng this to avoid used of the Boolean constructor
_bEnrollEmailInstitution = new java.lang.Boolean(true);
_bCatalog = new java.lang.Boolean(true);
_bDescriptionPage = new java.lang.Boolean(true);
		}

	public void setInternalId(Id val) {
		_internalId = val;
	}

	public Id getInternalId() {
		return _internalId;
	}

    /**
     * Returns the mask object itself, not a copy, so a caller that clears or sets bits changes
     * this group's record of assigned fields.
     */
    public BitSet getFieldMask() {
        return _fieldUpdateMask;
    }

	/**
	 * The id is the abbreviation (ABBREV_POS), which is a separate value from the group key
	 * returned by getKey.
	 */
	public String getId() {
		return _strAbbreviation;
	}

	public void setId(String val) {
		_fieldUpdateMask.set(ABBREV_POS);
		_strAbbreviation = val;
	}

    public String getServiceLevel() {
        return _strServiceLevel;
    }

    public void setServiceLevel(final String val) {
		// Accepts null, ORGANIZATION ("c"), COURSE ("f") or "r", ignoring case. The value is
		// stored exactly as given, so "C" stays uppercase. The check runs before the mask bit is
		// set, so a rejected value leaves both the field and the mask unchanged.
		if (val != null &&
				!val.equalsIgnoreCase(COURSE) &&
				!val.equalsIgnoreCase(ORGANIZATION) &&
				!val.equalsIgnoreCase("r"))
			throw new IllegalArgumentException("Invalid service level provided : " + val);
		_fieldUpdateMask.set(SERVICE_LEVEL_POS);
        _strServiceLevel = val;
    }

	/* course group only - 'S' for self-paced courses, or 'I' for instructor-led courses */
	public String getPace() {
		return _strPace;
	}

	/* course group only - 'S' for self-paced courses, or 'I' for instructor-led courses */
	public void setPace(final String val) {
		// Only null, "S" or "I" are accepted, in either case. For example, "s" is stored as "s",
		// while "X" throws before the mask is touched.
		if (val != null &&
				!val.equalsIgnoreCase("S") &&
				!val.equalsIgnoreCase("I"))
			throw new IllegalArgumentException("Invalid pace provided : " + val);
		_fieldUpdateMask.set(PACE_POS);
		_strPace = val;
	}

	public java.lang.Long getAbsoluteLimit() {
		return _lAbsoluteLimit;
	}

	public void setAbsoluteLimit(java.lang.Long val) {
		_fieldUpdateMask.set(ABS_LIMIT_POS);
		_lAbsoluteLimit = val;
	}

	/**
	 * The primitive overload boxes the value and delegates, so the mask bit is set in one place.
	 * The same pattern holds for every primitive setter below.
	 */
	public void setAbsoluteLimit(long val) {
        setAbsoluteLimit(new java.lang.Long(val));
	}

	public java.lang.Long getSoftLimit() {
		return _lSoftLimit;
	}

	public void setSoftLimit(java.lang.Long val) {
		_fieldUpdateMask.set(SOFT_LIMIT_POS);
		_lSoftLimit = val;
	}

	public void setSoftLimit(long val) {
        setSoftLimit(new java.lang.Long(val));
	}

	public java.lang.Long getUploadLimit() {
		return _lUploadLimit;
	}

	public void setUploadLimit(java.lang.Long val) {
		_fieldUpdateMask.set(UPLOAD_LIMIT_POS);
		_lUploadLimit = val;
	}

	public void setUploadLimit(long val) {
        setUploadLimit(new java.lang.Long(val));
	}

	public java.lang.Long getDaysOfUse() {
		return _lDaysOfUse;
	}

	public void setDaysOfUse(java.lang.Long val) {
		_fieldUpdateMask.set(DAYS_OF_USE_POS);
		_lDaysOfUse = val;
	}

	public void setDaysOfUse(long val) {
        setDaysOfUse(new java.lang.Long(val));
	}

	public String getDuration() {
		return _strDuration;
	}

	/**
	 * Allowed values are null, "C", "R" or "D", in any case. Anything else throws before the field
	 * or the mask changes.
	 */
	public void setDuration(final String val) {
		if (val != null &&
				!val.equalsIgnoreCase("C") &&
				!val.equalsIgnoreCase("R") &&
				!val.equalsIgnoreCase("D"))
			throw new IllegalArgumentException("Invalid duration provided : " + val);
		_fieldUpdateMask.set(DURATION_POS);
		_strDuration = val;
	}

	public String getTitle() {
	    return _strTitle;
	}

	/**
	 * The Calendar is kept by reference, so later changes the caller makes to that object also
	 * change this group's begin date. The other date setters behave the same way.
	 */
	public void setBeginDate(Calendar val) {
		_fieldUpdateMask.set(STARTDATE_POS);
	    _beginDate = val;
	}

	public Calendar getBeginDate() {
		return _beginDate;
	}

	public void setEndDate(Calendar val) {
		_fieldUpdateMask.set(ENDDATE_POS);
	    _endDate = val;
	}

	public Calendar getEndDate() {
		return _endDate;
	}

	public void setEnrollStart(Calendar val) {
		_fieldUpdateMask.set(ENROLL_START_POS);
	    _enrollStart = val;
	}

	public Calendar getEnrollStart() {
		return _enrollStart;
	}

	public void setEnrollEnd(Calendar val) {
		_fieldUpdateMask.set(ENROLL_END_POS);
	    _enrollEnd = val;
	}

	public Calendar getEnrollEnd() {
		return _enrollEnd;
	}

	public String getDataSourceKey() {
		return _dataSrcKey;
	}

	public void setDataSourceKey(String val) {
		_fieldUpdateMask.set(DATASOURCEKEY_POS);
	    _dataSrcKey = val;
	}

	public void setTitle(String val) {
		_fieldUpdateMask.set(TITLE_POS);
	    _strTitle = val;
	}

	public String getDescription() {
	    return _strDescription;
	}

	public void setDescription(String val) {
		_fieldUpdateMask.set(DESC_POS);
	    _strDescription = val;
	}

	public String getInstitutionName() {
		return _strInstitutionName;
	}

	public void setInstitutionName(String val) {
		_fieldUpdateMask.set(INSTITUTION_NAME_POS);
		_strInstitutionName = val;
	}

	public String getClassificationKey() {
		return _strClassificationKey;
	}

	public void setClassificationKey(String val) {
		_fieldUpdateMask.set(CLASSIFICATIONKEY_POS);
	    _strClassificationKey= val;
	}

	/**
	 * Returns the row status written by setStatus (_iRowStatus).
	 */
	public Integer getStatus() {
	    return _iRowStatus;
	}

	public void setStatus(int val) {
		setStatus(new Integer(val));
	}

	public void setStatus(final Integer val) {
		// Valid statuses are 0 through 2 inclusive. For example, 2 is stored, while 3 or -1
		// throws. Null passes the check and is stored, still marking ROW_STATUS_POS.
		if (val != null && (val.intValue() < 0 || val.intValue() > 2))
			throw new IllegalArgumentException("Invalid row status provided : " + val);
		_fieldUpdateMask.set(ROW_STATUS_POS);
	    _iRowStatus = val;
	}

	/* course group only - use 'S' to allow students to enroll without assistance, 'I' for Enrollment Assistant */
	public String getAllowEnroll() {
	    return _strAllowEnroll;
	}

	/* course group only - use 'S' to allow students to enroll without assistance, 'I' for Enrollment Assistant */
	public void setAllowEnroll(final String val) {
		// Only null, "S" or "I" are accepted, ignoring case. Validation happens before the mask
		// bit is set.
		if (val != null &&  !val.equalsIgnoreCase("S") && !val.equalsIgnoreCase("I"))
			throw new IllegalArgumentException("Invalid allow enroll status provided : " + val);
		_fieldUpdateMask.set(ALLOWENROLL_POS);
	    _strAllowEnroll = val;
	}

	/* course group only */
	public Boolean getAllowEnrollExisting() {
	    return _bAllowEnrollExisting;
	}

	/* course group only */
	public void setAllowEnrollExistingAccount(boolean val) {
		setAllowEnrollExistingAccount(new Boolean(val));
	}

	/* course group only */
	public void setAllowEnrollExistingAccount(Boolean val) {
		_fieldUpdateMask.set(ALLOWENROLL_EXISTING_POS);
	    _bAllowEnrollExisting = val;
	}

	/* course group only */
	public Boolean getLockoutIndicator() {
	    return _bLockoutInd;
	}

	/* course group only */
    public void setLockoutIndicator(boolean val) {
        setLockoutIndicator(new Boolean(val));
    }

	/* course group only */
    public void setLockoutIndicator(Boolean val) {
		_fieldUpdateMask.set(LOCKOUT_IND_POS);
	    _bLockoutInd = val;
	}

	/* course group only */
	public Boolean getEnrollEmailInstitution() {
	    return _bEnrollEmailInstitution;
	}

	/* course group only */
	public void setEnrollEmailInstitution(boolean val) {
		setEnrollEmailInstitution(new Boolean(val));
	}

	/* course group only */
	public void setEnrollEmailInstitution(Boolean val) {
		_fieldUpdateMask.set(ENROLL_EMAIL_INST_POS);
	    _bEnrollEmailInstitution = val;
	}

	public Boolean getCatalog() {
		return _bCatalog;
	}

	public void setCatalog(boolean val) {
		setCatalog(new Boolean(val));
	}

	public void setCatalog(Boolean val) {
		_fieldUpdateMask.set(CATALOG_POS);
		_bCatalog = val;
	}

	/* course group only */
	public Boolean getDescriptionPage() {
	    return _bDescriptionPage;
	}

	/* course group only */
	public void setDescriptionPage(boolean val) {
		setDescriptionPage(new Boolean(val));
	}

	/* course group only */
	public void setDescriptionPage(Boolean val) {
		_fieldUpdateMask.set(DESCPAGE_POS);
	    _bDescriptionPage = val;
	}

	public String getKey() {
	    return _strOrgKey;
	}

	/**
	 * The key set here is the value copyInto passes to the persister to identify the source group.
	 */
	public void setKey(String val) {
		_fieldUpdateMask.set(GROUPKEY_POS);
	    _strOrgKey = val;
	}

	public void setIsAvailable(Boolean val) {
		_fieldUpdateMask.set(ISAVAILABLE_POS);
		_bIsAvailable = val;
	}

	public void setIsAvailable(boolean val) {
        setIsAvailable(new Boolean(val));
	}

	public Boolean getIsAvailable() {
		return _bIsAvailable;
	}

    /**
     * Builds a single line of name=value pairs separated by semicolons. Null fields print as
     * "null", and Calendar fields print through Calendar's own toString.
     */
    public String toString()
    {
        return "Contents:= abbreviation=" + _strAbbreviation +
                ";description=" + _strDescription +
                ";service_level=" + _strServiceLevel +
                ";title=" + _strTitle +
                ";key=" + _strOrgKey +
                ";begin_date=" + _beginDate +
                ";end_date=" + _endDate +
                ";data_source_key=" + _dataSrcKey +
                ";status=" + _iRowStatus +
                ";classification_key=" + _strClassificationKey +
				";allow_enroll=" + _strAllowEnroll +
				";allow_enroll_existing=" + _bAllowEnrollExisting +
                ";is_available= " + _bIsAvailable +

				";catalog=" + _bCatalog +
				";description_page=" + _bDescriptionPage +
				";duration=" + _strDuration +
				";enroll_email_institution=" + _bEnrollEmailInstitution +
				";lockout_indicator=" + _bLockoutInd +
				";pace=" + _strPace +
				";absolute_limit=" + _lAbsoluteLimit +
				";soft_limit=" + _lSoftLimit +
				";upload_limit=" + _lUploadLimit +
				";enroll_start=" + _enrollStart +
				";enroll_end=" + _enrollEnd +
				";days_of_use=" + _lDaysOfUse +
				";institution_name=" + _strInstitutionName;
    }

    public void print(OutputStream os)
        throws IOException
    {
        // Encodes with the platform default charset and ends the line with CRLF. The stream is
        // neither flushed nor closed here.
        os.write((toString() + "\r\n").getBytes());
    }

	/**
	 * Hands this whole object to the group persister. Any validation, duplicate-key or persistence
	 * failure propagates to the caller unchanged.
	 */
	public void insert()
		throws ValidationException, PersistenceException, DuplicateKeyException, InitializationException {
		PersistenceManager.getInstance().getGroupPersister().insert(this);
	}

	/**
	 * Same delegation as insert, and it can additionally report NotFoundException from the
	 * persister.
	 */
	public void update()
		throws ValidationException, PersistenceException, DuplicateKeyException, InitializationException, NotFoundException {
		PersistenceManager.getInstance().getGroupPersister().update(this);
	}

	/**
	 * Uses this group's key, as set by setKey, to name the source, and grp as the target of the
	 * copy.
	 */
	public void copyInto(Group grp)
			throws PersistenceException, NotFoundException, InitializationException {
		PersistenceManager.getInstance().getGroupPersister().copyInto(this.getKey(), grp);
	}

	/**
	 * Same as the two-argument copyInto, except that the given GroupCopyConfig is passed through
	 * to the persister as well.
	 */
	public void copyInto(GroupCopyConfig config, Group grp)
			throws PersistenceException, NotFoundException, InitializationException {
		PersistenceManager.getInstance().getGroupPersister().copyInto(config, this.getKey(), grp);
	}

	/**
	 * Passes this group's key together with a batch uid string instead of a target Group object.
	 */
	public void copyInto(String batchUid)
		throws PersistenceException, NotFoundException, InitializationException {
		PersistenceManager.getInstance().getGroupPersister().copyInto(this.getKey(), batchUid);
	}

	/**
	 * Delegates to the persister's save with this object, so the persister decides how the stored
	 * record is written.
	 */
	public void save()
		throws ValidationException, PersistenceException, DuplicateKeyException, InitializationException {
		PersistenceManager.getInstance().getGroupPersister().save(this);
	}

	/**
	 * Passes both this object and the requested new key to the persister. This method does not
	 * itself assign newKey to _strOrgKey.
	 */
	public void changeKey(String newKey)
			throws PersistenceException, InitializationException, NotFoundException, ValidationException, DuplicateKeyException {
		PersistenceManager.getInstance().getGroupPersister().changeKey(this, newKey);
	}

	/**
	 * Hands this object to the persister for removal, and any of the declared exceptions propagate
	 * to the caller.
	 */
	public void remove()
		throws ValidationException, PersistenceException, InitializationException, NotFoundException {
		PersistenceManager.getInstance().getGroupPersister().remove(this);
	}
}
