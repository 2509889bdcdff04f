package blackboard.util;

import blackboard.data.ValidationException;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.RuntimeBbServiceException;
import blackboard.platform.config.BbConfig;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.platform.session.BbSession;
import blackboard.platform.session.BbSessionManagerService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Static helpers for query strings, absolute URLs, SSL registry flags, and file-name escaping.
 */
public class UrlUtil
{
  private static final String SESSION_IND_LOC_KEY = "system.toc.location";
	
	//--------------------------------------------------------------------------
	// getParameterMapping()
	//
	/**
	 * Parses and returns a hashtable of the name-value query arguments in the 
	 * request's query string.
	 */
	public static Hashtable getParameterMapping( HttpServletRequest req )
	{
		return getParameterMapping( req.getQueryString() );
	}
	
	public static Hashtable getParameterMapping( String urlPath )
	{
		// parse the query string and return a table of name-value pairs
		// (allowing for multiple values with the same name).
		
		if( urlPath == null || urlPath.length() == 0 )
			return new Hashtable();
        
		// Splitting on both '&' and '?' lets a whole URL be passed in. The path token before '?'
		// has no '=' and is skipped. Empty tokens are dropped, and values are not URL-decoded.
		StringTokenizer tkn = new StringTokenizer( urlPath, "&?", false );
		Hashtable table = new Hashtable();
		
		while( tkn.hasMoreElements() )
		{
			String value = (String)tkn.nextElement();
			int pos = value.indexOf( "=" );
			
			if( pos < 0 )
				continue;
			
			String label = value.substring( 0, pos );
			value = value.substring( pos + 1 );
					
			// A repeated name gathers its values in order of appearance. For "a=1&a=2", a maps to
			// [1, 2].
			if( table.containsKey( label ) == true )
			{
				// already contains key, append the value to existing vector
				Vector params = (Vector)table.get( label );
				params.add( value );
			}
			else
			{
				// create a parameter vector to be stored in table
				Vector newParams = new Vector();
				newParams.add( value );
				table.put( label, newParams );
			}
		}
		
		return table;
	}
	 
	/**
	 * Takes a hashtable composed of string/vector pairs and generates a query
	 * string to be appended to a URL in the standard <name1>=<value1>&<name2>...
	 * format.  If there is more than one value in the parameter vector, only the
	 * last value is used.
	 */
	public static String getQueryString( Hashtable params )
	{
		StringBuffer query = new StringBuffer();
		// The key order follows Hashtable enumeration, not insertion order. Names and values are
		// appended without encoding.
		Enumeration keys = params.keys();
		String amp = "";

		while( keys.hasMoreElements() )
		{
			String key = (String)keys.nextElement();
            Object val = params.get( key );
            
            if( val instanceof String )
            {
                if(StringUtil.notEmpty((String)val))
                  query.append(amp + key + "=" + val );
            }
            else if( val instanceof Vector )
            {
                // for vectors, the last value in the list is the final used value in the list
                Vector vec = (Vector)val;
                // A Vector value must be non-empty, or get(-1) throws.
                String lastVal = (String)vec.get(vec.size()-1);
			          query.append( amp + key + "=" + lastVal );
            }

			amp = ( query.length() > 0 ) ? "&" : "";
		}
		
		return query.toString();
	}
	
	/**
	 * Takes a Map composed of string keys and array values and generates a query
	 * string to be appended to a URL in the standard <name1>=<value1>&<name2>...
	 * format.  If there is more than one value in the parameter array, only the
	 * last value is used.
	 */
	public static String getQueryString( Map params )
	{
		StringBuffer query = new StringBuffer();
		Iterator keys = params.keySet().iterator();
		String amp = "";

		while( keys.hasNext() )
		{
			String key = (String)keys.next();
            // Each value must be a non-empty String[], as in ServletRequest.getParameterMap.
            // Otherwise the cast or the index throws.
            String[] val = (String[])params.get( key );
            String lastVal = val[val.length-1];
			query.append( amp + key + "=" + lastVal );
			amp = "&";
		}
		
		return query.toString();
	}
	
