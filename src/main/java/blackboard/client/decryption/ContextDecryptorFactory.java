/*
 * Chooses which ContextDecryptor to build: Blowfish or Base64 by flag, or Blowfish by default,
 * falling back to Base64 when construction fails. The String and HttpServletRequest overloads
 * ignore their argument and return the default. main runs the inherited test on a fixed url, first
 * with the Base64 decryptor and then with the default one, using argv[1] as the key file.
 */
package blackboard.client.decryption;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

/**
 * Creates ContextDecryptor instances.
 */
public class ContextDecryptorFactory {

    /**
     * Returns a ContextDecryptor: Blowfish when domestic, Base64 otherwise.
     *
     * @param isDomestic - true means US domestic encryption
     * @return ContextDecryptor set 
     */
    public static ContextDecryptor getContextDecryptor(boolean isDomestic) {
        try { 
            if(isDomestic) {
                return new BlowfishContextDecryptor();
            } else {
                return new Base64ContextDecryptor();
            }
        } catch (NoClassDefFoundError e) {
            System.out.println("Cryptix codebase may not be installed. Failing through to Base64 encoding in encryption.");
            e.printStackTrace();
            return new Base64ContextDecryptor();
        }
    }

    /**
     * Returns the default ContextDecryptor; the context is not inspected.
     *
     * @param context - the context to be decrypted
     * @return ContextDecryptor set 
     */
    public static ContextDecryptor getContextDecryptor(String context) {
        return getContextDecryptor();
    }

    /**
     * Returns a Blowfish ContextDecryptor, or a Base64 one if that fails.
     *
     * @return ContextDecryptor set 
     */
    public static ContextDecryptor getContextDecryptor() {
        try {
            return new BlowfishContextDecryptor();
        } catch(NoClassDefFoundError e) {
            System.out.println("Unable to retrieve Blowfish context decryptor. Failing through to Base64 encoding in encryption.");
            e.printStackTrace();
            return new Base64ContextDecryptor();
        } catch(Exception e) {
            System.out.println("Unable to retrieve Blowfish context decryptor. Failing through to Base64 encoding in encryption.");
            e.printStackTrace();
            return new Base64ContextDecryptor();
        }
    }

    public static ContextDecryptor getContextDecryptor(HttpServletRequest req) {
        return getContextDecryptor();
    }

    static public void main(String[] argv) {
        if(argv.length != 2) {
            System.out.println("ContextDecryptorFactory");
            System.out.println();
            System.out.println("Usage:   java ContextDecryptorFactory [string] [fileName] ");
            System.out.println();
            System.out.println("Example: java ContextDecryptorFactory 'string' keyInputStream.sec");
            System.out.println("This will decrypt the string 'string'.");
            System.exit(1);
       }

        try {
            // parseUrl keeps the text after the first '=', so "jdoe&id=1234" is what gets decoded,
            // rather than the query string being parsed as pairs.
            String url= "http://www.lms.example/index.html?user=jdoe&id=1234";

            System.out.println("Getting the context encryptor:");
            ContextDecryptor ce = getContextDecryptor(false);

            // argv[0] is required by the length check but never read.
            String sFile = argv[1];

            File keyFile = new File(sFile);

            // The Base64 decryptor ignores the key's contents, though test still opens the file,
            // so the file must exist.
            ce.test(url, keyFile);

            // The no-argument overload yields Blowfish unless its construction fails.
            ce = getContextDecryptor();

            System.out.println("testing the context encryptor");
            ce.test(url, keyFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
