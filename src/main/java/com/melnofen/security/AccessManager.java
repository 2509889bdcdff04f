package com.melnofen.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Provides access to various security features for the application. Also provides
 * any global static properties that need to be accessed.
 */

public class AccessManager {

    //Our static properties
    private static MessageDigest _md;
    private static boolean _useChallenge;
    public static final String HASH_ALGORITHM = "MD5";
    private static final int HEX_RADIX = 16;
    private static final SecureRandom _random = new SecureRandom();

    /**
     * One time initialization to setup the security provider.
     */
    public static void init() {
        _useChallenge = true;
        try {
            _md = MessageDigest.getInstance(HASH_ALGORITHM);
        } catch (NoSuchAlgorithmException nsa) {
        }
    }

    /**
     * Returns whether the login page sends back a random challenge
     *
     * @return Flag on whether the login page sends back a random challenge
     */
    public static boolean useChallenge() {
        return _useChallenge;
    }

    /**
     * Creates a random challenge string for this particular request.
     *
     * @return String A string with the one time challenge
     */
    public static String generateChallenge() {
        return getHashValue(String.valueOf(_random.nextDouble()));
    }

    /**
     * Converts the byte array into hex string
     *
     * @param bytes An array of bytes to convert
     * @return Hex string version.
     */
    public static String getHexString(byte bytes[]) {
        char chars[] = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2 + 1] = getChar(bytes[i] & 0x0F);
            chars[i * 2] = getChar((bytes[i] & 0xF0) >> 4);
        }
        return new String(chars);
    }

    /**
     * Converts the int to the proper hex char
     *
     * @return The hex character
     */
    private static char getChar(int intTest) {
        char chRet = '0';
        chRet = Character.toUpperCase(Character.forDigit(intTest, HEX_RADIX));
        return chRet;
    }

    /**
     * Converts the String to its hash value
     *
     * @param input The string to convert to its hash
     * @return The hash value in string form
     */
    public static synchronized String getHashValue(String input) {
        if (_md == null) {
            try {
                _md = MessageDigest.getInstance(HASH_ALGORITHM);
            } catch (NoSuchAlgorithmException nsa) {
            }
        }
        if (input == null) {
            return null;
        }

        String output = getHexString(_md.digest(input.getBytes()));
        _md.reset();
        return output;
    }
}
