package blackboard.collab.client.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Provides the AC applet a context for interacting with the
 * Applet container.
 */
public interface ApplicationContext {

    /** 
     * Shows a new web page in a separate frame from the currently 
     * running applet. 
     * 
     * @param aURL url to be shown in new frame.
     */
    public void showDocInNewFrame(URL aURL);

    /** 
     * Shows a new web page in a separate frame from the currently 
     * running applet. 
     * 
     * @param aURL url to be shown in new frame.
     */
    public void showDocInNewFrame(String aURL) throws MalformedURLException;

    /**
     * Present the document at target URL in a browser window that has 
     * the specified frame name.
     * 
     * @param target
     * @param frameName name of frame to present document in.
     */
    public void showDocInFrame(URL target, String frameName);

    /**
     * Present the document at target URL in a browser window that has 
     * the specified frame name.
     * 
     * @param target
     * @param frameName name of frame to present document in.
     */
    public void showDocInFrame(String target, String frameName) throws MalformedURLException;

    /** 
     * Opens an email link. The default email client should be activated  
     * with the To: field filled in.
     * 
     * @param emailLink a URL that contains a mailto: protocol 
     */ 
    public void openEmailLink(URL emailLink) ;


    /**
     * Gets the application frame. 
     * @return the application frame.
     */
    public Frame getApplicationFrame(); 


    /**
     * Returns the preferred location given a dialog and it's owner
     * that will ensure it is centered.
     * @param baseComponent the component that the new Dialog will be owned by.
     * @param dialog the dialog to get the location of
     * @return the preferred location for the dialog
     */
    public Dimension getPreferredLocation(Component baseComponent, Component dialog);


    /**
     * Display the status.
     * @param message status message to display.
     */
    public void setStatus(String message); 


    /**
     * Closes the applet window.
     */
    public void closeApplicationWindow(); 


    /**
     * Whether the accessible version is in use.
     * @return boolean
     */
    public boolean isAccessibleVersion();

    
    /**
     * Whether the Java 1.1 version is in use.
     * @return boolean
     */
    public boolean isJava11Version();


    /**
     * Returns the hostname of the Collaboration server.
     * @return String hostname.
     */
    public String getCollabHostname();


    /**
     * Returns the hostname of the Blackboard server.
     * @return String hostname.
     */
    public String getBbHostname();


    /**
     * Returns the TCP port of the Collaboration server.
     * @return String port number.
     */
    public String getTcpPort();


    /**
     * Returns the HTTP port.
     * @return int port number.
     */
    public int getHttpPort();


    /**
     * Returns the return address of the applet. 
     * @return String URL.
     */
    public String getReturnBaseUrl();


    /**
     * Returns the locale string.
     * @return String locale.
     */
    public String getLocaleString();
}
