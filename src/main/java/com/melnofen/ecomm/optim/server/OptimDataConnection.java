/*
 * Serves one client socket per thread: it reads a single sealed OLCODebit, tags it with the id
 * main assigned, queues it on TransactionQueue, and waits for the back-end thread to post a result
 * into the pool under that id. The reply, either that result or a timeout error, goes back over
 * the same socket as a sealed object under the same secretKey, and the socket is closed whether
 * the exchange succeeds or fails.
 */
package com.melnofen.ecomm.optim.server;

import com.melnofen.cas.security.io.SealedObjectInputStream;
import com.melnofen.cas.security.io.SealedObjectOutputStream;
import com.melnofen.ecomm.common.OLCODebit;
import com.melnofen.webcas.util.LogWriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Date;

class OptimDataConnection implements Runnable {

    Socket client = null;
    String secretKey = null;
    int tId = -1;
    OptimDataConnection(Socket socket, String key, int tranId) throws SocketException {
        client = socket;
        secretKey = key;
        tId = tranId;
    }

    public void run() {
        int count = 0;
        InputStream in = null;
        SealedObjectInputStream oin = null;
        OutputStream out = null;
        SealedObjectOutputStream oout = null;

        try {
            java.util.Date start = new Date();
            in = client.getInputStream();
            out = client.getOutputStream();
            oin = new SealedObjectInputStream(in, secretKey);
            OLCODebit data = (OLCODebit) oin.readObject();

            // The id set here is the key the back-end thread posts the result under, and the key
            // this thread polls the pool for.
            data.setTranId(tId);
            LogWriter.logDebug("Adding new Transaction to Queue:" + tId);
            TransactionQueue.addTransaction(data);

            int qCounter = 0;
            boolean timedOut = false;
            // Checks every 500 ms; after 40 sleeps, about 20 seconds, qCounter reaches 41 and the
            // wait gives up.
            while (!TransactionQueue.isInPool(tId)) {
                if (++qCounter > 40) {
                    timedOut = true;
                    break;
                }
                Thread.currentThread().sleep(500);
            }

            // on timeout drop the queued transaction and report the failure to the client
            if (timedOut == true) {
                TransactionQueue.deleteTransaction();
                // Error -3 marks a timeout, distinct from the -2, -1, 0 and 1 codes set by the
                // back-end thread.
                data.setError(-3);
                data.setDeniedText("Unable to process this transaction, server timed out.");
                oout = new SealedObjectOutputStream(out, secretKey);
                LogWriter.logDebug("Server NAK: Response from Optim timed out");
                oout.writeObject(data);
            }
            else {
            
            	LogWriter.logDebug("Before deleting from the trans queue");
            	// deleteFromPool returns the object the back-end thread posted, which replaces
            	// data as the reply.
            	data = (OLCODebit) TransactionQueue.deleteFromPool(tId);
            	
            	LogWriter.logDebug( "Transaction "+tId+" Has been processed");
            	
	    	oout = new SealedObjectOutputStream(out, secretKey);
            	LogWriter.logDebug( "Server acknowledge: Response from Optim Receieved");
            	oout.writeObject(data);
	    }
            LogWriter.logPerf("Server Round trip", start);
        }
        catch (Exception ex) {
            LogWriter.logError("Error on the server " + ex);
            return;
        }
        finally {
            try {
                client.close();
            }
            catch (Exception e) {
                LogWriter.logError("Error cleaning server " + e);
            }
            client = null;
        }

    return;
    }

}
