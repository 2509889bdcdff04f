/*
 * Holds one person's profile as a mutable bean and records in a BitSet which fields have been
 * assigned since construction. Every setter except setPassword's clearing branch sets the bit at
 * its *_POS index, and a few also validate or normalize the value: user names are lowercased,
 * passwords uppercased, and roles and gender are checked against fixed lists. getFieldMask exposes
 * that same BitSet, so whatever consumes it sees exactly which fields were touched. The insert,
 * update, changeKey, save and remove methods hand this object to the person persister fetched from
 * the PersistenceManager singleton on each call.
 */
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
import java.util.Calendar;

public class Person implements Entity{
	/**
	 * Bit indexes into _fieldUpdateMask, one per stored field, running from 0 to 38 with no gaps
	 * or repeats. MAXFIELD_SIZE is one past the highest index, so a new field should take index 39
	 * and raise it to 40.
	 */
	public static final int SYSTEMROLE_POS = 0;
	public static final int PERSONKEY_POS = 1;
	public static final int USERNAME_POS = 2;
	public static final int PASSWORD_POS = 3;
	public static final int TITLE_POS = 4;
	public static final int FIRSTNAME_POS = 5;
	public static final int MIDDLENAME_POS = 6;
	public static final int LASTNAME_POS = 7;
	public static final int HOMEPHONE1_POS = 8;
	public static final int HOMEFAX_POS = 9;
	public static final int MOBILEPHONE_POS = 10;
	public static final int ISPHONEAVAIL_POS = 11;
	public static final int EMAIL_POS = 12;
	public static final int ISEMAILAVAIL_POS = 13;
	public static final int BIRTHDAY_POS = 14;
	public static final int ADDRESS1_POS = 15;
	public static final int ADDRESS2_POS = 16;
	public static final int CITY_POS = 17;
	public static final int STATE_POS = 18;
	public static final int ZIPCODE_POS = 19;
	public static final int COUNTRY_POS = 20;
	public static final int ISHOMEAVAIL_POS = 21;
	public static final int COMPANY_POS = 22;
	public static final int DEPARTMENT_POS = 23;
	public static final int JOBTITLE_POS = 24;
	public static final int BUSINESSPHONE1_POS = 25;
	public static final int BUSINESSFAX_POS = 26;
	public static final int ISWORKAVAIL_POS = 27;
	public static final int ISPUBLIC_POS = 28;
	public static final int PERSONID_POS = 29;
	public static final int INSTITUTIONROLE_POS = 30;
	public static final int STATUS_POS = 31;
	public static final int GENDERTYPE_POS = 32;
	public static final int BUSINESSPHONE2_POS = 33;
	public static final int HOMEPHONE2_POS = 34;
	public static final int WEBPAGE_POS = 35;
	public static final int EDUCLEVEL_POS = 36;
	public static final int ISAVAILABLE_POS = 37;
	/**
	 * This is the highest index in use, which is why MAXFIELD_SIZE is 39.
	 */
	public static final int DATASOURCEKEY_POS = 38;
	//if add any field, need to modify this size.
	public static final int MAXFIELD_SIZE = 39; 
	
	private Integer _iStatus;
	private String _strUserName;
	private String _strPassword;
	private String _strPersonId;
	private String _strFirstName;
	private String _strMiddleName;
	private String _strLastName;
	private String _strTitle;
	private String _strAddress1;
	private String _strAddress2;
	private String _strCity;
	private String _strState;
	private String _strZipCode;
	private String _strCountry;
	private String _strHomePhone1;
	private String _strHomePhone2;
	private String _strMobilePhone;
	private String _strEmail;
	private String _strCompany;
	private String _strDepartment;
	private String _strJobTitle;
	private String _strWorkPhone1;
	private String _strWorkPhone2;
	private String _strWorkFax;
	private String _strHomeFax;
	private String _strWebPage;
	private String _strPersonKey;
	private String _strNewPersonKey;
	private String _strSystemRoleKey;
	private String _strInstitutionRoleKey;
	private String _strGenderTypeKey;
	private Integer _iEducationLevel;
	private Boolean _bEmailAvail;           //DEFAULT TRUE
	private Boolean _bWorkInfoAvail;        //DEFAULT TRUE
	private Boolean _bHomePhoneAvail;       //DEFAULT TRUE
	private Boolean _bHomeAddressAvail;     //DEFAULT TRUE
	private Boolean _bIsPublic;             //DEFAULT TRUE
	private Boolean _bIsAvailable;          //DEFAULT TRUE
	private Calendar _tBirthDate;


