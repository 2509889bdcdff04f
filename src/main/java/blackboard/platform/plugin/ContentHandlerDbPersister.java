package blackboard.platform.plugin;

import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.sql.Connection;

/**
 * Saves content handlers to the database. The Connection overload writes through the connection
 * the caller passes in.
 */
public interface ContentHandlerDbPersister extends Persister
{
    /**
     * The key used to look up the implementation from a persistence manager.
     */
    public final static String TYPE = "ContentHandlerDbPersister";

    /**
     * persist a ContentHandler
     * @param handler ContentHandler object to persist
     * @throws PersistenceException
     * @throws ValidationException
     */
    public void persist(ContentHandler handler) throws PersistenceException, ValidationException;

    /**
     * persist a ContentHandler using the passed in connection
     * @param handler ContentHandler object to persist
     * @param connection connection use to update the record
     * @throws PersistenceException
     * @throws ValidationException
     */
    public void persist(ContentHandler handler, Connection connection) throws PersistenceException, ValidationException;
}
