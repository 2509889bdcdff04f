package com.melnofen.event.entity;

import com.melnofen.event.persistence.PersistenceManager;
import com.melnofen.exceptions.DuplicateKeyException;
import com.melnofen.exceptions.InitializationException;
import com.melnofen.exceptions.NotFoundException;
import com.melnofen.exceptions.PersistenceException;
import com.melnofen.exceptions.ValidationException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.BitSet;

/**
 * <p/>
 * Membership defines an association between a Person and a Group (Course or Organization).
 * <p/>
 * Each setter marks the matching _POS bit in the field update mask.
 */
public class Membership implements com.melnofen.event.entity.Entity
{

	/**
	 * Each _POS value is a bit index into the field update mask, and the converters read these
	 * bits to choose which fields to copy. Indexes must stay unique and below MAXFIELD_SIZE.
	 */
	public static final int	GROUPKEY_POS		= 0;
	public static final int	PERSONKEY_POS		= 1;
	public static final int	ROLEKEY_POS			= 2;
	public static final int	STATUS_POS			= 3;
	public static final int ISAVAILABLE_POS		= 4;
	public static final int	LINK_NAME1_POS		= 5;
	public static final int	LINK_URL1_POS		= 6;
	public static final int	LINK_DESC1_POS		= 7;
	public static final int	LINK_NAME2_POS		= 8;
	public static final int	LINK_URL2_POS		= 9;
	public static final int	LINK_DESC2_POS		= 10;
	public static final int	LINK_NAME3_POS		= 11;
	public static final int	LINK_URL3_POS		= 12;
	public static final int	LINK_DESC3_POS		= 13;
	public static final int INTRO_POS			= 14;
	public static final int PINFO_POS			= 15;
	public static final int DATASOURCEKEY_POS	= 16;

	/**
	 * One more than the highest _POS index (16 + 1 = 17). A new field needs a new index, and this
	 * value must then be raised.
	 */
	public static final int	MAXFIELD_SIZE		= 17;

	private String _strPersonKey;
	private String _strOrgKey;
	private String _strLinkName1;
	private String _strLinkUrl1;
	private String _strLinkDesc1;
	private String _strLinkName2;
	private String _strLinkUrl2;
	private String _strLinkDesc2;
	private String _strLinkName3;
	private String _strLinkUrl3;
	private String _strLinkDesc3;
	private String _strIntro;
	private String _strPInfo;
	private String _strOrgRole;
	private Boolean _bIsAvailable;

	/**
	 * Only the setters set bits, and nothing in this class clears them. Once a field is marked, it
	 * stays marked for the life of the instance.
	 */
	protected BitSet _fieldUpdateMask = new BitSet(MAXFIELD_SIZE);

	protected String _dataSrcKey;
	private Integer _iStatus;

	/**
	 * For serialization
	 */
	static final long serialVersionUID = -4613428789376478884L;

	/**
	 * Default constructor. Sets member variable(s) to the proper values for a new instance
	 */
	public Membership()
	{
		// The default is assigned directly rather than through setIsAvailable, so the ISAVAILABLE
		// bit stays clear. Converters skip availability until a setter is called.
		_bIsAvailable = new Boolean(true);
	}

	/**
	 * Returns the update mask for this instance
	 */
	public BitSet getFieldMask()
	{
		// Returns the live mask, not a copy. Changes made by a caller alter what the converters
		// later see.
		return _fieldUpdateMask;
	}

	public String getDataSourceKey() {
		return _dataSrcKey;
	}

	public void setDataSourceKey(String val) {
		_fieldUpdateMask.set(DATASOURCEKEY_POS);
		_dataSrcKey = val;
	}

	public Integer getStatus()
	{
		return _iStatus;
	}

	public void setStatus(Integer val)
	{
		// The bit is set even when val is null, so a null status still counts as changed.
		_fieldUpdateMask.set(STATUS_POS);
		_iStatus = val;
	}

	public void setStatus(int val)
	{
		// Boxes the value and goes through the object setter, so the mask bit is set in one place
		// only.
		setStatus(new Integer(val));
	}

	/**
	 * Gets the PersonKey
	 */
	public String getPersonKey()
	{
		return _strPersonKey;
	}

