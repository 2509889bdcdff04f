/*
 * Reads the applet's launch parameters and derives the session's locale, container id and server
 * addresses from them. It hands these to a ClientSessionManager that it creates in init and drives
 * through the applet lifecycle: start joins the session and stop closes it. It also acts as the
 * ApplicationContext for that manager, turning requests to show documents, set status text or find
 * the enclosing frame into calls on the browser's AppletContext and the AWT component tree. init
 * must run before start, because start reads the fields that init fills. Any failure while joining
 * goes to handleFatalInitError, which subclasses may override.
 */
package blackboard.collab.client;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.util.ApplicationContext;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.ClientCollabLogger;
import blackboard.collab.lang.ModeratorRole;
import blackboard.collab.lang.Role;
import blackboard.collab.lang.StudentRole;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JApplet;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class BaseClassroomApplet extends JApplet implements ApplicationContext
{
  protected String _userId;
  protected String _sessionId;
  protected String _containerId; //can either be a course or a group id
  protected ClientSessionManager _sessionMgr;
  protected String _roleId;
  protected String _appName;
  protected String _bbHostname;
  protected String _collabHostname;
  protected String _viId;
  protected String _tcpPort;
  protected String _locale;
  /**
   * Port of the applet's codebase URL; URL.getPort gives -1 when the codebase names no explicit
   * port.
   */
  protected int _httpPort;
  protected String _clientType;
  protected String _returnBaseUrl;
  private boolean _reconnect = false;
  private static int _reconnectedCount = 0;
  /**
   * Set by initializeLocale during init and returned by getLocale; it is null until init has run.
   */
  private Locale _localeObj;

  public boolean isModeratorClient()
  {
    // Only the exact lowercase value "moderator" counts; any other role string gives a student
    // client, and a missing role parameter makes this throw NullPointerException.
    return _roleId.equals("moderator");
  }

  public String getRoleId()
  {
    return _roleId;
  }

  public void init()
  {
    // Created before the parameters are read; start later initializes it with them and stop closes
    // it.
    _sessionMgr = new ClientSessionManager(this);
    _userId = getParameter("userid");
    _sessionId = getParameter("sessionId");
    String courseId = getParameter("courseId");
    String groupId = getParameter("groupId");
    _roleId = getParameter("role");
    _appName = getParameter("appName");
    _bbHostname = getParameter("bbhostname");
    // The collaboration host and HTTP port come from where the applet code was loaded, not from
    // parameters.
    _collabHostname = getCodeBase().getHost();
    _tcpPort = getParameter("tcpPort");
    _httpPort = getCodeBase().getPort();
    _clientType = getParameter("clientType");
    _returnBaseUrl = getParameter("returnBaseUrl");
    _viId = getParameter("viId");
    _locale = getParameter("locale");  //format is <language>_<COUNTRY>
  	// The locale is resolved here, early in init, so that later resource-bundle lookups through
  	// BundleFactory use it.
  	initializeLocale(_locale);
  	initializeUI();

    String clientLogVerbosity = getParameter("clientLogVerbosity");
    if(clientLogVerbosity != null)
    {
      //set the client logger verbosity.     
      try
      {
        // A non-numeric value is only logged, and the logger keeps whatever verbosity it already
        // had.
        int iVerbosity = Integer.valueOf(clientLogVerbosity).intValue();
        ClientCollabLogger.setVerbosity(iVerbosity);
      }
      catch(NumberFormatException e)
      {
        ClientCollabLogger.logError("Invalid verbosity");
      }
    }
 
    _reconnect = false;

    // A group id wins over a course id, and blank values or the literal text "null" count as
    // absent. Example: groupId "null" and courseId "42" give "course:42".
    if(groupId != null && !groupId.trim().equals("") 
      && !groupId.trim().equals("null"))
    {
      _containerId = "group:" + groupId;
    }                                                                  
    else if(courseId != null && !courseId.trim().equals("")
      && !courseId.trim().equals("null"))
    {
      _containerId = "course:" + courseId;
    }                                                                   
    
    // If neither id is usable, or the session id is missing, applet initialization stops with an
    // unchecked exception.
    if(_containerId == null || _containerId.trim().equals("") 
      || _sessionId == null || _sessionId.trim().equals(""))
    {
      throw new RuntimeException("Container id and Session id can't be null");
    }
  }

  public void start()
  {
    System.out.println("BaseClassroomApplet start()");

    try
    {
      // The role object sent to the server follows isModeratorClient, so everything except
      // "moderator" joins as a student.
      Role role = (isModeratorClient()) ? new ModeratorRole() : new StudentRole();
      // Integer.valueOf throws NumberFormatException when tcpPort is missing or not numeric; like
      // any other failure here, it lands in handleFatalInitError.
      _sessionMgr.init(_bbHostname,
                       _collabHostname,
                       Integer.valueOf(_tcpPort), // tcp port
                       _httpPort,
                       role, _sessionId, _containerId, _appName, _userId, _clientType, _viId);

    }
    catch (Exception e)
    {
      handleFatalInitError(e);
    }
  }


  public void stop()
  {
    System.out.println("BaseClassroomApplet stop()");

    _sessionMgr.close();
  }

  protected void handleFatalInitError(Exception e)
  {
    // override this method to show alerts etc. on a fatal initialization error.
    // By default, simply print out an error message.
    System.out.println("fatal error in init: " + e);
    e.printStackTrace();
  }

  protected void reconnect(String msg)
  {
    try
    {
    	// Asks the manager whether a connection to the codebase host and TCP port is still open
    	// for this user; the connection-lost prompt appears only when there is none.
    	if(_sessionMgr.connectionExists(getCodeBase().getHost(), 
    			    					Integer.valueOf(_tcpPort), _userId))
    	{
      		// reconnected. 
      		// do nothing.
    	}
    	else
    	{
      		//show message informing that the connection is lost.   
    	 	promptToReconnect(msg);
    	}
    }
    catch (Exception e)
    {
      handleFatalInitError(e);
    }
  }

  private void promptToReconnect(String msg)
  {
  	BundleFactory bundleFactory = new BundleFactory();
	CollabResourceBundle uiText = bundleFactory.getBundle("UIText.properties");
  	// The modal dialog blocks until the user dismisses it, so the window is closed only after the
  	// message has been seen.
  	JOptionPane.showMessageDialog(
                        	getApplicationFrame(),
                        	msg,
                        	uiText.getString("connection_lost"), 
                        	JOptionPane.WARNING_MESSAGE);
     
	//Close the application.
    closeApplicationWindow();
    try
    {
	   wait();
    }
    catch(Exception e)
    {
    	try
    	{
        	notify();
		return;
    	}
    	catch(Exception ignored)
    	{
    		return;
    	}
    }
    catch(Throwable t)
    {
       try
       {
       	 notify();
       }
       catch(Exception ignored){}
       throw t;
    }
    try
    {
    	notify();
    }
    catch(Exception ignored){}
    return;
  }

  private void displayReconnectedMsg()
  {
     BundleFactory bundleFactory = new BundleFactory();
     CollabResourceBundle uiText = bundleFactory.getBundle("UIText.properties");
     JOptionPane.showMessageDialog(
                            _sessionMgr.getApplicationContext().getApplicationFrame(),
			    uiText.getString("conn_reestablished_msg"), 
			    uiText.getString("conn_reestablished_title"), 
			    JOptionPane.INFORMATION_MESSAGE);

     _sessionMgr.getApplicationContext().setStatus(uiText.getString("conn_reestablished_title"));
    _reconnect = false;  
    _reconnectedCount = 0;
  }

  public void showDocInNewFrame(URL link)
  {
    getAppletContext().showDocument(link, "_blank");
  }

  public void showDocInNewFrame(String relativeUrl) throws MalformedURLException
  {
    // The relative URL is resolved against the page that holds the applet (the document base), not
    // against the codebase, and it opens in a new browser window.
    getAppletContext().showDocument(new URL(getDocumentBase(), relativeUrl), "_blank");
  }

  public void showDocInFrame(URL link, String frameName)
  {
    getAppletContext().showDocument(link, frameName);
  }

  public void showDocInFrame(String relativeLink, String frameName) throws MalformedURLException
  {
    getAppletContext().showDocument(new URL(getDocumentBase(), relativeLink), frameName);
  }

  public void openEmailLink(URL link)
  {
    getAppletContext().showDocument(link, "_self"); // open in same window
  }

  public Frame getApplicationFrame()
  {
    Component c = this;

    // Walks up the AWT parent chain to the first Frame and returns null when the applet has no
    // Frame ancestor.
    while (c != null)
    {
      if (c instanceof Frame)
      {
        return (Frame) c;
      }
      c = c.getParent();
    }
    // in case we ever get here ...
    return null;
  }

  public Dimension getPreferredLocation(Component cToMove, Component cRelativeTo)
  {
    Dimension d = null;

    System.out.println("getPreferredLocation() NOT YET IMPLEMENTED");

    return d;
  }

  public void setStatus(String status)
  {
    super.showStatus(status);
  }

  public void closeApplicationWindow()
  {
    //close the application window.      
    try
    {
      // The path is absolute on the document base's host. Target "_top" replaces the whole browser
      // window rather than a frame inside it. The call goes through the manager's application
      // context instead of calling this object directly.
      _sessionMgr.getApplicationContext().showDocInFrame("/webapps/bb-vcplugin/links/close_vcwindow.jsp", "_top");
    }
    catch(MalformedURLException e)
    {
      e.printStackTrace();
    }
  }
  
  public boolean isAccessibleVersion()
  {
    return false;
  }
  
  public boolean isJava11Version() 
  {
    return false;
  }
  
  public String getCollabHostname()
  {
  	return _collabHostname;
  }
  
  public String getBbHostname()
  {
  	return _bbHostname;
  }
  
  public String getTcpPort()
  {
  	return _tcpPort;
  }
  
  public int getHttpPort()
  {
  	return _httpPort;
  }

  public String getReturnBaseUrl()
  {
    return _returnBaseUrl;
  }

  public String getLocaleString()
  {
	  return _locale;
  }
  
  public void initializeUI()
  {
  	  UIManager.put("ToolTip.font", ClientConstants.getPlainFont());
  	  UIManager.put("Label.font", ClientConstants.getPlainFont());
  }

  private void initializeLocale(String locale)
  {
	String language = null;
  	String country = null;
  	String variant = null;
  	if(locale != null && !locale.equals(""))
  	{
  		// Splits, for example, "fr_ca" into "fr" and "ca". At most three tokens are kept, and only
  		// the first two feed the Locale, with the country uppercased to give fr_CA.
  		StringTokenizer st = new StringTokenizer(locale, "_");
  		String[] vals = new String[3];
  		int i = 0;
  		while(st.hasMoreTokens() && i < vals.length)
  		{
  			String token = st.nextToken();
  			vals[i] = token;
  			i++;
  		}
  		
  		_localeObj = new Locale(vals[0], vals[1] == null ? "" : vals[1].toUpperCase());
  		BundleFactory.setLocale(_localeObj);
  	}
  	else
  	{
  		// With no locale parameter the applet uses en_US, but unlike the branch above it leaves
  		// the BundleFactory locale unchanged.
  		_localeObj = new Locale("en", "US");
  	}
  }

  public java.util.Locale getLocale()
  {
    return _localeObj;
  }
}