	/**
	 * The constructor argument is only a sizing hint, since a BitSet grows if a higher bit is set.
	 * Bits are only ever set in this class, never cleared, so once a field is assigned it stays
	 * marked for the life of the object.
	 */
	protected BitSet _fieldUpdateMask = new BitSet(MAXFIELD_SIZE);
	
	protected String _dataSrcKey;
	public String getDataSourceKey(){
		return _dataSrcKey;
	}
	/**
	 * Like the other setters, this marks the field before storing, so assigning null still counts
	 * as a change.
	 */
	public void setDataSourceKey(String val){
		_fieldUpdateMask.set( DATASOURCEKEY_POS );
		_dataSrcKey = val;
	}

	public String getUserName(){
		return _strUserName;
	}
	/**
	 * The bit is set even for null. A non-null name is lowercased with the default locale before
	 * storing, so "JSmith" is stored and returned as "jsmith".
	 */
	public void setUserName(String val){
		_fieldUpdateMask.set( USERNAME_POS );
		if(val != null){
			val = val.toLowerCase();
		}
		_strUserName = val;
	}
	
	public void setIsAvailable(Boolean val){
		_fieldUpdateMask.set(ISAVAILABLE_POS);
		_bIsAvailable = val;
	}
	/**
	 * Each primitive overload boxes the value and delegates to the Boolean setter, so the mask bit
	 * is set in one place only.
	 */
	public void setIsAvailable(boolean val){
		setIsAvailable(new Boolean(val));
	}
	public Boolean getIsAvailable() {
		return _bIsAvailable;
	}
	
	public Integer getStatus(){
		return _iStatus;
	}
	public void setStatus(Integer val){
		_fieldUpdateMask.set( STATUS_POS );
		_iStatus = val;
	}
	/**
	 * Delegates to the Integer overload, which sets STATUS_POS.
	 */
	public void setStatus(int val){
		setStatus(new Integer(val));
	}
	

	
	public String getSystemRole(){
		return _strSystemRoleKey;
	}
	/**
	 * Accepts only the single letters a, c, z, h, u, n or r, in either case, and stores the value
	 * as given without changing its case ("A" stays "A"). Null or any other value throws
	 * IllegalArgumentException before the mask or field is touched, so a rejected call leaves the
	 * object unchanged.
	 */
	public void setSystemRole(String val){
		if( val != null && 
				(val.equalsIgnoreCase("a") || val.equalsIgnoreCase("c") || val.equalsIgnoreCase("z") || val.equalsIgnoreCase("h") 
						|| val.equalsIgnoreCase("u") || val.equalsIgnoreCase("n") || val.equalsIgnoreCase("r") ) ){
			_fieldUpdateMask.set(SYSTEMROLE_POS );
			_strSystemRoleKey = val;
		}else{
			throw new IllegalArgumentException("Invalid system role provided for person.");
		}
	}
	
	public String getInstitutionRole(){
		return _strInstitutionRoleKey;
	}
	/**
	 * The role names are matched ignoring case, but the stored text keeps the caller's casing, so
	 * "staff" and "Staff" are both accepted and stored differently. Null or an unlisted name
	 * throws IllegalArgumentException and changes nothing.
	 */
	public void setInstitutionRole(String val){
		if( val != null && 
				(val.equalsIgnoreCase("Alumni") || val.equalsIgnoreCase("Faculty") || val.equalsIgnoreCase("Guest")
						|| val.equalsIgnoreCase("Other") || val.equalsIgnoreCase("Prospective Student")
						|| val.equalsIgnoreCase("Staff") || val.equalsIgnoreCase("Student")  )){
			_fieldUpdateMask.set(INSTITUTIONROLE_POS  );
			_strInstitutionRoleKey= val;
		}else{
			throw new IllegalArgumentException("Invalid institution role provided for person.");
		}
	}
	
