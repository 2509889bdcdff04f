/*
 * Contract for a two-way message link: callers send and fetch Message objects, with the block flag
 * of getNextMessage choosing to wait or return at once, and can query liveness, read-lock state,
 * an id and traffic statistics.
 */
package blackboard.collab.lang.transport;

import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageConnectionException;

import java.io.IOException;

public interface MessageConnection {
    public void sendMessage(Message m) throws IOException;

    public Message getNextMessage(boolean block) throws IOException, MessageConnectionException;

    public void startSending();

    public void startReceiving();

    public void closeConnection() throws IOException;

    public void closeConnection(String reason) throws IOException;

    public boolean isReadLocked();

    public boolean isAlive();

    public String getId();

    public MessageConnectionStats getStats();
}
