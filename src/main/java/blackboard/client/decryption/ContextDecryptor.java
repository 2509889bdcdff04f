/*
 * Turns an encoded context string into Properties. parseUrl keeps the text after the first '=',
 * and parseEncryptedContext hands it with the key source to a subclass's decrypt. parseContext
 * then splits the result into name/value pairs. File overloads open a FileInputStream, delegate to
 * the stream overload and close it in a finally block. decodeString is the shared MIME Base64 step
 * that subclasses decode with, and test prints the user and id properties for a given url.
 */
package blackboard.client.decryption;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import java.util.Base64;

/**
 * Base class for decrypting an encoded context string into its name/value pairs.
 */

public abstract class ContextDecryptor {

    public abstract String decrypt(String val, InputStream keyInputStream) throws ContextDecryptionException;

    public abstract String decrypt(String val, File keyFile) throws ContextDecryptionException, FileNotFoundException;

    public Properties parseUrl(String url, File keyFile) throws ContextDecryptionException, FileNotFoundException {
    	FileInputStream fis = new FileInputStream(keyFile);
    	try {
    		return parseUrl(url, fis);
    	} finally {
    		try { fis.close(); } catch (IOException e) { }
    	}
    }

    /**
     * Decrypts everything after the first '=' in the url.
     */
    public Properties parseUrl(String url, InputStream keyInputStream) throws ContextDecryptionException {
        // indexOf returns -1 when there is no '=', so the whole url is used; for "page?ctx=QUJD"
        // the context is "QUJD". A null url throws NullPointerException.
        String context = url.substring(url.indexOf("=")+1);
        return parseEncryptedContext(context, keyInputStream);
    }


    public Properties parseEncryptedContext(String encContext, File keyFile) throws ContextDecryptionException, FileNotFoundException {
    	FileInputStream fis = null;
    	// A null keyFile is allowed here and forwards a null stream to decrypt.
    	if(keyFile!=null) {
    		fis = new FileInputStream(keyFile);
    	}
    	try {
    		return parseEncryptedContext(encContext, fis);
    	} finally {
    		if(fis!=null) try { fis.close(); } catch (IOException e) { }
    	}
    }

    public Properties parseEncryptedContext(String encContext, InputStream keyInputStream) throws ContextDecryptionException {
    	String ctx = decrypt(encContext, keyInputStream);
        return parseContext(ctx);
    }

    /**
     * Splits "name=value" pairs separated by '&' into properties.
     */
    private Properties parseContext(String context) throws ContextDecryptionException {

        Properties prop = new Properties();

        int endPair = context.indexOf("&");
        if(endPair < 0) {
            endPair = context.length();
        }
        int beginPair = 0;
        int n=0;
        String pair="";
        String param="";
        String value="";

        // For "user=jdoe&id=1234" (length 17), the first pair ends at 9 and gives user=jdoe. The
        // next search starts at 10 and finds no '&', so id=1234 runs to 17 and the loop breaks.
        // Pairs without '=' are skipped, a value keeps any later '=', a repeated name keeps its
        // last value, and an empty context yields empty Properties.
        while(endPair <= context.length()) {
            pair = context.substring(beginPair, endPair);
            n = pair.indexOf("=");
            if(n >= 0) {
                param = pair.substring(0, n);
                value = pair.substring(n+1);

                prop.setProperty(param, value);
            }
            if(endPair >= context.length()) break;
            beginPair = endPair+1;
            // The search runs on the remaining substring, so the index it finds is relative and
            // must be shifted by beginPair.
            endPair = context.substring(beginPair).indexOf("&");
            if(endPair >= 0) {
                endPair += beginPair;
            } else {
                endPair = context.length();
            }
        }
        
        return prop;
    }

    public String getName() {
        return this.getClass().getName();
    }
    
    public void test(String url, File keyFile) throws FileNotFoundException {
        FileInputStream fis = new FileInputStream(keyFile);
        test(url, fis);
        // The stream is closed outside a finally, but test(InputStream) catches any Exception
        // itself.
        try { fis.close(); } catch (IOException e) { }
    }

    public void test(String url, InputStream keyInputStream) {
        try {
            Properties props = null;
            System.out.println("\n\nTesting the ContextDecryptor: "+getClass().getName());

            // parse the url
            props = parseUrl(url, keyInputStream);
            System.out.println("user = "+props.get("user"));
            System.out.println("id = "+props.get("id"));
           
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected static byte[] decodeString(String strToDecode) throws IOException {
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(strToDecode.getBytes("UTF-8"));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The MIME decoder ignores line separators and other characters outside the Base64
			// alphabet; any failure is rethrown as an IOException carrying only the message.
			bos.write(Base64.getMimeDecoder().decode(bis.readAllBytes()));
			return bos.toByteArray();
		} catch (Exception exc) {
			throw new IOException(exc.getLocalizedMessage());
		}
	}
}