	public Integer getEducationLevel(){
		return _iEducationLevel;
	}
	public void setEducationLevel(int val){
		setEducationLevel(new Integer(val));
	}
	public void setEducationLevel(Integer val){
		_fieldUpdateMask.set(EDUCLEVEL_POS  );
		_iEducationLevel = val;
	}

	public String getGenderType(){
		return _strGenderTypeKey;
	}
	/**
	 * Unlike the role setters, null is accepted here and clears the gender while still marking the
	 * field. Only "F" or "M" in either case are allowed otherwise, and they are stored as given.
	 * The exception message includes the rejected value.
	 */
	public void setGenderType(String val){
		if( val == null || val.equalsIgnoreCase("F") || val.equalsIgnoreCase("M")){
			_fieldUpdateMask.set(GENDERTYPE_POS );
			_strGenderTypeKey = val;
		}else{
			throw new IllegalArgumentException("Invalid gender type provided for person. " + val);
		}
	}
	
	public String getPassword(){
		return _strPassword;
	}
	/**
	 * A null or empty value clears the stored password without setting PASSWORD_POS. A fresh
	 * object therefore stays unmarked, and a bit set earlier stays set. A non-empty value is
	 * uppercased with the default locale, so "abc1" becomes "ABC1".
	 */
	public void setPassword(String val){
		if(val == null || val.length() == 0){
			_strPassword = null;
		}else{
			_fieldUpdateMask.set( PASSWORD_POS );
			_strPassword = val.toUpperCase();
		}
	}
	
	public Calendar getBirthDate(){
		return _tBirthDate;
	}
	/**
	 * The Calendar reference is stored as passed, so later changes the caller makes to that
	 * Calendar show through getBirthDate.
	 */
	public void setBirthDate(Calendar val){
		_fieldUpdateMask.set(BIRTHDAY_POS);
		_tBirthDate = val;
	}
	
	/**
	 * @return the first name
	 */
	public String getFirstName() {
		return _strFirstName;
	}
	/**
	 * @param val the first name to set
	 */
	public void setFirstName(String val) {
		_fieldUpdateMask.set(FIRSTNAME_POS);
		_strFirstName = val;
	}
	
	public String getMiddleName() {
		return _strMiddleName;
	}
	public void setMiddleName(String val) {
		_fieldUpdateMask.set(MIDDLENAME_POS  );
		_strMiddleName = val;
	}
	
	public String getLastName(){
		return _strLastName;
	}
	public void setLastName(String val) {
		_fieldUpdateMask.set(LASTNAME_POS  );
		_strLastName = val;
	}

	public String getTitle(){
		return _strTitle;
	}
	public void setTitle(String val) {
		_fieldUpdateMask.set(TITLE_POS  );
		_strTitle = val;
	}
	

