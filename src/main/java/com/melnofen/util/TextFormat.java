/*
 * Static string helpers built on gnu.regexp RE. replace compiles its search text as a pattern and
 * passes it to replaceSubstringMatch. The class also extracts a matched group and encodes bytes as
 * lowercase hex.
 */
package com.melnofen.util;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Utility for formatting text
 *
 */
public class TextFormat {
    private static final int HEX_RADIX = 16;

    /**
     * strSearch is compiled as a pattern, so characters such as . or * act as regex syntax. A null
     * or empty source is returned as it is.
     */
    public static String replace(String strSource, String strSearch, String strReplace) {
        if (strSource == null || strSource.length() == 0) {
            return strSource;
        }

        try {
            strSource = TextFormat.replaceSubstringMatch(new RE(strSearch), strSource, strReplace);
        } catch (REException re) {
            // an invalid expression leaves the source unchanged
        }

        return strSource;
    }

    /**
     * Each key's replacement runs on the output of the one before, in the table's enumeration
     * order. A replacement value that contains another key may therefore be replaced again.
     */
    public static String replace(String strSource, Hashtable hReplace) {
        Enumeration list = hReplace.keys();
        String key = null;
        while (list.hasMoreElements()) {
            key = (String) list.nextElement();
            strSource = TextFormat.replace(strSource, key, (String) hReplace.get(key));
        }
        return strSource;
    }

    public static String replaceSubstringMatch(RE re, String src, String replace) {
        return re.substituteAll(src, replace);
    }

    public static String replaceSubstringMatch(RE re, String src, String replace, int index) {
        return re.substitute(src, replace, index);
    }

    public static String getSubstring(REMatch rm, String src, int index) {
        int startPos = rm.getSubStartIndex(index);
        int endPos = rm.getSubEndIndex(index);
        // A group that took no part in the match reports -1 for its bounds.
        if (startPos != -1 && endPos != -1) {
            return src.substring(startPos, endPos);
        } else {
            throw new IllegalArgumentException("Specified substring does not exist.");
        }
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
            // The low nibble goes to the odd slot and the high nibble to the even one, so byte
            // 0x3C gives "3c". Masking with 0xF0 before the shift keeps negative bytes in 0..15,
            // so -1 gives "ff".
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
        chRet = Character.forDigit(intTest, HEX_RADIX);
        return chRet;
    }
}
