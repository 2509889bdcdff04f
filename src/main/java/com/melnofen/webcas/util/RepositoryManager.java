package com.melnofen.webcas.util;

import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.server.RepositoryManagerServer;
import com.melnofen.webcas.server.RepositoryManagerServerImpl;

import java.rmi.Naming;
import java.rmi.RemoteException;

/**
 * This is a utility class to access common properties.
 * It provides access to properties based on user/bean/group/productRole combination
 */
public class RepositoryManager {

    /** Instance of the manager to be used in working with properties */
    private static RepositoryManagerServer repmgr = null;

    /**
     * Creates a new RepositoryManager object.
     */
    private RepositoryManager() {
        // No-op.
    }

    /**
     * Provides access to a RepositoryManager object.
     *
     * @return new RepositoryManager object
     */
    public static RepositoryManager getInstance() {
        return new RepositoryManager();
    }
    
    /**
     *  Retrieves the repository manager to be used for saving properties
     *  
     *  @return the repository manager
     */
    private static RepositoryManagerServer getRepositoryManagerServer() {  
        if(null == repmgr) {
        	boolean useRMI = false;
	        try {
	            /*
	             * Picks up the location of the server from the properties
	             * file. It may be running locally or remotely. The server
	             * must be started for a remote connection to work.
	             */
	        	String status = PropertiesManager.getInstance().getProperty("rmi.status");
	        	useRMI = "on".equalsIgnoreCase(status);
	        	if(useRMI) {	
	            	repmgr = (RepositoryManagerServer)Naming.lookup("rmi://" + PropertiesManager.getInstance().getProperty("rmi.server") + "/RepositoryManager");  
            	}
	        } catch(Exception e) {
	            LogWriter.logError("Error : can not start the repository manager : " + e);
	        }
	        if (!useRMI) {
				try {
					// Otherwise initalize the objects in this JVM.
					repmgr = new RepositoryManagerServerImpl();
				} catch (RemoteException re) {
					throw new RuntimeException(re);
				}
	        }
        }
        return repmgr;
    }

    /** Searches for properties by key
     * @param user_id user id
     * @param bean_id bb entity id
     * @param group_id group id
     * @param prole_id role id for the product
     * @return properties as CustomProperties object
     */
    public static CustomProperties getCustomProperty(Integer user_id, Integer bean_id, Integer group_id, Integer prole_id) {
        try {
            return getRepositoryManagerServer().getCustomProperty(null, user_id, bean_id, group_id, prole_id);
        } catch(Exception e) {
            LogWriter.logError("Error in Repository.getCustomProperty : " + e);
            throw new RuntimeException(e);
        }
    }

    /** Sets the properties by key
     * @param user_id user id
     * @param bean_id bb entity id
     * @param group_id group id
     * @param prole_id role id for the product
     * @param props properties to save
     */
    public static void setCustomProperty(Integer user_id, Integer bean_id, Integer group_id, Integer prole_id, XPProperties props) {
        try {
            getRepositoryManagerServer().setCustomProperty(null, user_id, bean_id, group_id, prole_id, props);
        } catch(Exception e) {
            LogWriter.logError("Error in Repository.setCustomProperty : " + e);
            throw new RuntimeException(e);
        }
    }
    

    // User properties.
    ///////////////////
    
    /** Searches and returns user properties by user id
     * @param user_id user id
     * @return bundle preferences as XPProperties object
     */
    public static XPProperties getUserProperties(Integer user_id) {
        CustomProperties cprops = getCustomProperty(user_id, null, null, null);
        if (cprops != null) {
            return cprops.getProperties();
        }
        return null;
    }

    /** Searches and returns user property by key
     * @param user_id user id
     * @param key key
     * @return the property requested
     */
    public static Object getUserProperty(Integer user_id, Object key) {
        XPProperties props = getUserProperties(user_id);
        if(props==null)
            return null;
        return props.getProperty(key);
    }

    /** Sets user properties
     * @param user_id user id
     * @param props the properties to set
     */
    public static void setUserProperties(Integer user_id, XPProperties props) {
        setCustomProperty(user_id, null, null, null, props);
    }

