package blackboard.collab.lang.transport;

import blackboard.collab.lang.Semaphore;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageConnectionException;

import java.io.IOException;
import java.net.Socket;

public class TcpMessageConnection implements MessageConnection {

   private Socket _socket;
   private MessageInputStream _in;
   private MessageOutputStream _out;
   private Semaphore _readLock;
   private MessageConnectionStats _stats;

   public TcpMessageConnection(String serverHost, int serverPort) throws IOException {
      this(new Socket(serverHost, serverPort));
   }

   public TcpMessageConnection(Socket socket) throws IOException {
      _socket = socket;

      _in = new MessageInputStream(_socket.getInputStream());
      _out = new MessageOutputStream(_socket.getOutputStream());

      _readLock = new Semaphore("TCP Connection Read Lock: " + socket.toString());
      _stats = new MessageConnectionStats();
   }

   public void startSending() { }
   public void startReceiving() { }

   public void closeConnection() throws IOException {
      if (_socket != null) {

         //we may have threads blocked on the read lock
         _readLock.close();

         try {
            _in.close();
            _out.close();
            _socket.close();
         } finally {
            _socket = null;
            _in = null;
            _out = null;
         }
      }
   }

   public void closeConnection(String reason) throws IOException { closeConnection(); }

   public void sendMessage(Message m) throws IOException {
      if (_socket != null && _out != null) {

         /* _out is guarded against interleaved calls so the
	  * Object stream is not corrupted */
         synchronized(_out) {
	    _out.write(m);
	    _out.flush();

	    _stats.notifyMessageSent();
         }

         /* if the message headers have the close flag, the connection is
          * closed after sending */
         Boolean closeConnection = (Boolean) m.getArg("closeConnection");
         if (closeConnection != null && closeConnection.equals(Boolean.TRUE)) {
            System.out.println("TcpMessageConnection.setMessage(): closeConnection = TRUE");
            if (m.getArg("reason") != null) {
               closeConnection(m.getArg("reason").toString());
            } else
               closeConnection();
         }
      
      } else {
	 throw new IOException("can't send message to closed connection");
      }
   }

   public boolean isReadLocked() {
      return _readLock.isLocked();
   }

   /**
    * Reads are serialized by the read lock.
    * @return The next <code>Message</code>, or <code>null</code> if none was read or the
    *         read lock could not be grabbed without blocking.
    * @throws IOException A Networking or Streaming Error
    * @throws MessageConnectionException In the case of an unexpected remote connection close
    */
   public Message getNextMessage(boolean block) throws IOException, MessageConnectionException {      

      Message m;

      try {
         if (block) {
	   try {
               _readLock.waitForLock();
	   } catch(InterruptedException e) {
	       e.printStackTrace();
	       throw new IOException("Interupted while waiting for lock");
	   }
         } else if (!_readLock.grabLock()) {
            return null;
         }

         m = _in.read(block);
         if (m != null) {
            _stats.notifyMessageRead();

            Boolean closeConnection = (Boolean) m.getArg("closeConnection");
            if (closeConnection != null && closeConnection.equals(Boolean.TRUE)) {
               if (!m.getArg("h.name").equals("userExpelled")) {
                  throw new MessageConnectionException("connection closed", 0);
               } else {
                  closeConnection();
               }
            }
         }
      }
      finally {         
         _readLock.releaseLock();
      }
      return m;
   }

   public boolean isAlive() {
      return _socket != null;
   }

   public String getId() {
      return null;
   }

   public MessageConnectionStats getStats() { return _stats; }
}
