package blackboard.encryption;

import java.util.Enumeration;
import java.util.Properties;

/**
 * ContextEncryptor.java
 *
 * The abstract parent of encryption providers for integration sessions.
 */

public abstract class ContextEncryptor 
{


  /**
   * encrypt
   *
   * @return String
   * @param val String
   */        
  abstract public String encrypt(String val) 
                         throws ContextEncryptionException;
    
  /**
   * encryptUrl: replaces the query string of the url with a single
   * encrypted 'context' parameter.
   *
   * @return String
   * @param url String
   */        
  public String encryptUrl(String url) 
                    throws ContextEncryptionException 
  {
        
    String strUrl = url;    
    // get the context parameters
    int n = -1;
    if ((n = strUrl.indexOf("?")) > 0)  {        
      strUrl = url.substring(0, ++n);
      String strKeyVals = url.substring(n);
          
      if (strKeyVals.length() > 0) {
        String enc = encrypt(strKeyVals);
        strUrl = strUrl + "context=" + enc;
      }      
    }    
        
    return strUrl;
        
  }



	/**
	 * createContext
	 *
	 * @return String
	 * @param contextProp java.util.Properties
	 */
  protected String createContext(Properties contextProp) 
        throws ContextEncryptionException
  {
    
   	Enumeration props = contextProp.propertyNames();

   	StringBuffer ctx = new StringBuffer();

   	String cKey = "";
   	String cVal = "";
   	String del = "";

   	while (props.hasMoreElements()){
			cKey = (String)props.nextElement();
			cVal = contextProp.getProperty(cKey);

			ctx.append(del + cKey + "=" + cVal);
			del = "&";
		}

    	return ctx.toString();
  }

  /**
   *   Create the encrypted context string from a set of request parameters.
   *   The encrypted string may be passed as a single request parameter
   *   named 'context', and the integrated product will decode it
   *   with the same encryption implementation class.
   *
   *   May throw a ContextEncryptionException if there is a problem encrypting
   *   the parms.
   * 
   * @return String
   * @param    contextProp  A Properties object that contains the context data.
   *
   * @exception ContextEncryptionException 
   */
  public String createEncryptedContext(Properties contextProp) 
    throws ContextEncryptionException
  {
    String strContext = createContext(contextProp);

    // Encrypts itself
    strContext = encrypt(strContext);
      
    return strContext;
  }

    /**
     * getName
     *
     * @return String
     */          
    public String getName() 
    {
        return this.getClass().getName();
    }

  /**
   * test: encrypts the given url and prints the result.
   *
   * @param url String
   */         
  public  void test(String url) {
    
    try {
        
      Properties m = null;
            
        System.out.println("\n\nTesting the ContextEncryptor: " + this.getClass().getName());  
            
      url = encryptUrl(url);
                
      System.out.println("url = " + url);
         
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
        
  }

}
