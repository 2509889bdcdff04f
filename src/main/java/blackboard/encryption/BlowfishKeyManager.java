/*
 * Creates, stores, caches and serves the Blowfish secret key that BlowfishContextEncryptor uses.
 * createKey generates a key, writes its raw encoded bytes to key.sec in an admin folder under the
 * virtual-installation data directory, and caches it in a static map keyed by that file's
 * canonical path. getKey serves the cached key or else reads the file. Every method goes through
 * getKeyFile for the path, and main sets the default virtual installation as context before
 * working. sendKeyFile streams the same file to an HTTP response, and failures surface as
 * ContextEncryptionException with messages from the context_encryption bundle.
 */
package blackboard.encryption;

import blackboard.base.InitializationException;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.security.AccessManagerService;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.util.Hex;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * BlowfishKeyManager.java
 *
 * Creates, stores and loads the Blowfish key used by the context encryptor.
 *
 */
public class BlowfishKeyManager 
{
  /**
   * Maps the key file's canonical path to its SecretKey so that different installations' keys stay
   * apart; only createKey adds entries.
   */
  private static HashMap _keys = new HashMap();
  private static final String ALGORITHM =  "Blowfish";
  private static final String SYSTEM_REGISTRY_KEY = "sys.reg.encryption.key";
  private static final String FILE_SUFFIX = ".sec";
  private static final String DEFAULT_KEY_FILE = "key" + FILE_SUFFIX;
  /**
   * 128 bits gives a 16-byte encoded key, which is what persistKey writes and the key file holds.
   */
  public static final int DEFAULT_KEY_SIZE = 128;
  private static final String FILE_PREFIX = "bbKey";  
  private static final String BUNDLE = "context_encryption";  
  
  /**
   * Returns true only when the access manager service is found and reports a configured provider;
   * lookup failures give false instead of propagating.
   */
  public static boolean isInstalled(){

    boolean status  = false;

    try {
    
      AccessManagerService accessMgr = (AccessManagerService)
          BbServiceManager.lookupService(AccessManagerService.class);

      if((null != accessMgr) && (null != accessMgr.getConfiguredProvider())){
        status = true;
      }
    } catch (InitializationException ie){
      status = false;
    } catch (BbServiceException bse){
      status = false;
    }

    return status;
  }


 /**
  *  Creates a secret key of the default size, persists it to the key file and returns it.
  */
  public static SecretKey createKey() 
        throws ContextEncryptionException 
  {
      return createKey(DEFAULT_KEY_SIZE);
  }
  
  /**
   *  Creates a secret key for this system and persists it to the key file.
   *  
   *  @param  size The key size in bits.
   */
  public static SecretKey createKey(int size) 
        throws ContextEncryptionException 
  {     
      // Create the key
      SecretKey secKey = null;
      KeyGenerator kg = null;

      try { 

      // getInstance throws NoSuchAlgorithmException rather than returning null when no provider
      // offers Blowfish, and the catch below maps that to the blowfish_not_found message.
      kg = KeyGenerator.getInstance(ALGORITHM);

      if (kg != null) {
        // The random source is drawn from once before being handed to init, which fixes the key
        // length in bits, for example 128 by default.
        SecureRandom rnd = new SecureRandom();
        rnd.nextInt();
        kg.init(size, rnd);
        System.out.println("Creating key. This may take a while.");
        secKey = kg.generateKey();
        
        if (secKey == null) {
          BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(BUNDLE);
          throw new ContextEncryptionException(bundle.getString("api.error.key_not_generated"));        
        }
        
        // The key is written before it is cached, so a write failure leaves nothing cached; the
        // catch-all below rewraps that failure under key_not_created.
        persistKey(secKey);        
      }
      
      String keyLoc = getKeyFile().getCanonicalPath();
      // Caching under the canonical path lets later getKey calls in this JVM for the same file
      // skip the disk read.
      _keys.put(keyLoc, secKey);
      
      return secKey;

    }  
    catch (NoClassDefFoundError nc)  {
      // NoClassDefFoundError is an Error rather than an Exception, so it needs its own catch; this
      // message is thrown without the cause.
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(BUNDLE);
      throw new ContextEncryptionException(bundle.getString("api.error.cryptix_code_not_found"));        
    }
    catch (NoSuchAlgorithmException nsa) {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(BUNDLE);
      throw new ContextEncryptionException(bundle.getString("api.error.blowfish_not_found"), nsa);
    }
    catch (Exception e)  {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(BUNDLE);
      throw new ContextEncryptionException(bundle.getString("api.error.key_not_created"), e);
    }
  }
  
  
  /**
   *  persistKey  
   *
   *  @param  secKey Secret Key
   *
   *  @exception ContextEncryptionException
   */  
  private static void persistKey(SecretKey secKey) 
      throws ContextEncryptionException {
    try {
      // createNewFile below only creates the file when absent, and its result is ignored; the
      // output stream opened next truncates any existing content either way.
      File keyFile = getKeyFile();
      // first must create new file
      keyFile.createNewFile();
      persistKey(secKey, keyFile);
    }  
    catch (IOException io) {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(BUNDLE);
      throw new ContextEncryptionException(bundle.getString("api.error.key_not_persisted"), io);   
    }
  }
  
