package blackboard.persist.gradebook;

import blackboard.base.BbList;
import blackboard.data.gradebook.Score;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.sql.Connection;

/**
 * Loads Score rows by id, by course membership, by lineitem, or by membership and lineitem
 * together. The combined lookup returns a single Score rather than a list, so the contract expects
 * one score per membership and lineitem pair. A missing row is declared as KeyNotFoundException
 * even for the list lookups.
 */
public interface ScoreDbLoader extends Loader
{
  /**
   * Key string for this loader type, kept separate from ScoreDbPersister.TYPE.
   */
  public static final String TYPE = "ScoreDbLoader";

  /**
   * Retrieves the Score that has been saved with the given Id.
   *
   * @param id The Id that specifies the row.
   * @return The associated data.
   * @exception KeyNotFoundException No such row exists in the table.
   * @exception PersistenceException A persistence problem prevented the load.
   */
  public Score loadById(Id id)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the Score that has been saved with the given Id.
   *
   * @param id The Id that specifies the row.
   * @param db The connection on which to perform the data access.
   * @return The associated data.
   * @exception KeyNotFoundException No such row exists in the table.
   * @exception PersistenceException A persistence problem prevented the load.
   */
  public Score loadById(Id id, Connection db)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves all Scores that are saved with the given CourseMembership Id.
   *
   * @param courseMembershipId
   * @return The associated list of Scores.
   * @exception KeyNotFoundException No such row exists in the table.
   * @exception PersistenceException A persistence problem prevented the load.
   */
  public BbList loadByCourseMembershipId(Id courseMembershipId)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves all Scores that are saved with the given CourseMembership Id.
   *
   * @param courseMembershipId The Id for which all Scores of this CourseMembership will be loaded.
   * @param db
   * @return The associated list of Scores.
   * @exception KeyNotFoundException No such row exists in the table.
   * @exception PersistenceException A persistence problem prevented the load.
   */
  public BbList loadByCourseMembershipId(Id courseMembershipId, Connection db)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves all Scores that are saved with the given Lineitem Id.
   *
   * @param lineitemId Lineitem Id for which all its scores will be retrieved.
   * @return The associated list of Score objects.
   * @exception KeyNotFoundException No such row exists in the table.
   * @exception PersistenceException A persistence problem prevented the load.
   */
  public BbList loadByLineitemId(Id lineitemId)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves all Scores that are saved with the given Lineitem Id.
   *
   * @param lineitemId The Lineitem whose Scores are being requested.
   * @param db The connection on which to perform the data access.
   * @return The associated list of Score objects.
   * @exception KeyNotFoundException No such row exists in the table.
   * @exception PersistenceException A persistence problem prevented the load.
   */
  public BbList loadByLineitemId(Id lineitemId, Connection db)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve the Score for course membership and lineitem.
   *
   * @param courseMembershipId
   * @param lineitemId
   * @return the Score.
   * @exception KeyNotFoundException No such row exists in the table.
   * @exception PersistenceException A persistence problem prevented the load.
   */
  public Score loadByCourseMembershipIdAndLineitemId(Id courseMembershipId, Id lineitemId)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve the Score for course membership and lineitem.
   *
   * @param courseMembershipId
   * @param lineitemId
   * @param db
   * @return the Score.
   * @exception KeyNotFoundException No such row exists in the table.
   * @exception PersistenceException A persistence problem prevented the load.
   */
  public Score loadByCourseMembershipIdAndLineitemId(Id courseMembershipId, Id lineitemId, Connection db)
      throws KeyNotFoundException, PersistenceException;

}
