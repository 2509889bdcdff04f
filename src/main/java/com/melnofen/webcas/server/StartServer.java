/*
 * Starts the server process that publishes the managers over RMI. It initialises the platform
 * service manager from system properties and sets the default virtual installation as the context.
 * It then loads the JDBC driver class named by db.driver and binds five manager objects in the RMI
 * registry. The context has to be set before the managers are created, since they log and open
 * their database through it.
 */
package com.melnofen.webcas.server;

import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.util.LogWriter;

import java.rmi.Naming;

public class StartServer {
    public StartServer() {
    }
    public static void main(String args[]) throws Exception {
        // The managers log through the platform and open their Castor database for the virtual installation of the context.
        BbServiceManager.initFromSystemProps();
        BbServiceManager.getContextManager().setContext(((VirtualInstallationManager) BbServiceManager.lookupService(VirtualInstallationManager.class)).getDefaultVirtualInstallation());
        LogWriter.setLogToFile(false);
        try {
            LogWriter.logInfo("loading driver "+ PropertiesManager.getInstance().getProperty("db.driver") );
            // A driver that cannot be loaded is only logged, and startup carries on to register
            // the managers anyway.
            java.lang.Class.forName(PropertiesManager.getInstance().getProperty("db.driver"));
        }
        catch(Exception e) {
            LogWriter.logError("Error can't find db driver");
        }

        LogWriter.logDebug("Now to register");

        try {
            UserGroupManagerServerImpl UGMI = new UserGroupManagerServerImpl();
            // Naming.rebind replaces any existing binding under the same name, so a restart does
            // not fail on a stale entry. A plain name like this refers to the registry on the
            // local host's default port.
            Naming.rebind("UserGroupManager", UGMI);
            LogWriter.logDebug("Registered UserGroupManager with registry");
            UserManagerServerImpl UMI = new UserManagerServerImpl();
            LogWriter.logInfo("Binding UserManager");
            Naming.rebind("UserManager", UMI);
            LogWriter.logDebug("Registered UserManager with registry");
            BeanDefinitionManagerServerImpl BDMI = new BeanDefinitionManagerServerImpl();
            Naming.rebind("BeanDefinitionManager", BDMI);
            LogWriter.logDebug("Registered BeanDefinitionManager with registry");
            ProductManagerServerImpl PRODMI = new ProductManagerServerImpl();
            Naming.rebind("ProductManager", PRODMI);
            LogWriter.logDebug("Registered ProductManager with registry");
            RepositoryManagerServerImpl REPMI = new RepositoryManagerServerImpl();
            Naming.rebind("RepositoryManager", REPMI);
            LogWriter.logDebug("Registered RepositoryManager with registry");
        }
        catch(Exception e){
            // If any step fails, managers bound before it stay bound and later ones are never
            // created. Rethrowing from main then ends startup with the exception.
            LogWriter.logError("Error registering Manager "+e);
            throw e;
        }

    }
}