 /**
  *  persistKey:  Writes the encoded key to the given file.
  */
  private static void persistKey(SecretKey secKey, File keyFile) 
    throws ContextEncryptionException        
  {
    try {
      // getEncoded gives the raw key bytes, written with no header or encoding, which is the form
      // loadKey reads back into a SecretKeySpec.
      byte[] bKey = secKey.getEncoded();
      FileOutputStream fos = new FileOutputStream(keyFile);
      try {
        fos.write(bKey);
      } finally {
        // Closing in finally releases the file handle even when write fails, and the failure still
        // reaches the catch below.
        fos.close();
      }
    }
    catch(Exception e) {
          BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(BUNDLE);
          throw new ContextEncryptionException(bundle.getString("api.error.key_not_persisted"), e);	  
    }
  }
  

  /**
   * loadKeyBytes: reads the hex encoded key from the system registry.
   */
  private static byte[] loadKeyBytes() 
      throws ContextEncryptionException 
  {
    try {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      SystemRegistryEntryDbLoader loader = (SystemRegistryEntryDbLoader)pm.getLoader("SystemRegistryEntryDbLoader");  
      // The registry entry holds the key as hex text, for example 32 hex characters that decode to
      // a 16-byte key.
      SystemRegistryEntry entry = loader.loadByKey(SYSTEM_REGISTRY_KEY);
      Hex hex = new Hex(entry.getValue());
      return hex.toByteArray();
    } 
    catch (NoClassDefFoundError nc)  {
          BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(BUNDLE);
          throw new ContextEncryptionException(bundle.getString("api.error.cryptix_code_not_found"));
    }       
    catch (PersistenceException e) {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(BUNDLE);
      throw new ContextEncryptionException(bundle.getString("api.error.key_not_loaded"), e);
    }    
  }
  
  /**
   * Reads the key file for the current path without caching the result, so getKey reads the file
   * again on each call unless createKey has filled the cache.
   */
  private static SecretKey loadKey() 
      throws ContextEncryptionException 
  {
    try {
      File keyFile = getKeyFile();
      return loadKey(keyFile);
    }
    catch (NoClassDefFoundError nc)  {
          BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(BUNDLE);
          throw new ContextEncryptionException(bundle.getString("api.error.cryptix_code_not_found"));
    }
  }
  
  /**
  *  Send the file to the grantor of entitlement.system.context-encryption.EXECUTE
  */
  public static void sendKeyFile(HttpServletResponse res) 
      throws ContextEncryptionException 
  {
    // Both streams are declared outside the try so the finally block can close whichever were
    // opened.
    FileInputStream fis = null;
    BufferedInputStream bis = null;
    
    try {
      File fileIn = getKeyFile();
      fis = new FileInputStream(fileIn);
      bis = new BufferedInputStream(fis);
      
      res.setContentType("application/x-bb-interchange");
      // The file length is cast to int for the header, so the 16-byte default key file sends 16.
      res.setContentLength((int)fileIn.length());
      ServletOutputStream sos = res.getOutputStream();
    
      // Copies in 16-byte chunks from the file stream until read returns -1; a 16-byte key file
      // takes one full read and then ends.
      byte[] byteBuf = new byte[16];
      int iRead = 0;
      while((iRead = fis.read(byteBuf)) != -1)
        sos.write(byteBuf, 0, iRead);
    }
  
    catch (IOException io)  {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(BUNDLE);
      throw new ContextEncryptionException(bundle.getString("api.error.key_not_sent"), io);
    }  
    finally  {
      // Each close has its own try so that a failure closing one stream does not skip the other,
      // and close errors are dropped so they cannot replace an exception from the try.
      try {
        if (bis != null) {
          bis.close();
        }
      } catch (IOException e) {}
      
      try {
        if (fis != null) {
          fis.close();
        }
      } catch (IOException e) {}
        
    }
  }

