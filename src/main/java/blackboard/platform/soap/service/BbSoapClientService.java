/*
 * Platform singleton service that reads once at init whether SOAP calls go over https, and answers
 * requests by handing each one to a new BbSoapSession.
 */
package blackboard.platform.soap.service;

import blackboard.base.InitializationException;
import blackboard.platform.CorePlatformService;
import blackboard.platform.SingletonService;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.soap.BbAuthentication;
import blackboard.platform.soap.ClientRequest;
import blackboard.platform.soap.ServerResponse;
import blackboard.platform.soap.SoapSession;

import java.io.IOException;
import java.util.Properties;

/**
 * This class needs to be public, but do not use it outside of internal SOAP
 * classes.
 *
 */
public class BbSoapClientService implements CorePlatformService,
                                            SingletonService
{
  public static final String SSL_TRUST_STORE_PARAM = "blackboard.service.soap.param.ssl.trustStore";
  /**
   * Boolean property; when set to "true" in any letter case, built URLs use https.
   */
  private static final String SECURE_PARAM = "blackboard.service.soap.param.encrypt";

  private boolean _bIsSecured;

		public SoapSession connect(BbAuthentication req) throws IOException {
		  return null;
		}

		public boolean isSecure()
		{
      return _bIsSecured;
		}

		public void disconnect(SoapSession mgr) throws IOException
    {
		}

		public ServerResponse processRequest(BbAuthentication auth, ClientRequest request)
		throws RemoteCallException, SoapRequestException
		{
      // A new session per request, so no Call or HTTP connection is shared between requests.
      BbSoapSession ssess = new BbSoapSession();
			return ssess.processRequest( auth, request);
		}

		public void serviceInit(ConfigurationService config) throws InitializationException
    {
      // A missing property means the connection is not secured
      Properties bbprops = config.getBbProperties();
      // Boolean.valueOf gives true only for "true" ignoring case: "TRUE" gives true, while "yes"
      // or a missing property gives false.
      _bIsSecured = Boolean.valueOf(bbprops.getProperty(SECURE_PARAM)).booleanValue();
		}

		public Class getServiceInterface() {
			// Returns the runtime class of this object, not a separate interface.
			return getClass();
		}

		public void serviceShutdown() {
		}

		public void serviceStartup() {
		}

}
