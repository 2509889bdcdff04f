/*
 * Starts the bridge process: init loads settings from PropertiesManager and installs a security
 * provider. main then opens the client listening port, connects once to the back-end host, and
 * hands that socket's streams to a single OptimBackEndConnection thread. Each accepted client
 * socket then gets the next transaction id and its own OptimDataConnection thread, and the two
 * kinds of thread meet only through TransactionQueue. The encryption key and flag are exposed
 * through static getters, which the back-end thread reads when it starts.
 */
package com.melnofen.ecomm.optim.server;

import com.melnofen.ecomm.util.Format;
import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.util.LogWriter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Provider;
import java.security.Security;

public class OptimOLCOServer {

  private static int serverPort = -1;
  private static int optimPort = -1;
  private static String optimServer = null;
  private static String secretKey = null;
  private static int seqNumber = 1;
  private static String tenderFlag=null;
  private static String privPlan=null;
  private static String tenderNumber=null;
  private static String tenderCategory=null;
  /**
   * Parsed as a decimal byte and compared with the 0 to 15 NEP number of each status poll.
   */
  public static byte readerID = 0;
  private static int tranId = 0;
  private static String providerClassName = null;
  private static boolean lantronixEncryption = true;
  private static String lantronixKey = null;
   private static final int PROVIDER_PREFERENCE = 2;



  private static void init() {
    try {

      PropertiesManager propmgr = PropertiesManager.getInstance();
      // A missing or non-numeric port makes parseInt throw, and the outer catch rethrows it as a
      // RuntimeException, so startup stops.
      serverPort = Integer.parseInt(propmgr.getProperty("server.port"));
      optimPort = Integer.parseInt(propmgr.getProperty("optim.port"));
      optimServer = propmgr.getProperty("optim.host");
      secretKey = propmgr.getProperty("server.secretKey");
      tenderFlag = propmgr.getProperty("server.tenderFlag");
      privPlan = propmgr.getProperty("server.privPlan");
      tenderNumber = propmgr.getProperty("server.tenderNumber");
      tenderCategory = propmgr.getProperty("server.tenderCategory");
      String tmprid = propmgr.getProperty("server.readerID");

      // Zero-padding gives fixed hex widths for the frame fields: four characters for the private
      // plan and tender number, two for the tender category.
      tenderFlag = Format.padStringOnLeft(tenderFlag, "0", 2);
      privPlan = Format.padStringOnLeft(privPlan, "0", 4);
      tenderNumber = Format.padStringOnLeft(tenderNumber, "0", 4);
      tenderCategory = Format.padStringOnLeft(tenderCategory, "0", 2);


      if (tmprid != null) {
        readerID = Byte.parseByte(tmprid);
      }


      String tmpIE = propmgr.getProperty("lantronix.encryption.enabled");
      // Only the text false, in any letter case, turns encryption off; a missing or different
      // value leaves it on.
      if (tmpIE != null && tmpIE.equalsIgnoreCase("false")) {
        lantronixEncryption = false;
      }
      lantronixKey = propmgr.getProperty("lantronix.encryption.key");
      // With encryption on, a missing key stops startup.
      if (lantronixKey == null && lantronixEncryption) {
        throw new IllegalStateException("lantronix.encryption.key is not configured");
      }

      providerClassName = propmgr.getProperty("security.provider"); 
       // A provider that cannot be loaded or added is logged, and startup continues without it.
       try {
         initProvider(providerClassName);
       } catch (ClassNotFoundException cnfe) {
         LogWriter.logError("Unable to locate specified Provider implementation class: " + cnfe);
         cnfe.printStackTrace();
       } catch (Exception ex) {
         LogWriter.logError("Failed to add specified Provider implementation instance" + ex);
         ex.printStackTrace();
       }

      LogWriter.logDebug("ServerPort : " + serverPort);
      LogWriter.logDebug("OptimPort  : " + optimPort);
      LogWriter.logDebug("OptimServer: " + optimServer);
      // Keys are logged only as null or masked.
      LogWriter.logDebug("Key        : " + (secretKey == null ? "null" : "********"));
      LogWriter.logDebug("ReaderID   : " + readerID);
      LogWriter.logDebug("Lantronix Encryption Enabled:"+ lantronixEncryption);
      LogWriter.logDebug("Lantronix Encryption Key    :"+ (lantronixKey == null ? "null" : "********"));



    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

    private static void initProvider(String providerClassName) 
	throws ClassNotFoundException, InstantiationException, IllegalAccessException 
    {
	Class providerClass = Class.forName(providerClassName);
	Provider provider = (Provider) providerClass.newInstance();
	// Position 2 makes the provider second in the JCA preference order, shifting later providers
	// down by one.
	Security.insertProviderAt(provider, PROVIDER_PREFERENCE);
    }

   private static int getNewTranID(){
       // Returns 0, 1, 2 and so on; it is called only from main's accept loop, so no two threads
       // race on it, and after Integer.MAX_VALUE the ids wrap to negative values.
       return tranId++;
   }

  /**
   * Return the encryption key used by the Lantronix encryption algorithm.
   * @return String The Hexadecimal number String representing the encryption key
   */
  public static String getLantronixKey() {
    return lantronixKey;
  }

  /**
   * Return the boolean flag indicating if encryption is enabled for the Lantronix
   * communication
   * @return boolean Flag indicating if Lantronix encryption is enabled
   */
  public static boolean getLantronixEncryption() {
    return lantronixEncryption;
  }

  public static void main(String[] args) throws IOException {
    // init must run first because the ports, host and keys used below come from it.
    init();
    ServerSocket css = new ServerSocket(serverPort);
    Socket os = new Socket(optimServer, optimPort);
    DataInputStream ois = new DataInputStream(os.getInputStream());
    DataOutputStream oos = new DataOutputStream(os.getOutputStream());

    // The back-end thread starts before the first accept, so queued transactions can be polled as
    // soon as clients arrive.
    new OptimBackEndConnection(ois, oos, privPlan, tenderNumber, tenderCategory).start();
    int currentId = -1;
    while (true) {
        currentId = getNewTranID();
        // accept blocks until a client connects, and each client gets its own thread, so several
        // clients can wait on the pool at once.
        OptimDataConnection odc = new OptimDataConnection(css.accept(),
            secretKey, currentId);
        new Thread(odc).start();
    }
  }

}