	/**
	 * @return the web page
	 */
	public String getWebPage() {
		return _strWebPage;
	}
	/**
	 * The web page is marked in the mask but is not part of the toString output.
	 */
	public void setWebPage(String val) {
		_fieldUpdateMask.set(WEBPAGE_POS  );
		_strWebPage = val;
	}
	public String getPersonId(){
		return _strPersonId;
	}
	/**
	 * The person id is distinct from the key held by setKey/getKey, and each has its own mask bit.
	 */
	public void setPersonId(String val){
		_fieldUpdateMask.set(PERSONID_POS  );
		_strPersonId = val;
	}
	/**
	 * @return address line 1 String
	 */
	public String getAddress1(){
		return _strAddress1;
	}
	/**
	 * This is address line 1.
	 * @param val
	 */
	public void setAddress1(String val){
		_fieldUpdateMask.set(ADDRESS1_POS  );
		_strAddress1 = val;
	}
	/**
	 * @return address line2 field String.
	 */
	public String getAddress2(){
		return _strAddress2;
	}
	/**
	 * This is address line 2.
	 * @param val
	 */
	public void setAddress2(String val){
		_fieldUpdateMask.set(ADDRESS2_POS  );
		_strAddress2 = val;
	}
	/**
	 * @return city field String.
	 */
	public String getCity(){
		return _strCity;
	}
	/**
	 * @param val city
	 */
	public void setCity(String val) {
		_fieldUpdateMask.set(CITY_POS  );
		_strCity = val;
	}
	/**
	 * @return state field String.
	 */
	public String getState(){
		return _strState;
	}
	/**
	 * @param val state
	 */
	public void setState(String val){
		_fieldUpdateMask.set(STATE_POS  );
		_strState = val;
	}
	
	public String getZipCode(){
		return _strZipCode;
	}
	public void setZipCode( String val ){
		_fieldUpdateMask.set( ZIPCODE_POS );
		_strZipCode = val;
	}
	/**
	 * @return	the country string
	 */
	public String getCountry(){
		return _strCountry;
	}
	/**
	 * @param	val Country string to set
	 */
	public void setCountry( String val ){
		_fieldUpdateMask.set( COUNTRY_POS );
		_strCountry = val;
	}
	/**
	 * @return Home Phone 1 string
	 */	
	public String getHomePhone1() {
		return _strHomePhone1;
	}
	/**
	 * @param val Home Phone 1 to set
	 */
	public void setHomePhone1( String val ) {
		_fieldUpdateMask.set( HOMEPHONE1_POS );
		_strHomePhone1 = val;
	}
	public String getHomePhone2() {
		return _strHomePhone2;
	}
	/**
	 * @param val Home Phone 2 to set
	 */
	public void setHomePhone2( String val ) {
		_fieldUpdateMask.set( HOMEPHONE2_POS );
		_strHomePhone2 = val;
	}
	/**
	 * @return Home Fax string
	 */	
	public String getHomeFax() {
		return _strHomeFax;
	}
	/**
	 * @param val Home Fax to set
	 */
	public void setHomeFax( String val ) {
		_fieldUpdateMask.set( HOMEFAX_POS );
		_strHomeFax = val;
	}
	/**
	 * @return	The mobile phone number
	 */
	public String getMobilePhone() {
		return _strMobilePhone;
	}
	/**
	 * @param val Mobile phone to set
	 */
	public void setMobilePhone( String val ) {
		_fieldUpdateMask.set( MOBILEPHONE_POS  );
		_strMobilePhone = val;
	}
	/**
	 * @return The Email address
	 */	
	public String getEmail() {
		return _strEmail;
	}	
	/**
	 * @param val Email address to set
	 */	
	public void setEmail( String val ) {
		_fieldUpdateMask.set( EMAIL_POS );
		_strEmail = val;
	}
	public String getCompany(){
		return _strCompany;
	}
	public void setCompany(String val){
		_fieldUpdateMask.set(COMPANY_POS);
		_strCompany = val;
	}
	public String getDepartment(){
		return _strDepartment;
	}
	public void setDepartment( String val ){
		_fieldUpdateMask.set( DEPARTMENT_POS );
		_strDepartment = val;
	}
	public String getJobTitle() {
		return _strJobTitle;
	}
	public void setJobTitle( String val ) {
		_fieldUpdateMask.set( JOBTITLE_POS );
		_strJobTitle = val;
	}
	public String getWorkPhone1() {
		return _strWorkPhone1;
	}
	/**
	 * The work setters map onto the BUSINESS*_POS indexes (BUSINESSPHONE1, BUSINESSPHONE2,
	 * BUSINESSFAX), not on names containing "WORK".
	 */
	public void setWorkPhone1( String val ) {
		_fieldUpdateMask.set( BUSINESSPHONE1_POS );
		_strWorkPhone1 = val;
	}
	public String getWorkPhone2() {
		return _strWorkPhone2;
	}
	public void setWorkPhone2( String val ) {
		_fieldUpdateMask.set( BUSINESSPHONE2_POS  );
		_strWorkPhone2 = val;
	}
	public String getWorkFax() {
		return _strWorkFax;
	}
	public void setWorkFax( String val ) {
		_fieldUpdateMask.set( BUSINESSFAX_POS );
		_strWorkFax = val;
	}
	
	
	public Boolean getIsEmailAvailable(){
		return _bEmailAvail;
	}
	public void setIsEmailAvailable(Boolean val){
		_fieldUpdateMask.set(ISEMAILAVAIL_POS);
		_bEmailAvail = val;
	}
	public void setIsEmailAvailable(boolean val){
		setIsEmailAvailable(new Boolean(val));
	}