    /** Sets the user property by key
     * @param user_id user id
     * @param key key
     * @param value preference value
     */
    public static void setUserProperty(Integer user_id, Object key, Object value) {
        XPProperties props = getUserProperties(user_id);
        if(props==null)
            props = new XPProperties();
        props.setProperty(key, value);
        setUserProperties(user_id, props);
    }
    
    // BB entity properties.
    ///////////////////
    
    /** Searches and returns bb entity properties
     * @param bean_id bb entity id
     * @return bundle preferences as XPProperties object
     */
    public static XPProperties getBeanProperties(Integer bean_id) {
        CustomProperties cprops = getCustomProperty(null, bean_id, null, null);
        if (cprops != null) {
            return cprops.getProperties();
        }
        return null;
    }
    
    /** Searches and returns bean property by key
     * @param bean_id bean id
     * @param key key
     * @return the property requested
     */
    public static Object getBeanProperty(Integer bean_id, Object key) {
        XPProperties props = getBeanProperties(bean_id);
        if(props==null)
            return null;
        return props.getProperty(key);
    }

    /** Sets bean properties
     * @param bean_id bean id
     * @param props the properties to set
     */
    public static void setBeanProperties(Integer bean_id, XPProperties props) {
        setCustomProperty(null, bean_id, null, null, props);
    }
    
    /** Sets the bean property by key
     * @param bean_id bean id
     * @param key key
     * @param value property value
     */
    public static void setBeanProperty(Integer bean_id, Object key, Object value) {
        XPProperties props = getBeanProperties(bean_id);
        if(props==null)
            props = new XPProperties();
        props.setProperty(key, value);
        setBeanProperties(bean_id, props);
    }
    

    
    // Group properties.
    ///////////////////
    
    /** Searches and returns group properties
     * @param group_id group id
     * @return bundle preferences as XPProperties object
     */
    public static XPProperties getGroupProperties(Integer group_id) {
        CustomProperties cprops = getCustomProperty(null, null, group_id, null);
        if (cprops != null) {
            return cprops.getProperties();
        }
        return null;
    }
    
    /** Searches and returns group property by key
     * @param group_id group id
     * @param key key
     * @return the property requested
     */
    public static Object getGroupProperty(Integer group_id, Object key) {
        XPProperties props = getGroupProperties(group_id);
        if(props==null)
            return null;
        return props.getProperty(key);
    }

    /** Sets group properties
     * @param group_id group id
     * @param props the properties to set
     */
    public static void setGroupProperties(Integer group_id, XPProperties props) {
        setCustomProperty(null, null, group_id, null, props);
    }
    
    /** Sets the group property by key
     * @param group_id group id
     * @param key key
     * @param value property value
     */
    public static void setGroupProperty(Integer group_id, Object key, Object value) {
        XPProperties props = getGroupProperties(group_id);
        if(props==null)
            props = new XPProperties();
        props.setProperty(key, value);
        setGroupProperties(group_id, props);
    }
    
    // User Bean properties.
    ///////////////////
    
    /** Searches and returns user bean properties
     * @param user_id user id
     * @param bean_id bb entity id
     * @return bundle preferences as XPProperties object
     */
    public static XPProperties getUserBeanProperties(Integer user_id, Integer bean_id) {
        CustomProperties cprops = getCustomProperty(user_id, bean_id, null, null);
        if (cprops != null) {
            return cprops.getProperties();
        }
        return null;
    }
    
    /** Searches and returns user bean property by key
     * @param user_id user id
     * @param bean_id bean id
     * @param key key
     * @return the property requested
     */
    public static Object getUserBeanProperty(Integer user_id, Integer bean_id, Object key) {
        XPProperties props = getUserBeanProperties(user_id, bean_id);
        if(props==null)
            return null;
        return props.getProperty(key);
    }

    /** Sets user bean properties
     * @param user_id user id
     * @param bean_id bean id
     * @param props the properties to set
     */
    public static void setUserBeanProperties(Integer user_id, Integer bean_id, XPProperties props) {
        setCustomProperty(user_id, bean_id, null, null, props);
    }
    
