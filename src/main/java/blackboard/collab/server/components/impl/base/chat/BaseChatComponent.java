/*
 * Keeps a session's server-side chat state, a bounded history of entries, and sends public and
 * private messages to connected clients. A public message from a caller is archived with its raw
 * text when an archive component exists. It is then HTML-escaped and its URLs turned into links
 * before it is added to history and posted to all clients. Entries from other components come in
 * through broadcastVcChatMessage and take the same history-then-post path. Private messages go
 * only to their targets and are kept in neither the archive nor the history. Joins and leaves add
 * unposted action entries, and new client components get a copy of the history.
 */
package blackboard.collab.server.components.impl.base.chat;

import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.client.component.impl.ChatComponentClientImpl;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.ChatEntry;
import blackboard.collab.lang.CollabConstants;
import blackboard.collab.lang.CollabEntitlement;
import blackboard.collab.lang.CollabEntitlementList;
import blackboard.collab.lang.CollabEntry;
import blackboard.collab.lang.CollabRoleEntitlementsMap;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.AccessComponent;
import blackboard.collab.lang.components.ChatComponent;
import blackboard.collab.lang.components.event.ChatComponentListener;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.transport.MessageConnection;
import blackboard.collab.server.ServerProtocol;
import blackboard.collab.server.SessionServerComponent;
import blackboard.collab.server.components.ServerArchiveComponent;
import blackboard.collab.server.components.impl.base.BaseSessionComponent;
import blackboard.collab.vc.data.ChatEvent;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseChatComponent extends BaseSessionComponent implements SessionServerComponent, ChatComponent
{
    /**
     * Oldest entries first; addCollabEntry keeps its size at or below
     * CollabConstants.MAX_CHAT_MSGS.
     */
    private ArrayList _chatHistory = new ArrayList();

    /**
     * Any exception, including a failed user lookup, is logged and the message is dropped without
     * notifying the sender.
     */
    public void broadcastChatMessage(Boolean serial, String text, CallerInfo context)
    {
        try {
            BbServiceManager.getLogService().logDebug("METHOD CALLED: BaseChatComponent.broadcastChatMessage()");
            CollabUser user = _session.getUser(context.getConnection());
            Date timestamp = new Date();

            // save chat text archive event through server archiver
            BbPersistenceManager pMgr = BbPersistenceManager.getInstance(_session.getVirtualInstallation());
            UserDbLoader userLoader = (UserDbLoader)pMgr.getLoader("UserDbLoader");
            User u = userLoader.loadByUserName(user.getUserId());
            ChatEvent chatEvent = new ChatEvent(u.getId(), null, timestamp, text);
            ServerArchiveComponent archiveComponent = (ServerArchiveComponent) _session.getComponent("archive");
            if( archiveComponent != null ) {
                // The archive receives the original text, while history and clients receive the
                // escaped, link-encoded form.
                archiveComponent.addArchiveEntry(chatEvent);
            }

            // turn urls in the text into links
            ChatEntry chatEntry = new ChatEntry(encodeHrefs(text), user.getAddress(), timestamp, CollabEntry.PUBLIC_TEXT, null, user.getFirstLastName());

            // post new text msg event to clients --> [user's chat window]
            Message e = ServerProtocol.instantiateOutEvent("notifyBroadcastChatMessage", user.getAddress(), this);
            e.setArg("serial", serial);
            e.setArg("sessionEvent", chatEntry);

            // History is updated before posting, so a client built from history right after this
            // call already includes the message.
            addCollabEntry(chatEntry);
            _session.postOutEvent(e);

        }catch (Exception e)
        {
            BbServiceManager.getLogService().logError("", e);
        }
    }

    /**
     * Unlike broadcastChatMessage there is no try block and no encoding, so the caller's entry is
     * stored and sent exactly as given and exceptions propagate to the caller.
     */
    public void broadcastVcChatMessage(Boolean serial, CollabEntry entry, UserAddress msgSourceAddress)
    {
        // post new entry msg event to clients --> [student's chat window]
        Message e = ServerProtocol.instantiateOutEvent("notifyBroadcastChatMessage", msgSourceAddress, this);
        e.setArg("serial", serial);
        e.setArg("sessionEvent", entry);

        addCollabEntry(entry);
        _session.postOutEvent(e);
    }

    public void sendPrivateChatMessage(UserAddress[] targets, Boolean exposeRecipients, Boolean serial, String text, CallerInfo context)
    {
        try {

            CollabUser user = _session.getUser(context.getConnection());
            // A connection with no session user returns quietly with nothing sent.
            if(user == null) {
                return;
            }            
            BbServiceManager.getLogService().logDebug("METHOD CALLED: BaseChatComponent.sendPrivateChatMessage()");

            Date timestamp = new Date();
            // turn urls in the text into links
            ChatEntry chatEntry = new ChatEntry(encodeHrefs(text), user.getAddress(), timestamp, CollabEntry.PRIVATE_TEXT, null, user.getFirstLastName());

            // send msg to the targets
            Message e = ServerProtocol.instantiateOutEvent("notifySendPrivateChatMessage", user.getAddress(), this);
            e.setArg("targets", targets);
            e.setArg("exposeRecipients", exposeRecipients);
            e.setArg("serial", serial);
            e.setArg("sessionEvent", chatEntry);
            // Sent only to the target addresses and not added to _chatHistory, so private messages
            // never appear in the history given to new clients.
            _session.postOutEvent(targets,e);
        } catch(Exception e)
        {
            BbServiceManager.getLogService().logError("", e);
        }
    }

    public void clearChatHistory(Boolean serial, CallerInfo context)
    {
        try {
            UserAddress from = _session.getUserAddress(context.getConnection());

            BbServiceManager.getLogService().logDebug("METHOD CALLED: BaseChatComponent.clearChatHistory()");
            // Clears the server copy first; the following event lets each client clear its own
            // view.
            _chatHistory.clear();
            Message e = ServerProtocol.instantiateOutEvent("notifyClearChatHistory", from, this);
            _session.postOutEvent(e);

        }catch(Exception e)
        {
            BbServiceManager.getLogService().logError("", e);
        }

    }

    // add chat history entries from other components
    public void addCollabEntry(CollabEntry entry)
    {
        // add to hist
        _chatHistory.add(entry);
        // keep result set small
        while(_chatHistory.size() > CollabConstants.MAX_CHAT_MSGS)
        {
            // Removes from the front, dropping the oldest entries. With a limit of 100 and 101
            // entries, one removal leaves the newest 100.
            _chatHistory.remove(0);
        }
    }

    // not implemented in server component
    public void addChatComponentListener(ChatComponentListener l)
    {
        // Server component does not support listeners.
        throw new RuntimeException("method not implemented");
    }
    // not implemented in server component
    public void removeChatComponentListener(ChatComponentListener l)
    {
        throw new RuntimeException("method not implemented");
    }

    public List getChatHistory()
    {
        // A shallow copy: callers can change the list without touching the history, but the
        // entries are shared.
        return (List)_chatHistory.clone();
    }

    public void userJoinedSession(CollabUser u, MessageConnection connection)
    {
        // add new entry to chat history
        Date timestamp = new Date();
        ChatEntry newEntry = new ChatEntry(null, u.getAddress(), timestamp,
            CollabEntry.ACTION, "user_joined_event_text", u.getFirstLastName());
        // Recorded in history only, not posted, so connected clients are not notified here.
        addCollabEntry(newEntry);
    }

    public void userLeftSession(CollabUser u, MessageConnection connection)
    {
        // add new entry to chat history
        Date timestamp = new Date();
        ChatEntry newEntry = new ChatEntry(null, u.getAddress(), timestamp,
            CollabEntry.ACTION, "user_left_event_text", u.getFirstLastName());

        // Same as a join: history only, with the key "user_left_event_text" and no message text.
        addCollabEntry(newEntry);
    }

    public BaseClientSessionComponent instantiateClientComponent() throws IOException
    {
        // The default entitlements are registered with the access component each time a client
        // component is built, granting "student.active" users chat and private messaging.
        CollabEntitlementList activeEntitlements = new CollabEntitlementList();
        activeEntitlements.add(new CollabEntitlement("Chat", "tool.chat.base"));
        activeEntitlements.add(new CollabEntitlement("Private Messaging", "tool.privatemsg.base"));

        CollabRoleEntitlementsMap map = new CollabRoleEntitlementsMap();
        map.put("student.active", activeEntitlements);

        AccessComponent accessComponent = (AccessComponent)_session.getComponent("access");
        accessComponent.registerDefaultEntitlements(map);

        // build a new client component that reflects the true state of the server
        return new ChatComponentClientImpl(super.getComponentAddress(), (ArrayList)_chatHistory.clone());
    }


    /**
     * Escaping runs first, so the anchor tags added later are the only markup in the result. Each
     * protocol then gets its own pass over the whole text.
     */
    private static final String encodeHrefs(String text)
    {
         new StringBuffer();
         text = escapeMarkup(text);
         text = encodeHrefs(new StringBuffer(), text, "http:");
         text = encodeHrefs(new StringBuffer(), text, "https");
         text = encodeHrefs(new StringBuffer(), text, "mailto:");
         text = encodeHrefs(new StringBuffer(), text, "ftp:");
         return text;
    }

    private static String escapeMarkup(String text)
    {
        // Null passes through unchanged.
        if( text == null ) {
            return text;
        }
        StringBuffer out = new StringBuffer(text.length());
        for( int i = 0; i < text.length(); i++ ) {
            char c = text.charAt(i);
            // The five characters that carry meaning in HTML are replaced with entities, for
            // example "a<b" becomes "a&lt;b"; every other character is copied as is.
            switch( c ) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    private static final String encodeHrefs(StringBuffer output, String text, String protocol)
    {
        // Case-insensitive search, so "HTTP:" is linked too; only the first match is handled here,
        // and the rest goes to the recursion below.
        int startUrl = StringUtil.indexOfIgnoreCase(text, protocol);
        // text without the current protocol: return output with unprocessed text
        if( startUrl == -1 ) {
            output.append(text);
            return output.toString();
        }

        // url ends at the next space, or at the end of the text
        int endUrl = text.indexOf(" ", startUrl + 4);

        // The space search starts four characters past the protocol start, inside the protocol
        // itself, so the found space is always after it.
        endUrl = endUrl == -1 ? text.length() : endUrl;

        // drop a trailing character that is not a letter, digit or '/'
        if(!Character.isLetterOrDigit(text.charAt(endUrl-1)) &&
           text.charAt(endUrl-1)!='/')
        {
            endUrl--;
        }
        
        // create sub-strings of the original text which emphasize the href
        String url = text.substring(startUrl, endUrl);
        // Text before the URL is copied as is; URL text serves as both the href and the link
        // label.
        output.append(text.substring(0, startUrl));
        output.append("<a href=\"");
        output.append(url);
        output.append("\">");
        output.append(url);
        output.append("</a>");

        if(endUrl < text.length())
        {
            // The remainder, starting with any trimmed character, is appended to the same buffer,
            // handling every later URL for this protocol. If none remain, the remainder is
            // appended unchanged.
            encodeHrefs(output, text.substring(endUrl), protocol);
        }
        return output.toString();
    }
}
