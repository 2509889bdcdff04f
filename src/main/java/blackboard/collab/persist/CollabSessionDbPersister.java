package blackboard.collab.persist;

import blackboard.collab.data.CollabSession;
import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.sql.Connection;

/**
 * persist and deleteById each come with and without a caller-supplied Connection. deleteById
 * declares KeyNotFoundException apart from PersistenceException, so an unknown id can be handled
 * separately from other storage errors.
 */
public interface CollabSessionDbPersister extends Persister
{
  public static final String TYPE = "CollabSessionDbPersister";

  /**
   * Persists a CollabSession object to DB.
   * 
   * @param collabSession
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(CollabSession collabSession) throws ValidationException, PersistenceException;

  /**
   * Persists a CollabSession object to DB with Connection.
   * 
   * @param collabSession
   * @param connection
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(CollabSession collabSession, Connection connection) throws ValidationException,
      PersistenceException;

  /**
   * Removes a CollabSession object from the DB given ID.
   * 
   * @param id
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Removes a CollabSession object from the DB with Connection.
   * 
   * @param id
   * @param connection
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteById(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;

}
