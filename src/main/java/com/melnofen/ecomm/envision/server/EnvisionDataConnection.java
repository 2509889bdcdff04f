/*
 * Serves one accepted socket on its own thread. It reads one EnvisionData object through a sealed
 * stream keyed with the shared key, runs its service step, writes the same object back through a
 * sealed stream with that key, and then closes the socket. Every failure is caught and logged
 * inside run.
 */
package com.melnofen.ecomm.envision.server;

import com.melnofen.cas.security.io.SealedObjectInputStream;
import com.melnofen.cas.security.io.SealedObjectOutputStream;
import com.melnofen.ecomm.EnvisionData;
import com.melnofen.webcas.util.LogWriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Date;

class EnvisionDataConnection extends Thread {

  Socket client = null;
  String secretKey = null;

  EnvisionDataConnection (Socket client, String key) throws SocketException {
    this.client = client;
    this.secretKey = key;
  }

  public void run () {

    InputStream in = null;
    SealedObjectInputStream oin = null;

    OutputStream out = null;
    SealedObjectOutputStream oout = null;


    try {
      Date d = new Date();
      in  = client.getInputStream();
      out = client.getOutputStream();

      oin = new SealedObjectInputStream(in, secretKey);

      EnvisionData edata = (EnvisionData)oin.readObject();

      // A null object is turned into an exception, so it takes the same logging and closing path
      // as a read failure.
      if (edata == null) {
        LogWriter.logError("EnvisionData from the client is null");
        throw new Exception ("EnvisionData from the client is null");
        }

      // service works on the received object, and that same object is what gets sent back, so its
      // results must be held in its own fields.
      edata.service();

      // Send the serviced data back to the waiting client
      oout = new SealedObjectOutputStream(out, secretKey);
      // The output stream is opened only after service returns, so a failed service step sends
      // nothing, and the client just sees the socket close.
      LogWriter.logDebug("Server accknowledge: " + edata.getClass().getName());

      oout.writeObject(edata);
      LogWriter.logPerf("Server Round trip" , d);
      }
    catch (Exception e) {
      e.printStackTrace();
      LogWriter.logError("Error on the server " + e);
      }
    finally {
      try {
        // Runs on every path and is the only place the socket is closed; a close failure is only
        // logged.
        client.close();
        }
      catch (Exception e) {
        LogWriter.logError("Error cleaning server " + e);
        }
      client = null;
      }

    }
  }
