/*
 * Declares the database write operations for ASI objects: save, delete by id or by IMS resource
 * identifier, move to a new position, and clone into a target course and container. Each operation
 * is a pair of overloads, the second taking a caller-supplied Connection. The implementation is
 * obtained through Default.getInstance, which looks it up by TYPE.
 */
package blackboard.persist.qti.asi;

import blackboard.data.ValidationException;
import blackboard.data.qti.asi.AsiObject;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.util.ImsResourceIdentifier;

import java.sql.Connection;

public interface AsiObjectDbPersister
    extends Persister
{
    /**
     * The key Default.getInstance passes to getPersister. The implementation must be registered
     * under this same string.
     */
    public static final String TYPE = "AsiObjectDbPersister";

    public void persist(AsiObject asiObject) throws ValidationException, PersistenceException;
    public void persist(AsiObject asiObject, Connection con) throws ValidationException, PersistenceException;

    public void deleteById(Id id) throws KeyNotFoundException, PersistenceException;
    public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException;

    public void deleteByImsResourceId(ImsResourceIdentifier imsResourceId) throws KeyNotFoundException, PersistenceException;
    public void deleteByImsResourceId(ImsResourceIdentifier imsResourceId, Connection con) throws KeyNotFoundException, PersistenceException;

    /**
     * newPosition is a plain int. Its base and valid range are not fixed by this declaration.
     */
    public void reposition(Id id, int newPosition) throws KeyNotFoundException, PersistenceException;
    public void reposition(Id id, int newPosition, Connection con) throws KeyNotFoundException, PersistenceException;

    /**
     * Takes both a target course id and a target container id, and returns an Id.
     */
    public Id clone(Id id, Id targetCourseId, Id targetContainerId) throws KeyNotFoundException, PersistenceException;
    public Id clone(Id id, Id targetCourseId, Id targetContainerId, Connection con) throws KeyNotFoundException, PersistenceException;


    public static final class Default
    {
        public static AsiObjectDbPersister getInstance()
                throws PersistenceException
        {
            BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            // If the object registered under TYPE is not an AsiObjectDbPersister, this cast throws
            // ClassCastException.
            return (AsiObjectDbPersister)pm.getPersister(TYPE);
        }
    }

}