	/**
	 * Returns the associated request parameter or a standard non-null string 
	 * if the parameter name could not be found.
	 */
	public static String getRequestParameter( HttpServletRequest req, String paramName )
	{
		// getParameter also covers POST bodies. Its result is returned, with "" for an absent
		// name. The query-string parsing below runs only when getParameter throws.
		try
		{
			// try to get the parameter first through the request first (in case request is of type POST)
			String value = req.getParameter( paramName );
			return ( value != null ) ? value : "";
		}
		catch( Exception exc )
		{}
        
		Hashtable table = getParameterMapping( req );
		Vector vals = (Vector)table.get( paramName );
		
		if( vals == null || vals.size() == 0 )
			return "";
			
		return (String)vals.get( vals.size() - 1 );	// final parameter value wins
	}

    /**
     * Returns the last value of the name, or "" when the name is absent.
     */
    public static String getRequestParameter( String urlPath, String paramName )
	{
		Hashtable table = getParameterMapping( urlPath );
		Vector vals = (Vector)table.get( paramName );
		
		if( vals == null || vals.size() == 0 )
			return "";
			
		return (String)vals.get( vals.size() - 1 );	// final parameter value wins
	}
    
    // if the url doesn't start with http, must supply
    // the host to be used for the url calculation.

	public static String calculateFullUrl( String host, boolean isSecure, String relativeUrl )
	{
		return calculateFullUrl(host, isSecure, relativeUrl, true);
	}
	
	public static String calculateFullUrl( String host, boolean isSecure, String relativeUrl, boolean escapeFilename)
  {
    StringBuffer fullUrl = new StringBuffer();
    // The configured port is parsed even when relativeUrl is already absolute. A missing or
    // non-numeric value throws NumberFormatException.
    String portStr =  BbServiceManager.getConfigurationService().getBbProperty("bbconfig.webserver.portnumber");

    if(StringUtil.notEmpty(portStr))
      portStr = portStr.trim();

    int port = Integer.parseInt(portStr);

    // The scheme check ignores case. An absolute URL is kept unchanged apart from the file-name
    // escaping at the end.
    if(relativeUrl.toLowerCase().startsWith("http://") || relativeUrl.toLowerCase().startsWith("https://"))
    {
      // no need to generate in this case, since the
      // url is already complete.
    }
    else
    {
      // Generate the initial portion
      if(isSecure)
        fullUrl.append("https://");
      else
        fullUrl.append("http://");

      fullUrl.append(host);

      // A port is added only to plain http URLs on a port other than 80. https URLs never carry a
      // port.
      if(!isSecure && port != 80)
      {
        fullUrl.append(":");
        fullUrl.append(port);
      }

      // Generate the rest.
      if(!relativeUrl.startsWith("/"))
        fullUrl.append("/");
    }

		fullUrl.append( relativeUrl );

    if(escapeFilename)
      return escapeRequestFileName( fullUrl.toString() );
    else
      return fullUrl.toString();
  }
  
 	public static boolean isLoginSSL()
	{
	  boolean result=false;
	  try
	  {
	    // Any ssl_ind value other than "n" (in any case) counts as SSL. A missing key counts as no
	    // SSL.
	    SystemRegistryEntry sreSSLInd = SystemRegistryEntryDbLoader.Default.getInstance().loadByKey("ssl_ind");
      if(sreSSLInd.getValue().equalsIgnoreCase("n"))
	      result=false;
	    else
	      result=true;
	  }
	  catch(KeyNotFoundException knfe)
	  { result = false;  }
	  catch(PersistenceException pe)
	  { throw new RuntimeBbServiceException(pe); }
	  
	  return result;
	}
	
  public static boolean isSystemSSL()
  {
    boolean result=false;
    try
    {
      SystemRegistryEntry sreSSLInd = SystemRegistryEntryDbLoader.Default.getInstance().loadByKey("ssl_ind");
      
      // Here only "y" or "f" count as SSL, so this can disagree with isLoginSSL for other values.
      if( sreSSLInd.getValue().equalsIgnoreCase("f") ==false &&
          sreSSLInd.getValue().equalsIgnoreCase("y")==false)
      { result=false; }
      else
      { result=true; }
    }
    catch(KeyNotFoundException knfe)
    { result = false; }
    catch(PersistenceException pe)
    { throw new RuntimeBbServiceException(pe); }
    
    return result;
  }
  
