/*
 * A single test request, identified by a string id and stamped with its creation time, that
 * collects the responses matched to it. A response matches only when its request id equals this id
 * exactly. The first accepted response marks the request complete, so each request here completes
 * after one response.
 */
package blackboard.test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClientTestRequest {
  
  protected String _requestId = null;
  protected boolean _isComplete = false;
  protected Date _timestamp = null;
  protected List _responses = new ArrayList();
  
  public ClientTestRequest(String requestId) {
    _requestId = requestId;
    _timestamp = new Date();
  }
  
  public boolean isValidResponse(ClientTestResponse res) {
    if(res.getRequestId().equals(_requestId)) {
      return true;
    }
    return false;
  }
  
  /**
   * Returns the new completion flag, which is always true here.
   */
  public boolean processResponse(ClientTestResponse res) {
    _responses.add(res);
    setComplete(true);
    return _isComplete;
  }
  
  public void setComplete(boolean isComplete) {
    _isComplete = isComplete;
  }

  public boolean isComplete() {
    return _isComplete;
  }
  
  public String getRequestId() {
    return _requestId;
  }

  public Date getTimestamp() {
    return _timestamp;
  }
  
  public List getResponses() {
    return _responses;
  }
  
  /**
   * Produces text such as RequestId=u1_join,timestamp=<date text>,Response:u2, with one Response
   * entry per collected response and a trailing comma.
   */
  public String toString() {
    String itemDelimiter = ",";
    StringBuffer data = new StringBuffer();
    data.append("RequestId="); data.append(_requestId); data.append(itemDelimiter);
    data.append("timestamp="); data.append(_timestamp); data.append(itemDelimiter);
    for(int i=0; i<_responses.size(); i++) {
      String username = ((ClientTestResponse)_responses.get(i)).getClientUsername();
      data.append("Response:" + username); data.append(itemDelimiter);
    }
    return data.toString();
  }
}
