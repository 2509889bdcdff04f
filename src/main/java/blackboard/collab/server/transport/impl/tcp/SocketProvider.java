package blackboard.collab.server.transport.impl.tcp;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Creates a ServerSocket on the given port and listens for
 * connections.  When a new connection arrives, the Socket is
 * passed via NewSocketListener.
 */
public class SocketProvider implements Runnable
{
    /**
     * Used for listening for incoming TCP/IP connections
     */
    private ServerSocket _serverSocket;
    /**
     * Handler to dispatch new read and write threads
     */
    private NewSocketListener _listener;
    /**
     * Thread in which _serverSocket will be run
     */
    private Thread _listenThread;

    public SocketProvider(NewSocketListener listener) 
    {
        _listener = listener;
    }

    public final void start(int portNumber, String bindAddress) throws IOException
    {
        String strException;

        // A second start fails while the socket is open; after close, start can run again.
        if (_serverSocket != null)
        {
        	BbResourceBundle _bundle = BbServiceManager.getBundleManager().
				getBundle("collab_server");
            strException = 
				_bundle.getString("server.open.exception");
            throw new IOException(strException);
        }

        // listen only on the bind address; with no address, listen on all interfaces
        InetAddress bindAddr = (bindAddress == null || bindAddress.length() == 0)
            ? null : InetAddress.getByName(bindAddress);
        _serverSocket = new ServerSocket(portNumber, 0, bindAddr);

        _listenThread =
			new Thread(this,
        		"SocketProvider " + bindAddress + ":" + portNumber);
        _listenThread.start();
    }

    public final void close() throws IOException 
    {
        try 
        {
            // Close server socket.
            _serverSocket.close();
        } 
        finally 
        {
            // No matter what happens, mark this provider as closed.
            _serverSocket = null;
            _listenThread = null;
        }
    }

    public final boolean isAlive() 
    {
        return _serverSocket != null;
    }

    public void run() 
    {
        // Does nothing unless called on the thread made by start, so a direct call to run returns
        // at once.
        if (Thread.currentThread() != _listenThread)
            return;
        Thread.currentThread().setPriority(Thread.NORM_PRIORITY);

        // The loop stops once close clears _serverSocket.
        while (isAlive()) 
        {
            Socket socket = null;
            try 
            {
                socket = _serverSocket.accept();
                // Disables Nagle's algorithm so small messages go out without waiting to be
                // combined.
                socket.setTcpNoDelay(true);
                _listener.handleSocketConnection(socket);
            }
            catch (Exception e) 
            {
            	 BbServiceManager.getLogService().logError("ERROR getting socket: ", e);
            	 // A failed handoff closes the accepted socket; the loop keeps accepting.
            	 if (socket != null) 
            	 {
					try 
					{
						socket.close();
					} catch (IOException ignored) 
						{
							BbServiceManager.getLogService().logError("", ignored);
						}
            	 }
            }
        }
    }

}
