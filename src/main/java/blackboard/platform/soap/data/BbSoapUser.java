package blackboard.platform.soap.data;

import blackboard.platform.soap.BbAuthentication;

/**
 * Holds the virtual host name and password used to authenticate against the SOAP server. Setters
 * accept any value, including null, with no checks.
 */
public class BbSoapUser implements BbAuthentication {
  /*
   * The virtual host name to log onto Blackboards SOAP server
   */
  private String _strHostName;

  /*
   * The password to log onto Blackboards SOAP server
   */
  private String _strPassword;

  /**
   * Sets the password to be used in conjection with a Blackboard SOAP authorization
   * @param val The password to be used in conjection with Blackboard SOAP authorization
   */
  public void setPassword(String val){
    // The password is kept as a plain String and returned as is by getPassword.
    _strPassword = val;
  }

  /**
   * Gets the password to be used in conjection with a Blackboard SOAP login
   * @return The password to be used in conjection with a Blackboard SOAP login
   */
  public String getPassword(){
    return _strPassword;
  }

  /**
   * Sets the hostName to be used in conjection with a Blackboard SOAP authorization
   * @param val The hostname to be used in conjection with Blackboard SOAP authorization
   */
  public void setVirtualHostName(String val){
    _strHostName = val;
  }

  /**
   * Gets the hostname to be used in conjection with a Blackboard SOAP login
   * @return The hostname to be used in conjection with Blackboard SOAP authorization
   */
  public String getVirtualHostName(){
    return _strHostName;
  }
}