  public static boolean isAdminSSL()
  {
    boolean result=false;
    try
    {
      SystemRegistryEntry sreSSLAdminInd  = SystemRegistryEntryDbLoader.Default.getInstance().loadByKey("ssl_admin_panel_ind");
      // Both keys are loaded before either is tested, so a missing admin key yields false even
      // when ssl_ind is "f".
      SystemRegistryEntry sreSSLInd = SystemRegistryEntryDbLoader.Default.getInstance().loadByKey("ssl_ind");
      // SSL applies if ssl_ind is "f", or if both ssl_ind and the admin flag are "y".
      if((sreSSLInd.getValue().equalsIgnoreCase("y") && sreSSLAdminInd.getValue().equalsIgnoreCase("y"))||sreSSLInd.getValue().equalsIgnoreCase("f"))
        result=true;
    }
    catch(KeyNotFoundException knfe)
    {
      result = false;
    }
    catch(PersistenceException pe)
    { throw new RuntimeBbServiceException(pe); }
    
    return result;
  }

  public static void setContentUrlForToc(HttpServletRequest request) throws PersistenceException, ValidationException
  {
    // The full request URL is rebuilt with its query string so the stored location can be
    // revisited as is.
    StringBuffer path = request.getRequestURL();
    String query = request.getQueryString();
    if(null != query)
      path.append("?" + query);

    setContentUrlForToc(path.toString(), request);
  }


  public static void setContentUrlForToc(String path, HttpServletRequest request) throws PersistenceException, ValidationException
  {
    BbSessionManagerService sessionService = BbServiceManager.getSessionManagerService();
    BbSession bbSession = sessionService.getSession(request);

    // This overwrites any location previously stored under this key in the session.
    bbSession.setGlobalKey(SESSION_IND_LOC_KEY, path);
  }


    /**
     * This function escapes a string used in a content file URL.  It handles files that are located
     * within a course, and therefore must be prefixed by a session identifier.
     *
     * @param request
     * @param strUrl  The URL to be escaped
     * @return  the encoded URL
     */

    public static String escapeContentFileUrl(HttpServletRequest request, String strUrl)
        throws PersistenceException
    {
      // load the resource bundle
      BundleManager bundleMgr = (BundleManager)BbServiceManager.safeLookupService(BundleManager.class);
      BbResourceBundle bundle = bundleMgr.getBundle("java_utils");
      String content_error = bundle.getString("content.error");
      String prefix = "";

      // Only course file URLs are accepted.  Images, HTML pages and archives
      // are left without the session Id prefix; all other files get it.
      int iCourses = strUrl.indexOf("/courses");
      // A URL without "/courses" is rejected with the localized "content.error" message.
      if (iCourses < 0 )
        throw new RuntimeException(content_error);

      int iQuery = strUrl.indexOf("?");
      String tmpUrl = strUrl;
      // The query and the fragment are cut off only to find the extension; strUrl itself keeps
      // them. Using "> 0" means a '?' or '#' at index 0 is not cut.
      if ( iQuery > 0 )
        tmpUrl = tmpUrl.substring(0, iQuery);

      int iRef = tmpUrl.indexOf("#");
      if ( iRef > 0 )
        tmpUrl = tmpUrl.substring(0, iRef);

      String ext = "";
      // The extension is taken from the last dot. If the file name has no dot, an earlier dot can
      // produce something like "com/courses/x", which matches no listed type and so gets the stub.
      int iExt = tmpUrl.lastIndexOf(".");
      if ( iExt > 0 )
        ext = tmpUrl.substring(iExt+1);

      if ( ext.equalsIgnoreCase("gif")  ||
           ext.equalsIgnoreCase("jpg")  ||
           ext.equalsIgnoreCase("jpeg") ||
           ext.equalsIgnoreCase("png")  ||
           ext.equalsIgnoreCase("htm")  ||
           ext.equalsIgnoreCase("html") ||
           ext.equalsIgnoreCase("zip")  ||
           ext.equalsIgnoreCase("tar")  ||
           ext.equalsIgnoreCase("tz")   ||
           ext.equalsIgnoreCase("gzip") ||
           ext.equalsIgnoreCase("gz") )
        {
          prefix = "";
        }
      else
        {
          prefix = getSessionStub(request);
        }

      String rootUrl = "";
      String pathUrl = strUrl;
      if (iCourses >= 0)
      {
        rootUrl = strUrl.substring(0,iCourses);
        pathUrl = strUrl.substring(iCourses);
      }

      // Stub sesssion Id in to the URL
      String newUrl = rootUrl + prefix + pathUrl;
      // Backslashes are turned into '/' before escaping, so they also act as path separators when
      // the file name is found.
      newUrl = newUrl.replace('\\','/');

      return escapeRequestFileName(newUrl);
    }