	/**
	 * Updates the person key field, sets the change flag as well
	 */
	public void setPersonKey(String val)
	{
		_fieldUpdateMask.set(PERSONKEY_POS);
		_strPersonKey = val;
	}

	/**
	 * Gets the GroupKey
	 */
	public String getGroupKey()
	{
		return _strOrgKey;
	}

	/**
	 * Updates the group key field, sets the change flag as well
	 */
	public void setGroupKey(String val)
	{
		_fieldUpdateMask.set(GROUPKEY_POS);
		_strOrgKey = val;
	}

	public String getLinkName1()
	{
		return _strLinkName1;
	}

	public void setLinkName1(String val)
	{
		_fieldUpdateMask.set(LINK_NAME1_POS);
		_strLinkName1 = val;
	}

	public String getLinkUrl1()
	{
		return _strLinkUrl1;
	}

	public void setLinkUrl1(String val)
	{
		_fieldUpdateMask.set(LINK_URL1_POS);
		_strLinkUrl1 = val;
	}

	public String getLinkDescription1()
	{
		return _strLinkDesc1;
	}

	public void setLinkDescription1(String val)
	{
		_fieldUpdateMask.set(LINK_DESC1_POS);
		_strLinkDesc1 = val;
	}

	public String getLinkName2()
	{
		return _strLinkName2;
	}

	public void setLinkName2(String val)
	{
		_fieldUpdateMask.set(LINK_NAME2_POS);
		_strLinkName2 = val;
	}

	public String getLinkUrl2()
	{
		return _strLinkUrl2;
	}

	public void setLinkUrl2(String val)
	{
		_fieldUpdateMask.set(LINK_URL2_POS);
		_strLinkUrl2 = val;
	}

	public String getLinkDescription2()
	{
		return _strLinkDesc2;
	}

	public void setLinkDescription2(String val)
	{
		_fieldUpdateMask.set(LINK_DESC2_POS);
		_strLinkDesc2 = val;
	}

	public String getLinkName3()
	{
		return _strLinkName3;
	}

	public void setLinkName3(String val)
	{
		_fieldUpdateMask.set(LINK_NAME3_POS);
		_strLinkName3 = val;
	}

	public String getLinkUrl3()
	{
		return _strLinkUrl3;
	}

	public void setLinkUrl3(String val)
	{
		_fieldUpdateMask.set(LINK_URL3_POS);
		_strLinkUrl3 = val;
	}

	public String getLinkDescription3()
	{
		return _strLinkDesc3;
	}

	public void setLinkDescription3(String val)
	{
		_fieldUpdateMask.set(LINK_DESC3_POS);
		_strLinkDesc3 = val;
	}

	public String getIntroduction()
	{
		return _strIntro;
	}

	public void setIntroduction(String val)
	{
		_fieldUpdateMask.set(INTRO_POS);
		_strIntro = val;
	}

	public String getPrivateInformation()
	{
		return _strPInfo;
	}

	public void setPrivateInformation(String val)
	{
		_fieldUpdateMask.set(PINFO_POS);
		_strPInfo = val;
	}

	public String getRole()
	{
		return _strOrgRole;
	}

	public void setRole(String val)
	{
		// A null val throws NullPointerException here, before the check. Accepted codes are b, g,
		// p, s, t, u and n in either case. A rejected value leaves both the field and the mask
		// unchanged.
		if(!(val.equalsIgnoreCase("b") || val.equalsIgnoreCase("g") || val.equalsIgnoreCase("p") ||
			val.equalsIgnoreCase("s") ||val.equalsIgnoreCase("t") || val.equalsIgnoreCase("u") || val.equalsIgnoreCase("N")))
			throw new IllegalArgumentException("Invalid role provided for membership. : " + val);

		_fieldUpdateMask.set(ROLEKEY_POS);
		// The value is stored in the case it was given.
		_strOrgRole = val;
	}

	public void setIsAvailable(Boolean val)
	{
		_fieldUpdateMask.set(ISAVAILABLE_POS);
		_bIsAvailable = val;
	}

	public void setIsAvailable(boolean val)
	{
		setIsAvailable(new Boolean(val));
	}

	public Boolean getIsAvailable()
	{
		return _bIsAvailable;
	}

