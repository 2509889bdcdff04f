package blackboard.platform.encryption;

import blackboard.util.ByteArrayAdapter;
import blackboard.util.Hex;
import blackboard.util.StringUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * GenericCipher defines a cipher implementation and provides functionality
 * for cryptographic transformations on ciphertext.
 * <P/>
 * Ultimately, the jdk Cipher provides the cryptographic functionality.
 * The class javax.crypto.Cipher is a final java object, however, it can be
 * instantiated via a call to getInstance.  The Cipher class embodies a cipher
 * mechanism such as a block or stream cipher.  Different algorithms (e.g.
 * Rijndael) and modes of operation (e.g. ECB) further specify functionality
 * of the cipher.
 * <P/>
 * This class identifies Rijndael as the default cipher algorithm.  Mode of
 * operation defaults to Electronic Codebook (ECB), with PKCS5Padding as the
 * default padding scheme.
 *
 * @see java.security.InvalidKeyException
 * @see java.security.NoSuchAlgorithmException
 * @see javax.crypto.BadPaddingException
 * @see javax.crypto.Cipher
 * @see javax.crypto.IllegalBlockSizeException
 * @see javax.crypto.NoSuchPaddingException
 * @see javax.crypto.spec.SecretKeySpec
 */
public class GenericCipher
{
    private static final String DEFAULT_SECRET_KEY    = "PLACEHOLDER_KEY_";
    /**
     * Default algorithm used in the Cipher.getInstance operation.
     */
    public  static final String DEFAULT_ALGORITHM     = "Rijndael";
    /**
     * Default feedback mode used for block ciphers (e.g. ECB)
     */
    public  static final String DEFAULT_FEEDBACK_MODE = "ECB";
    /**
     * Default padding scheme (PKCS#5) for block ciphers in ECB or CBC mode.
     */
    public  static final String DEFAULT_PADDING_SCHEME = "PKCS5Padding";

    private static final char   MASKING_CHAR = 'X';


    private String              _algorithm = null;
    private String              _feedbackMode = null;
    private String              _paddingScheme = null;

    private Cipher              _encryptor = null;
    private Cipher              _decryptor = null;

    private SecretKeySpec       _secretKeySpec = null;


    /**
     * Returns an masked version of the key from ciphertext of a block cipher.
     * The intention for the masked key may be for display purposes, e.g.
     * a credit card number where only the last four digits displayed.
     *
     */
    public String getMaskedDecryptedKey(String   cryptKey)
        throws InvalidKeyException,
               IllegalArgumentException,
               IllegalStateException,
               IllegalBlockSizeException,
               BadPaddingException,
               NoSuchAlgorithmException,
               NoSuchPaddingException
    {
        StringBuffer
            keyBuf = null;

        String
            decryptedKey = getDecryptedKey(cryptKey);

        final int
            numDigits = decryptedKey.length();

        if (numDigits > 3)
        {
            // provide partially masked output of specified
            // key (e.g. partial credit card display)

            int
                firstUnmaskedIdx = numDigits - 4;

            String
                strUnmaskedNum = decryptedKey.substring(firstUnmaskedIdx,
                                                        numDigits);

            keyBuf = new StringBuffer(numDigits);

            for (int i = 0; i < firstUnmaskedIdx; i++)
            {
                keyBuf.append(MASKING_CHAR);
            }

            keyBuf.append(strUnmaskedNum);
        }
        else
        {
            // key too short for partial display; mask every character
            keyBuf = new StringBuffer(numDigits);

            for (int i = 0; i < numDigits; i++)
            {
                keyBuf.append(MASKING_CHAR);
            }
        }

        return keyBuf.toString();
    }

    public String getDecryptedKey(String cryptKey)
        throws InvalidKeyException,
               IllegalArgumentException,
               IllegalStateException,
               IllegalBlockSizeException,
               BadPaddingException,
               NoSuchAlgorithmException,
               NoSuchPaddingException
    {
        if (StringUtil.isEmpty(cryptKey)) throw new IllegalArgumentException();

        Hex hex = new Hex(cryptKey);
        byte[] hexStringToBytes = hex.toByteArray();

        byte[] decryptedBytes = getDecryptor().doFinal(hexStringToBytes);

        String decryptedKey = null;
        if ((StringUtil.isEmpty(getPaddingScheme())))
        {
            final byte
                padByte = 0x04;

            // without a padding scheme, strip the simple 0x04 pad bytes
            // that were added before encryption
            byte[] unpaddedBytes =
                             ByteArrayAdapter.unpad(decryptedBytes, padByte);

            decryptedKey = new String(unpaddedBytes);
        }
        else
        {
            decryptedKey = new String(decryptedBytes);
        }

        return decryptedKey;
    }


