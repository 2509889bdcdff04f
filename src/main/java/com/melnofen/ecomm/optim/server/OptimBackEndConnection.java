/*
 * Runs the single link to the reader back end: a thread reads the reader's stream one byte at a
 * time, decrypts each byte when encryption is on, and treats a byte equal to 16 as the lead-in to
 * a command byte. The command byte's high nibble picks the command and its low nibble carries the
 * NEP number. On a transaction poll the thread takes the head of TransactionQueue, turns that
 * OLCODebit into a frame through buildtrans and CRCUtil, and sends it. A later
 * transaction-complete message fills in the result on that same OLCODebit and posts it to
 * TransactionQueue's pool under its tranId, where a waiting client thread picks it up. The current
 * transaction, the sequence index and the TwoFishUtil cipher state carry over between loop passes,
 * so a completion is applied to whichever transaction the latest poll sent.
 */
package com.melnofen.ecomm.optim.server;

import com.melnofen.ecomm.common.OLCODebit;
import com.melnofen.webcas.util.LogWriter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Fields hold per-connection working state for run and buildtrans, while the cipher IVs and the
 * encryption flag are static in TwoFishUtil and so are shared by every instance.
 */
class OptimBackEndConnection extends Thread {
    DataInputStream is = null;
    DataOutputStream os = null;

    byte[] status_msg = new byte[140];
    /**
     * Fifteen two-hex-digit sequence codes used in turn: seqIndex runs 0 to 14 and wraps to 0,
     * advancing only when a completion is handled, so every frame sent before the next completion
     * reuses the current code.
     */
    String[] sequence_no = {
        "11", "12", "13", "14", "15", "16", "17", "18", "19", "1A", "1B", "1C",
        "1D", "1E", "1F"
    };
    byte[] buffout1 = new byte[140];
    byte[] buffout2 = new byte[512];
    byte[] up1 = {
        0x02, 0x70, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
    };
    /**
     * Byte 1 of this reply is overwritten with 0x60 plus the NEP number, and crc_make is run over
     * the array in place before each send, so its contents change between uses.
     */
    byte[] ack = {
        0x02, 0x60, 0x10, 0x03, 0x6c, (byte) 0xa6
    };
    byte[] nack = {
        0x15
    };
    byte[] up2 = new byte[100];
    /**
     * Trailer appended both to the status reply and to every transaction frame built by
     * buildtrans.
     */
    byte[] dleCRC = {
        0x10, 0x03, 0x17, 0x54
    };
    /**
     * status_resp2 is assembled once in the constructor from 36 bytes of up1, the 100 zero bytes
     * of up2 and the 4-byte trailer, 140 bytes in all; each status poll then rewrites only bytes 0
     * and 1.
     */
    byte[] status_resp = new byte[140];
    byte[] status_resp2 = new byte[140];

    /**
     * These initial field values are replaced by buildtrans, which reassigns the arrays from hex
     * strings on every call; tenderData is the one part copied in as a fixed constant.
     */
    byte[] transHeader = {
        0x02, 0x30, 0x11
    };
    byte[] tenderData = {
        (byte) 0x82, 0x09, (byte) 0xbd, 0x00, 0x00, 0x00, 0x00
    };
    byte[] tenderHeader = new byte[7];

    byte[] privNum = new byte[2];
    byte[] cardNum = new byte[10];
    byte[] expDate = new byte[2];
    byte[] amount = new byte[3];
    byte[] tenderNum = new byte[2];
    byte[] tenderCat = new byte[1];
    byte[] simpleTrans = null;
    byte[] prepTrans = null;

    /**
     * Frame field defaults: the constructor replaces the tender number and category only when it
     * is given non-null values, but always sets priv_numb from its argument.
     */
    String strHeader = "0230";
    String priv_numb = "0000";
    String strAmount = "000000";
    String strCardNum = "";
    String strExpDate = "FFFA";
    String strTenderNumber = "0002";
    String strTenderCategory = "0002";
    /**
     * Counts transaction polls so that only every twentieth one is logged.
     */
    int count = 0;
    int seqIndex = 0;
    byte[] curIVd = new byte[16];
    int Pstatd = 0;
    Object sessionKey;
    byte[] ci = new byte[16];
    String real_key;

    /**
     * Takes the reader's already-open streams; filling status_resp2 here means a status poll only
     * has to patch its first two bytes.
     */
    OptimBackEndConnection(DataInputStream is, DataOutputStream os,
                           String privNumb, String tNum, String tCat) throws IOException {
        this.is = is;
        this.os = os;
        priv_numb = privNumb;
        if (tNum != null){
          strTenderNumber = tNum;
        }
        if (tCat != null){
          strTenderCategory = tCat;
        }
        System.arraycopy(up1, 0, status_resp2, 0, 36);
        System.arraycopy(up2, 0, status_resp2, 36, 100);
        System.arraycopy(dleCRC, 0, status_resp2, 136, 4);
    }