	/**
	 * Obtains the current contents of this instance as a string
	 */
	public String toString()
	{
		// Lists every field, and nulls print as "null". The update mask is not included.
		return "Contents:= " +
			"group_key=" + _strOrgKey + ";" +
			"person_key=" + _strPersonKey + ";" +
			"data_source_key=" + _dataSrcKey + ";" +
			"is_available=" + _bIsAvailable + ";" +
			"status=" + _iStatus + ";" +
			"group_role=" + _strOrgRole + ";" +
			"link_name_1=" + _strLinkName1 + ";" +
			"link_url_1=" + _strLinkUrl1 + ";" +
			"link_description_1=" + _strLinkDesc1 + ";" +
			"link_name_2=" + _strLinkName2 + ";" +
			"link_url_2=" + _strLinkUrl2 + ";" +
			"link_description_2=" + _strLinkDesc2 + ";" +
			"link_name_3=" + _strLinkName3 + ";" +
			"link_url_3=" + _strLinkUrl3 + ";" +
			"link_description_3=" + _strLinkDesc3 + ";" +
			"introduction=" + _strIntro + ";" +
			"private_information=" + _strPInfo;
	}

	/**
	 * Obtains the current contents of this instance, in text form, and places on the output stream
	 *
	 * @param os The stream to place the text version on
	 */
	public void print(OutputStream os) throws IOException
	{
		// getBytes() without a charset uses the platform default encoding. Each record ends with
		// CRLF.
		os.write((toString() + "\r\n").getBytes());
	}


	/**
	 * Calls the PersistenceManager to insert this instance into persistence.
	 *
	 * @throws com.melnofen.exceptions.ValidationException
	 *          If the instance is malformed
	 * @throws com.melnofen.exceptions.PersistenceException
	 *          If a generic exception occurs related to persisting the instance
	 * @throws com.melnofen.exceptions.DuplicateKeyException
	 *          If the persistence store contains the same instance
	 * @throws com.melnofen.exceptions.InitializationException
	 *          If the PersistenceManager is not properly configured and ready for use.
	 */
	public void insert() throws ValidationException, PersistenceException, DuplicateKeyException, NotFoundException,
		InitializationException
	{
		// Every persistence call hands this instance, mask included, to the membership persister
		// of the PersistenceManager singleton.
		PersistenceManager.getInstance().getMembershipPersister().insert(this);
	}

	/**
	 * Calls the PersistenceManager to update this instance in persistence.
	 *
	 * @throws com.melnofen.exceptions.ValidationException
	 *          If the instance is malformed
	 * @throws com.melnofen.exceptions.PersistenceException
	 *          If a generic exception occurs related to persisting the instance
	 * @throws com.melnofen.exceptions.InitializationException
	 *          If the PersistenceManager is not properly configured and ready for use.
	 */
	public void update() throws ValidationException, PersistenceException, InitializationException, NotFoundException
	{
		PersistenceManager.getInstance().getMembershipPersister().update(this);
	}

	/**
	 * Calls the PersistenceManager to insert or update this instance into persistence.
	 *
	 * @throws com.melnofen.exceptions.ValidationException
	 *          If the instance is malformed
	 * @throws com.melnofen.exceptions.PersistenceException
	 *          If a generic exception occurs related to persisting the instance
	 * @throws com.melnofen.exceptions.DuplicateKeyException
	 *          If the persistence store contains the same instance
	 * @throws com.melnofen.exceptions.InitializationException
	 *          If the PersistenceManager is not properly configured and ready for use.
	 */
	public void save() throws ValidationException, PersistenceException, InitializationException, NotFoundException,
		DuplicateKeyException
	{
		PersistenceManager.getInstance().getMembershipPersister().save(this);
	}

	/**
	 * Instructs the PersistenceManager to remove this instance from persistence.
	 *
	 * @throws com.melnofen.exceptions.ValidationException
	 *          If the instance is malformed
	 * @throws com.melnofen.exceptions.PersistenceException
	 *          If a generic exception occurs related to persisting the instance
	 * @throws com.melnofen.exceptions.InitializationException
	 *          If the PersistenceManager is not properly configured and ready for use.
	 */
	public void remove() throws ValidationException, PersistenceException, InitializationException, NotFoundException
	{
		PersistenceManager.getInstance().getMembershipPersister().remove(this);
	}
}