    /**
     * Takes a relative or full path URL and escapes the file name portion
     * (the part after the last slash and before the query string), leaving
     * the path before the file and the query string unchanged.
     *
     * For Example: mydir/my file.jpg?a=1 becomes mydir/my%20file.jpg?a=1
     *
     * @param url A full or partial URL to the file which should be escaped.
     * @return The escaped full or partial path to the file.
     */
    private static String escapeRequestFileName(String url)
    {
        String queryString = "";
        String preFile = "";
        String fileName = "";
        StringBuffer encodedUrl;

        int pos = url.indexOf("?");
        // The first '?' marks where the query starts. Everything from it onward is copied
        // unchanged.
        if( pos >= 0 )
        {
            queryString = url.substring( pos );
        }
        else
        {
            // No query string, so the file name runs to the end of the URL.
            pos = url.length();
        }

        int slashPos = url.lastIndexOf("/");
        // A slash inside the query is ignored. Only a slash before pos splits off the file name.
        if( (slashPos >= 0) && (slashPos < pos) )
        {
            preFile = url.substring(0, slashPos + 1);
            fileName = url.substring(slashPos + 1, pos );
        }
        else
        {
            // No slash before the query string: there is no file name to escape.
            preFile = url.substring(0, pos);
        }

        // For the base path, we do nothing (absolute or relative).
        // For the file name portion, we will properly encode this.
        // For the query portion, we do nothing.
        fileName = UrlUtil.encodeUrl(fileName);

        // Now that we've properly encoded the file name
        // re-build the query
        encodedUrl = new StringBuffer();
        encodedUrl.append(preFile);
        encodedUrl.append(fileName);
        encodedUrl.append(queryString);

        return encodedUrl.toString();
    }
    
    /**
     * Returns the "/@@{MD5}" sequence to append to a url stem to allow resolution of
     * session-dependent urls
     * @param request
     * @return
     * @throws PersistenceException
     */
    public static String getSessionStub(HttpServletRequest request) throws PersistenceException
  {
    BbSessionManagerService sessionService = BbServiceManager.getSessionManagerService();
    BbSession bbSession = sessionService.getSession( request );
    String md5 = bbSession.getBbSessionIdMd5();
    // The result begins with '/', so it can be inserted straight in front of another path segment.
    String sessionStub = "/@@" + md5;
    return sessionStub;
  }
    
  /**
   * URL-encodes the string using BbConfig.ENCODING
   * @param param string to encode
   * @return encoded string; "#" becomes "_" and spaces become "%20"
   */
  public static String encodeUrl( String param )
  {
    try
    {
      // '#' is replaced before encoding, so it can never end up as %23 in the output.
      param = TextFormat.replace(param,"#","_");
      param = URLEncoder.encode(param, BbConfig.ENCODING);
      // URLEncoder writes spaces as '+'. A literal '+' in the input was already turned into %2B,
      // so only spaces become %20.
      param = TextFormat.replace(param,"\\+","%20");
    }
    catch(UnsupportedEncodingException exc)
    { BbServiceManager.getLogService().logError("encodeUrl", exc); }
    
    return param;
  }
  
  public static String encodePathSafeUrl( String param )
  {
    try
    {
      param = TextFormat.replace(param,"#","_");
      param = URLEncoder.encode(param, BbConfig.ENCODING);

      // URLEncoder escapes forward slashes; put them back so that
      // nested folder paths stay intact.
      param = TextFormat.noRegExReplace(param,"%2F","/");
      param = TextFormat.noRegExReplace(param,"+","%20");
    }
    catch(UnsupportedEncodingException exc)
    { BbServiceManager.getLogService().logError("encodeUrl", exc); }
    
    return param;
  }

  public static String decodeUrl( String param )
  {
    // '+' decodes to a space. If the encoding is unsupported, param is returned unchanged.
    try
    { param = URLDecoder.decode(param, BbConfig.ENCODING); }
    catch(UnsupportedEncodingException exc)
    { BbServiceManager.getLogService().logError("decodeUrl", exc); }
    
    return param;
  }
}
