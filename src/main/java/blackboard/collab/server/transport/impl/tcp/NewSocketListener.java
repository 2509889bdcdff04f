package blackboard.collab.server.transport.impl.tcp;

import java.io.IOException;
import java.net.Socket;

/**
 * An event source (in our case, the class SocketProvider) that 
 * needs to tell some object about ServerSocket connections.
 */
public interface NewSocketListener {
    /**
     * Runs on the listening thread; if it throws, the socket is closed and accepting goes on.
     */
    public void handleSocketConnection(Socket socket)
        throws IOException;
}
