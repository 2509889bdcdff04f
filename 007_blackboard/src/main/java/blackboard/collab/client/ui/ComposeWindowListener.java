package blackboard.collab.client.ui;

import blackboard.collab.lang.components.event.EventDispatcher;

import java.util.EventListener;

/**
 * The listener interface for receiving events from a <code>ComposeWindow</code>.
 */
public interface ComposeWindowListener
    extends EventListener
{
    /**
     * Invoked when the 'Send' button is clicked, meaning that the text is to 
     * be submitted.
     *
     * @param text the message that was composed
     */
    public void textSent(String text);


    /**
     * Dispatcher implementation which can handle events originating from the <code>ComposeWindow</code>.
     */
    public static final class Dispatcher
        extends EventDispatcher
    {
        /**
         * This is the only event type, so every Dispatcher carries TEXT_SENT.
         */
        private final static int TEXT_SENT = 1;

        private int _type;
        private String _text;

        /**
         * The constructor is private, so dispatchTextSent is the only way to create an instance.
         */
        private Dispatcher(int type, String text) {
            _type = type;
            _text = text;
        }
    
        public void dispatchEventTo(EventListener targetListener) {
            // The target must be a ComposeWindowListener, or this cast throws ClassCastException.
            ComposeWindowListener listener = (ComposeWindowListener)targetListener;

            switch (_type) {
                case TEXT_SENT:
                    listener.textSent(_text);
                    break;

                default:
                    // With only one factory method, this branch is not reached by instances built
                    // through it.
                    throw new RuntimeException("unrecognized event type: " + _type);
            }
        }

        public static final EventDispatcher dispatchTextSent(String text) {
            return new Dispatcher(TEXT_SENT, text);
        }
    }
}
