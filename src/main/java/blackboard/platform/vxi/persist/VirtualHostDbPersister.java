/*
 * Declares the write operations for virtual host records: persist, which can raise
 * ValidationException, and delete by id. Each has one overload that takes the caller's Connection
 * and one that does not.
 */
package blackboard.platform.vxi.persist;

import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.vxi.data.VirtualHost;

import java.sql.Connection;

public interface VirtualHostDbPersister extends Persister 
{

    /**
     * The key string for this persister, following the same naming pattern as the loader's TYPE
     * constant.
     */
    public static final String TYPE = "VirtualHostDbPersister";

    public void persist(VirtualHost virtualHost) throws ValidationException, PersistenceException;
    public void persist(VirtualHost virtualHost, Connection connection) throws ValidationException, PersistenceException;
    public void deleteById(Id id) throws KeyNotFoundException, PersistenceException;
    public void deleteById(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;
}
