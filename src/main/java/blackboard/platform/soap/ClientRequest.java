package blackboard.platform.soap;

import java.util.Vector;

/**
 * Interface definition for outgoing client SOAP requests
 */
public interface ClientRequest {
  /**
   * Returns the objectNameSpace for the SOAP server object/service
   * @return objectNameSpace for the SOAP server object/service
   */
  public String getObjectNameSpace();

  /**
   * Returns the name of the method which will be invoked on the SOAP server object
   * @return the name of the method which will be invoked on the SOAP server object
   */
  public String getMethodName();

  /**
   * Returns a vector of arguments using the order defined on the requested method on the SOAP Server
   * @return a vector of arguments using the order defined on the requested method on the SOAP Server
   * Vector arguments must be ordered using the method signature defined on the SOAP server object
   */
  public Vector getArguments();
}