    /** Sets the user bean property by key
     * @param user_id user id
     * @param bean_id bean id
     * @param key key
     * @param value property value
     */
    public static void setUserBeanProperty(Integer user_id, Integer bean_id, Object key, Object value) {
        XPProperties props = getUserBeanProperties(user_id, bean_id);
        if(props==null)
            props = new XPProperties();
        props.setProperty(key, value);
        setUserBeanProperties(user_id, bean_id, props);
    }
    
    // Bean group properties.
    ///////////////////
    
    /** Searches and returns bean group properties
     * @param bean_id bb entity id
     * @param group_id group id
     * @return bundle preferences as XPProperties object
     */
    public static XPProperties getBeanGroupProperties(Integer bean_id, Integer group_id) {
        CustomProperties cprops = getCustomProperty(null, bean_id, group_id, null);
        if (cprops != null) {
            return cprops.getProperties();
        }
        return null;
    }
    
    /** Sets bean group properties
     * @param bean_id bean id
     * @param group_id group id
     * @param props the properties to set
     */
    public static void setBeanGroupProperties(Integer bean_id, Integer group_id, XPProperties props) {
        setCustomProperty(null, bean_id, group_id, null, props);
    }
    
    /** Sets the bean group property by key
     * @param bean_id bean id
     * @param group_id group id
     * @param key key
     * @param value property value
     */
    public static void setBeanGroupProperty(Integer bean_id, Integer group_id, Object key, Object value) {
        XPProperties props = getBeanGroupProperties(bean_id, group_id);
        if(props==null)
            props = new XPProperties();
        props.setProperty(key, value);
        setBeanGroupProperties(bean_id, group_id, props);
    }
    
    // Bean role properties.
    ///////////////////
    
    /** Searches and returns bean role properties
     * @param bean_id bb entity id
     * @param prole_id role id
     * @return bundle preferences as XPProperties object
     */
    public static XPProperties getBeanRoleProperties(Integer bean_id, Integer prole_id) {
        CustomProperties cprops = getCustomProperty(null, bean_id, null, prole_id);
        if (cprops != null) {
            return cprops.getProperties();
        }
        return null;
    }
    
    /** Sets bean role properties
     * @param bean_id bean id
     * @param prole_id role id
     * @param props the properties to set
     */
    public static void setBeanRoleProperties(Integer bean_id, Integer prole_id, XPProperties props) {
        setCustomProperty(null, bean_id, null, prole_id, props);
    }
    
    /** Sets the bean role property by key
     * @param bean_id bean id
     * @param prole_id role id
     * @param key key
     * @param value property value
     */
    public static void setBeanRoleProperty(Integer bean_id, Integer prole_id, Object key, Object value) {
        XPProperties props = getBeanRoleProperties(bean_id, prole_id);
        if(props==null)
            props = new XPProperties();
        props.setProperty(key, value);
        setBeanRoleProperties(bean_id, prole_id, props);
    }
    
    
    // Named properties
    ////////////////////
    
    /** Retrieve the properties value given a name
     * 
     * @param name Name of the property to retrieve
     * @return the Object that might be a string/byte array/XPProperties object/CustomProperties object
     */
    public static Object getPropertyByName(String name) {
        try {
            return getRepositoryManagerServer().getPropertyByName(name);
        } catch(Exception e) {
            LogWriter.logError("Error in Repository.getPropertyByName : " + e);
        }
        return null;
    }

    /** Set the properties value given a name
     * 
     * @param name Name of the property to set
     * @param props The object that might be a string/byte array/XPProperties object/CustomProperties object
     */
    public static void setPropertyByName(String name, Object props) throws Exception {
        LogWriter.logDebug("Setting the property by name " + name + ":" + props);
        getRepositoryManagerServer().setPropertyByName(name, props);
    }

    /** Remove the property with the given name
     * 
     * @param name Name of the property to remove
     */
    public static void removePropertyByName(String name) throws Exception {
        getRepositoryManagerServer().removePropertyByName(name);
    }
    
}