    /**
     * Loops until end of stream or any exception, then returns; the thread makes no attempt to
     * reconnect.
     */
    public void run() {
        byte[] InBuf = {
            0x00
        };
        int CharNum = 0;
        int LineNum = 0;
        int NewCursorPosition = 0x00;
        String InStr = null;
        boolean sFlag = false;
        OLCODebit od = null;

        String hex_key = OptimOLCOServer.getLantronixKey();

        TwoFishUtil.isEncryption = OptimOLCOServer.getLantronixEncryption();

        real_key = (hex_key == null) ? null :
            new String(CRCUtil.hexStringToByteArray(hex_key));
        Object myKey = null;
        // If makeKey throws, myKey stays null and the loop still runs, passing null to every
        // decrypt and send call.
        try {
            myKey = Twofish_Algorithm.makeKey(TwoFishUtil.Key_interpreter(
                hex_key));
        } catch (Exception ex) {
            LogWriter.logError("Invalid Key Exception");
        }

        LogWriter.logDebug("Start the communication with the TS");
        // Each connection gets a fresh 16-byte IV from SecureRandom.
        SecureRandom myRand = new SecureRandom();
        myRand.nextBytes(ci);
        // both directions start their cipher feedback from the IV sent to the reader
        System.arraycopy(ci, 0, TwoFishUtil.curIVe, 0, ci.length);
        System.arraycopy(ci, 0, TwoFishUtil.curIVd, 0, ci.length);

        LogWriter.logDebug("IV is " + CRCUtil.byteArrayToHexString(ci));
        //send vector

        if (TwoFishUtil.isEncryption) {
            // The IV is sent unencrypted, ahead of any cipher traffic, and only when encryption is
            // on; a write failure ends the thread before any reading starts.
            try {
                os.write(ci);
                os.flush();
            } catch (Exception e) {
                LogWriter.logError("Error sending iv " + e);
                return;
            }
        }

        try {
	    while (true) {
                // Every byte is decrypted as it arrives, including bytes that are then skipped, so
                // in cipher feedback mode the decrypt state stays in step with the stream order.
                int inByte = is.read(); //read in the data
                if (inByte < 0) {
                    LogWriter.logDebug("OBC:connection closed");
                    return;
                }
                InBuf[0] = (byte) inByte;
                LogWriter.logDebug("OBC:reading" + CRCUtil.byteArrayToHexString(InBuf));
                if (TwoFishUtil.isEncryption) {
                    TwoFishUtil.CFB_Decrypt(InBuf, myKey);
                }
                // Only a byte equal to 16 starts a command; any other byte is decrypted and then
                // dropped while the loop hunts for the next lead-in.
                if (InBuf[0] == 16) {
                    inByte = is.read();
                    if (inByte < 0) {
                        LogWriter.logDebug("OBC:connection closed");
                        return;
                    }
                    InBuf[0] = (byte) inByte;
                    if (TwoFishUtil.isEncryption) {
                        TwoFishUtil.CFB_Decrypt(InBuf, myKey); //decrypt the command
                    }

                    // For a command byte 0x53 this gives NEP number 3 and command 0x50; InBuf then
                    // keeps only the command, so the default branch logs the high nibble alone.
                    byte b = (byte) (InBuf[0] & 0x0F); //get the NEP number
                    byte type = (byte) (InBuf[0] & 0xF0); //get the command
                    InBuf[0] = type;
                    switch (type) {
                    case 0x40: //Download
                        LogWriter.logDebug("Download");
                        break;
                    case (byte) 0x80:
                    case 0x50: //TRANSACTION COMPLETE from NEP
                        Hashtable response = null;
                        LogWriter.logDebug("50/80 Response");
                        int x = -1;
                        // Only 0x50 reads the rest of the message, through CRCUtil.getAnswer; for
                        // 0x80 response stays null and the case ends at once.
                        if (type == 0x50) {
                            response = CRCUtil.getAnswer(is, myKey);
                        }
                        if (response == null) {
                            break;
                        }

                        String deniedText = null;
                        if (((String)response.get("msg")).equals("0")) {
                            String message =
                                "Unable to process this transaction";
                            // A msg of "0" gives the transaction from the latest poll error -1
                            // with fixed text, posts it to the pool, and advances seqIndex the
                            // same way as below.
                            od.setError(-1);
                            od.setDeniedText(message);
                            TransactionQueue.addToPool(new Integer(od.getTranId()),
                                                       od);
                            seqIndex = (seqIndex == 14) ? 0 : seqIndex + 1;
                            break;
                        }
                        else {
                            // A true result gives error 0 with the trimmed msg, and a false result
                            // gives error 1 with the denial text built from msg.
                            if (((Boolean)response.get("result")).booleanValue()) {
                                LogWriter.logDebug(
                                    "OBC:Transaction Completed Successfully");
                                od.setError(0);
                                od.setMessage( ( (String) response.get("msg")).trim());
                            }
                            else { //Transaction Denied
                                LogWriter.logDebug(
                                    "OBC:Transaction Completed Unsuccessfully");
                                od.setError(1);
                                deniedText = ( (String) response.get("msg")).
                                    trim();
                                String errorMessage = "";
                                StringTokenizer st = new StringTokenizer("*");
                                int y = 0;
                                try {
                                    while (st.hasMoreTokens()) {
                                        String tmp = (String) st.nextElement();

                                        if (y == 1 &&
                                            tmp.indexOf("*") == -1) {
                                            deniedText += " " + tmp;
                                        }
                                        if (tmp.startsWith("*")) {
                                            deniedText += " " + tmp;
                                            y = 1;
                                        }
                                    }
                                }
                                catch (Exception aex) {
                                    LogWriter.logDebug(
                                        "Exception parsing this response:" +
                                        deniedText);
                                }
                                // Keeps the text from its first '*' on, turns every '*' into a
                                // space and cuts before the last " celled"; e.g. "E *NO FUNDS
                                // celled *" becomes " NO FUNDS". If any step throws, the text
                                // keeps what the earlier steps produced.
                                try {
                                    deniedText = deniedText.substring(
                                        deniedText.indexOf('*'));
                                    deniedText = deniedText.replace('*', ' ');
                                    deniedText = deniedText.substring(0,
                                        deniedText.lastIndexOf(" celled"));
                                }
                                catch (Exception ex) {} //try to format the msg
                                od.setDeniedText(deniedText);
                                LogWriter.logDebug("OBC:Transaction Completed Unsuccessfully:" + deniedText);
                            }
                        }
                        // Success and denial both end here, with the OLCODebit posted under its
                        // tranId, the key the waiting client thread polls for.
                        TransactionQueue.addToPool(new Integer(od.getTranId()),
                                                   od);
                        if (seqIndex == 14) {
                            seqIndex = 0;
                        }
                        else {
                            seqIndex++;
                        }
                        break;
                    case 0x30: //OLCO_TRAN_POLL
                        if (count % 20 == 0) {
                            LogWriter.logDebug("OBC:Tran Poll");
                        }
                        count++;

                        //check queue of transaction to send

                        if (TransactionQueue.queueEmpty() == true) {
                            // An empty queue is answered with the single nack byte.
                            TwoFishUtil.sendMessage(nack, nack.length, os,myKey);
                            LogWriter.logDebug("OBC:NAK Sent");
                        }
                        else {

                            //if queue is not empty, get a reference to the object and delete it
                            strHeader = "023" + Integer.toHexString(b);
                            // The header is "023", the NEP number as one hex digit (b is 0 to 15)
                            // and the current sequence code; e.g. b = 1 and seqIndex = 0 give
                            // "0231" + "11" = "023111".
                            strHeader += sequence_no[seqIndex];
                            od = (OLCODebit) TransactionQueue.getTransaction();
                            // The transaction leaves the queue before its frame is built, so a
                            // failure below is not retried; instead it is posted to the pool with
                            // an error code.
                            TransactionQueue.deleteTransaction();
                            LogWriter.logDebug(
                                "OBC:Processing new Transaction - SeqNum=" +
                                strHeader);
                            String tmpNum = od.getCardNumber();

                            // make sure the card number is at least 9 characters long. If not left pad with 0's
                            if (tmpNum.length() < 9) {
                                // Card numbers are padded to 20 characters: "12345" becomes
                                // "000012345", then "000012345F", then "FFFFFFFFFF000012345F". A
                                // 16-digit number gets no trailing F and four leading Fs, and one
                                // longer than 20 is left unpadded.
                                int cnLength = tmpNum.length();
                                for (int y = 0; y < (9 - cnLength); y++) {
                                    tmpNum = "0" + tmpNum;
                                }
                            }
                            // a 9 character card number gets a trailing F
                            if (tmpNum.length() <= 9) {
                                strCardNum = tmpNum + "F";
                            }
                            else {
                                strCardNum = tmpNum;
                            }
                            // left pad with F's up to a length of 20
                            int cnLength = strCardNum.length();
                            for (int y = 0; y < (20 - cnLength); y++) {
                                strCardNum = "F" + strCardNum;
                            }

                            String tmp = String.valueOf(od.getAmount());
                            LogWriter.logDebug("OBC:Total Amt=" + tmp);
                            int dIndex = tmp.indexOf('.');
                            // Exactly two digits must follow the point: "12.34" passes, while
                            // "12.5" or "12" fail with error -2. On that path nothing is sent for
                            // this poll and seqIndex is unchanged.
                            if (dIndex < 0 || dIndex != (tmp.length() - 3)) {
                                LogWriter.logError("OBC:Invalid Total Amount:" +
                                    tmp);
                                od.setError( -2);
                                TransactionQueue.addToPool(new Integer(od.
                                    getTranId()), od);
                            }
                            else {
                                // Dropping the point gives the amount in cents, left-padded to six
                                // digits, so "12.34" becomes "001234"; longer amounts keep all
                                // their digits and so lengthen the frame.
                                strAmount = tmp.substring(0, dIndex) +
                                    tmp.substring(dIndex + 1, tmp.length());
                                LogWriter.logDebug("OBC:Substring Amt=" +
                                    strAmount);
                                while (strAmount.length() < 6) {
                                    strAmount = "0" + strAmount;
                                    LogWriter.logDebug("OBC:Substring Amt + 0=" +
                                        strAmount);
                                }
	    		    simpleTrans = buildtrans(strCardNum, strAmount, strHeader);
                                // A null frame from buildtrans gives error -1 and leaves the
                                // switch without sending anything.
                                if (simpleTrans == null) {
                                    od.setError(-1);
                                    TransactionQueue.addToPool(new Integer(od.
                                        getTranId()), od);
                                    break;
                                }
			    prepTrans = simpleTrans;
			    
			    // simpleTrans and prepTrans are the same array, so crc_make reads and writes one
			    // buffer before CRCUtil.prepTrans builds the outgoing frame from it.
			    int crc=CRCUtil.crc_make(simpleTrans.length, simpleTrans, prepTrans);
			    
	    		    buffout2 = CRCUtil.prepTrans(prepTrans);
			    
		    	    String frameHex=CRCUtil.byteArrayToHexString(buffout2);
                            // frameHex.length()/2 equals buffout2's byte count when the hex string
                            // uses two characters per byte.
                            TwoFishUtil.sendMessage(buffout2, frameHex.length()/2, os, myKey);
                            LogWriter.logDebug("OBC:Trans Sent:" + CRCUtil.byteArrayToHexString(buffout2));
                            LogWriter.logDebug("OBC:Trans Sent:");
                            }
			}
                        break;
                    case 0x60: //ACK
                        // The NEP number goes into the low nibble of byte 1, so b = 2 sends 0x62.
                        ack[1]=(byte)(0x60+b);
			byte []ackout=ack;
			CRCUtil.crc_make(ack.length, ack,ackout);
                        TwoFishUtil.sendMessage(ackout, ackout.length, os, myKey);
                        LogWriter.logDebug("OBC:Ack Sent");
                        break;
                    case 0x70: // STATUS_POLL
			// Status polls for any other NEP number get no reply; since b is 0 to 15, a configured
			// readerID outside that range never matches.
			if (b == OptimOLCOServer.readerID) {
                        LogWriter.logDebug("OBC:status poll received:");
                        status_resp2[0] = 2;
	                status_resp2[1]= (byte)(0x70 | b);
			
	    	        LogWriter.logDebug("Setting up reader "+b+":"+OptimOLCOServer.readerID);

                        // crc_make fills buffout1 and returns the number of bytes to send, which
                        // also limits the logged hex to m1*2 characters.
                        int m1=CRCUtil.crc_make(status_resp2.length, status_resp2, buffout1);
                        String msgOut = CRCUtil.byteArrayToHexString(buffout1).substring(0,m1*2);

			LogWriter.logDebug("Encrytping:"+msgOut + ":m1="+m1);
                        TwoFishUtil.sendMessage(buffout1, m1, os, myKey);
                        LogWriter.logDebug("OBC:status_response sent:" + CRCUtil.byteArrayToHexString(buffout1));
                        LogWriter.logDebug("OBC:status_response sent:");

			}
                        break;
                    default:
                        LogWriter.logDebug(
                            "OBC:Unrecognized command from NEP:" +
                            CRCUtil.byteArrayToHexString(InBuf));
                        break;
                    }
                }
            }
        }
        catch (IOException iox) {
            // Any exception thrown inside the loop ends this thread after it is logged.
            LogWriter.logDebug("IOException:" + iox);
            return;
        }
        catch (Exception ex) {
            LogWriter.logDebug("Exception:" + ex);
            return;
        }
    }

