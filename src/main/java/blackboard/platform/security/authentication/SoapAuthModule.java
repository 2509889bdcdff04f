package blackboard.platform.security.authentication;

import blackboard.util.StringUtil;

import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class SoapAuthModule extends BaseAuthenticationModule
{
  private static final String SOAP_USER_DEFAULT_USER_ID = "integration";

  // init() is required, but not used by this class since
  // there are no properties that need to be set
  public void init(Properties props)
  { }

  /**
   * Every SOAP request authenticates as the fixed "integration" user, and only the password
   * varies. Returns null when the password parameter is missing or empty, so no credentials are
   * passed on.
   */
  protected Hashtable getDoAuthenticateParams(HttpServletRequest request)
  {
    String currentKey = null;
    String currentValue = null;

    Hashtable authParams = new Hashtable();
    authParams.put("user_id", SOAP_USER_DEFAULT_USER_ID);

    currentKey = "password";
    currentValue = request.getParameter(currentKey);

    if(StringUtil.isEmpty(currentValue))
      return null;
    else
      authParams.put("encoded_pw", currentValue);

    return authParams;
  }
}
