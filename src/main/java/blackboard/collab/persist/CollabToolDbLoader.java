package blackboard.collab.persist;

import blackboard.collab.data.CollabTool;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.sql.Connection;
import java.util.List;

/**
 * loadById returns one CollabTool. loadByContainerId returns a raw List whose elements, per its
 * doc, are CollabTool objects, so callers cast each one. Both have Connection overloads and
 * declare KeyNotFoundException apart from PersistenceException.
 */
public interface CollabToolDbLoader extends Loader
{
  public static final String TYPE = "CollabToolDbLoader";

  /**
   * Loads a Collab Tool object from DB given an Id.
   * 
   * @param id
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public CollabTool loadById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a Collab Tool object from DB with an Id value and a connection.
   * 
   * @param id
   * @param connection
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public CollabTool loadById(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a list of Collab Tool objects from DB given a container Id.
   * 
   * @param containerId
   * @return a list containing Collab Tool objects.
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByContainerId(Id containerId) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a list of Collab Tool objects from DB given the container Id and a connection.
   * 
   * @param containerId
   * @param connection
   * @return a list containing Collab Tool objects.
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByContainerId(Id containerId, Connection connection) throws KeyNotFoundException, PersistenceException;

}
