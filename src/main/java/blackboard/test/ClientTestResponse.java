/*
 * Immutable record of one received reply: the request id it answers, the user whose client
 * received it, and when it was created. ClientTestController matches it to a pending request by
 * that id.
 */
package blackboard.test;

import java.util.Date;

public class ClientTestResponse {
  
  private String _requestId = null;
  private Date _timestamp = null;
  private String _clientUsername = null;
  
  public ClientTestResponse(String requestId, String username) {
    _requestId = requestId;
    _clientUsername = username;
    _timestamp = new Date();
  }
  
  public String getRequestId() {
    return _requestId;
  }

  public String getClientUsername() {
    return _clientUsername;
  }
  
  public Date getTimestamp() {
    return _timestamp;
  }
}
