/*
 * Loads pagelet definitions by unmarshalling module_def.xml with the Castor mapping in
 * webcas_defs.xml, and answers RMI lookups against the result. The load runs once, from the static
 * initialiser, because update is private and nothing else calls it. The definitions sit in a
 * static field shared by all instances. If the load fails, every lookup returns null.
 */
package com.melnofen.webcas.server;

import blackboard.platform.BbServiceManager;

import com.melnofen.webcas.bean.Pagelet;
import com.melnofen.webcas.bean.defs.BeanDefinition;
import com.melnofen.webcas.bean.defs.ModuleParameter;
import com.melnofen.webcas.util.LogWriter;

import java.io.File;
import java.io.FileReader;
import java.rmi.RemoteException;
import java.util.Vector;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Unmarshaller;

/**
 * <p>Description: Load and keep all bean definitions from module_def.xml </p>
 * 
 */
public class BeanDefinitionManagerServerImpl extends GeneralServerImpl implements BeanDefinitionManagerServer {

    /**
     * Path of the Castor mapping file; the definitions themselves are read from moduleDefFileName.
     */
    private static String beanDefFileName    = "webapps/portal/WEB-INF/config/webcas_defs.xml";
    private static String moduleDefFileName  = "webapps/portal/WEB-INF/config/module_def.xml"; 
    
    private static String version = null;
    private static BeanDefinition beanDefs = null;
    
    static {
        try {
            // Loads through a new, exported instance; any failure, including a RemoteException
            // from exporting, is only logged.
            BeanDefinitionManagerServerImpl.getInstance().update();

        } catch ( Exception e ) {
            LogWriter.logError( "Error initializing BeanDefinitionManagerServerImpl: " + e );
        }        
    }
    
    private void update() {
       
        Mapping mapping = new Mapping();

        try {     
            File mappingFile = BbServiceManager.getConfigurationService().resolveFile( beanDefFileName );
            mapping.loadMapping( mappingFile.getAbsolutePath() );

            Unmarshaller unmar = new Unmarshaller(mapping);
            
            File moduleDefFile = BbServiceManager.getConfigurationService().resolveFile( moduleDefFileName );            
            FileReader moduleDefReader = new FileReader( moduleDefFile );
            try {
                // If unmarshalling throws, beanDefs keeps its earlier value, which is null on the
                // first load; the reader is closed either way.
                beanDefs = (BeanDefinition)unmar.unmarshal( moduleDefReader );
            } finally {
                moduleDefReader.close();
            }

            LogWriter.logInfo(" ** loading BeanDefinition ** ");
            
            LogWriter.logDebug(" **** module update url: " + beanDefs.getModuleUpdateURL() + ":" + beanDefs.getVersion() );
            
            // From here on the code only logs each pagelet and its parameters at debug level; the
            // null check skips pagelets with no parameters. An exception here is logged like a
            // load failure, though beanDefs is already set.
            Vector list = beanDefs.getList();
                    
            for (int i=0; i<list.size(); i++) {

                Pagelet tmp = (Pagelet)list.elementAt( i );      
                                
                LogWriter.logDebug( "     " + tmp.getId() + ":" + tmp.getName() + ":" + tmp.getDescription() );
                
                Vector params = tmp.getProperties();
                                
                for (int j=0; params!=null && j<params.size(); j++) {
                
                    ModuleParameter mp = (ModuleParameter)params.elementAt( j );
                    LogWriter.logDebug( "          param " + mp.getName() + ":" + mp.getValue() );                    
                }                
            }
            
        } catch ( Exception e ) {
            LogWriter.logError( "Error unmarshaling the bean definitions: " + e );        
        }
    }

    public BeanDefinitionManagerServerImpl() throws RemoteException {
        super();
    }
    
    public static BeanDefinitionManagerServerImpl getInstance() throws RemoteException {  
        return new BeanDefinitionManagerServerImpl();
    }
    
    /**
     * Returns null when loading failed; otherwise this and the other lookups delegate to
     * BeanDefinition.
     */
    public Vector getPageletList() throws RemoteException {

        if (beanDefs == null)
            return null;
        
        return beanDefs.getList();
    }

    public Pagelet getPageletByName( String name ) throws RemoteException {
        
        if (beanDefs == null)
            return null;
        
        return beanDefs.getPageletByName( name );
    }
    
    public Pagelet getPageletByNameAndType( String name, String type ) throws RemoteException {
        
        if (beanDefs == null)
            return null;

        return beanDefs.getPageletByNameAndType( name, type );
    }
}
