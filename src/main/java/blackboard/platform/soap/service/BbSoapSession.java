/*
 * Sends one SOAP RPC request to a server's rpcrouter servlet and turns the reply into a
 * BbSoapResponse. A request's string arguments become SOAP parameters on a Call, whose URL names
 * the virtual host, the scheme chosen by BbSoapClientService, and an MD5 hex digest of a password
 * as a query parameter. The password and host come either from the given BbAuthentication or,
 * without one, from the current context and the "remote.access.password" setting. A server fault
 * becomes a RemoteCallException; any other failure becomes a SoapRequestException.
 */
package blackboard.platform.soap.service;

import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.platform.soap.BbAuthentication;
import blackboard.platform.soap.ClientRequest;
import blackboard.platform.soap.ServerResponse;
import blackboard.platform.soap.SoapSession;
import blackboard.platform.soap.data.BaseSoapClientUtility;
import blackboard.platform.soap.data.BbSoapResponse;
import blackboard.platform.soap.data.BbSoapUser;

import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Vector;

import org.apache.soap.Fault;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.transport.http.SOAPHTTPConnection;

/**
 * Manages a connection to a SOAP server
 *
 */
public class BbSoapSession implements SoapSession
{
  private static String HTTP_NON_SECURE = "http";
  private static String HTTP_SECURE = "https";

  private static final String HASH_ALGORITHM = "MD5";

  private static final int HEX_RADIX = 16;

  private Call _sCall;
  private SOAPHTTPConnection _shp;
  private BbResourceBundle _bundle;
  private static MessageDigest _md;
  private static SOAPMappingRegistry smr;

  protected BbSoapSession()
  {
    _shp = new SOAPHTTPConnection();
    // Keeps the HTTP session across calls made on this connection.
    _shp.setMaintainSession( true);

    _sCall = new Call();
    _sCall.setSOAPTransport( _shp);

    BundleManager bundleManager = (BundleManager)BbServiceManager.
        safeLookupService(BundleManager.class);
    _bundle = bundleManager.getBundle("soap");
    try
    {
      _md = MessageDigest.getInstance( HASH_ALGORITHM);
    } catch (NoSuchAlgorithmException nsa)
    {
    }
  }

  public ServerResponse processRequest( ClientRequest request) throws RemoteCallException, SoapRequestException
  {
    Response sResp;
    ServerResponse resp = null;
    Call tmpCall;
    // Reuses this session's own Call, so its target, method and parameters are overwritten on each
    // request.
    tmpCall = _sCall;
    try
    {
      String invUrl = createConnectionUrl();
      sResp = processSoapBundle(tmpCall, invUrl, request);
      if( sResp.generatedFault())
      {
        Fault fault = sResp.getFault();
        throw new RemoteCallException(
          _bundle.getString( "soap.request.failure", request.getMethodName()), fault);
      }
      Parameter ret = sResp.getReturnValue();
      Object value = null;
      if ( ret != null)
      {
        value = ret.getValue();
      }
      // The return value is cast to String; a missing return value yields a response holding null.
      resp = new BbSoapResponse((String) value);
    }
    catch ( RemoteCallException rce)
    {
      throw rce;
    }
    catch ( Exception exc)
    {
      throw new SoapRequestException( _bundle.getString( "soap.bundle.failure"), exc);
    }
    return resp;
  }

  public ServerResponse processRequest(BbAuthentication auth,
                                       ClientRequest request) throws RemoteCallException, SoapRequestException
  {
    Response sResp;
    BbSoapResponse resp = null;
    // Each call gets its own Call object but shares this session's HTTP connection.
    Call tmpCall = new Call();
    tmpCall.setSOAPTransport( _shp);
    String invUrl = null;
    try
    {
      invUrl = createConnectionUrl(auth);
    }
    catch ( PersistenceException pe)
    {
      // A failure to build the URL is reported as a remote failure with an empty message.
      throw new RemoteCallException( "", pe);
    }

    try
    {
      sResp = processSoapBundle(tmpCall, invUrl, request);
      if( sResp.generatedFault())
      {
        Fault fault = sResp.getFault();
        throw new RemoteCallException(
          _bundle.getString( "soap.request.failure", request.getMethodName()), fault);
      }
      Parameter ret = sResp.getReturnValue();
      Object value = null;
      if ( ret != null)
      {
        value = ret.getValue();
      }
      resp = new BbSoapResponse((String) value);
    }
    catch ( RemoteCallException rce)
    {
      throw rce;
    }
    catch ( Exception exc)
    {
      throw new SoapRequestException( _bundle.getString( "soap.bundle.failure"), exc);
    }
    return resp;
  }