    /**
     * Returns the hex encoding of the block cipher generated from a
     * specified key.
     *
     * @param strKey - string representation of the unpadded block key.
     *
     * @return String - hex representation of the block cipher key.
     *
     * @throws InvalidKeyException
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     *
     * @see #getPaddedLength
     */
    public String getEncryptedKey(String strKey)
        throws InvalidKeyException,
               IllegalArgumentException,
               IllegalStateException,
               IllegalBlockSizeException,
               BadPaddingException,
               NoSuchAlgorithmException,
               NoSuchPaddingException
    {
        if (StringUtil.isEmpty(strKey)) throw new IllegalArgumentException();

        byte[] keyBytes = strKey.getBytes();
        byte[] encryptedBytes = null;

        if ((StringUtil.isEmpty(getPaddingScheme())))
        {
            // without a padding scheme, pad the key up to a multiple
            // of the cipher block size
            byte[] paddedBytes = ByteArrayAdapter.pad(keyBytes,
                                                      getPaddedLength(keyBytes));
            encryptedBytes = getEncryptor().doFinal(paddedBytes);
        }
        else
        {
            encryptedBytes = getEncryptor().doFinal(keyBytes);
        }

        Hex hex = new Hex(encryptedBytes);
        return hex.toString();
    }


    private int getBlockSize()
    {
        return getEncryptor().getBlockSize();
    }


    /*
     * Via references to the static ByteArrayAdapter utility, get the resulting
     * padded length that results from padding an unpadded byte array with
     * extra bytes to be a multiple of the cipher block size.
     *
     * @return int - the length of the byte array once padded.
     * @see ByteArrayAdapter.pad
     */
    private int getPaddedLength(byte[] unpaddedBytes)
    {
        return ByteArrayAdapter.getPaddedLength(unpaddedBytes, getBlockSize());
    }


    protected Cipher getCipherInstance()
        throws NoSuchAlgorithmException, NoSuchPaddingException
    {
        StringBuffer
            cipherSpec = new StringBuffer(getAlgorithm());
        
        if (StringUtil.notEmpty(getFeedbackMode()))
        {
            cipherSpec.append("/");
            cipherSpec.append(getFeedbackMode());
        }

        if (StringUtil.notEmpty(getPaddingScheme()))
        {
            cipherSpec.append("/");
            cipherSpec.append(getPaddingScheme());
        }

        Cipher cipher = Cipher.getInstance(cipherSpec.toString());

        return cipher;
    }

    protected void setAlgorithm(String   algorithm)
    {
        _algorithm = algorithm;
    }

    private String getAlgorithm()
    {
        return _algorithm;
    }


    protected void setFeedbackMode(String   feedbackMode)
    {
        _feedbackMode = feedbackMode;
    }
    
    private String getFeedbackMode()
    {
        return _feedbackMode;
    }


    protected void setPaddingScheme(String   scheme)
    {
        _paddingScheme = scheme;
    }

    private String getPaddingScheme()
    {
        return _paddingScheme;
    }


    private void setSecretKeySpec(SecretKeySpec   secretKeySpec)
    {
        _secretKeySpec = secretKeySpec;
    }

    protected void setSecretKeySpec(byte[]   secretKeyInput)
    {
        if (secretKeyInput == null) throw new IllegalArgumentException();

        if (getAlgorithm() == null) throw new IllegalArgumentException();

        setSecretKeySpec(new SecretKeySpec(secretKeyInput, getAlgorithm()));
    }

    protected SecretKeySpec getSecretKeySpec()
    {
        return _secretKeySpec;
    }


    protected void setDecryptor(Cipher decryptor)
    {
        _decryptor = decryptor;
    }

    private Cipher getDecryptor()
    {
        return _decryptor;
    }


    protected void setEncryptor(Cipher encryptor)
    {
        _encryptor = encryptor;
    }

    private Cipher getEncryptor()
    {
        return _encryptor;
    }
}
