package blackboard.collab.server.transport;

import blackboard.base.InitializationException;
import blackboard.collab.lang.meta.ConnectionManagerMetaData;
import blackboard.collab.server.Server;

import java.util.Collection;

/**
 * This is an interface for a protocol-specific implementation of a
 * ConnectionManager.  It manages the instances of MessageConnection
 * specific to that protocol.
 *
 */
public interface ConnectionManager {

	/**
	 * A ConnectionManager must be able to be configured via a 
	 * ConnectionManagerMetaData object (which is derived from the configuration 
	 * in the manifest.xml).
	 *
	 * @param metaData the configuration info for this connection manager
	 * @param server the server instance
	 * @throws InitializationException if this connection manager's required
	 *	resources could not be allocated, or some required piece of information
	 *	is missing from the metaData, or there is some other problem that
	 *	would prevent this connection manager from functioning properly.
	 */
    void initConnectionManager(ConnectionManagerMetaData metaData, Server server)
    	throws InitializationException;
    	
    /**
     * Once the connection manager is fully initialized, then it is started.
     * This method must constitute the "main" processing of the connection
     * manager.  For example, if the connection manager represents a TCP/IP
     * server component, then the socket should be started at this time.
     *
     * @throws InitializationException if a complete failure occurs during
     *	processing.  Once an InitializationException is thrown from this 
     *  method, the connection manager will be considered dead and will not 
     *  be expected to function.
     */
    void start() throws InitializationException;
    
    /**
     * Returns the MessageConnection instances
     *
     * @return the MessageConnection instances
     */
    Collection listConnections();
    
    /**
     * Returns the connection manager's name, as defined by connapi:name 
     * in the manifest.xml
     *
     * @return the connection manager's name
     */
    String getName();
}
