/*
 * Encodes and decodes context strings with Base64 alone, using no key, as the keyless
 * ContextEncryptor implementation; decrypt turns the Base64 text back into bytes and reads them as
 * UTF-8.
 */
package blackboard.encryption;

import blackboard.util.Base64Codec;

/** 
 *  Base64ContextEncryptor.java
 */

public class Base64ContextEncryptor extends ContextEncryptor 
{

  /**
   * encrypt
   *
   * @return String
   * @param val String
   */
  public String encrypt(String val) 
      throws ContextEncryptionException 
  {
    String result = "";
    
    // Null or empty input returns the empty string without calling the codec, and decrypt keeps
    // the same rule.
    if (val != null && val.length() > 0) {
      try {
        result = Base64Codec.encode(val);
      }
      catch(Exception e)  {
        result = val;
        System.out.println("Exception e:" + e.toString());
        throw new ContextEncryptionException("The string could not be encoded.", e);
      }
    } 
        
    return result;
  }
  
  /**
   * decrypt
   *
   * @return String
   * @param val String
   */
  public String decrypt(String val) 
      throws ContextEncryptionException 
  {
    String result = "";

    if (val != null && val.length() > 0) {
      try {
        byte[] b = Base64Codec.decodeString(val);
        // Decoded bytes are read as UTF-8, and bytes that are not valid UTF-8 come back as
        // replacement characters rather than raising an exception.
        result = new String(b, "UTF-8");
      }
      catch(Exception e) {
        result = val;
        System.out.println("Exception e:" + e.toString());
        throw new ContextEncryptionException("The string could not be decoded.", e);
      }
    }
    
    return result;
  }
}