	public Boolean getIsWorkInformationAvailable(){
		return _bWorkInfoAvail;
	}
	/**
	 * Sets ISWORKAVAIL_POS.
	 */
	public void setIsWorkInformationAvailable(Boolean val){
		_fieldUpdateMask.set(ISWORKAVAIL_POS );
		_bWorkInfoAvail = val;
	}
	public void setIsWorkInformationAvailable(boolean val){
		setIsWorkInformationAvailable(new Boolean(val));
	}
	

	
	
	/**
	 * Home phone availability is tracked at ISPHONEAVAIL_POS, and home address availability at
	 * ISHOMEAVAIL_POS.
	 */
	public void setIsHomePhoneAvailable( Boolean val ) {
		_fieldUpdateMask.set( ISPHONEAVAIL_POS  );
		_bHomePhoneAvail = val;
	}
	public void setIsHomePhoneAvailable( boolean val ) {
		setIsHomePhoneAvailable(new Boolean(val));
	}
	public Boolean getIsHomePhoneAvailable() {
		return _bHomePhoneAvail;
	}
	
	
	public void setIsHomeAddressAvailable( Boolean val ) {
		_fieldUpdateMask.set( ISHOMEAVAIL_POS  );
		_bHomeAddressAvail = val;
	}
	public void setIsHomeAddressAvailable( boolean val ){
		setIsHomeAddressAvailable(new Boolean(val));
	}
	public Boolean getIsHomeAddressAvailable(){
		return _bHomeAddressAvail;
	}

	

	
	/**
	 * Like the other availability flags, this starts as true from the constructor even though its
	 * mask bit is clear.
	 */
	public Boolean getIsPublic(){
		return _bIsPublic;
	}
	public void setIsPublic(Boolean val){
		_fieldUpdateMask.set(ISPUBLIC_POS);
		_bIsPublic = val;
	}
	public void setIsPublic(boolean val){
		setIsPublic(new Boolean(val));
	}
	
	
	/**
	 * Builds a semicolon-separated dump of most fields, with no separator after the last one. A
	 * set password appears as "****" and an unset one as "null". The birthday uses Calendar's own
	 * toString. The web page and the is-available flag are not included.
	 */
	public String toString(){
		return
		"Contents:= "
		+"first_name="+_strFirstName+";"
		+"last_name="+_strLastName+";"
		+"middle_name="+_strMiddleName+";"
		+"title="+_strTitle+";"
		+"username="+_strUserName+";"
		+"key="+_strPersonKey+";"
		+"new_key="+_strNewPersonKey+";"
		+"password="+(_strPassword == null ? null : "****")+";"
		+"address1="+_strAddress1+";"
		+"address2="+_strAddress2+";"
		+"city="+_strCity+";"
		+"state="+_strState+";"
		+"zipcode="+_strZipCode+";"
		+"country="+_strCountry+";"
		+"home_phone1="+_strHomePhone1+";"
		+"home_fax="+_strHomeFax+";"		
		+"birthday="+_tBirthDate+";"
		+"person_id="+_strPersonId+";"
		+"email="+_strEmail+";"
		+"mobile_phone="+_strMobilePhone+";"
		+"data_source_key="+_dataSrcKey+";"
		+"company="+_strCompany+";"
		+"department="+_strDepartment+";"
		+"work_phone1="+_strWorkPhone1+";"
		+"work_fax="+_strWorkFax+";"
		+"job_title="+_strJobTitle+";"
		+"work_info_avail="+_bWorkInfoAvail+";"
		+"email_avail="+_bEmailAvail+";"
		+"home_address_avail="+_bHomeAddressAvail+";"
		+"home_phone_avail="+_bHomePhoneAvail+";"
		+"is_public="+_bIsPublic+";"
		+"status="+_iStatus+";"
		+"system_role="+_strSystemRoleKey+";"
		+"gender_type="+_strGenderTypeKey+";"
		+"business_phone2="+_strWorkPhone2+";"
		+"home_phone2="+_strHomePhone2+";"
		+"educ_level="+_iEducationLevel+";"
		+"institution_role="+_strInstitutionRoleKey
		;
	}