    /**
     * Builds one transaction frame by converting each hex field with CRCUtil.hexStringToByteArray
     * and copying the parts end to end in a fixed order; any conversion failure returns null,
     * which run reports as error -1.
     */
    private byte[] buildtrans(String cn, String amt, String seqNum) {
        Calendar myCal = Calendar.getInstance();
        String year = String.valueOf(myCal.get(Calendar.YEAR));

        String month = String.valueOf(myCal.get(Calendar.MONTH) + 1);

        String day = String.valueOf(myCal.get(Calendar.DAY_OF_MONTH));

        String hour = String.valueOf(myCal.get(Calendar.HOUR_OF_DAY));
        String min = String.valueOf(myCal.get(Calendar.MINUTE));

        // Keeps the last two digits of the four-digit year.
        year = year.substring(2);

        // Month, day, hour and minute are zero-padded to two digits so each fills exactly two hex
        // characters.
        if (Integer.parseInt(month) < 10) {
            month = "0" + month;
        }
        if (Integer.parseInt(day) < 10) {
            day = "0" + day;
        }
        if (Integer.parseInt(hour) < 10) {
            hour = "0" + hour;
        }
        if (Integer.parseInt(min) < 10) {
            min = "0" + min;
        }

        // The date field is "91", yy, MM, dd, HH, mm and "00", 14 hex characters in all.
        String dateHeader = "91"+year + month + day + hour + min + "00";

        LogWriter.logDebug("In Build Trans:" + cn + ":" + amt + ":" + seqNum + ":Date:" + dateHeader + ":Priv:" + priv_numb);

        // The array is replaced below by one sized from the actual parts; at two hex characters
        // per byte these come to 3+7+7+2+10+2+3+2+1+4 = 41 only with a six-digit amount and a
        // two-character category.
        byte[] sTrans = new byte[41];
        try {
            // These assignments overwrite instance fields, so the fields' initial values matter
            // only until the first call.
            transHeader = CRCUtil.hexStringToByteArray(seqNum);
            tenderHeader = CRCUtil.hexStringToByteArray(dateHeader);
            privNum = CRCUtil.hexStringToByteArray(priv_numb);
            cardNum = CRCUtil.hexStringToByteArray(cn);
            // The expiry field is the literal "FFFA", the same value as strExpDate's default.
            expDate = CRCUtil.hexStringToByteArray("FFFA");
            amount = CRCUtil.hexStringToByteArray(amt);
            tenderNum = CRCUtil.hexStringToByteArray(strTenderNumber);
            tenderCat = CRCUtil.hexStringToByteArray(strTenderCategory);
            sTrans = new byte[transHeader.length + tenderHeader.length +
                tenderData.length + privNum.length + cardNum.length +
                expDate.length + amount.length + tenderNum.length +
                tenderCat.length + dleCRC.length];

            // x is the running write offset, and the copy order below is the frame's field order.
            int x = 0;
            System.arraycopy(transHeader, 0, sTrans, 0, transHeader.length);
            x += transHeader.length;
            System.arraycopy(tenderHeader, 0, sTrans, x, tenderHeader.length);
            x += tenderHeader.length;
            System.arraycopy(tenderData, 0, sTrans, x, tenderData.length);
            x += tenderData.length;
            System.arraycopy(privNum, 0, sTrans, x, privNum.length);
            x += privNum.length;
            System.arraycopy(cardNum, 0, sTrans, x, cardNum.length);
            x += cardNum.length;
            System.arraycopy(expDate, 0, sTrans, x, expDate.length);
            x += expDate.length;
            System.arraycopy(amount, 0, sTrans, x, amount.length);
            x += amount.length;
            System.arraycopy(tenderNum, 0, sTrans, x, tenderNum.length);
            x += tenderNum.length;
            System.arraycopy(tenderCat, 0, sTrans, x, tenderCat.length);
            x += tenderCat.length;
            System.arraycopy(dleCRC, 0, sTrans, x, dleCRC.length);
            x += dleCRC.length;
        }
        catch (Exception e) {
            LogWriter.logError("Error building transaction: " + e.getMessage());
            return null;
        }

        LogWriter.logDebug("Leaving Build Trans");

        return sTrans;
    }

}
