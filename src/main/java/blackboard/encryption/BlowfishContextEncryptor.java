/*
 * Encrypts context strings with Blowfish under the shared key from BlowfishKeyManager, then
 * Base64-encodes the ciphertext so it can travel as text; decrypt runs the same steps in reverse
 * order. Each instance fetches the key on its first non-empty call and reuses it afterwards, so a
 * key must be available to BlowfishKeyManager before then.
 */
package blackboard.encryption;

import blackboard.util.Base64Codec;

import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class BlowfishContextEncryptor extends ContextEncryptor 
{
    // Instance Variables
    private SecretKey _key = null;
    private byte[] _dataArray;

    /**
     *  getKey:  load the key through the BlowfishKeyManager and cache it.
     */
    private SecretKey getKey() throws ContextEncryptionException  { 

      // The key is loaded lazily here, and empty input never reaches this point, so encrypting or
      // decrypting nothing needs no key.
      if (_key == null) {
        _key = BlowfishKeyManager.getKey();
      }
      
      return _key;
    } 
    
    /**
     * Constructor
     *
     */
    public BlowfishContextEncryptor() {
     
    }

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

      if (val != null && val.length() > 0) {
        try {
          
          // A bare algorithm name leaves the mode and padding to the provider's defaults, so the
          // decrypting side must use the same transformation as well as the same key.
          Cipher cipher = Cipher.getInstance("Blowfish");
          cipher.init(Cipher.ENCRYPT_MODE, getKey());
          byte[] valBytes = val.getBytes("UTF-8");
          byte[] raw = cipher.doFinal(valBytes);
          // With the common default padding, a 5-byte string fills one 8-byte Blowfish block,
          // which Base64 turns into 12 characters.
          result = Base64Codec.encode(raw);
    
        }
        catch(Exception e) {
          throw new ContextEncryptionException("This string could not be encrypted.", e);
        }
      }
    
      return result; 

    }
    
    /**
     * decrypt
     *
     * @return string
     * @param val String
     */
    public String decrypt(String val) 
           throws ContextEncryptionException 
    {
      
      String result = "";
      
      if (val != null && val.length() > 0) {
        try {
          
          Cipher cipher = Cipher.getInstance("Blowfish");
          cipher.init(Cipher.DECRYPT_MODE, getKey());
          byte[] raw = Base64Codec.decodeString(val);
          byte[] stringBytes = cipher.doFinal(raw);
          result = new String(stringBytes, "UTF-8");      
        }
        
        catch (NoSuchProviderException nsp)  {
          nsp.printStackTrace();
          throw new ContextEncryptionException("The Cryptix encryption provider was not found.", nsp);
        }
        
        catch(Exception e) {
          System.out.println("Exception e:" + e.toString());
          throw new ContextEncryptionException("This string could not be decrypted.", e);
        }
      }
    
      return result; 
    }	
 
}