	/**
	 * Writes the toString text followed by CRLF, encoded with the platform default charset. The
	 * stream is neither flushed nor closed here, so the caller must do that.
	 */
	public void print( OutputStream os ) throws IOException {
		os.write( (this.toString() + "\r\n").getBytes() );
	}


	public String getKey() {
		return _strPersonKey;
	}


	/**
	 * Marks PERSONKEY_POS. changeKey takes its new key as a separate argument rather than through
	 * this setter.
	 */
	public void setKey(String val) {
		_fieldUpdateMask.set( PERSONKEY_POS );
		_strPersonKey = val;
	}

	/**
	 * Returns the live BitSet, not a copy, so a caller that clears or sets bits changes what this
	 * object reports afterwards.
	 */
	public BitSet getFieldMask(){
		return _fieldUpdateMask;
	}
	
	static final long serialVersionUID = -8407156337988826194L;
	/**
	 * The six availability flags are assigned directly instead of through their setters, so each
	 * starts as true while its mask bit stays clear. A fresh Person therefore has an empty mask.
	 */
	public Person(){
		_bIsAvailable = new Boolean(true);
		_bEmailAvail = new Boolean(true);
		_bWorkInfoAvail = new Boolean(true);
		_bHomePhoneAvail = new Boolean(true);
		_bHomeAddressAvail = new Boolean(true);
		_bIsPublic = new Boolean(true);		
	}

	/**
	 * Each persistence call fetches the persister from the PersistenceManager singleton at call
	 * time. Any checked exception the persister throws propagates to the caller unchanged.
	 */
	public void insert() throws ValidationException, PersistenceException,
	DuplicateKeyException, InitializationException {
		PersistenceManager.getInstance().getPersonPersister().insert(this);
	}
	public void update() throws ValidationException, PersistenceException, InitializationException, DuplicateKeyException, NotFoundException {
		PersistenceManager.getInstance().getPersonPersister().update(this);
	}

	/**
	 * Passes this object together with the new key. This method does not change _strPersonKey
	 * itself, so whether getKey reflects newKey afterwards depends on the persister.
	 */
	public void changeKey(String newKey) throws PersistenceException,
	InitializationException, ValidationException, NotFoundException, DuplicateKeyException {
		PersistenceManager.getInstance().getPersonPersister().changeKey(this, newKey);
	}
	/**
	 * Declares no NotFoundException, unlike update and remove, and adds nothing to the persister's
	 * save behaviour.
	 */
	public void save() throws ValidationException, PersistenceException,
	InitializationException, DuplicateKeyException {
		PersistenceManager.getInstance().getPersonPersister().save(this);
	}
	/**
	 * Hands this object to the persister's remove. Nothing in this class clears the fields or the
	 * mask afterwards.
	 */
	public void remove() throws ValidationException, PersistenceException,
	InitializationException, NotFoundException {
		PersistenceManager.getInstance().getPersonPersister().remove(this);
	}
}
