/*
 * Shares a browser URL with every participant in a session and remembers the last URL shared. A
 * broadcast first archives the event, using the platform user looked up by the caller's guid, when
 * the session has an archive component. It then adds a link entry to the chat component's history
 * and posts a "notifyBroadcastURL" event to all clients. Only after all of these succeed is the
 * URL stored. A client component built later starts from that stored URL.
 */
package blackboard.collab.server.components.impl.base.browser;

import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.client.component.impl.virtualclassroom.BrowserComponentClientImpl;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabEntry;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.UrlEntry;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.ChatComponent;
import blackboard.collab.lang.components.event.virtualclassroom.BrowserComponentListener;
import blackboard.collab.lang.components.virtualclassroom.BrowserComponent;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.transport.MessageConnection;
import blackboard.collab.server.ServerProtocol;
import blackboard.collab.server.SessionServerComponent;
import blackboard.collab.server.components.ServerArchiveComponent;
import blackboard.collab.server.components.impl.base.BaseSessionComponent;
import blackboard.collab.vc.data.GroupBrowserEvent;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;

import java.io.IOException;
import java.util.Date;

public class BaseBrowserComponent extends BaseSessionComponent implements SessionServerComponent, BrowserComponent
{
    /**
     * Last successfully broadcast URL; null until the first broadcastURL completes.
     */
    private String _url = null;

    protected void initSessionComponent()
    {}

    /**
     * The steps run in order inside one try block, so a failure at any step skips the rest. In
     * that case _url keeps its earlier value and the error is only logged.
     */
    public void broadcastURL(String url, CallerInfo context)
    {
        try {
            // server side archiver of browser events
            UserAddress from = _session.getUserAddress(context.getConnection());
            // translate CollabUser.getUserId() to CollabUser.getAddress().getUserGuid()
            BbPersistenceManager pMgr = BbPersistenceManager.getInstance(_session.getVirtualInstallation());
            UserDbLoader userLoader = (UserDbLoader)pMgr.getLoader("UserDbLoader");
            // The caller's user guid is passed as the user name to the loader, so the archive and
            // the chat author name both depend on that lookup resolving to a user.
            User u = userLoader.loadByUserName(from.getUserGuid());
            Date timestamp = new Date();
            GroupBrowserEvent browserEvent = new GroupBrowserEvent(u.getId(), null, timestamp, url);
            ServerArchiveComponent archiveComponent = (ServerArchiveComponent) _session.getComponent("archive");
            // Archiving is optional: sessions with no "archive" component skip it silently.
            if( archiveComponent != null ) {
                archiveComponent.addArchiveEntry(browserEvent);
            }

            // add the url entry to the chat window
            String authorName = (new StringBuffer()).append(u.getGivenName()).append(" ").append(u.getFamilyName()).toString(); 
            // Author name is given name, one space, family name, for example "Ana Lee"; the URL
            // entry carries the key "browser_event_text" for the client to render.
            UrlEntry entry = new UrlEntry(url, from, new Date(), CollabEntry.URL, "browser_event_text", authorName);

            ChatComponent chatComponent = (ChatComponent)_session.getComponent("chat");
            // The chat component adds the entry to its history before posting it, so clients that
            // join later still see the shared URL in chat.
            chatComponent.broadcastVcChatMessage(Boolean.TRUE, entry, from);

            // notify all browser components to update their urls
            Message e = ServerProtocol.instantiateOutEvent("notifyBroadcastURL", from, this);
            e.setArg("from", from);
            e.setArg("url", url);
            // Posted with no recipient list, so every client in the session is notified, including
            // the sender.
            _session.postOutEvent(e);

            // Stored last, so getInitialUrl and new clients only see URLs whose whole broadcast
            // went through.
            _url = url;
        }catch (Exception e)
        {
            BbServiceManager.getLogService().logError("", e);
        }
    }

    public void addBrowserComponentListener(BrowserComponentListener l)
    {
        // Listeners are not supported server-side; this always throws.
        throw new RuntimeException("listener not implemented in server component");
    }

    public void removeBrowserComponentListener(BrowserComponentListener l)
    {
        throw new RuntimeException("listener not implemented in server component");
    }

    /**
     * Returns null when no URL has been broadcast yet.
     */
    public String getInitialUrl()
    {
        return _url;
    }


    public void userLeftSession(CollabUser u, MessageConnection connection)
    {}

    public void userJoinedSession(CollabUser u, MessageConnection connection)
    {}

    public BaseClientSessionComponent instantiateClientComponent() throws IOException
    {
        // Passing _url lets a client created after a broadcast open the current page straight
        // away.
        return new BrowserComponentClientImpl(super.getComponentAddress(), _url);
    }
}
