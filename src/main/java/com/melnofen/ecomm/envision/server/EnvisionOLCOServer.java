/*
 * Starts the listening server. On the first call, main loads port, key and security provider
 * settings from PropertiesManager, installs the provider, and forces the DataManager class to
 * load. It then accepts connections forever and hands each socket, with the shared key, to a new
 * EnvisionDataConnection thread that is started and never tracked.
 */
package com.melnofen.ecomm.envision.server;

import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.util.LogWriter;

import java.io.IOException;
import java.net.ServerSocket;
import java.security.Provider;
import java.security.Security;

public class EnvisionOLCOServer {

    /**
     * One-based position in the JCA provider list, so the loaded provider ranks second.
     */
    private static final int PROVIDER_PREFERENCE = 2;

    /**
     * Set only after DataManager loads; if a step fails, later calls to main run initSettings
     * again.
     */
    private static boolean settingsInitialized = false;

    private static int port = -1;
    private static String secretKey = null;

    private static String providerClassName = null;

    public static int defaultPospoa = -1;
    public static int defaultFundNumber = -1;

    private static void initSettings() {
        PropertiesManager propmgr = PropertiesManager.getInstance();

        // A missing or non-numeric server.port makes parseInt throw, and that unchecked exception
        // is not caught here, so it escapes main.
        port = Integer.parseInt(propmgr.getProperty("server.port"));
        secretKey = propmgr.getProperty("server.secretKey");

        providerClassName = propmgr.getProperty("security.provider");

        // Add the provider named by the defined property
        try {
            // A bad provider is only logged; the server still starts with the existing provider
            // list.
            initProvider(providerClassName);
        } catch (ClassNotFoundException cnfe) {
            LogWriter.logError("Unable to locate specified Provider implementation class: " + cnfe);
        } catch (Exception ex) {
            LogWriter.logError("Failed to add specified Provider implementation instance" + ex);
        }

        LogWriter.logDebug("Port: "+ port);
        // Logs only whether the key is present, never its value.
        LogWriter.logDebug("Key : "+ (secretKey != null ? "[set]" : "[not set]"));
        LogWriter.logDebug("Security Provider: " + providerClassName);

        // ============================================
        // Now start the DataManager
        // ============================================
        try {
            // Class.forName loads and initialises DataManager, running its static initialisers; a
            // failure there is logged and leaves settingsInitialized false.
            Class.forName("com.melnofen.ecomm.envision.server.DataManager");
            settingsInitialized = true;

        } catch (Exception e) {
            LogWriter.logError("Error initializing the DataManager "+e);
        }
    }

    /**
     * Instantiates the given provider and adds it to the list
     * of configured providers
     *
     * @param   providerClassName   The name of the provider implementation to load
     */
    private static void initProvider(String providerClassName)
            throws ClassNotFoundException,
            InstantiationException,
            IllegalAccessException {
        Class providerClass = Class.forName(providerClassName);
        // newInstance needs an accessible no-argument constructor. Security.insertProviderAt
        // leaves the list unchanged if a provider with the same name is already installed.
        Provider provider = (Provider)providerClass.newInstance();

        // Add specified Provider if not already added
        Security.insertProviderAt(provider, PROVIDER_PREFERENCE);
    }

    private static boolean getSettingsAreInitialized() {
        return settingsInitialized;
    }

    /**
     * A CAS Main TCP/IP listener. Spawns the managing threads and
     * forgets about them.
     */
    public static void main (String[] args) throws IOException {

        if (getSettingsAreInitialized() == false) {
            initSettings();
        }

        ServerSocket css = new ServerSocket(port);

        while (true) {
            (new EnvisionDataConnection(css.accept(), secretKey)).start();
        }
    }

}
