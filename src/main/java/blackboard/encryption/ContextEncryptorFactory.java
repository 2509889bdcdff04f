package blackboard.encryption;

import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import javax.servlet.http.HttpServletRequest;

public class ContextEncryptorFactory 
{
    public static ContextEncryptor getContextEncryptor(boolean isDomestic) 
    {
      try {
        if (isDomestic) 
          return new BlowfishContextEncryptor();
        else 
          return new Base64ContextEncryptor();
      }
        // For projects where Cryptix is not checked in, return base64 encryption
      catch (java.lang.NoClassDefFoundError cfe) {
        return new Base64ContextEncryptor();
      }
    }
    
    public static ContextEncryptor getContextEncryptor(String name) {
      return getContextEncryptor();        
    }
    
      public static ContextEncryptor getContextEncryptor() 
      {
        // For projects where Cryptix is not checked in, return base64 encryption
        try {
          return new BlowfishContextEncryptor();
        } 
        catch (java.lang.NoClassDefFoundError ce) {
          return new Base64ContextEncryptor();
        }
    }
    
    public static ContextEncryptor getContextEncryptor(HttpServletRequest req) {
      return getContextEncryptor();
    }
    
    
    public static void main(String[] argv) {
      try {
        String url = argv.length > 0 ? argv[0] : "http://www.lms-vendor.example/index.html?user=testuser&id=1234";
        // The Blowfish key file belongs to a virtual installation: work in the default one.
        VirtualInstallationManager viMgr = (VirtualInstallationManager)BbServiceManager.lookupService(VirtualInstallationManager.class);
        BbServiceManager.getContextManager().setContext(viMgr.getDefaultVirtualInstallation());
        System.out.println("Getting the context encryptor:");
        ContextEncryptor ce = ContextEncryptorFactory.getContextEncryptor(false);      
        ce.test(url);
        ce = ContextEncryptorFactory.getContextEncryptor();
        System.out.println("testing the context encryptor");
        ce.test(url);
      }
      catch(Exception e) {
        e.printStackTrace();
      }
      finally {
        // Stops the services' threads so that the tool ends.
        BbServiceManager.shutdown();
      }
    }      
}
