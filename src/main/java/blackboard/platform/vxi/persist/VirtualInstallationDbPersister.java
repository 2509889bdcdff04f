/*
 * Declares the write operations for virtual installation records: persist, which can raise
 * ValidationException, and delete by id. Each comes with and without a caller-supplied Connection.
 */
package blackboard.platform.vxi.persist;

import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.vxi.data.VirtualInstallation;

import java.sql.Connection;

public interface VirtualInstallationDbPersister extends Persister 
{

    /**
     * Key string for this persister, in the same form as the other TYPE constants in this package.
     */
    public static final String TYPE = "VirtualInstallationDbPersister";

    public void persist(VirtualInstallation virtualInstallation) throws ValidationException, PersistenceException;
    public void persist(VirtualInstallation virtualInstallation, Connection connection) throws ValidationException, PersistenceException;
    public void deleteById(Id id) throws KeyNotFoundException, PersistenceException;
    public void deleteById(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;
}
