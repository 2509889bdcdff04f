/*
 * Keeps the session's student entitlement map on the server and shares it with clients. A client
 * update replaces the map and is broadcast to the session as a studentEntitlementsUpdated event;
 * defaults from a template are merged in only while no update has arrived; and each new
 * client-side part is built with the map as it stands at that moment.
 */
package blackboard.collab.server.components.impl.base.access;

import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.client.component.impl.AccessComponentClientImpl;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabEntitlementList;
import blackboard.collab.lang.CollabException;
import blackboard.collab.lang.CollabRoleEntitlementsMap;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.Role;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.AccessComponent;
import blackboard.collab.lang.components.event.AccessComponentListener;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.transport.MessageConnection;
import blackboard.collab.server.ServerProtocol;
import blackboard.collab.server.SessionServerComponent;
import blackboard.collab.server.components.impl.base.BaseSessionComponent;
import blackboard.platform.BbServiceManager;

import java.io.IOException;

/**
* Server-side Access component
* 
*/
public class BaseAccessComponent 
  extends BaseSessionComponent 
  implements  SessionServerComponent, AccessComponent {

  private CollabRoleEntitlementsMap _map;
  /**
   * Set by the first update and never cleared, after which template defaults are no longer merged.
   */
  private boolean _isUpdated =false;

  public BaseAccessComponent() {
    super();
    _map = new CollabRoleEntitlementsMap();
  }


  public void updateStudentEntitlements(CollabRoleEntitlementsMap map, CallerInfo context)
  {
    System.out.println("METHOD CALLED: BaseAccessComponent.updateStudentEntitlements()");
    try {
       // The sender's address is resolved before the map is replaced, so if this step fails with a
       // CollabException the old map stays; if a later step fails, the new map stays in place and
       // the error is only logged.
       UserAddress from = _session.getUserAddress(context.getConnection());

      _map = map;
      _isUpdated = true;

      Message e = ServerProtocol.instantiateOutEvent(
      "studentEntitlementsUpdated", 
      from, 
      this
     );
     // The event carries the sender's address and the new map under the argument name "map".
     e.setArg("map", map);
     
    _session.postOutEvent(e);
    }
    catch (CollabException ec) {
        BbServiceManager.getLogService().logError("", ec);
        return;
    }
  }


  public CollabRoleEntitlementsMap getEntitlementsMap() {
    return _map;
  }


  public boolean isPrivateMsgAllowed(Role role) {
     throw new RuntimeException("method not implemented");
  }


  public boolean isChatAllowed(Role role) {
    throw new RuntimeException("method not implemented");
  }
  
   
  public boolean isEntitlementAllowed(String entitlementKey, Role role) {
    throw new RuntimeException("method not implemented");
  }
  
  
  public void addAccessComponentListener(AccessComponentListener l) {
    throw new RuntimeException("method not implemented");
  }
    
  
  public void removeAccessComponentListener(AccessComponentListener l) {
    throw new RuntimeException("method not implemented");
  }


  /**
   * If update call has not arrived yet, add entitlements from the template
   */
  public void registerDefaultEntitlements(CollabRoleEntitlementsMap map)
  {
    if (!_isUpdated) {
      // Existing lists are fetched so defaults are added to them instead of overwriting them; a
      // missing key gets a fresh empty list first.
      CollabEntitlementList activeEntitlements = _map.getEntitlements("student.active");
      CollabEntitlementList passiveEntitlements = _map.getEntitlements("student.passive");
      
      if (activeEntitlements == null) {
        activeEntitlements = new CollabEntitlementList();
      }
      if (passiveEntitlements == null) {
        passiveEntitlements = new CollabEntitlementList();
      }
      
      // For example, with no "student.active" entry yet and template defaults of one entitlement,
      // that key ends up holding a new list with just that entitlement.
      activeEntitlements.addEntitlements(map.getEntitlements("student.active"));
      passiveEntitlements.addEntitlements(map.getEntitlements("student.passive"));
      
      // Putting the lists back stores the freshly created ones, which are not yet in the map.
      _map.put("student.active", activeEntitlements);
      _map.put("student.passive", passiveEntitlements);
    }
  }
  

    public void userJoinedSession(CollabUser u, MessageConnection connection) {}


    public void userLeftSession(CollabUser u, MessageConnection connection) {}
  
 /**
  * Sends  the map of the student entitlements to the client side part of the component  
  */
  public BaseClientSessionComponent instantiateClientComponent() 
      throws IOException  {
        // The client part is built from the component's address and whatever map is current at
        // this call, whether merged defaults or the last update.
        return new AccessComponentClientImpl(super.getComponentAddress(), _map);
  }

}
