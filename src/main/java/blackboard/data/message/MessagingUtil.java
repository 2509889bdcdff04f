package blackboard.data.message;

import blackboard.data.ValidationException;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.data.user.User;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.persist.registry.SystemRegistryEntryDbPersister;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbLocale;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.ServletRequest;

/**
 * Utility methods for Messaging
 *
 */
public class MessagingUtil
{
    
    /**
     * Registry key read and written by getSystemRegistrySetting and setSystemRegistrySetting. The
     * stored value is "Y" or "N".
     */
    public static final String ALLOW_ATTS_KEY = "messaging_allow_attachments";
    public static final String ALLOW_FLDRS_KEY = "messaging_allow_folders";
    public static final String LICENSE_KEY = "enterprise.platform";
    
    /**
     * Safely gets a non-null String from a request parameter. It is important to
     * avoid null values for user entries so they can be compared with the empty
     * String.
     */
    public static  String getSafeRequestParam( ServletRequest req, String paramName )
    {
        // getParameter returns null when the parameter is absent. It is mapped to "" so callers
        // can compare without a null check.
        String val = req.getParameter(paramName);
        if( null == val )
        {
            val = "";
        }

        return val;
    }
    
 
    
    /**
     * Returns a List of the IDs for all parameters with the prefix 'check_'
     */
    public static List getCheckedItemIds( ServletRequest request )
    {
        List l = new ArrayList();

        Enumeration params = request.getParameterNames();
        while( params.hasMoreElements() )
        {
          String param = (String) params.nextElement();
      
          // Only the names are inspected, never the values, so a checkbox counts as checked just
          // by being submitted.
          if( param.startsWith("check_") )
          {
            // 6 is the length of "check_", e.g. "check_123" yields "123". A parameter named
            // exactly "check_" yields an empty id.
            String id = param.substring( 6 );
            l.add( id );
          }
        }

        return l;
    }
    
    
    /*
     * Folder manipulation
     */

    /**
     * Returns true if there is at least one personal folder other than the
     * current one to move messages to.
     * 
     * @param currentFolder
     *            the folder the messages are currently in
     * @throws MessageLoadingException
     */
    public static boolean isMoveAllowed( MessageFolder currentFolder )
        throws MessageLoadingException
    {
        MessageBox box = currentFolder.getMessageBox();
        List personalFolders = box.getPersonalFolderList();

        // remove the current folder because you never move to the current folder
        personalFolders.remove( currentFolder );
        if( personalFolders.size() == 0 )
            return false;
        
        return true;
    }

    
    /*
     * String conversion
     */
        
    /**
     * Formats the given list of Users into a semi-colon (;) delimited string in
     * the format 'first_name last_name'.
     * 
     * @param users
     *            the list of Users
     * @return the formatted string of users
     */
    public static String getUsersString( List users )
    {
        return getUsersString( users, false );
    }

    /**
     * Formats the given list of Users into a semi-colon (;) delimited string in
     * the reverse format 'last_name, first_name'.
     * 
     * @param users
     *            the list of Users
     * @return the formatted string of users
     */
    public static String getReversedUsersString( List users )
    {
        return getUsersString( users, true );
    }

    /**
     * Just like getUsersString, except that only user names are included. This
     * is used when the user names will be placed into a hidden field for later
     * lookup.
     * 
     * @param users
     *            the list of User objects
     * @return a semi-colon delimited list of user names
     */
    public static String getUserNamesString( List users )
    {
        // A null list gives "". Every name, the last included, is followed by ";", e.g.
        // "ann;bob;". getUserNameListFromString reads this back because StringTokenizer drops the
        // empty trailing token.
        if (null==users)
            return "";
        Iterator iter = users.iterator();
        String address = null;
        StringBuffer buffer = new StringBuffer();
        while (iter.hasNext())
        {
            address=((User)iter.next()).getUserName();
            buffer.append(address).append(";");
        }
        return buffer.toString();
        }

    /**
     * Get the passed in user's first name and last name in the format 'first_name last_name'.
     * @param user
     * @return the formatted name, or an empty string if the user is null
     */
    public static String getFirstNameLastNameString( User user )
    {
        String strUser = "";
        if( user != null )
        {
            BbLocale locale = BbServiceManager.getLocaleManager().getLocale();
            strUser = locale.formatName( user, BbLocale.Name.SHORT );
        }
        return strUser;
    }

    /**
     * Get the passed in user's first name and last name in the reverse format 'last_name, first_name'.
     * @param user
     * @return the formatted name, or an empty string if the user is null
     */
    public static String getLastNameFirstNameString( User user )
    {
        String strUser = "";
        if( user != null )
        {
            BbLocale locale = BbServiceManager.getLocaleManager().getLocale();
            strUser = locale.formatName( user, BbLocale.Name.SHORT_SURNAME );
        }
        return strUser;
    }
    
