package blackboard.collab.lang.components.event;

import blackboard.collab.lang.CollabEntry;
import blackboard.collab.lang.UserAddress;

import java.util.EventListener;

/**
 * A ChatComponent-specific listener
 *
 * @see ComponentListener
 * @see EventDispatcher
 */
public interface ChatComponentListener extends ComponentListener
{

    /**
     * Dispatched when a chat session is cleared.
     *
     * @param from who cleared the chat session
     *
     * @see blackboard.collab.lang.components.ChatComponent#clearChatHistory(Boolean, CallerInfo)
     * @see blackboard.collab.lang.components.event.ChatComponentListener.Dispatcher#dispatchChatCleared(UserAddress)
     */
    public void chatCleared( UserAddress from );

    /**
     * Dispatched when a chat message is added.
     *
     * @param addedChatMessage the chat message being added
     *
     * @see blackboard.collab.lang.components.ChatComponent#broadcastChatMessage(Boolean, String, CallerInfo)
     * @see blackboard.collab.lang.components.event.ChatComponentListener.Dispatcher#dispatchChatMessageAdded(CollabEntry)
     */
    public void chatMessageAdded( CollabEntry addedChatMessage );

    /**
     * Dispatched when a change to whether intra-conference private messages should be displayed
     * in a separate window from global chat is made.
     *
     * @param displayed <code>true</code> indicates that private messages will be excluded from
     *                  general chat messages, which will go into their own window.
     *
     * @see blackboard.collab.lang.components.event.ChatComponentListener.Dispatcher#dispatchPrivateMsgDisplayChanged(Boolean)
     */
    public void privateMsgDisplayChanged( Boolean displayed );

    /**
     * Dispatched when the number of chat messages to show in the chat log has changed.
     *
     * @param maxEntries the maximum number of entries to hold in the chat log
     *
     * @see blackboard.collab.lang.components.event.ChatComponentListener.Dispatcher#dispatchShowNumMessagesChanged(int)
     */
    public void showNumMessagesChanged( int maxEntries );

    /**
     * Dispatcher for a ChatComponentListener event.
     * <p>
     * This class is declared as final to enable it to use the visitor pattern to dispatch events rather than
     * requiring some other way to dispatch events such as using RTTI.
     *
     * @see EventDispatcher
     */
    final class Dispatcher extends EventDispatcher
    {

        /**
         * These codes only need to be distinct within this dispatcher. Each event reads exactly
         * one payload field, selected by the case in dispatchEventTo.
         */
        private static final int     CHAT_CLEARED                  = 1;
        private static final int     CHAT_MSG_ADDED                = 2;
        private static final int     PRIVATE_MSG_DISPLAY_CHANGED   = 3;
        private static final int     SHOW_NUM_MESSAGES_CHANGED     = 4;

        // Constant for parameters that are unused
        private static final Boolean NOT_USED_BOOLEAN              = Boolean.FALSE;
        /**
         * Fills the maxEntries slot for every event except SHOW_NUM_MESSAGES_CHANGED. Only that
         * case reads _maxEntries, so -1 never reaches a listener.
         */
        private static final int     NOT_USED_INT                  = -1;

        // Dispatches
        private Boolean              _flag;
        /**
         * The chat message added event reads _newEntry, and the chat cleared event reads _from.
         * The factories leave whichever field an event does not read null.
         */
        private CollabEntry          _newEntry;
        private UserAddress          _from;
        private int                  _maxEntries;
        private int                  _type;

        /**
         * Constructs a new instance of the dispatcher.
         * <p>
         * Some parameters that are only needed for certain events can be null for other events.
         *
         * @param type the type of event being dispatched
         * @param from who did the action
         * @param newEntry the last chat entry.
         * @param flag some flag
         * @param maxEntries the number of chat entries
         */
        private Dispatcher( int type, UserAddress from, CollabEntry newEntry, Boolean flag, int maxEntries) {
            // All five fields are always set, but dispatchEventTo reads only the one that matches
            // _type.
            _type = type;
            _from = from;
            _newEntry = newEntry;
            _flag = flag;
            _maxEntries = maxEntries;
        }

        /**
         * Dispatch an event from the visitor to the target listener.
         *
         * @param targetListener the listener to dispatch an event to
         *
         * @see #dispatchChatCleared(UserAddress)
         * @see #dispatchChatMessageAdded(CollabEntry)
         * @see #dispatchPrivateMsgDisplayChanged(Boolean)
         * @see #dispatchShowNumMessagesChanged(int)
         */
        public void dispatchEventTo(EventListener targetListener) {
            // The cast fails with ClassCastException unless the listener implements
            // ChatComponentListener, so dispatchToAll must be called with
            // ChatComponentListener.class.
            ChatComponentListener listener = (ChatComponentListener) targetListener;            
            switch ( _type ) {
                case CHAT_CLEARED:
                    listener.chatCleared( _from );
                    break;
                case CHAT_MSG_ADDED:
                    listener.chatMessageAdded( _newEntry );
                    break;
                case PRIVATE_MSG_DISPLAY_CHANGED:
                    // The factory passes the caller's Boolean through unchecked, so the listener
                    // may receive null here. NOT_USED_BOOLEAN is stored only for the other event
                    // types.
                    listener.privateMsgDisplayChanged( _flag );
                    break;
                case SHOW_NUM_MESSAGES_CHANGED:
                    // This event carries the caller's int as given. NOT_USED_INT is never
                    // delivered, since only this case reads _maxEntries.
                    listener.showNumMessagesChanged( _maxEntries );
                    break;
                default:
                    // Reached only if a type code has no case above; the four factories never
                    // produce such a code.
                    throw new RuntimeException( "unrecognized event type: " +  _type );
            }
        }

        /**
         * Change visitor to dispatch chat cleared events.
         *
         * @param from who cleared the chat session.
         */
        public static final EventDispatcher dispatchChatCleared( UserAddress from ) { return new Dispatcher( CHAT_CLEARED, from, null, NOT_USED_BOOLEAN, NOT_USED_INT ); }
        /**
         * Change visitor to dispatch chat message added events.
         *
         * @param addedChat the CollabEntry containing the entire chat message
         */
        public static final EventDispatcher dispatchChatMessageAdded( CollabEntry addedChat ) { return new Dispatcher( CHAT_MSG_ADDED, null, addedChat, NOT_USED_BOOLEAN, NOT_USED_INT ); }

        /**
         * Change visitor to dispatch private chat message display changed events.
         *
         * @param displayed <code>true</code> indicates that private messages will be excluded from
         *                  general chat messages, which will go into their own window.
         */
        public static final EventDispatcher dispatchPrivateMsgDisplayChanged( Boolean displayed ) { return new Dispatcher( PRIVATE_MSG_DISPLAY_CHANGED, null, null, displayed, NOT_USED_INT ); }

        /**
         * Change visitor to dispatch show number of messages changed events.
         *
         * @param maxMsgEntries max messages to retain per chat window.
         */
        public static final EventDispatcher dispatchShowNumMessagesChanged( int maxMsgEntries ) { return new Dispatcher( SHOW_NUM_MESSAGES_CHANGED, null, null, NOT_USED_BOOLEAN, maxMsgEntries ); }

    }
}