  private static SecretKey loadKey(File keyFile) 
        throws ContextEncryptionException 
  {
                    
      SecretKey myKey = null;
      
      try {
        
        FileInputStream fis = new FileInputStream(keyFile);
        try {
        int n;
        // Each pass sizes a buffer by available() and rebuilds the key from it, so the key comes
        // from the last chunk read; an empty file never enters the loop, and null is returned.
        while ((n = fis.available()) > 0) {
          byte[] b = new byte[n];
          int result = fis.read(b);
          if (result == -1) {
            break;
          }

          myKey = new SecretKeySpec(b,ALGORITHM);
        }
        } finally {
          fis.close();
        }
        
        return myKey;
      }    
      catch (NoClassDefFoundError nc)  {
          BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(BUNDLE);
          throw new ContextEncryptionException(bundle.getString("api.error.cryptix_code_not_found"));      
      }
      catch (IOException e) {
        BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(BUNDLE);
        throw new ContextEncryptionException(bundle.getString("api.error.key_not_loaded"), e);
      }
  }

  /**
   *  Get the secret key, from the cache or else from the key file.
   */
  public static SecretKey getKey() 
               throws ContextEncryptionException 
  {
     try {
      // The canonical path resolves links and relative parts, so two spellings of one location
      // share a single cache entry.
      String keyLoc = getKeyFile().getCanonicalPath();
      SecretKey myKey = (SecretKey)_keys.get(keyLoc);
      
      if (myKey == null) {
        myKey = loadKey();
      }   
      
      return myKey;
    }
    catch (NoClassDefFoundError nc)  {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(BUNDLE);
      throw new ContextEncryptionException(bundle.getString("api.error.cryptix_code_not_found"));
    }
    catch(Exception e) {
      // Any other failure, such as a path error or a missing file already reported by loadKey, is
      // wrapped again under key_not_loaded with its cause.
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(BUNDLE);
      throw new ContextEncryptionException(bundle.getString("api.error.key_not_loaded"), e);
    }
  } 

  /**
  *  True if the key file exists.
  */
  public static boolean isKeyCreated() throws ContextEncryptionException {
    try {
      File keyFile = getKeyFile();
      // Only the file's presence is checked, so an empty or unreadable file still counts as
      // created.
      return keyFile.exists(); 
    } catch (Exception e) {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(BUNDLE);
      throw new ContextEncryptionException(bundle.getString("api.error.key_not_loaded"), e);        
    }
  }
  
  /**
  * getKeyFile: Returns the location of the key file.
  */
  public static File getKeyFile() throws ContextEncryptionException {
    try {
      FileSystemService fileSvc = (FileSystemService)BbServiceManager.lookupService(FileSystemService.class);
      File viDir = fileSvc.getVIDataDirectory();
      File adminDir = new File(viDir, "admin");
      // mkdirs creates the admin folder whenever it is absent, so even read-only callers such as
      // isKeyCreated may create it; its result is not checked.
      adminDir.mkdirs();
      return new File(adminDir, DEFAULT_KEY_FILE);
    } catch (Exception e) {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(BUNDLE);
      throw new ContextEncryptionException(bundle.getString("api.error.key_not_loaded"), e);        
    }
  }
  
  /**
  *  Main
  *
  *  Utility that creates a symmetric key for the context encryptor.
  */
  public static void main(String[] argv) {
    
    // Exactly one argument is required, although its value is never read; otherwise usage is
    // printed and the JVM exits with status 1.
    if (argv.length != 1)  {  
        
          System.out.println("Blowfish - CreateKey");
          System.out.println("");
          System.out.println("Usage:   java CreateKey [name]");
          System.out.println();
          System.out.println("Example: java CreateKey JohnDoe");
          System.out.println("This will create a and store it.");
          
          System.exit(1);
    }    
        
    try {      
      // The key file belongs to a virtual installation: work in the default one.
      VirtualInstallationManager viMgr = (VirtualInstallationManager)BbServiceManager.lookupService(VirtualInstallationManager.class);
      // The key file path is resolved through the platform services, so the default virtual
      // installation is set as context before the key is created.
      BbServiceManager.getContextManager().setContext(viMgr.getDefaultVirtualInstallation());
      SecretKey sk = createKey();
      persistKey(sk);
      // Prints the key file's canonical path so the operator can find the new key.
      System.out.println(getKeyFile().getCanonicalPath());
      BbServiceManager.getContextManager().releaseContext();
    }
    catch (InitializationException ie) {
      ie.printStackTrace();
    }
    catch (BbServiceException bse) {
      bse.printStackTrace();
    }
    catch (IOException io) {
      io.printStackTrace();
    }
    catch (NoClassDefFoundError nc)  {      
      nc.printStackTrace();
    }	
    catch(ContextEncryptionException ce) {
      ce.printStackTrace();
    }
    finally {
      // Stops the services' threads so that the tool ends.
      BbServiceManager.shutdown();
    }
  }  
  
}
