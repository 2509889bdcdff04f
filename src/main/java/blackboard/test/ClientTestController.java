/*
 * Process-wide registry that tracks test requests from creation to completion and reports on them.
 * Clients register each request with processRequest, then pass every response they receive to
 * processResponse. That method finds the first pending request with a matching id, lets it take
 * the response, and moves it to the complete list once it reports completion. Threads waiting for
 * a request block on the request object itself and are woken here. createResults renders both
 * lists, either for the screen or for an appended results file.
 */
package blackboard.test;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClientTestController {
  
  private static ClientTestController _controller = null;
  
  /**
   * Requests still waiting for a matching response, in registration order; a request leaves this
   * list only in processResponse.
   */
  private List _pendingRequests = new ArrayList();
  private List _completeRequests = new ArrayList();
  private List _clients = new ArrayList();
  
  private String _clientClass = null;
  private static int _clientCount = 0;
  
  public static ClientTestController getInstance() {
    if(_controller==null) {
      _controller = new ClientTestController();
    }
    return _controller;
  }
  
  public static int getClientCount() {
    return _clientCount;
  }
  
  public static void setClientCount(int clientCount) {
    _clientCount = clientCount;
  }
  
  public int getPendingRequests() {
    return _pendingRequests.size();
  }
  
  public int getCompleteRequests() {
    return _completeRequests.size();
  }
  
  public synchronized void processRequest(ClientTestRequest req) {
    _pendingRequests.add(req);
  }
  
  /**
   * Only the first matching pending request gets the response. A response whose id matches
   * nothing, such as a second echo of an already completed request, is dropped. The break ends the
   * loop right after any removal, so the shifted indexes never matter.
   */
  public synchronized void processResponse(ClientTestResponse res) {
    for(int i=0; i<_pendingRequests.size(); i++) {
      ClientTestRequest req = (ClientTestRequest)_pendingRequests.get(i);
      if(req.isValidResponse(res)) {
        req.processResponse(res);
        if(req.isComplete()) {
          _completeRequests.add(req);
          _pendingRequests.remove(req);
          // Wakes threads that called wait on this request, such as a client thread waiting for
          // its join.
          synchronized(req) { req.notifyAll(); }
        }
        break;
      }
      
    }
  }
  
  public void writeResultsToFile() {
    try {
      // Opened in append mode, so each run adds its report after those of earlier runs in the
      // working directory's results file.
      BufferedWriter bw = new BufferedWriter(new FileWriter("CollabTestResults.txt", true));
      bw.write(createResults());
      bw.close();
    } catch (IOException io) {
      io.printStackTrace();
    }
  }
  
  public void writeResultsToScreen() {
    System.out.println(createResults());
  }
  
  public synchronized String createResults() {
    StringBuffer data = new StringBuffer();
    data.append("Complete Requests:\n");
    for(int i=0; i<_completeRequests.size(); i++) {
      data.append(_completeRequests.get(i).toString());
      data.append("\n");
    }
    data.append("\nPending Requests:\n");
    for(int i=0; i<_pendingRequests.size(); i++) {
      data.append(_pendingRequests.get(i).toString());
      data.append("\n");
    }
    return data.toString();
  }
}
