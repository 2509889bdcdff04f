/*
 * Decrypts a context value with the JCE Blowfish cipher: the value is MIME Base64-decoded,
 * decrypted with a key read as raw bytes from a file or stream, and converted from UTF-8. The key
 * is loaded once and cached in the instance, so later calls ignore whatever key source they are
 * given. Failures surface as ContextDecryptionException, including those from key loading. A
 * command-line entry point runs the inherited test on a string and a key file.
 */
package blackboard.client.decryption;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class BlowfishContextDecryptor extends ContextDecryptor {
    private static final String _ALGORITHM = "Blowfish";
    private int provider;

    public BlowfishContextDecryptor() {
    }

    /**
     * Cached key shared by all decrypt calls on this instance; once set, it is never reloaded.
     */
    private SecretKey _key = null;


    private byte[] _dataArray;

    private SecretKey loadKey(File keyFile) throws ContextDecryptionException, FileNotFoundException {
        FileInputStream fis = new FileInputStream(keyFile);
        return loadKey(fis);
    }

    /**
     * Reads the raw key bytes from the stream and closes it.
     */
    private SecretKey loadKey(InputStream keyInputStream) throws ContextDecryptionException {
        try { 
            StringBuffer key = new StringBuffer();
            int n;
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            while ((n = keyInputStream.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            // An empty stream leaves _key unchanged, so a first load returns null and cipher.init
            // then fails, which decrypt wraps as a ContextDecryptionException.
            if (buf.size() > 0) {
                _key = new SecretKeySpec(buf.toByteArray(), _ALGORITHM);
            }
            keyInputStream.close();
        } catch (IOException e) {
            throw new ContextDecryptionException("ContextEncryption key could not be loaded.", e);
        }
        
        return _key;
    }
    
    private SecretKey getKey(File keyFile) throws ContextDecryptionException, FileNotFoundException {
        FileInputStream fis = new FileInputStream(keyFile);
        return getKey(fis);
    }

    /**
     * Returns the cached key, loading it from the stream the first time.
     */
    private SecretKey getKey(InputStream keyInputStream) throws ContextDecryptionException {
        // Only the first call reads the stream; a different key source passed later is not read.
        if(_key==null) {
            _key = loadKey(keyInputStream);
        }
        return _key;
    }
    
    public String decrypt(String val, File keyFile) throws ContextDecryptionException, FileNotFoundException {
        // The file is opened even when the key is already cached. The finally close may run after
        // loadKey has already closed the stream, and a second close on a FileInputStream does
        // nothing.
        FileInputStream fis = new FileInputStream(keyFile);
        try {
            return decrypt(val, fis);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
            }
        }
    }

    public String decrypt(String val, InputStream keyInputStream) throws ContextDecryptionException {
        String result="";
        if(val!=null && val.length()>0) {
            try {
                // The algorithm name alone leaves mode and padding to the provider's defaults. The
                // key is fetched only for non-empty input, so an empty value never reads the key
                // source.
                Cipher cipher = Cipher.getInstance(_ALGORITHM);
                cipher.init(Cipher.DECRYPT_MODE, getKey(keyInputStream));
                
                byte[] raw = decodeString(val);
                byte[] stringBytes = cipher.doFinal(raw);
                result = new String(stringBytes, "UTF-8");
            } catch (Exception e) {
                System.out.println("Exception e:" + e.toString());
                throw new ContextDecryptionException("This string could not be decrypted.", e);
            }

        }
        return result;
    }

    static public void main(String[] argv) {
        if(argv.length != 2) {
            System.out.println("ContextEncryptor");
            System.out.println();
            System.out.println("Usage:   java ContextDecryptor [string] [fileName] ");
            System.out.println();
            System.out.println("Example: java ContextDecryptor 'string' keyInputStream.sec");
            System.out.println("This will decrypt the string 'string'.");
            System.exit(1);
       }

        
        try {
            BlowfishContextDecryptor bcd = new BlowfishContextDecryptor();
            
            String encrypted = argv[0];
            String sFile = argv[1];

            File keyFile = new File(sFile);

            // test passes argv[0] through parseUrl, so only the text after its first '=' is
            // decrypted; with no '=' the whole string is used.
            bcd.test(encrypted, keyFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

}
