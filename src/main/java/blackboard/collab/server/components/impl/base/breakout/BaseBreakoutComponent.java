/*
 * Announces a breakout room to chosen users. It derives a new session id from the current
 * session's external id plus a counter suffix, then posts a "breakoutRoomCreated" event to those
 * users. The event carries the caller's address and the new id. Listener methods throw, and join
 * or leave notifications are ignored.
 */
package blackboard.collab.server.components.impl.base.breakout;

import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.client.component.impl.virtualclassroom.BreakoutComponentClientImpl;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabException;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.event.virtualclassroom.BreakoutComponentListener;
import blackboard.collab.lang.components.virtualclassroom.BreakoutComponent;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.transport.MessageConnection;
import blackboard.collab.server.ServerProtocol;
import blackboard.collab.server.SessionServerComponent;
import blackboard.collab.server.components.impl.base.BaseSessionComponent;
import blackboard.platform.BbServiceManager;

import java.io.IOException;

public class BaseBreakoutComponent extends BaseSessionComponent implements SessionServerComponent, BreakoutComponent
{
    /**
     * Static, so one counter is shared by every instance in the JVM, and suffixes keep rising
     * across all sessions rather than per session.
     */
    private static int breakoutIdCounter = 1;
    protected void initSessionComponent()
    {}

    public void createBreakoutRoom(UserAddress[] users, CallerInfo context)
    {
        try {

            // 1. Generate a new sessionId
            String oldSessionId = _session.getSessionDescriptor().getIdAsExternalString();
            // The counter is read and then incremented. For example, with session id "abc" and
            // counter 3 the new id is "abc_3" and the counter becomes 4.
            String newSessionId = (new StringBuffer()).append(oldSessionId).append("_").append(breakoutIdCounter++).toString();
           
            // 2. send invitation notifications
            UserAddress from = _session.getUserAddress(context.getConnection());
            Message e = ServerProtocol.instantiateOutEvent("breakoutRoomCreated", from, this);
            e.setArg("from", from); 
            e.setArg("sessionId", newSessionId); 

            // The event is posted only to the given addresses, not to the whole session; the
            // caller is not included unless listed in users.
            _session.postOutEvent(users, e);
        } catch(CollabException ec) {
            // Only CollabException is caught and logged, so the method then returns normally with
            // no event sent; other runtime exceptions reach the caller.
            BbServiceManager.getLogService().logError("", ec);
        }
    }

    public void addBreakoutComponentListener(BreakoutComponentListener l)
    {
        // The server side does not take listeners; callers registering one get a RuntimeException.
        throw new RuntimeException("listener not implemented in server component");
    }

    public void removeBreakoutComponentListener(BreakoutComponentListener l)
    {
        throw new RuntimeException("listener not implemented in server component");
    }

    public void userLeftSession(CollabUser u, MessageConnection connection)
    {}

    public void userJoinedSession(CollabUser u, MessageConnection connection)
    {}

    public BaseClientSessionComponent instantiateClientComponent() throws IOException
    {
        // The client component gets only this component's address, since the server keeps no
        // breakout state to hand over.
        return new BreakoutComponentClientImpl(super.getComponentAddress());
    }
}
