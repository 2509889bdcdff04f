/*
 * Opens a TCP connection to the Optim server, reads the first line the server sends to learn its
 * version, and then carries commands one request line and one response line at a time. The
 * constructor retries the connect up to the configured count with a configured timeout, and init()
 * must read that first line before any command is written. When a key is given, each request is
 * encrypted, converted to hex and framed by OptimUtil.buildRequest with the plain length. Each
 * response has an 8-character prefix removed, is converted to bytes, decrypted, turned back into
 * hex and then into characters. The socket and its two streams are shared by every call, and
 * close() sends a ServerBail command before closing them.
 */
package com.melnofen.ecomm.optim;

import blackboard.ecomm.communication.CASOfflineException;
import blackboard.ecomm.communication.TSCommunicationException;
import blackboard.ecomm.config.TSConfigUtil;
import blackboard.ecomm.config.TSConfigurationSettings;
import blackboard.platform.BbServiceManager;

import com.melnofen.cas.security.crypto.EncryptionException;
import com.melnofen.webcas.util.LogWriter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class OptimConnection
{
  /**
   * ALGORITHM is the name passed to Cipher.getInstance by both encrypt and decrypt.
   */
  public static final String ALGORITHM = "Rijndael";
  public static final String FEEDBACK_MODE = "ECB";
  public static final String PADDING_SCHEME = "PKCS5Padding";
  public static final String TRANSFORMATION = "Rijndael/ECB/PKCS5Padding";

  /**
   * Set on each connect attempt in _init and then shared by every send, read and close; the input
   * stream is wrapped in a fresh reader on each read.
   */
  Socket _socket;
  InputStream _in;
  OutputStream _out;

  /**
   * Stays null until init() parses the first line, after which it holds the reported version or
   * Unknown.
   */
  String _serverVersion = null;
  String _encryptKey = null;

  /**
   * Starts true and is turned off only in _init when the key is null or blank; it chooses between
   * the encrypted path and the plain hex path for every request and response.
   */
  boolean encrypt = true;

  /**
   * get an OptimConnection
   *
   * @return
   * @throws CASOfflineException
   */
  public static OptimConnection getInstance () throws CASOfflineException
  {
    // Creation is left to TSConfigurationSettings; this method adds nothing of its own.
    return TSConfigurationSettings.getOptimConnection();
  }

  /**
   * create a connection to the Optim server
   *
   * @param hostName
   * @param port
   * @param key
   */
  public OptimConnection(String hostName, int port, String key) throws CASOfflineException
  {
    try
    {
      // Any exception from _init is rewrapped as CASOfflineException with the bundle's connection
      // error text, so callers see a single exception type. This includes encryption and read
      // failures, which are not retried.
      _init(hostName, port, key);
    }
    catch (Exception e)
    {
      String msg = BbServiceManager.getBundleManager().getBundle("ecommerce").getString("error.connection.create");
      throw new CASOfflineException(msg, e);
    }
  }

  /**
   * initialize the OptimConnection
   *
   * @param hostName
   * @param port
   * @throws EncryptionException
   * @throws TSCommunicationException
   * @throws CASOfflineException
   */
  private void _init(String hostName, int port, String key) throws EncryptionException
                                                                 , TSCommunicationException
                                                                 , CASOfflineException
  {
    // If the key is null or blank, don't encrypt
    if (key == null || key.trim().equals(""))
    {
      // The key is still stored in _encryptKey below, but with encrypt false it is never passed to
      // a cipher.
      encrypt = false;
    }

    // Handle timeouts
    int seconds = TSConfigUtil.getTimeout();
    // The timeout in seconds is multiplied by 1000 for both the connect timeout and the read
    // timeout, so 30 gives 30000 ms for each. With numRetries of zero or less the loop body never
    // runs, and the constructor returns without a socket or an exception.
    int numRetries = TSConfigUtil.getNumRetries();
    boolean isConnected = false;
    int i=0;

    // Only IOException is retried; an EncryptionException or TSCommunicationException from init()
    // leaves the loop at once. Because getRawResponse wraps its own IOExceptions, a read timeout
    // during init() is not retried either.
    while (!isConnected && (i<numRetries))
    {
      try
      {
        // Create the connection
        i++;
        _socket = new Socket();
        _socket.connect(new InetSocketAddress(hostName, port), seconds*1000);
        _socket.setSoTimeout(seconds*1000);
        _in = _socket.getInputStream();
        _out = _socket.getOutputStream();
        _encryptKey = key;
        // init() reads the server's first line on the fresh streams, so it has to run before any
        // command is written; isConnected is set only after it succeeds.
        init();
        isConnected = true;
      }
      catch (IOException e)
      {
        // give up after the last retry
        if (i==numRetries)
        {
          // With numRetries of 3, failures on attempts 1 and 2 are swallowed and the loop tries
          // again, while a failure on attempt 3 ends it with CASOfflineException.
          String msg = BbServiceManager.getBundleManager().getBundle("ecommerce").getString("error.connection.create");
          throw new CASOfflineException(msg, e);
        }
      }
      finally
      {
        // Runs after every failed attempt, whatever the exception, so each discarded socket is
        // closed before the next attempt creates a new one or before the exception leaves.
        if (!isConnected && _socket != null)
        {
          try
          {
            _socket.close();
          }
          catch (IOException ce)
          {
            System.err.println("IOException: " + ce);
          }
        }
      }
    }
  }

  /**
   * get the Optim server version
   *
   * @return
   */
  public String getServerVersion ()
  {
    return _serverVersion;
  }

  /**
   * get the encryption key
   *
   * @return
   */
  public String getKey ()
  {
    return _encryptKey;
  }

  /**
   * initialize the connection to the Optim server
   *
   * @throws IOException
   * @throws EncryptionException
   * @throws TSCommunicationException
   */
  private void init() throws IOException
                           , EncryptionException
                           , TSCommunicationException
  {
    // need to get the initial setup data
    Hashtable myHash = null;
    String rawMessage = null;
    String decryptedMessage = null;
    String e_message = null;
    String message = null;
    // The first line is decoded exactly like a command response. With encryption it goes from hex
    // to bytes, is decrypted to a hex string, and then hex pairs become characters; without
    // encryption, hex pairs become characters directly.
    rawMessage = getRawResponse();
    if (encrypt)
    {
      byte[] enc = OptimUtil.hexStringToByteArray(rawMessage);
      decryptedMessage = decrypt(enc, _encryptKey);
      message = getActualResponse(decryptedMessage);
    }
    else
    {
      message = getActualResponse(rawMessage);
    }

    LogWriter.logDebug(
      "OptimConnection:Init Response: " + message);

    // Determine the server version
    myHash = new Hashtable();
    // OptimUtil.stringToHash parses the decoded text into key/value pairs. Only ServerVersion is
    // read, and a missing key yields Unknown rather than null.
    myHash = OptimUtil.stringToHash(message);
    if (myHash.containsKey("ServerVersion"))
    {
      _serverVersion = (String) myHash.get("ServerVersion");
    }
    else
    {
      _serverVersion = "Unknown";
    }

    return;
  }

  /**
   * execute a command on the Optim server - don't get a return code
   *
   * @param command
   * @throws TSCommunicationException
   */
  public void executeCommandNoResponse(Command command) throws TSCommunicationException
  {
    try
    {
      String request = null;
      String encoded = null;
      byte[] encrypted = null;
      String decrypted = null;
      String response = null;
      String decoded = null;
      String prep = null;
      request = command.getRequestString();
      // length is the character count of the plain request, not of the ciphertext, and is handed
      // to buildRequest together with the encrypted hex.
      int length = request.length();

      LogWriter.logDebug(
              "OC:executeCommand:Request:" + command.getClass().getName());

      // In plain mode this hex form of the request is sent as is, without the length framing that
      // buildRequest adds on the encrypted path.
      encoded = OptimUtil.getHexString(request);//The plain message is in encoded now

      // Encrypt the request
      if (encrypt)
      {
        encrypted = encrypt(request, _encryptKey);
        // get the request as a hex string
        encoded = OptimUtil.byteArrayToHexString(encrypted);
        // add the length to the request
        prep = OptimUtil.buildRequest(encoded, length);
        // send the request off to the server
        sendRequest(prep);
      }
      else
      {
        sendRequest(encoded);
      }
      // No response line is read, so the command receives the fixed text No Response. close() uses
      // this path for ServerBail.
      command.setResponseString("No Response");
    }
    catch (Exception e)
    {
      // Failures anywhere are rewrapped as TSCommunicationException, including encryption errors
      // and a null request string, which fails at length().
      String msg = BbServiceManager.getBundleManager().getBundle("ecommerce").getString("error.optim_connection.execute_command");
      throw new TSCommunicationException(msg, e);
    }
    return;
  }

  /**
   * execute a command on the Optim server
   *
   * @param command
   * @throws TSCommunicationException
   */
  public void executeCommand (Command command) throws TSCommunicationException
  {
    try
    {
      String request = null;
      String encoded = null;
      byte[] encrypted = null;
      String decrypted = null;
      String response = null;
      String decoded = null;
      String prep = null;
      // Sends one request and then blocks on exactly one response line, bounded by the socket read
      // timeout set in _init. The reply is decoded in the same encryption mode as the request.
      request = command.getRequestString();
      int length = request.length();

      LogWriter.logDebug(
        "OC:executeCommand:Request:" + command.getClass().getName());

      encoded = OptimUtil.getHexString(request);//The plain message is in encoded now
      if (encrypt ) {
        encrypted = encrypt(request,_encryptKey);
        encoded = OptimUtil.byteArrayToHexString(encrypted);
        prep = OptimUtil.buildRequest(encoded,length);
        sendRequest(prep);
      }else {
        sendRequest(encoded);
      }

      // read the response and decode it
      response = getRawResponse();
      if (encrypt ) {
        byte[] enc = OptimUtil.hexStringToByteArray(response);
        decrypted = decrypt(enc,_encryptKey);
        decoded = getActualResponse(decrypted);
        command.setResponseString(decoded);
        LogWriter.logDebug(
          "actual response:" + decoded);
      }else {
        decoded = getActualResponse(response);
        command.setResponseString(decoded);

      }
    }
    catch (Exception e)
    {
      String msg = BbServiceManager.getBundleManager().getBundle("ecommerce").getString("error.optim_connection.execute_command");
      throw new TSCommunicationException(msg, e);
    }
    return;
  }

  /**
   * send a request to the Optim server
   *
   * @param request
   */
  public void sendRequest (String request) throws TSCommunicationException
  {
    try
    {
      // writeBytes sends only the low eight bits of each char. The literal 00 and a CRLF follow
      // every request, and the CRLF ends the request line.
      DataOutputStream outbound = new DataOutputStream(_out);
      outbound.writeBytes(request);
      outbound.writeBytes("00\r\n");
      outbound.flush();
    }
    catch (Exception e)
    {
      String msg = BbServiceManager.getBundleManager().getBundle("ecommerce").getString("error.optim_connection.execute_command");
      throw new TSCommunicationException(msg, e);
    }
    return;
  }

  ///////////////////////////////////
  ///         Encryption          ///
  ///////////////////////////////////

  /**
   * encrypt a request
   *
   * @param toEncrypt
   * @param key
   * @return
   * @throws EncryptionException
   */
  private byte[] encrypt (String toEncrypt, String key) throws EncryptionException
  {
    try
    {
      // OptimUtil.padString pads the request with a block size of 16 before the cipher runs, and
      // OptimUtil.createKey rebuilds the SecretKey from the key text on every call.
      byte[] padded = OptimUtil.padString(toEncrypt,16);

      SecretKey sk = OptimUtil.createKey(key);
      Cipher cipher = Cipher.getInstance(ALGORITHM);
      cipher.init(Cipher.ENCRYPT_MODE, sk);
      byte[] encrypted = cipher.doFinal(padded);

      return encrypted;
    }
    catch (Exception e)
    {
      String msg = BbServiceManager.getBundleManager().getBundle("ecommerce").getString("error.decryption");
      throw new EncryptionException(msg, e);
    }
  }

  /**
   * decrypt a request
   *
   * @param toDecrypt
   * @param key
   * @return
   * @throws EncryptionException
   */
  private String decrypt (byte [] toDecrypt, String key) throws EncryptionException
  {
    try
    {
      SecretKey sk = OptimUtil.createKey(key);
      Cipher cipher = Cipher.getInstance(ALGORITHM);
      cipher.init(Cipher.DECRYPT_MODE, sk);
      byte[] decrypted = cipher.doFinal(toDecrypt);

      // The plaintext bytes come back as a hex string rather than as text, because every caller
      // passes the result to getActualResponse, which turns hex pairs into characters.
      return OptimUtil.byteArrayToHexString(decrypted);
    }
    catch (Exception e)
    {
      String msg = BbServiceManager.getBundleManager().getBundle("ecommerce").getString("error.decryption");
      throw new EncryptionException(msg, e);
    }
  }

  //////////////////////////////////////////////////////////////////
  ///                     Response                               ///
  //////////////////////////////////////////////////////////////////

  /**
   * read one line from the server; the first 8 characters hold the length
   *
   * @return
   * @throws TSCommunicationException
   */
  private String getRawResponse () throws TSCommunicationException
  {

    try
    {
      String message = null;
      String response = null;
      String msgLength = null;
      BufferedReader reader = new BufferedReader(
          new InputStreamReader(_in));
      // A null line at end of stream, or a line shorter than 8 characters, makes substring throw,
      // and this is reported as TSCommunicationException. The first 8 characters are split off and
      // not checked.
      response = reader.readLine();
      msgLength = response.substring(0,8);
      message = response.substring(8, response.length());
      return message;
    }
    catch (Exception e)
    {
      String msg = BbServiceManager.getBundleManager().getBundle("ecommerce").getString("error.optim_connection.execute_command");
      throw new TSCommunicationException(msg, e);
    }
  }

  /**
   * get the actual response from the Optim server
   *
   * @param message
   * @return
   */
  private String getActualResponse (String message)
  {
    String hexPair = null;
    char aChar = (char) 0;
    StringBuffer ascii = new StringBuffer();

    // The index advances two characters per pass, once in charAt(++x) and once in the loop header,
    // and each pair goes through OptimUtil.hexToChar. A 6-character string therefore yields 3
    // characters, an empty string yields an empty result, and an odd-length string throws
    // StringIndexOutOfBoundsException on the last pass.
    for (int x = 0; x < message.length(); x++)
    {
      hexPair = "" + message.charAt(x);
      hexPair += "" + message.charAt(++x);
      aChar = OptimUtil.hexToChar(hexPair);
      ascii.append(aChar);
    }


    message = ascii.toString();

    return message;
  }

  /**
   * close the connection - send the serverbail command first
   */
  public void close ()
  {
    ServerBail sb = new ServerBail();
    try
    {
      // A failure while sending ServerBail is only printed. Each close below sits in its own try,
      // so one failing close does not skip the rest.
      this.executeCommandNoResponse(sb);
    }
    catch (Exception ex)
    {
      System.err.println("Exception on ServerBail: " + ex);
    }
    finally
    {
      try
      {
        _in.close();
      }
      catch (IOException e)
      {
        System.err.println("IOException: " + e);
      }
      try
      {
        _out.close();
      }
      catch (IOException e)
      {
        System.err.println("IOException: " + e);
      }
      try
      {
        _socket.close();
      }
      catch (IOException e)
      {
        System.err.println("IOException: " + e);
      }
    }
  }
}
