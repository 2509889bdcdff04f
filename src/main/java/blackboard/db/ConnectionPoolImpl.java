package blackboard.db;

import blackboard.base.InitializationException;

import java.sql.Connection;

/**
 * Implementations of this interface define pooling strategies.
 */
public interface ConnectionPoolImpl {
    /**
     * Init Connection Pool
     * @param ds
     */
    public void init(DataStoreDescriptor ds)
        throws InitializationException;

    /**
     * Every connection obtained here is expected to come back through releaseConnection, which is
     * how ConnectionManager pairs them.
     */
    public Connection getConnection()
        throws ConnectionNotAvailableException;

    public void releaseConnection(Connection con);

    /** Closes pool */
    public void close();

}
