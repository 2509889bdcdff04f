package blackboard.collab.persist;

import blackboard.collab.data.CollabToolContainerType;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.sql.Connection;

/**
 * Finds container types either by Id or by the value of CollabToolContainerType.getName. Each
 * lookup has a Connection overload and declares KeyNotFoundException apart from
 * PersistenceException.
 */
public interface CollabToolContainerTypeDbLoader extends Loader
{

  public static final String TYPE = "CollabToolContainerTypeDbLoader";

  /**
   * Loads a Collab Tool Container Type object given an Id.
   * 
   * @param id
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public CollabToolContainerType loadById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a Collab Tool Container Type object with an Id using a connection
   * 
   * @param id
   * @param connection
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public CollabToolContainerType loadById(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a Collab Tool Container Type object given a name.
   * 
   * @param name
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public CollabToolContainerType loadByName(String name) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a Collab Tool Container Type object with a name using a connection
   * 
   * @param name
   * @param connection
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public CollabToolContainerType loadByName(String name, Connection connection) throws KeyNotFoundException, PersistenceException;

}
