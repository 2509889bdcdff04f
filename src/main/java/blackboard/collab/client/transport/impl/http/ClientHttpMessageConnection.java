package blackboard.collab.client.transport.impl.http;

import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageConnectionException;
import blackboard.collab.lang.messaging.MessageProtocol;
import blackboard.collab.lang.transport.HttpMessageConnection;
import blackboard.collab.lang.transport.MessageInputStream;
import blackboard.collab.lang.transport.MessageOutputStream;

import java.io.EOFException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * An implementation of the MessageConnection interface that uses the HTTP
 * protocol for sending messages to the server. It maintains a queue of
 * messages to be sent, and a separate thread continuously flushes the
 * queue to the output stream and then reads any pending messages from the
 * incoming stream. Messages can be read from the MessageConnection using
 * getNextMessage(block); if block is false then a null message is returned
 * when the queue is empty. Any messages sent using the sendMessage() method are
 * appended to the queue.
 */
public class ClientHttpMessageConnection
  extends HttpMessageConnection
  implements Runnable
{
  private String _conId;
  private String _serverHost;
  private Thread _msgThread;
  /**
   * Becomes CONNECTED only after the server hands out a connection id; closeConnection sets it
   * back to DISCONNECTED.
   */
  private int _connectionState = DISCONNECTED;
  private final int _serverPort;
  private URL _serverUrl;
  /**
   * Counts every request attempt, including failed ones. It becomes the last path segment so each
   * request URL differs, e.g. ".../1/7".
   */
  private int _numRequests = 0;

  private static final int MAX_RECONNECT_TRIES = 5;
  /**
   * In milliseconds. With 5 tries and a 10 s sleep after each failure, getConnection can block
   * about 50 s before it gives up.
   */
  private static final int SLEEP_BETWEEN_RETRIES = 10000;
  /**
   * Pause in milliseconds after each poll round, whether it succeeded or failed.
   */
  private static final int MIN_SEND_INTERVAL = 3000;
  
  private static final int CONNECTED = 1;
  private static final int DISCONNECTED = 2;
  

  public ClientHttpMessageConnection(String serverHost, int serverPort, String userid)
    throws IOException
  {
    _serverHost = serverHost;
    _serverPort = serverPort;
    // The handshake runs synchronously; if it throws, the constructor fails and no polling thread
    // is started.
    _conId = establishServerConnection();
    _connectionState = CONNECTED;
    _msgThread = new Thread(this);
    _msgThread.start();
  }

  
  public void closeConnection()
    throws IOException
  {
    // State goes to DISCONNECTED before the disconnect message is queued. run keeps looping while
    // the out queue is non-empty, so that message is still sent.
    _connectionState = DISCONNECTED;
    notifyServerOfDisconnect();
    try
    {
      // Waits at most 30 s for the polling thread to drain the queue and exit.
      _msgThread.join(30000);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
      throw new IOException("Error closing the connection");
    }
    _readLock.close();
    // Wakes a reader still blocked on the in queue, so its worker thread ends with the connection.
    _inQueue.closeQueue();
  }


  private void notifyServerOfDisconnect()
    throws IOException
  {
    Message msg = MessageProtocol.newMessage();
    MessageProtocol.setName(msg, "disconnect");
    _outQueue.put(msg);
  }
  

  public void sendMessage(Message m)
    throws IOException
  {
    _outQueue.put(m);
  }


  public Message getNextMessage(boolean block)
    throws IOException, MessageConnectionException
  {
    Message msg = null;

    try
    {
      if (block)
      {
        try
        {
          _readLock.waitForLock();
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
          throw new IOException("Interupted while waiting for lock");
        }
      }
      else if (!_readLock.grabLock())
      {
        return null;
      }
      try
      {
        // The closeConnection flag is read only on a non-null message. A timedOut close surfaces
        // as an exception; any other close shuts this connection down.
        msg = (Message)_inQueue.remove(block);
        //See if the connection has been shut down
        Boolean closeConnection = msg == null ? null : (Boolean)msg.getArg("closeConnection");
        if (closeConnection != null && closeConnection.equals(Boolean.TRUE))
        {
          System.out.println("ClientHttpMessageConnection.sendMessage(): closeConnection = TRUE");
          if (msg.getArg("h.name").equals("timedOut"))
          {
            throw new MessageConnectionException("connection closed", MessageConnectionException.TIMED_OUT);
          }
          //Otherwise close the connection
          closeConnection();
        }
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    finally
    {
      _readLock.releaseLock();
    }

    return msg;
  }


  public boolean isAlive()
  {
    return (_connectionState == CONNECTED);
  }

  
  public String getId()
  {
    return _conId;
  }
  
  public int getNumRequests()
  {
    return _numRequests;
  }
  
  
  public String establishServerConnection()
    throws IOException
  {
    // There is no connection id yet, so the handshake goes to the placeholder path "x"; run
    // rebuilds the URL with the real id.
    _serverUrl = new URL("http", _serverHost, _serverPort, "/collabserver/msg/x/");
    URLConnection conn = null;
    // Command 3 is used only for this handshake; sendAndReceiveMsgs uses 1 for data and 2 for
    // pulls.
    conn = getConnection(ESTABLISH_CONN);
    Message connMsg = MessageProtocol.newMessage();
    MessageProtocol.setName(connMsg, "httpConn");
    MessageOutputStream out = new MessageOutputStream(conn.getOutputStream());
    out.write(connMsg);
    out.flush();
    out.close();

    MessageInputStream in = new MessageInputStream(conn.getInputStream());
    Message res;
    try
    {
      res = in.read(true);
    }
    finally
    {
      in.close();
    }

    // A reply with no message ends the handshake with IOException.
    if (res != null) {
      return (String)res.getArg("conId");
    }
    else throw new IOException("Connecting to server failed.");
  }
  
  private URLConnection getConnection(int command)
    throws IOException
  {
    URLConnection conn = null;
    for (int tries = 0; tries < MAX_RECONNECT_TRIES; ++tries)
    {
      ++_numRequests;
      try
      {
        URL url = new URL(_serverUrl, command + "/" + _numRequests);
        conn = url.openConnection();
        // Both settings keep caches from answering a poll with an old response.
        conn.setRequestProperty("Pragma", "no-cache");
        conn.setUseCaches(false);
        conn.setDoOutput(true);
        return conn;
      }
      catch (IOException e)
      {
        System.out.println("Error opening out connection... sleeping a bit...");
        e.printStackTrace();
        try
        {
          // An interrupt during this sleep is ignored and the next try starts.
          Thread.sleep(SLEEP_BETWEEN_RETRIES);
        }
        catch (InterruptedException ex)
        {
        }
      }
    }
    throw new IOException("Unable to reconnect to server after " +
	  MAX_RECONNECT_TRIES + " tries");
  }
  
  private void writeMessages(URLConnection conn)
    throws IOException
  {
    int sent = 0;
    MessageOutputStream out = new MessageOutputStream(conn.getOutputStream());

    //Dump messages until 64k has been sent
    while (!_outQueue.isEmpty() && sent < MAX_DATA_SEND)
    {
      Message msg;
      try
      {
        // The 64 KiB cap is checked before each write, so one large message can push a batch past
        // it; anything left waits for the next round.
        msg = (Message)_outQueue.remove(false);
        int length = out.write(msg);
        sent += length;
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    out.flush();
    out.close();
  }
    
  private void readMessages(URLConnection conn)
    throws IOException
  {
    MessageInputStream in = new MessageInputStream(conn.getInputStream());

    //read messages back
    Message msg = null;
    try
    {
      try
      {
        // Reads until a null message or EOF; either one means the server's reply is finished.
        msg = in.read(true);
      }
      catch (EOFException eof)
      {
        msg = null;
      }
      while (msg != null)
      {
        _inQueue.put(msg);
        try
        {
	  msg = in.read(true);
        }
        catch (EOFException eof)
        {
	  msg = null;
        }
      }
    }
    finally
    {
      in.close();
    }
  }
    
 
  private void sendAndReceiveMsgs()
    throws IOException
  {
    URLConnection conn = null;
    
    //If we have message to send then the connection needs to send a DATA request
    if (!_outQueue.isEmpty()) 
    {
      conn = getConnection(POST_AND_GET_MSGS);
      writeMessages(conn);
    }
    else
    //If we do not have messages to send, we send a dummy message with a PULL request.
    {
      Message dummyMsg = MessageProtocol.newMessage();
      MessageProtocol.setName(dummyMsg, "dummy");
      // A dummy body lets the server answer with pending messages even when nothing is queued to
      // send. It is written alone: the server drops the body of a PULL request, so a message
      // queued meanwhile waits for the next DATA request.
      conn = getConnection(GET_MSGS);
      MessageOutputStream out = new MessageOutputStream(conn.getOutputStream());
      out.write(dummyMsg);
      out.close();
    }

    // Every round makes exactly one request and reads its reply on the same connection.
    readMessages(conn);
  }

  
  public void run()
  {
    // Keeps running after disconnect until the out queue is empty, so queued messages, including
    // the disconnect notice, still go out.
    while (_connectionState == CONNECTED || !_outQueue.isEmpty())
    {
      try
      {
        // Rebuilt each round because establishServerConnection left _serverUrl on the placeholder
        // path.
        _serverUrl = new URL("http", _serverHost, _serverPort, "/collabserver/msg/" + _conId + "/");
        sendAndReceiveMsgs();
        
	try
	{
	  // Sleeps after every round, so polls are at least 3 s apart plus the request time.
	  Thread.sleep(MIN_SEND_INTERVAL);
	}
	catch (InterruptedException ie)
	{
	  ie.printStackTrace();
	}
      }
      catch (MessageConnectionException conEx)
      {
        // Errors never end the loop; it sleeps and retries while connected or while messages
        // remain.
        System.out.println("connection error: " + conEx);
        conEx.printStackTrace();
	try
	{
	  Thread.sleep(MIN_SEND_INTERVAL);
	}
	catch (InterruptedException ie)
	{
	  ie.printStackTrace();
	}
      }
      catch (IOException e)
      {
        System.out.println("connection error: " + e);
        e.printStackTrace();
	try
	{
	  Thread.sleep(MIN_SEND_INTERVAL);
	}
	catch (InterruptedException ie)
	{
	  ie.printStackTrace();
	}
      }
    } //end while(...)
  }
  
  
}
