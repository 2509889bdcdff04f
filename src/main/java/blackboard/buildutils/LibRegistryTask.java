package blackboard.buildutils;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * LibRegistryTask is used to keep track of vendor jars that are used as part of 
 * the build.
 */
public class LibRegistryTask extends Task {
    
    private String _key;
    private File _location;
    private String _version;
    private String _vendorName;
    private String _vendorUrl;
    private String _description;
    
    // task registry is global to all Ant Projects running in the calling VM!!
    private static Hashtable _keyToRegistryTask = new Hashtable();
    
    /**
     * The key string that identifies the lib or group of libs.
     * @param key the key string that identifies the lib or group of libs
     */
    public void setKey(String key) {
        _key = key;
    }
    
    /**
     * The file system path to the vendor jar.
     * @param location the path to the vendor jar.
     */
    public void setLocation(File location) {
        _location = location;
    }
    
    /**
     * The version string of the vendor jar.
     * @param version the version string of the vendor jar
     */
    public void setVersion(String version) {
        _version = version;
    }
    
    /**
     * The name of the vendor.
     * @param vendorName the name of the vendor 
     */
    public void setVendorName(String vendorName) {
        _vendorName = vendorName;
    }
    
    /**
     * The web site URL of the vendor.
     * @param vendorUrl the web site URL of the vendor
     */
    public void setVendorUrl(String vendorUrl) {
        _vendorUrl = vendorUrl;
    }
    
    /**
     * A description of the vendor.
     * @param description the description of the vendor
     */
    public void setDescription(String description) {
        _description = description;
    }
    
    /* (non-Javadoc)
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException {
        // Hashtable rejects a null key with NullPointerException, so key must be set. location
        // must be set too, because getLibPath reads it.
        validateAttributes();
        _keyToRegistryTask.put(_key, this);
        if (BuildUtils.isBuildVerbose(this)) {
            super.log("registered 3rd party lib '" + _key + "' as " + _location.getAbsolutePath());
        }
    }
    
    /**
     * Returns a colon-delimited list of lib paths for the specified comma-delimited
     * list of keys.
     * @param keyList a comma-delimited list of registered keys.
     * @return a colon-delimited list of the registered paths.
     * @throws BuildException if any keyed classpath is not registered.
     */
    public static String buildLibPathFromKeys(String keyList) throws BuildException {
        // A null or empty key list yields an empty string, not an exception.
        if (keyList != null && keyList.length() > 0) {
            StringBuffer b = new StringBuffer();
            // Tokens are trimmed, and StringTokenizer skips empty tokens, so "a,,b" reads as two
            // keys. Paths are joined with ':' on every platform: "a, b" gives /x/a.jar:/y/b.jar.
            StringTokenizer tok = new StringTokenizer(keyList, ",", false);
            while (tok.hasMoreTokens()) {
                String next = tok.nextToken().trim();
                // One unregistered key throws and discards the whole list.
                String path = getLibPath(next);
                if (b.length() > 0) {
                    b.append(":");
                }
                b.append(path);
            }
            return b.toString();
        } else {
            return "";
        }
    }
    
    /**
     * Returns a single Lib Path for the specifed Lib key.
     * @param key the String key to look up the Lib Path by.
     * @return the Lib Path for the specified key.
     * @throws BuildException if the key is not registered.
     */
    public static String getLibPath(String key) {
        LibRegistryTask libEntry = (LibRegistryTask) _keyToRegistryTask.get(key);
        if (libEntry == null) {
            throw new BuildException("Lib for key '" + key + "' has not been registered.");
        }
        return libEntry._location.getAbsolutePath();
    }
    
    /**
     * Checks that all attributes are set and that the location exists.
     */
    protected void validateAttributes() throws BuildException {
        // All six attributes are required, and the location must exist as a file or directory.
        if (_key == null || _location == null || _version == null || 
                _vendorName == null || _vendorUrl == null || _description == null) {
            throw new BuildException("Must specify all attributes.");
        }
        if (!_location.exists()) {
            throw new BuildException("Can't find 3rd party lib file or directory: " + 
                _location.getAbsolutePath());
        }
    }

}