    /**
     * Generates a list of user names from a string of semi-colon delimited users.
     * 
     * @param userNamesString
     *            the semi-colon delimited list of users
     * @return the list of user names
     */
    public static List getUserNameListFromString( String userNamesString )
    {
        // StringTokenizer skips empty tokens, so "a;;b;" gives [a, b]. Tokens are not trimmed, so
        // "a; b" gives "a" and " b". A null string throws NullPointerException.
        StringTokenizer tokenizer = new StringTokenizer( userNamesString, ";" );
        ArrayList userNameList = new ArrayList();
        while( tokenizer.hasMoreTokens() )
        {
            userNameList.add( tokenizer.nextToken() );
        }
        return userNameList;
    }

    /**
     * Generates a list of User objects from a string containings a semi-colon
     * delimited list of user names.
     * 
     * @param userNamesString
     *            the semi-colon delimited list of user names
     * @return the list of User objects
     * @throws PersistenceException
     */
    public static List getUserListFromString( String userNamesString ) throws PersistenceException
    {
        return getUserListFromNames( getUserNameListFromString( userNamesString ) );
    }

    /**
     * Generates a list of User objects from a list of user names. User names
     * that cannot be loaded are returned as placeholder User objects.
     * 
     * @param userNames
     *            the list of usernames
     * @return the list of User objects
     * @throws PersistenceException
     */
    public static List getUserListFromNames( List userNames ) throws PersistenceException
    {
        ArrayList userList = new ArrayList();
        User user = null;
        String userName = null;

        // Order and duplicates of the input names are kept one to one in the result.
        UserDbLoader userDbLoader = UserDbLoader.Default.getInstance();

        // copy the array list of usernames into a list of User objects
        Iterator itr = userNames.iterator();
        while( itr.hasNext() )
        {
            userName = (String) itr.next();
            // Any failure to load, not only a missing user, turns into a placeholder User. One bad
            // name therefore never aborts the whole list.
            try
            {
                user = userDbLoader.loadByUserName( userName );
            }
            catch(Exception e)
            {
                // The placeholder is built in memory only and is not persisted here.
                user = new User(); 
                user.setUserName(userName);
                user.setGivenName("404");
                user.setFamilyName("USER NOT FOUND");
            }
            userList.add( user );
        }
        return userList;
    }
    
    /*
     * Date formatting
     */

    /**
     * Formats a Date with the locale & time zone for the current user session
     * 
     * @param aDate
     *            the date to format
     * @return the formatted date
     */
    public static String formatDate( Date aDate )
    {

        BbLocale locale = getLocale();
        return formatDate( aDate, locale );
    }

    /**
     * Formats a Date with the supplied locale
     * 
     * @param aDate
     *            the date to format
     * @param locale
     *            the BbLocale to use
     * @return the formatted date
     */
    public static String formatDate( Date aDate, BbLocale locale )
    {
        // A null date returns null, not "". Callers that print the result must handle that.
        if( null == aDate )
        {
            return null;
        }

        return locale.formatDateTime( aDate, BbLocale.Date.FULL, BbLocale.Time.SHORT );
    }
    
    /**
     * Determine a Date object for this message's sent date from a String
     */
    public static Date getDateFromStringOrLongString( String headerDate )
    {
        // handle formats resulting from a new Date().toString() (i.e. Tue May 25
        // 2004 08:14:42)
        // handle long formats (i.e. 1085463007901)
        Date date = null;
        // A purely numeric string is taken as epoch milliseconds, e.g. "1085463007901". Anything
        // else, including null, makes Long throw NumberFormatException and falls through to text
        // parsing.
        try
        {
            long timestamp = new Long( headerDate ).longValue();
            date = new Date( timestamp );
        }
        catch( NumberFormatException n )
        {
            try
            {
                // The Date(String) constructor parses the Date.toString() form in the local time
                // zone and throws IllegalArgumentException when it cannot.
                date = new Date( headerDate );
            }
            catch( Exception e )
            {
                // An unparseable or null header falls back to the current time, so this method
                // never returns null.
                date = new Date();
            }
        }

        return date;
    }
    
    
    /*
     * Server system-wide settings
     */
    
    /**
     * Safely returns true if folders are enabled for the Blackboard system.
     */
    public static boolean getSystemAllowsFolders() throws PersistenceException
    {
        return getSystemRegistrySetting( ALLOW_FLDRS_KEY );
    }

    /**
     * Safely returns true if attachments are enabled for the Blackboard system
     */
    public static boolean getSystemAllowsAttachments() throws PersistenceException
    {
        return getSystemRegistrySetting( ALLOW_ATTS_KEY );
    }

    /**
     * Sets whether folders are enabled for the Blackboard system.
     * 
     * @param isEnabled
     *            true if folders are allowed
     * @throws PersistenceException
     */
    public static void setSystemAllowsFolders( boolean isEnabled ) throws PersistenceException, ValidationException
    {
        setSystemRegistrySetting( ALLOW_FLDRS_KEY, isEnabled );
    }

