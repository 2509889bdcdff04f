/*
 * Encrypts and decrypts byte streams one byte at a time in cipher feedback mode over the Twofish
 * block cipher, and writes the results to output streams. The encrypt side and the decrypt side
 * each keep a static 16-byte feedback register and a count of unused keystream bytes. This state
 * is shared by every caller in the process, so bytes must pass through in the same order on both
 * ends for decryption to line up. A static flag turns encryption off, which makes the cipher calls
 * no-ops and makes the senders write plain bytes.
 */
package com.melnofen.ecomm.optim.server;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TwoFishUtil
{
    /**
     * Feedback register for encryption. After each block refresh it holds keystream, and each
     * position is then overwritten by the ciphertext byte produced from it.
     */
    static byte[] curIVe =
    {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    static byte[] curIVd =
    {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    /**
     * Keystream bytes left in the current register. A value of 0 forces a new block encryption,
     * after which the count runs from 16 down to 0.
     */
    static int Pstate = 0;
    static int Pstatd = 0;
    static boolean isEncryption = true;

    public static void CFB_Encrypt(byte[] input,Object key)
    {
        int i, k;
        byte[] blockEncrypted;
        if(!isEncryption)
            return;

        // With k bytes remaining, the byte used sits at index 16 - k. After a refresh k is 16, so
        // index 0 is used; the sixteenth byte uses index 15 and leaves k at 0 for the next
        // refresh.
        k=Pstate;
        if (k == 0) {
            blockEncrypted = Twofish_Algorithm.blockEncrypt(curIVe,0,key);
            k = 16;
            for (i = 0; i < 16; i++) {
                curIVe[i] = blockEncrypted[i];
            }
        }
        input[0] ^= curIVe[16 - k];
        // Feeding the ciphertext byte back into the register makes this CFB, so each later block
        // depends on the data sent so far.
        curIVe[16 - k] = input[0];
        k = (k - 1);
        Pstate = k;
        return;
    }

    public static void CFB_Decrypt(byte[] input,Object key) {
        int k;
        byte[] blockEncrypted;
        byte inputTmp;
        if(!isEncryption)
            return;
        // The ciphertext byte is saved before the XOR overwrites it, because the register must
        // take ciphertext to match what the encrypt side stored.
        inputTmp = input[0];
        k=Pstatd;
        if (k == 0)
        {
            // Decryption also calls blockEncrypt, because CFB only runs the block cipher forward
            // to produce keystream.
            blockEncrypted = Twofish_Algorithm.blockEncrypt(curIVd,0,key);
            k = 16;
            for (int i = 0; i < 16; i++) {
                curIVd[i] = blockEncrypted[i];
            }
        }

        input[0] ^= curIVd[16 - k];
        curIVd[16 - k] = inputTmp;
        k = (k - 1);
        Pstatd = k;
        return;
    }
    public static byte[] Key_interpreter(String keyStr)
    {
        byte[] javaKey =
        {
            0,0,0,0,
            0,0,0,0,
            0,0,0,0,
            0,0,0,0
        };
        for (int i=0; i<16; i++)
        {
            // Each pair of hex digits becomes one byte; for example "ff" decodes to 255 and
            // byteValue wraps it to -1. The string needs at least 32 characters or substring
            // throws.
            javaKey[i] = (Integer.decode("0x"+keyStr.substring(2*i,2*i+2))).byteValue();
        }

        return javaKey;
    }
    public static void sendMessage(String outString, OutputStream out,Object key) throws IOException
    {
        byte[] outBuf;
        int outLength = outString.length();
        outBuf = new byte[1];
        outBuf[0] = 0;
        try
        {
            if(!isEncryption)
            {
                out.write(outString.getBytes());
                out.flush();
                return;
            }
            // getBytes uses the platform default charset, so the byte count can differ from
            // outLength for non-ASCII text.
            byte[] msgBytes = outString.getBytes();
            for (int i=0; i<msgBytes.length; i=i+1)
            {
                // Each byte is encrypted and written on its own, so the stream receives one write
                // call per byte.
                outBuf[0] = msgBytes[i];
                CFB_Encrypt(outBuf,key);
                out.write(outBuf);
            }
            out.flush();
        }
        catch(Exception ex)
        {
            System.out.println("IOException on sendmessage");
            throw ex;
        }
        return;
    }

    public static void sendMessage(byte[] outMsg, int size, DataOutputStream out,Object key) throws IOException
    {
        byte[] outBuf;
        outBuf = new byte[1];
        outBuf[0] = 0;

        String outString = "";

        try
        {
            if(!isEncryption)
            {
                out.write(outMsg, 0, size);
                out.flush();
                return;
            }
            for (int i=0; i<size; i=i+1)
            {
                outBuf[0] = outMsg[i];
                CFB_Encrypt(outBuf,key);
                outString += CRCUtil.byteArrayToHexString(outBuf);

                out.write(outBuf);
            }

            out.flush();
        }
        catch(Exception ex)
        {
            System.out.println("IOException on sendmessage");
            throw ex;
        }
        return;
    }

    /**
     * Uses the same per-byte encryption as sendMessage but returns the result instead of writing
     * it. It advances the same shared register and counter, so mixing calls with sendMessage
     * shifts the keystream each one sees. When encryption is off, CFB_Encrypt leaves each byte
     * unchanged and a plain copy is returned.
     */
    public static byte[] encryptMsg(byte[] outMsg, int size, Object key)
    {
        byte[] tmpBuf;
        byte[] outBuf;
        tmpBuf = new byte[1];
        outBuf = new byte[size];
        tmpBuf[0] = 0;

        String outString = "";

        for (int i=0; i<size; i=i+1)
        {
            tmpBuf[0] = outMsg[i];
            CFB_Encrypt(tmpBuf, key);
            outBuf[i] = tmpBuf[0];
        }

        return outBuf;
    }

    public static void setIsEncrpytion(boolean encryption)
    {
        isEncryption = encryption;
    }
}
