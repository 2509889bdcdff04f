package com.melnofen.ecomm.optim;

import java.security.Security;
import java.util.Hashtable;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Helpers of the OptimServ protocol: hex coding of the lines, the length prefix, padding and key of
 * the Rijndael cipher, and the reading of the server's Perl hash replies into Hashtables.
 */
public class OptimUtil
{
  private static final String HEX = "0123456789abcdef";

  static
  {
    // The Rijndael cipher comes from the Bouncy Castle provider.
    if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null)
    {
      Security.addProvider(new BouncyCastleProvider());
    }
  }

  /**
   * Prefixes a hex request with the length of the plain request, as 8 decimal digits.
   */
  public static String buildRequest(String hexRequest, int length)
  {
    StringBuffer buf = new StringBuffer(String.valueOf(length));
    while (buf.length() < 8)
    {
      buf.insert(0, '0');
    }
    return buf.append(hexRequest).toString();
  }

  public static String byteArrayToHexString(byte[] bytes)
  {
    StringBuffer buf = new StringBuffer(bytes.length * 2);
    for (int i = 0; i < bytes.length; i++)
    {
      buf.append(HEX.charAt((bytes[i] >> 4) & 0x0f));
      buf.append(HEX.charAt(bytes[i] & 0x0f));
    }
    return buf.toString();
  }

  public static byte[] hexStringToByteArray(String hex)
  {
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++)
    {
      bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    }
    return bytes;
  }

  /**
   * The hex form of the characters of a text (one byte per character).
   */
  public static String getHexString(String text)
  {
    return byteArrayToHexString(text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
  }

  public static char hexToChar(String hexPair)
  {
    return (char) Integer.parseInt(hexPair, 16);
  }

  /**
   * The bytes of a text, padded with zero bytes to a multiple of blockSize.
   */
  public static byte[] padString(String text, int blockSize)
  {
    byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    int length = ((bytes.length + blockSize - 1) / blockSize) * blockSize;
    byte[] padded = new byte[Math.max(length, blockSize)];
    System.arraycopy(bytes, 0, padded, 0, bytes.length);
    return padded;
  }

  /**
   * The Rijndael key of a key text: its bytes, zero padded to 16, 24 or 32 bytes.
   */
  public static SecretKey createKey(String key)
  {
    byte[] bytes = key.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    int size = bytes.length <= 16 ? 16 : (bytes.length <= 24 ? 24 : 32);
    byte[] keyBytes = new byte[size];
    System.arraycopy(bytes, 0, keyBytes, 0, Math.min(bytes.length, size));
    return new SecretKeySpec(keyBytes, OptimConnection.ALGORITHM);
  }

  /**
   * Reads a Perl hash reply such as <code>{ReturnValue => '0', Data => {'1' => 'Meal plan',},}</code>
   * (optionally preceded by <code>$output =</code> and followed by <code>;</code>) into a Hashtable;
   * nested hashes become nested Hashtables, all other values Strings. Text that is no hash gives an
   * empty Hashtable.
   */
  public static Hashtable stringToHash(String text)
  {
    if (text == null)
    {
      return new Hashtable();
    }
    int start = text.indexOf('{');
    if (start < 0)
    {
      return new Hashtable();
    }
    int[] position = {start};
    return readHash(text, position);
  }

  private static Hashtable readHash(String text, int[] position)
  {
    Hashtable hash = new Hashtable();
    position[0]++; // the opening brace
    while (true)
    {
      skip(text, position);
      if (position[0] >= text.length() || text.charAt(position[0]) == '}')
      {
        position[0]++;
        return hash;
      }
      int keyStart = position[0];
      Object key = readValue(text, position);
      skip(text, position);
      if (text.startsWith("=>", position[0]))
      {
        position[0] += 2;
      }
      skip(text, position);
      Object value = readValue(text, position);
      if (key instanceof String && value != null)
      {
        hash.put(key, value);
      }
      if (position[0] == keyStart)
      {
        position[0]++; // a character that is no part of a hash
      }
    }
  }

  private static Object readValue(String text, int[] position)
  {
    if (position[0] >= text.length())
    {
      return null;
    }
    char c = text.charAt(position[0]);
    if (c == '{')
    {
      return readHash(text, position);
    }
    StringBuffer buf = new StringBuffer();
    if (c == '\'' || c == '"')
    {
      position[0]++;
      while (position[0] < text.length() && text.charAt(position[0]) != c)
      {
        if (text.charAt(position[0]) == '\\' && position[0] + 1 < text.length())
        {
          position[0]++;
        }
        buf.append(text.charAt(position[0]++));
      }
      position[0]++; // the closing quote
      return buf.toString();
    }
    if (text.startsWith("undef", position[0]))
    {
      position[0] += 5;
      return null;
    }
    while (position[0] < text.length())
    {
      c = text.charAt(position[0]);
      if (Character.isWhitespace(c) || c == ',' || c == '}' || c == '=')
      {
        break;
      }
      buf.append(c);
      position[0]++;
    }
    return buf.toString();
  }

  private static void skip(String text, int[] position)
  {
    while (position[0] < text.length()
           && (Character.isWhitespace(text.charAt(position[0])) || text.charAt(position[0]) == ','
               || text.charAt(position[0]) == '\0'))
    {
      position[0]++;
    }
  }
}
