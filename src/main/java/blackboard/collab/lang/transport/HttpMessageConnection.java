/*
 * Abstract base for HTTP-backed message connections that creates the shared state in its
 * constructor: a read semaphore, an outbound queue, an inbound queue and a stats object. It
 * supplies empty startSending and startReceiving, reports the read lock's state, and returns the
 * stats, leaving sending, reading, closing, liveness and identity to subclasses. Subclasses reach
 * the lock and both queues through the protected fields.
 */
package blackboard.collab.lang.transport;

import blackboard.collab.lang.Queue;
import blackboard.collab.lang.Semaphore;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageConnectionException;

import java.io.IOException;

/**
 * Base class for HTTP message connections.
 * <p/>
 * Concrete subclasses must implement: sendMessage, closeConnection, getNextMessage,
 * isAlive and getId.
 */

public abstract class HttpMessageConnection implements MessageConnection {

    protected Semaphore _readLock;
    protected Queue _outQueue;
    protected Queue _inQueue;
    private MessageConnectionStats _stats;

    public final static int POST_AND_GET_MSGS = 1;
    public final static int GET_MSGS = 2;
    public final static int ESTABLISH_CONN = 3;
    public static final int MAX_DATA_SEND = 65536;


    public HttpMessageConnection() {
        System.out.println("IN HttpMessageConnection() constructor");
        _readLock = new Semaphore("HTTP Connection Read Lock");
        _outQueue = new Queue();
        _inQueue = new Queue();
        _stats = new MessageConnectionStats();        
    }

    public void startSending() { }

    public void startReceiving() { }

    public abstract void closeConnection() throws IOException;

    /**
     * The reason is dropped, so a subclass that implements only the no-argument close handles both
     * forms.
     */
    public void closeConnection(String reason) throws IOException { closeConnection(); }

    public abstract void sendMessage(Message m) throws IOException;

    public boolean isReadLocked() {
        return _readLock.isLocked();
    }

    public abstract Message getNextMessage(boolean block) throws IOException, MessageConnectionException;

    public abstract boolean isAlive();
    
    public abstract String getId();

    public MessageConnectionStats getStats() { return _stats; }
}
