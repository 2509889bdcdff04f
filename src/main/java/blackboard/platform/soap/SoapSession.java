package blackboard.platform.soap;

import blackboard.platform.soap.service.RemoteCallException;
import blackboard.platform.soap.service.SoapRequestException;

/**
 * Encapsulates SOAP service interface for session management processing of SOAP service requests
 */
public interface SoapSession {
  /*
   * Parameter key name for transmitting passwords
   */
  public static final String PASSWORD_PARAM = "password";

  /**
   * Processes the supplied user request and returns a response object from the servlet
   * @param request - An unauthenticated WDSL call
   * @return  an unauthenticated ServerResponse object
   * @throws SoapRequestException if an exception occurs processing request
   * @throws RemoteCallException if an exception occurs processing WDSL request
   */
  public ServerResponse processRequest(ClientRequest request)
    throws RemoteCallException, SoapRequestException;

  /**
   * Perform authentication and the core Soap operation
   * Authentication and operation in the same call
   * @param bbLogin a BbAuthentication object containing login information
   * @param request a WDSL request encoded as a ClientRequest object
   * @return ServerResponse object containing incoming response from Blackboard server
   * @throws SoapRequestException if an exception occurs processing request
   * @throws RemoteCallException if an exception occurs processing WDSL request
   */
  public ServerResponse processRequest(BbAuthentication bbLogin, ClientRequest request)
    throws RemoteCallException, SoapRequestException;
}
