package blackboard.ecomm.config;

import com.melnofen.webcas.util.Converter;

import java.io.Serializable;

/**
 * presentation bean class for contact info.
 */
@SuppressWarnings ( value = { "serial" })
public class OLCOContactInfoBean implements Serializable {
  // All fields start empty except olcoName.
  private String schoolName  = "";
  private String olcoName    = "My Accounts";
  private String address1    = "";
  private String address2    = "";
  private String city        = "";
  private String state       = "";
  private String country     = "";
  private String zip         = "";
  private String phone       = "";
  private String email       = "";
  private String note        = "";

  /**
   * sets the school name.
   * 
   * @param String
   *          school.
   */
  public void setSchoolName (String s) {
    // Setters store the raw value; getters for the name and address fields and the note return it
    // through Converter.removeSlash.
    this.schoolName = s;
  }

  /**
   * gets the school name.
   * 
   * @return String schoolName.
   */
  public String getSchoolName () {
    // Goes through Converter.removeSlash, so read it through this getter rather than the field.
    return Converter.removeSlash(schoolName);
  }

  /**
   * sets the olco name.
   * 
   * @param String
   *          olcoName.
   */
  public void setOlcoName (String s) {
    this.olcoName = s;
  }

  /**
   * gets the olco name.
   * 
   * @return String olcoName.
   */
  public String getOlcoName () {
    return Converter.removeSlash(olcoName);
  }

  /**
   * sets the first line of address.
   * 
   * @param String
   *          address1
   */
  public void setAddress1 (String s) {
    this.address1 = s;
  }

  /**
   * gets the first line of address.
   * 
   * @return String address1
   */
  public String getAddress1 () {
    return Converter.removeSlash(address1);
  }

  /**
   * sets the second line of address.
   * 
   * @param String
   *          address2
   */
  public void setAddress2 (String s) {
    this.address2 = s;
  }

  /**
   * gets the second line of address.
   * 
   * @return String address2
   */
  public String getAddress2 () {
    return Converter.removeSlash(address2);
  }

  /**
   * sets the city.
   * 
   * @param String
   *          city.
   */
  public void setCity (String s) {
    this.city = s;
  }

  /**
   * gets the city.
   * 
   * @return String city.
   */
  public String getCity () {
    return Converter.removeSlash(city);
  }

  /**
   * sets the state.
   * 
   * @param String
   *          state.
   */
  public void setState (String s) {
    this.state = s;
  }

  /**
   * gets the state.
   * 
   * @return String state.
   */
  public String getState () {
    return Converter.removeSlash(state);
  }

  /**
   * sets the country.
   * 
   * @param String
   *          country.
   */
  public void setCountry (String s) {
    this.country = s;
  }

  /**
   * gets the country.
   * 
   * @return String country.
   */
  public String getCountry () {
    return Converter.removeSlash(country);
  }

  /**
   * sets the zip code.
   * 
   * @param String
   *          zip.
   */
  public void setZip (String s) {
    this.zip = s;
  }

  /**
   * gets the zip code.
   * 
   * @return String zip.
   */
  public String getZip () {
    // Returned as stored, as are phone and email, with no removeSlash.
    return zip;
  }

  /**
   * sets the phone number.
   * 
   * @param String
   *          phone.
   */
  public void setPhone (String s) {
    this.phone = s;
  }

  /**
   * gets the phone number.
   * 
   * @return String phone.
   */
  public String getPhone () {
    return phone;
  }

  /**
   * sets the e-mail address.
   * 
   * @param String
   *          email.
   */
  public void setEmail (String s) {
    this.email = s;
  }

  /**
   * gets the e-mail address.
   * 
   * @return String email.
   */
  public String getEmail () {
    return email;
  }
  
  /**
   * sets the note.
   * 
   * @param String
   *          note.
   */
  public void setNote (String s) {
    this.note = s;
  }

  /**
   * gets the note.
   * 
   * @return String note.
   */
  public String getNote () {
    return Converter.removeSlash(note);
  }
}
