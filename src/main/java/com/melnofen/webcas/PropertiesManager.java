/*
 * Lazily created singleton holding properties read from a file located in three steps: a path
 * named by a system property, the platform configuration service, then a relative default. update
 * re-reads the file into a fresh table, so keys removed from the file disappear on reload.
 */
package com.melnofen.webcas;

import blackboard.base.InitializationException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.RuntimeBbServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.PropertyResourceBundle;

public class PropertiesManager {
    /**
     * Created by the first getInstance call; the constructor loads the file at once.
     */
    private static PropertiesManager DEFAULT_PROPS_MGR = null;
    private Properties props = new Properties();
    private static final String fps = File.separator;
    /**
     * Relative, so the last fallback depends on the working directory.
     */
    private static final String DEFAULT_PROP_FILENAME = "config/webcas.properties";
    public static final String MIDDLEWARE_PROP_FILE = "ecomm_config_file";

    private String prop_file_name = null;

    private PropertiesManager() {
        update();
    }

    /**
     * A missing or unreadable file is ignored and props keeps its previous contents, which are empty
     * before the first successful load.
     */
    public void update() {
        FileInputStream fis = null;
        File propFile = null;
        PropertyResourceBundle prb = null;
        String key = null;
        String value = null;

        try {
            propFile = resolvePropertiesFile();
            fis = new FileInputStream(propFile);

            prb = new PropertyResourceBundle(fis);

            Enumeration keys = prb.getKeys();

            // Created only after the bundle parses, so a parse failure keeps the old values.
            props = new Properties();

            while(keys != null && keys.hasMoreElements() ){
                key = (String) keys.nextElement();
                value = prb.getString(key);

                props.setProperty(key, value);
            }
        } catch (FileNotFoundException fnf) {
        } catch (IOException ioe) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioe) {
                }
            }
        }

    }

    private File resolvePropertiesFile() {
        // prefer the file named via the middleware props property
        String configFile = System.getProperty(MIDDLEWARE_PROP_FILE, null);
        if (configFile != null) {
            return new File(configFile);
        }
        // prefer the file resolved through the configuration service
        try {
            return BbServiceManager.getConfigurationService().resolveFile(DEFAULT_PROP_FILENAME);
        } catch (InitializationException ie) {
            // Service errors are logged and resolution falls through to the default file.
            BbServiceManager.getLogService().logError("", ie);
        } catch (RuntimeBbServiceException re) {
            BbServiceManager.getLogService().logError("", re);
        }
        // lastly fall back to the default webcas properties file
        return new File(DEFAULT_PROP_FILENAME);
    }

    /**
     * Returns null for a key that is absent or was never loaded.
     */
    public String getProperty(String name) {
        return getProperties().getProperty(name);
    }

    private Properties getProperties() {
        return props;
    }

    public static PropertiesManager getInstance(){
        if(null == DEFAULT_PROPS_MGR){
            DEFAULT_PROPS_MGR = new PropertiesManager();
        }
        return DEFAULT_PROPS_MGR;
    }
}
