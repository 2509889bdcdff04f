/*
 * Builds an optim::CardholderValidateName request from a platform user and reads back whether the
 * cardholder was validated. The request is a script-like hash literal of school, identifier,
 * password, email, name, address and country fields, each escaped by quote(). The connection sends
 * getRequestString() and passes the decoded reply to setResponseString, after which isValid and
 * getError report the result.
 */
package com.melnofen.ecomm.optim;

import blackboard.data.user.User;
import blackboard.ecomm.communication.MissingIdentifierException;
import blackboard.ecomm.communication.ReferenceIdUtil;
import blackboard.ecomm.config.TSConfigurationSettings;

import com.melnofen.webcas.util.LogWriter;

import java.util.Hashtable;

public class RegisterCardholder
  implements Command{

  String _cardId, _request, _response, _returnCode, _returnReason, _school, _identifier;
  String _validity = "0";
  Hashtable _info, _rHash;


  public RegisterCardholder( User user ) throws Exception
  {
    TSConfigurationSettings tsConfig = TSConfigurationSettings.loadCurrentSettings();
    // This constructor takes the school from the current settings and the identifier key from
    // ReferenceIdUtil, and always asks for an exact match with 1.
    _init( tsConfig.getSchool(), ReferenceIdUtil.getIdentifierKey(), user, "1" );
  }

  public RegisterCardholder( String school, String identifier, User user, String exactMatch ) throws Exception
  {
      _init( school, identifier, user, exactMatch );
  }

  private void _init( String school, String identifier, User user, String exactMatch )
    throws MissingIdentifierException
  {
    _school = school;
    _identifier = identifier;
    _request = "$input = {School => \'" + quote( _school ) + "\',\n";
    _request += "Identifier => \'" + quote( _identifier ) + "\',\n";
    // The same password is sent in both the verify field and the password field.
    _request += "CardholderPasswordVerify => \'" + quote( user.getPassword() ) + "\',\n";
    _request += "CardholderPassword => \'" + quote( user.getPassword() ) + "\',\n";
    _request += "CardholderEmail => \'" + quote( user.getEmailAddress() ) + "\',\n";
    _request += "CardholderFirstName => \'" + quote( user.getGivenName() ) + "\',\n";
    _request += "CardholderLastName => \'" + quote( user.getFamilyName() ) + "\',\n";
    _request += "CardholderStreetAddress1 => \'" + quote( user.getStreet1() ) + "\',\n";
    _request += "CardholderStreetAddress2 => \'" + quote( user.getStreet2() ) + "\',\n";
    _request += "CardholderCity => \'" + quote( user.getCity() ) + "\',\n";
    _request += "CardholderState => \'" + quote( user.getState() ) + "\',\n";
    _request += "CardholderZipCode => \'" + quote( user.getZipCode() ) + "\',\n";

    _request += "Cardholder => '" + quote( ReferenceIdUtil.getIdentifier( user ) ) + "',\n";
    _request += "CardholderCountry => \'" + quote( user.getCountry() ) + "\',\n";
    _request += "CardholderAllowSpam => '0',\n";
    // The trailing comma and closing brace end the $input hash, and the next line assigns $output
    // from the call on that input.
    _request += "RequireExactMatch => \'" + quote( exactMatch ) + "\',}\n;";
    _request += "$output=optim::CardholderValidateName($input);";

    // the request holds the cardholder's password, so it is not logged
    LogWriter.logDebug( "RegisterCardholder:request created" );
  }

  /*
  * Escape a value for use inside a single-quoted string of the request
  * */
  private static String quote( Object value ) {
    // Backslashes are doubled before quotes are escaped; in the other order, the backslash added
    // before a quote would itself be doubled. So O'Brien becomes O\'Brien and a\b becomes a\\b,
    // and a null value becomes the text null through String.valueOf.
    return String.valueOf( value ).replace( "\\", "\\\\" ).replace( "'", "\\'" );
  }

  public String getRequestString(){
    return _request;
  }

  /*
  * Check to see if the Card holder was able to be authenticated
  * */
  public boolean isValid(){

    // _validity starts as 0, so isValid stays false until a successful response carries Valid
    // equal to 1.
    if (_validity.equals("1")) {
      return true;
    }

    return false;
  }

  /*
  * Get an error message if it arises out of this command call
  * */
  public String getError(){

    return _returnReason;
  }


  public void setResponseString( String response ) {
    _response = response;

    _rHash = new Hashtable();
    _rHash = OptimUtil.stringToHash( _response );

    if( _rHash.containsKey( "ReturnValue" ) ) {
      _returnCode = (String)_rHash.get("ReturnValue");
      // parseInt throws NumberFormatException for a non-numeric ReturnValue. Zero or a negative
      // value takes the success branch, and a success without Valid leaves the previous validity
      // in place.
      if( Integer.parseInt( _returnCode ) > 0 ) {
        //Check to see if there's a specific reason for this...
        _returnReason = (String)_rHash.get("ReasonText");
      }else {
      //Otherwise get the validity

        if (_rHash.containsKey("Valid"))
        {
          _validity = (String)_rHash.get("Valid");
        }
      }
    } else {
      // A response with no ReturnValue gets this fixed reason, and the validity is left unchanged.
      _returnReason = "Unable to retrieve the information requested at this time";
    }
  }

}
