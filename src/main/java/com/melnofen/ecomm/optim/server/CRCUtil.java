/*
 * Builds and reads byte frames in which 0x10 marks control pairs. prepTrans doubles each 0x10 in
 * the frame body. crc_make writes a CRC16a checksum into a frame's last two bytes. sendACK and
 * sendNAK write fixed replies. getAnswer reads a reply until 0x10 0x03 and reduces it to a flag
 * byte plus its printable text. The hex helpers move values between bytes, hex digit strings and
 * chars.
 */
package com.melnofen.ecomm.optim.server;

import com.melnofen.webcas.util.LogWriter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class CRCUtil {

  /**
   * sendACK does not write this as it stands: crc_make first overwrites its last two bytes with
   * the checksum.
   */
  static byte ack[] = {(byte)0x02, (byte)0x60, (byte)0x10, (byte)0x03, (byte)0x6c, (byte)0xa6};
  static byte nack[] = {(byte)0x15};

  /**
   * in must hold at least four bytes; with fewer, the second loop starts at a negative index and
   * throws. Example: {0x02, 0x10, 0x41, 0x10, 0x03, 0xAA, 0xBB} becomes {0x02, 0x10, 0x10, 0x41,
   * 0x10, 0x03, 0xAA, 0xBB}, because only the 0x10 in the first three bytes is doubled.
   */
  public static byte [] prepTrans(byte in[])
  {
    int length = in.length;
    Vector tmp = new Vector(length);
    Byte b = null;
    int x;

    // Double every 0x10 byte except in the last four bytes
    for (x = 0; x<(length-4); x++)
    {
      if (in[x] == (byte) 0x10)
            tmp.addElement(new Byte(in[x]));
      tmp.addElement(new Byte(in[x]));
    }

    for (x = length-4; x<length; x++)
    {
      tmp.addElement(new Byte(in[x]));
    }

    byte []out = new byte[tmp.size()];

    for (x = 0; x<tmp.size(); x++)
    {
      out[x] = ((Byte)tmp.get(x)).byteValue();
    }
    return out;
  }

  ///////////////////////////////////////////////////////////////////////////
  //  byteArrayToHexString
  //  Convert a byte[] to a HEX string.
  //
  ///////////////////////////////////////////////////////////////////////////

  public static String byteArrayToHexString (byte[] in) 
  { 
    byte ch = 0x00; 
    int i = 0; 

    // Null or empty input gives null, not an empty string.
    if (in == null || in.length <= 0) 
        return null; 

    String[] pseudo = { "0", "1", "2", 
                       "3", "4", "5", "6", "7", "8", 
                       "9", "a", "b", "c", "d", "e", 
                       "f"}; 

    StringBuffer out = new StringBuffer(in.length * 2); 

    while (i < in.length) { 
        // First check the high 4 bits 
        ch = (byte) (in[i] & 0xF0); // Strip off high nibble 

        // The byte is sign-extended before the shift, so for 0xA5 the masked 0xA0 shifts to -6 as
        // a byte. The mask on the next step restores 10, which gives 'a'.
        ch = (byte) (ch >>> 4); 
            // shift the bits down 

        ch = (byte) (ch & 0x0F);    
            // must do this is high order bit is on! 

        out.append(pseudo[ (int) ch]); // convert the nibble to a String Character 
        ch = (byte) (in[i] & 0x0F); // Strip off low nibble 
        out.append(pseudo[ (int) ch]); // convert the nibble to a String Character 
        i++; 
    } 

    String rslt = new String(out); 

    return rslt;   
  } 

  /**
   * Lowercasing lets A to F through hexCharToInt. An odd trailing character is ignored, and a
   * non-hex character throws. "0A1f" gives {0x0a, 0x1f}.
   */
  public static byte[] hexStringToByteArray(String hexString) throws IllegalArgumentException
  {
    hexString = hexString.toLowerCase();
    byte[] array = new byte[hexString.length() / 2];
    for (int i = 0; i < array.length; i++) {
        array[i] = (byte) hexStringToInt(hexString.charAt(i * 2),  hexString.charAt(i * 2 + 1));
    }
    return array;
  }

  private static int hexCharToInt(char c) throws IllegalArgumentException {
    if (c >= '0' && c <= '9') {
        return Integer.parseInt((String.valueOf(c)));
    }
    else if (c == 'a') {
        return 10;
    }
    else if (c == 'b') {
        return 11;
    }
    else if (c == 'c') {
        return 12;
    }
    else if (c == 'd') {
        return 13;
    }
    else if (c == 'e') {
        return 14;
    }
    else if (c == 'f') {
        return 15;
    }
    else {
        throw new IllegalArgumentException("unrecognized hex character: " + c);
    }
  }
    
  private static int hexStringToInt(char first, char second) throws IllegalArgumentException
  {
    return 16 * hexCharToInt(first) + hexCharToInt(second);
  }
  
  public static char hexToChar(final String hexPairString)
  {
     return (char) Integer.parseInt(hexPairString.toUpperCase(), 16);
  }
  /**
   * The ++x inside the loop takes the second digit of each pair, so "4142" gives "AB"; input of
   * odd length throws on its last pair.
   */
  public static String getActualResponse(String msg)
  {
	String hexpair = null;
	char aChar = 0;
	StringBuffer result = new StringBuffer();	
	for (int x=0;x<msg.length();x++) 
	{
	  hexpair = "" + msg.charAt(x);
	  hexpair += msg.charAt(++x);;
	  aChar  = hexToChar(hexpair);
	  result.append(aChar);	
	}
	msg = result.toString();
        return msg;
  } 

  /**
   * Copies in to out, except that the last two positions receive the CRC16a of in[1] through
   * in[in.length - 5], high byte first; it returns in.length. For the six-byte ack, only in[1] is
   * checksummed and out[4] and out[5] receive the checksum.
   */
  public static int crc_make(int length, byte[] in, byte[] out) {
        CRC16a crc = new CRC16a();

        byte tmp[] = new byte[2];
        int i, y;
        long val;

        i = 0;
        y = 0;

        out[ i++] = in[ y++];

        for (; i < in.length - 4;  i++) {
            crc.update(in[ i]);
            out[ i] = in[ y++];
        }

        out[ i++] = in[ y++]; 
        out[ i++] = in[ y++]; 


        val = crc.getValue();

        // getValue is masked to 16 bits, and padding to four digits makes the conversion yield
        // exactly two bytes: 0x1a becomes "001a", then {0x00, 0x1a}.
        String hexcrc = Long.toHexString(val);
        while (hexcrc.length() < 4) {
            hexcrc = "0" + hexcrc;
        }

        tmp = CRCUtil.hexStringToByteArray(hexcrc);
        out[ i++] = tmp[ 0];
        out[ i++] = tmp[ 1];

        return i;
    }

    /*
     *  memset - sets 'len' bytes in 'o' to 'cset'.
     */
    public static void memset(byte[] o, byte cset, int len) {
        // A len greater than o.length throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < len; i++) {
            o[i] = cset;
        }
    }

    public static void sendNAK(DataOutputStream ostream)
    {
      try
      {

        ostream.write(nack, 0, nack.length);
      }
      catch(Exception e)
      {
        LogWriter.logDebug("Error:" + e);
      }
        
    }

    public static void sendACK(DataOutputStream ostream)
    {

      byte buffout2[] = new byte[512];
      // crc_make returns ack.length, so only the six framed bytes are written from the buffer.
      int m1 = CRCUtil.crc_make(ack.length,ack, buffout2);
      try
      {

        ostream.write(buffout2, 0, m1);
      }
      catch(Exception e)
      {
        LogWriter.logDebug("Error:" + e);
      }
    }

  /**
   * The table's "msg" is "0" after a read failure, or after 0x10 followed by anything other than
   * 0x10 or 0x03. A frame ended by 0x10 0x03 yields decoded text and a Boolean "result".
   */
  public static java.util.Hashtable getAnswer(DataInputStream dis,Object myKey)
  {

    int x=0,y,z=0;
    Hashtable response = new Hashtable();
    String message = null;
    // Becomes 0x01 once a byte read at the top of the loop equals 0x84.
    byte    ok = 0x02;
    byte cByte = 0;
        byte mq_out[] = new byte[512];
        byte msg[] = new byte[2];
        byte tmp[] = new byte[1];
        byte tmp2[] = new byte[2];

        LogWriter.logDebug("Processing Debit Response");
        for (x=0;;x++) {
            /////////////////////////////////////////////////
            // Read data one byte at a time
            // check for (byte)0x10
            /////////////////////////////////////////////////
            try {
              tmp[0] = dis.readByte();
              // The code relies on this call leaving the processed byte in tmp[0].
              TwoFishUtil.CFB_Decrypt(tmp,myKey);
              mq_out[x] = tmp[0];

            } catch (Exception ex) {

                LogWriter.logDebug("Read Exception in getAnswer:" + ex);
                response.put("msg",Integer.toString(0));
                return response;
            }
            if (mq_out[x] == (byte) 0x84)
            {
              ok = 0x01;
            }

            if  (mq_out[x] == (byte) 0x10 ) {
                // If this read throws, x is not advanced, so mq_out[x] still equals 0x10, and the
                // loop goes on as if the 0x10 had been doubled.
                try {
                  tmp[0]  =  dis.readByte();
                  TwoFishUtil.CFB_Decrypt(tmp,myKey);

                  x++;
                  mq_out[x] = tmp[0];
                } catch(Exception ex) {

                    LogWriter.logDebug("Read Exception:" + ex);
                }
                if (mq_out[x] != (byte) 0x10) {
                        Boolean apprv = new Boolean(false);
                        if (mq_out[x] == (byte) 0x03) {
                        try{
                            x++;
                            for (y=0;y<2;y++) {
                              tmp[0] = dis.readByte();
                              TwoFishUtil.CFB_Decrypt(tmp,myKey);
                              tmp2[y] = tmp[0];
                            }
                        } catch(Exception ex) {
                           LogWriter.logDebug("Read Exception:" + ex);
                        }
                        z = 1;
                        // Packs bytes 0x20 to 0x7e into mq_out from index 1 upward and stops at
                        // the first 0x84, which sets approval, or at the first 0x85; z ends one
                        // past the last packed byte.
                        for (y=0;y<x;y++) {
                          if (mq_out[y] == (byte) 0x84)
                          {
                          ////////////////////////////////
                          //// Check for Approved Msg
                          ////////////////////////////////
                            apprv = Boolean.TRUE;
                            break;
                          }
                          else if (mq_out[y] == (byte) 0x85) {
                            //// For not approved msgs
                            break;
                          } else if (mq_out[y] >= 0x20 && mq_out[y] < 0x7f) {
                            mq_out[z++] = mq_out[y];
                          }
                        }
                        // The message therefore starts with char 1 or char 2, taken from ok.
                        mq_out[0] = ok;
                        // The hex round trip just turns the first z bytes into one char each.
                        message = getActualResponse(byteArrayToHexString(mq_out).substring(0, 2 * z));
                        LogWriter.logDebug("decoded msg:"+message);
                        LogWriter.logDebug("decoded msg1:"+new String(mq_out));

                        response.put("msg",message);
                        response.put("result",apprv);
                        
                        return response;
                        }
                        response.put("msg",Integer.toString(0));
                        return response;
                    }
            }
          }
        }

}