  private String createConnectionUrl( BbAuthentication req) throws PersistenceException
  {
    // A null authentication falls back to the context-based URL.
    if( req == null)
    {   	
      return createConnectionUrl();
    }
    StringBuffer sb = new StringBuffer();
    BbSoapClientService svc =
      (BbSoapClientService) BbServiceManager.safeLookupService( BbSoapClientService.class);
    if( svc.isSecure())
    {
      sb.append( HTTP_SECURE + "://");
    }else
    {
      sb.append( HTTP_NON_SECURE + "://");
    }
    sb.append( req.getVirtualHostName());
    sb.append( "/webapps/soap/servlet/rpcrouter?");
    sb.append(  "password=");
    sb.append( getHashValue( req.getPassword()));

    return sb.toString();
  }

  private String createConnectionUrl() throws PersistenceException
  {
    StringBuffer sb = new StringBuffer();

    ContextManager cm = (ContextManager)BbServiceManager.
                        safeLookupService(ContextManager.class);
    ConfigurationService cfg = (ConfigurationService)BbServiceManager.
                        safeLookupService(ConfigurationService.class);
    // Needs a context already bound on ContextManager for the virtual host name.
    Context ctx = cm.getContext();

    BbSoapClientService svc =
      (BbSoapClientService) BbServiceManager.safeLookupService( BbSoapClientService.class);

    if( svc.isSecure())
    {
      sb.append( HTTP_SECURE + "://");
    }else
    {
      sb.append( HTTP_NON_SECURE + "://");
    }
    sb.append( ctx.getVirtualHost().getHostname());
    sb.append( "/webapps/soap/servlet/rpcrouter?");
    sb.append( "password=");
    sb.append( getHashValue( cfg.getBbProperty( "remote.access.password", "")));

    return sb.toString();
  }

  private Response processSoapBundle( Call sCall, String sUrl, ClientRequest req) throws Exception
  {
    URL url = new URL( sUrl);

    //Set ObjectUri
    sCall.setTargetObjectURI( req.getObjectNameSpace());

    //Set Method Name
    sCall.setMethodName( req.getMethodName());

    //Set EncodingStyle
    sCall.setEncodingStyleURI( "http://schemas.xmlsoap.org/soap/encoding/");

    //Set parameters
    Vector vArgs = req.getArguments();
    // Every argument must be a String; any other type throws ClassCastException, which callers
    // wrap in SoapRequestException. Each becomes a parameter named "dt".
    Vector params = new Vector();
    Iterator iter = vArgs.iterator();
    String val;
    while( iter.hasNext())
    {
      val = (String)iter.next();
      params.addElement( new Parameter( "dt", val.getClass(), val, null));
    }
    sCall.setParams( params);

    // Invoked with an empty SOAPAction header value.
    return sCall.invoke( url, "");
  }

  private String getHashValue(String input)
  {
    if( input == null)
    {
      return null;
    }
    String output;
    MessageDigest md;
    try
    {
      md = MessageDigest.getInstance( HASH_ALGORITHM);
    } catch (NoSuchAlgorithmException nsa)
    {
      return null;
    }

    try
    {
      // Hashes the UTF-8 bytes; if that encoding throws, the platform default charset is used.
      output = getHexString( md.digest(input.getBytes("UTF-8")));
    }catch(Exception exc)
    {
      output = getHexString( md.digest(input.getBytes()));
    }
    md.reset();
    return output;
  }

  private String getHexString(byte[] bytes)
  {
    // Two hex characters per byte, high nibble first: byte 0xA7 gives 'A' then '7'.
    char[] chars = new char[bytes.length * 2];
    for( int i = 0; i < bytes.length; ++i)
    {
      // high nibble first, then low nibble
      chars[(i * 2) + 1] = getChar( bytes[i] & 0x0F);
      chars[(i * 2)] = getChar((bytes[i] & 0xF0) >> 4);
    }
    return new String( chars);
  }

  private char getChar(int intTest)
  {
    char chRet = '0';
    // forDigit gives lower case for 10 to 15, so 10 becomes 'a' and then 'A'.
    chRet = Character.toUpperCase( Character.forDigit( intTest, HEX_RADIX));
    return chRet;
  }

  /**
   * Standalone run: initialises services from a properties file, builds a user with a host and
   * password, and sends a data store descriptor request through the client service, printing the
   * result or the failure.
   */
  public static void main( String[] args) throws Exception
  {
    ServerResponse bResp;
    try
    {
      System.out.println( "Beginning test");

      BbServiceManager.init( "G:/BlackBox/base/config/service-config-standalone.properties");
      BbSoapClientService svc =
        (BbSoapClientService) BbServiceManager.safeLookupService( BbSoapClientService.class);
      BbSoapUser bUser = new BbSoapUser();
      bUser.setVirtualHostName( "testhost.example");
      bUser.setPassword( "changeme");
      BaseSoapClientUtility uReq = new BaseSoapClientUtility();
      uReq.getRegisteredDataStoreDescriptors();
      bResp = svc.processRequest( bUser, uReq);
      System.out.println( "value: " + bResp.getResults());
      System.out.println( "Successful Terminus");
    }
    catch ( Exception exc)
    {
      System.out.println( "failure: " + exc.toString());
    }
  }
}