    /**
     * Sets whether attachments are enabled for the Blackboard system.
     * 
     * @param isEnabled
     *            true if attachments are allowed
     * @throws PersistenceException
     */
    public static void setSystemAllowsAttachments( boolean isEnabled ) throws PersistenceException, ValidationException
    {
        setSystemRegistrySetting( ALLOW_ATTS_KEY, isEnabled );
    }
    
    /**
     * Retrieves the system registry value for the provided key. If the key does not exist, it is assumed the value is false.
     * @param key The system registry key to load
     * @return true if the stored value is "Y"
     * @throws PersistenceException
     */
    public static boolean getSystemRegistrySetting( String key ) throws PersistenceException
    {
        // The loader is looked up by name on every call. The cast fails if the registered loader
        // has another type.
        SystemRegistryEntryDbLoader sysRegistryLoader = (SystemRegistryEntryDbLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader( "SystemRegistryEntryDbLoader" );
        boolean isEnabled = false;
        try {
            SystemRegistryEntry sre = sysRegistryLoader.loadByKey( key );
            // The comparison ignores case, so "y" also counts as enabled. Any other value, a null
            // value, or a missing key (caught below) gives false.
            isEnabled =  "Y".equalsIgnoreCase( sre.getValue() );
        } catch (KeyNotFoundException ke) {
        }
        return isEnabled;
    }
    
    /**
     * Stores the given flag as "Y" or "N" under the provided system registry
     * key, creating the entry if it does not exist yet.
     * 
     * @param key The system registry key to store
     * @param isEnabled the value to store
     * @return the stored value
     * @throws PersistenceException
     * @throws ValidationException
     */
    public static boolean setSystemRegistrySetting( String key, boolean isEnabled ) throws PersistenceException, ValidationException
    {
        SystemRegistryEntryDbLoader sysRegistryLoader = 
                (SystemRegistryEntryDbLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader( "SystemRegistryEntryDbLoader" );
        SystemRegistryEntryDbPersister sysRegistryPersister = 
                (SystemRegistryEntryDbPersister)BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister( "SystemRegistryEntryDbPersister" );
        
        SystemRegistryEntry sre = null;
        try {
            // An existing entry is updated in place so it is persisted as an update rather than a
            // second entry for the same key.
            sre = sysRegistryLoader.loadByKey( key );
        } catch (KeyNotFoundException ke) {
            // a missing entry is created below
        }
            
        if (sre == null) {
            sre = new SystemRegistryEntry();
            sre.setKey( key );
        }
            
        if (isEnabled) {
            sre.setValue( "Y" );
        } else {
            sre.setValue( "N" );
        }
            
        // persist is called for both new and existing entries.
        sysRegistryPersister.persist( sre );
        
        // Returns the argument as given, not a value re-read from the registry.
        return isEnabled;
    }
    
    /**
     * Return the value of the request parameter 'nav'. If the parameter is not
     * present or unknown, the default value is 'messages'.
     * 
     * This method is used by JSPs that have tabbed navigation. It reads the
     * 'nav' parameter on the request and returns it if valid. Since it's
     * possible for a user to edit the URL by hand to the nav parameter, any
     * non-standard 'nav' parameter will result in a safe default.
     */
    public static String getNavItem( ServletRequest request )
    {
        String nav = request.getParameter( "nav" );
        // Only the exact, case-sensitive value "messages_manager" passes through. null, "" or any
        // other value becomes "messages".
        if( !"messages_manager".equals( nav ) )
        {
            nav = "messages";
        }

        return nav;
    }

    /**
     * Formats the given list of Users into a semi-colon (;) delimited string
     * 
     * @param users
     *            the list of Users
     * @return the formatted string of users
     */
    private static String getUsersString( List users, boolean isReversed )
    {
        // The separator here is "; " with a space, unlike the bare ";" of getUserNamesString. For
        // example the result is "Ann Lee; Bo Chan". A null or empty list gives "".
        String strUsers = "";
        if( users != null && users.size() > 0 )
        {
            Iterator iUsers = users.iterator();
            int i = 0;
            while( iUsers.hasNext() )
            {
                // The separator goes before every user but the first, so there is no trailing ";
                // ".
                if( i > 0 )
                {
                    strUsers = strUsers + "; ";
                }

                // A null element yields an empty name between separators, because the name
                // formatters return "" for null.
                User user = (User) iUsers.next();
                if (isReversed) {
                    strUsers = strUsers + MessagingUtil.getLastNameFirstNameString( user );
                } else {
                    strUsers = strUsers + MessagingUtil.getFirstNameLastNameString( user );
                }

                i++;
            }
        }
        return strUsers;
    }
    
    /**
     * Gets the locale to use, drawn from the BbServiceManager
     * 
     * @return the current locale
     */
    private static BbLocale getLocale()
    {
        return BbServiceManager.getLocaleManager().getLocale();
    }

}
