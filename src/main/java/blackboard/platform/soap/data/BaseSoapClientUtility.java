package blackboard.platform.soap.data;

import blackboard.platform.soap.ClientRequest;

import java.util.Vector;

/**
 * Encapsulates a request to the base SOAP server utility and implements Blackboards
 * ClientRequest interface used by the SOAP Client to convert to the WDSL XML sent to the
 * Blackboard XML server
 */
public class BaseSoapClientUtility implements ClientRequest {
  /*
   * Default urn used to identify the SOAP server dispatcher
   */
  private static final String SOAP_URN =  "urn:BaseSoapServerUtility";

  /*
   * Method name for retrieving the registered data store descriptors
   */
  private static final String DBCONNECTIVITY = "getRegisteredDataStoreDescriptors";

  /*
   * String used to carry the method
   */
  private String _sMethod;

  /*
   * Vector used to carry the arguments
   */
  private Vector _vArgs = new Vector();

  /**
   * Returns the objectNameSpace for the SOAP server object/service
   *
   * @return objectNameSpace for the SOAP server object/service
   */
  public String getObjectNameSpace() {
    return SOAP_URN;
  }

  /**
   * Prepares a request for the list of registered data stores
   */
  public void getRegisteredDataStoreDescriptors() {
    // Sets the target method for the next request and reuses this object, so a single instance can
    // be prepared again before each send.
    _sMethod = DBCONNECTIVITY;
    // The arguments are cleared because the target method takes none and the vector may still hold
    // arguments from an earlier request.
    _vArgs.removeAllElements();
  }

  /**
   * Returns the name of the method requested to be invoked on the SOAP server object
   *
   * @return The name of the method requested to be invoked on the SOAP server object
   */
  public String getMethodName() {
    // Null until a request method such as getRegisteredDataStoreDescriptors has been called.
    return _sMethod;
  }

  /**
   * Returns a vector of arguments using the order defined on the requested method on the SOAP Server
   *
   * @return a vector of arguments using the order defined on the requested method on the SOAP Server
   */
  public Vector getArguments() {
    // Returns the internal vector itself, so changes by the caller alter this request's arguments.
    return _vArgs;
  }
}
