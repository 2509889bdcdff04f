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
     * Invoked when the <code>ComposeWindow</code> is disposed.
     */
    public void composeWindowDisposed();


    /**
     * Dispatcher implementation which can handle events originating from the <code>ComposeWindow</code>.
     */
    public static final class Dispatcher
        extends EventDispatcher
    {
        private final static int TEXT_SENT = 1;
        private final static int COMPOSE_WINDOW_DISPOSED = 2;

        private int _type;
        private String _text;

        /**
         * The constructor is private, so the dispatch factory methods are the only way to create an instance.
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

                case COMPOSE_WINDOW_DISPOSED:
                    listener.composeWindowDisposed();
                    break;

                default:
                    throw new RuntimeException("unrecognized event type: " + _type);
            }
        }

        public static final EventDispatcher dispatchTextSent(String text) {
            return new Dispatcher(TEXT_SENT, text);
        }

        public static final EventDispatcher dispatchComposeWindowDisposed() {
            return new Dispatcher(COMPOSE_WINDOW_DISPOSED, null);
        }
    }
}
