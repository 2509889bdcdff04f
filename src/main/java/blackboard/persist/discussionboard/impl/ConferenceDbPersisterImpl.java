package blackboard.persist.discussionboard.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.discussionboard.Conference;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.ConferenceDbPersister;
import blackboard.persist.impl.DeleteByIdQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

/**
 * JDBC implementation of Conference object database persister.
 */
public class ConferenceDbPersisterImpl extends NewBaseDbPersister implements
    ConferenceDbPersister {
  /**
   * The permissions needed to persist a Conference
   */
  private PersistPermission _persistPermission;

  /**
   * The permissions needed to delete a Conference
   */
  private PersistPermission _deletePermission;

  /**
   * Creates a new instance of ConferenceDbPersisterImpl.
   */
  public ConferenceDbPersisterImpl() {
    // The persist and delete permissions are separate. Every write method checks one of them
    // before touching the database.
    _persistPermission = new PersistPermission("Conference", "persist");
    _deletePermission = new PersistPermission("Conference", "delete");
  }

  /**
   * Initializes this persister with the persistence manager and application
   * version.
   *
   * @param   pm 
   *          The BbPersistenceManager instance for this persister
   * @param   vers 
   *          The AppVersion instance for this persister
   */
  public void init(BbPersistenceManager pm, AppVersion vers) {
    super.init(pm, vers);
  }

  public void persist(Conference data) throws ValidationException,
      PersistenceException {
    // Passing null leaves the choice of connection to the two-argument overload and the base
    // persister.
    persist(data, null);
  }

  /**
   * Inserts or updates the Conference object as requested.
   *
   * @param   data 
   *          The Conference object to persist
   * @param   con 
   *          Optional database connection.
   *
   * @throws ValidationException
   *          thrown if the data object fails validation
   * @throws PersistenceException
   *          thrown if there is a database connection level error
   */
  public void persist(Conference data, Connection con)
      throws ValidationException, PersistenceException {
    // The check comes before doPersist so that a failed check ends the call before any write is
    // issued.
    SecurityUtil.checkPermission(_persistPermission);
    // The same map drives the write, so only columns mapped there are stored.
    super.doPersist(ConferenceDbMap.MAP, data, con);
  }

  /**
   * Deletes the Conference as defined by the ID.
   *
   * @param   id The Id of the Conference record to delete.
   * @throws KeyNotFoundException if the object to delete does not exist
   * @throws PersistenceException if a connection level exception occurs
   */
  public void deleteById(Id id) throws KeyNotFoundException,
      PersistenceException {
    // Passing null leaves the choice of connection to the two-argument overload.
    deleteById(id, null);
  }

  /**
   * Deletes the Conference as defined by the Id.
   *
   * @param id The Id of the Conference record to delete.
   * @param con Optional database connection
   * @throws KeyNotFoundException if the object to delete does not exist
   * @throws PersistenceException if a connection level exception occurs
   */
  public void deleteById(Id id, Connection con) throws KeyNotFoundException,
      PersistenceException {
    // Delete uses its own permission, so a caller allowed to persist is not thereby allowed to
    // delete.
    SecurityUtil.checkPermission(_deletePermission);
    // The string names the delete operation that DeleteByIdQuery runs for this Id. It must match a
    // name the database side recognises.
    DeleteByIdQuery q = new DeleteByIdQuery("remove_confmain_by_id", id);
    super.runQuery(q, con);

  }

  /**
   * Deletes the Conference as defined by the Course Id.
   *
   * @param id The Id of the Course containing the Conference records to delete.
   * @throws KeyNotFoundException if the object to delete does not exist
   * @throws PersistenceException if a connection level exception occurs
   */
  public void deleteByCourseId(Id id) throws KeyNotFoundException,
      PersistenceException {
    // Passing null leaves the choice of connection to the two-argument overload.
    deleteByCourseId(id, null);
  }

  /**
   * Deletes the Conference as defined by the Course Id.
   *
   * @param id The Id of the Course containing the record to delete.
   * @param con Optional database connection
   * @throws KeyNotFoundException if the object to delete does not exist
   * @throws PersistenceException if a connection level exception occurs
   */
  public void deleteByCourseId(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException {
    SecurityUtil.checkPermission(_deletePermission);
    // This is the same query type as deleteById. Only the operation name differs, and here it keys
    // on the course Id.
    DeleteByIdQuery q = new DeleteByIdQuery("remove_confmain_by_crsmain", id);
    super.runQuery(q, con);
  }

  /**
   * Deletes the Conference as defined by the Group Id.
   *
   * @param id The Id of the Group containing the Conference records to delete.
   * @throws KeyNotFoundException if the object to delete does not exist
   * @throws PersistenceException if a connection level exception occurs
   */
  public void deleteByGroupId(Id id) throws KeyNotFoundException,
      PersistenceException {
    // Passing null leaves the choice of connection to the two-argument overload.
    deleteByGroupId(id, null);
  }

  /**
   * Deletes the Conference as defined by the Group Id.
   *
   * @param id The Id of the Group containing the records to delete.
   * @param con Optional database connection
   * @throws KeyNotFoundException if the object to delete does not exist
   * @throws PersistenceException if a connection level exception occurs
   */
  public void deleteByGroupId(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException {
    SecurityUtil.checkPermission(_deletePermission);
    // This operation name keys the delete on the group Id.
    DeleteByIdQuery q = new DeleteByIdQuery("remove_confmain_by_groups", id);
    super.runQuery(q, con);
  }
}
