/*
 * Context decryptor whose decryption is only a MIME Base64 decode followed by UTF-8 conversion;
 * both public overloads ignore the key and delegate to one private helper.
 */
package blackboard.client.decryption;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Context decryptor that only Base64-decodes the value; no key is used.
 */
public class Base64ContextDecryptor extends ContextDecryptor {
    public Base64ContextDecryptor() {
    }

    public String decrypt(String val, File keyFile) throws ContextDecryptionException, FileNotFoundException {
        return decrypt(val);
    }

    public String decrypt(String val, InputStream keyInputStream) throws ContextDecryptionException {
        return decrypt(val);
        
       
    }

    private String decrypt(String val) throws ContextDecryptionException {
        String result = "";
        // Null or empty input returns an empty string without decoding, and any decode or charset
        // failure is rethrown as ContextDecryptionException; for example, "aGk=" yields "hi".
        if(val!=null && val.length()>0) {
            try {
                byte[] stringBytes = decodeString(val);
                result = new String(stringBytes, "UTF-8");
            } catch (Exception e) {
                result = val;
                System.out.println("Exception e:" + e.toString());
                throw new ContextDecryptionException("The string could not be decoded.", e);
            }
        }
        return result;
    }
}
