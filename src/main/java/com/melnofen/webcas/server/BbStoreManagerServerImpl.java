/*
 * Loads a BbStore with its vendor list from XML at a configured url, using a Castor mapping, and
 * serves it over RMI. Loading runs once when the class initialises, through a throwaway instance,
 * and again whenever update is called. The result sits in a static field that every instance
 * reads. A failed load is logged and leaves that field null, so getBbStore then returns null.
 */
package com.melnofen.webcas.server;

import blackboard.platform.BbServiceManager;

import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.ecomm.BbStore;
import com.melnofen.webcas.ecomm.Vendor;
import com.melnofen.webcas.util.LogWriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.InputSource;

public class BbStoreManagerServerImpl extends UnicastRemoteObject implements BbStoreManagerServer, Serializable {

    /**
     * Set to null at the start of each load, so a read during a reload can see null.
     */
    private static BbStore bbstore = null;

    static {
        try {
            // The RemoteException caught here can only come from creating and exporting the
            // instance, since update logs and swallows its own failures.
            BbStoreManagerServerImpl.getInstance().update();

        } catch ( RemoteException e ) {
            LogWriter.logError( "Error initializing BbStore: " + e );
        }        
    }
    
    public void update() {
                
        try {      
            loadBbStore();
            
        } catch ( Exception e ) {
            LogWriter.logError( "Error in BbStoreManager: can't load BbStore table " + e );
        }
    }

    public BbStoreManagerServerImpl() throws RemoteException {
        super();
    }
    
    /**
     * Each call creates and exports a new object; no instance is kept.
     */
    public static BbStoreManagerServerImpl getInstance() throws RemoteException {  
        return new BbStoreManagerServerImpl();
    }

    private void loadBbStore() {

        Mapping     mapping = new Mapping();

        BbStoreManagerServerImpl.bbstore = null;

        LogWriter.logInfo(" ** loading BBStore ** ");
        
        URLConnection conn = null;
        InputStream ins = null;
                
        try {     
            File mappingFile = BbServiceManager.getConfigurationService().resolveFile( "webapps/portal/webcas/WEB-INF/config/bbstore_mapping.xml" );
            mapping.loadMapping( mappingFile.getAbsolutePath() );

            Unmarshaller unmar = new Unmarshaller(mapping);

            InputSource is = null;

            // The data comes from the url in the datasource.bbstore property, while the mapping is
            // a local file resolved through BbServiceManager's configuration service.
            URL bbstore_url = new URL( PropertiesManager.getInstance().getProperty( "datasource.bbstore" ) );
            conn = bbstore_url.openConnection();
            ins = conn.getInputStream();
            is = new InputSource( ins ); 

            bbstore = (BbStore)unmar.unmarshal( is );

            Vector list = bbstore.getList();
            
            for (int i=0; i<list.size(); i++) {

                Vendor vendor = (Vendor)list.elementAt( i );                
                LogWriter.logDebug( "BBstore\t" + vendor.getName() + ":" + vendor.getUrl() );
            }
            
        } catch ( Exception e ) {
            LogWriter.logError( "Error unmarshaling the BbStore: " + e );
        } finally {
            // Closed whether or not unmarshalling succeeded.
            if ( ins != null ) {
                try {
                    ins.close();
                } catch ( IOException e ) {
                    LogWriter.logError( "Error closing the BbStore stream: " + e );
                }
            }
        }
    }
      
    public BbStore getBbStore() throws RemoteException {
        return BbStoreManagerServerImpl.bbstore;
    }

}
