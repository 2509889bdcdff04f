package blackboard.collab.persist;

import blackboard.collab.data.CollabArchiveDescriptor;
import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.sql.Connection;

/**
 * Each operation comes with and without a caller-supplied Connection. persist declares
 * ValidationException apart from PersistenceException, so rejected data can be told from a storage
 * failure. deleteById targets one descriptor by its own id; deleteBySessionId targets descriptors
 * by the session id set through CollabArchiveDescriptor.setCollabSessionId.
 */
public interface CollabArchiveDescriptorDbPersister extends Persister
{
  public static final String TYPE = "CollabArchiveDescriptorDbPersister";

  /**
   * Persists CollabArchiveDescriptor to Db.
   * 
   * @param collabArchiveDescriptor
   * @throws blackboard.data.ValidationException
   * @throws PersistenceException
   */
  public void persist(CollabArchiveDescriptor collabArchiveDescriptor) throws ValidationException,
      PersistenceException;

  /**
   * Persists CollabArchiveDescriptor to Db with given connection.
   * 
   * @param collabArchiveDescriptor
   * @param connection
   * @throws blackboard.data.ValidationException
   * @throws PersistenceException
   */
  public void persist(CollabArchiveDescriptor collabArchiveDescriptor, Connection connection) throws ValidationException,
      PersistenceException;

  /**
   * Deletes CollabArchiveDescriptor from Db given Id.
   * 
   * @param id
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Deletes CollabArchiveDescriptor from Db with given Id using a connection.
   * 
   * @param id
   * @param connection
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteById(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Deletes CollabArchiveDescriptor from Db given Collab Session Id.
   * 
   * @param collabSessionId
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteBySessionId(Id collabSessionId) throws KeyNotFoundException, PersistenceException;

  /**
   * Deletes CollabArchiveDescriptor from Db given Collab Session Id using a connection
   * 
   * @param collabSessionId
   * @param connection
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteBySessionId(Id collabSessionId, Connection connection) throws KeyNotFoundException,
      PersistenceException;

}
