package blackboard.persist.gradebook;

import blackboard.base.BbList;
import blackboard.data.gradebook.Lineitem;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.sql.Connection;

/**
 * Loads Lineitem rows by id, by course, or by course and name. Each lookup comes as a pair: one
 * form without a Connection and one that runs on the Connection the caller passes. The name lookup
 * returns a BbList, so several lineitems in one course may share a name.
 */
public interface LineitemDbLoader extends Loader
{
  /**
   * Key string for this loader type. It is separate from LineitemDbPersister.TYPE, because readers
   * and writers are looked up by different keys.
   */
  public static final String TYPE = "LineitemDbLoader";

  /**
   * Retrieve the data that appear in the indicated row of requests.
   *
   * @param id The Id that specifies the row.
   * @return The associated data.
   * @exception KeyNotFoundException No such row exists in the table.
   * @exception PersistenceException A persistence problem prevented the load.
   */
  public Lineitem loadById(Id id)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve the data that appear in the indicated row of requests.
   *
   * @param id The Id that specifies the row.
   * @param db The Connection on which to execute the select.
   * @return The associated data.
   * @exception KeyNotFoundException No such row exists in the table.
   * @exception PersistenceException A persistence problem prevented the load.
   */
  public Lineitem loadById(Id id, Connection db)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve all lineitems for a given course id.
   *
   * @param courseId
   * @return A BbList of lineitems.
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByCourseId(Id courseId)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve all lineitems for a given course id.
   *
   * @param courseId
   * @param db The Connection on which to execute the select.
   * @return A BbList of lineitems.
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByCourseId(Id courseId, Connection db)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve all lineitems for a course id and lineitem name.
   *
   * @param courseId
   * @param name
   * @return A BbList of lineitems.
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByCourseIdAndLineitemName(Id courseId, String name)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve all lineitems for a course id and lineitem name.
   *
   * @param courseId
   * @param name
   * @param db The Connection on which to execute the select.
   * @return A BbList of lineitems.
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByCourseIdAndLineitemName(Id courseId, String name, Connection db)
      throws KeyNotFoundException, PersistenceException;
}
