package blackboard.persist.gradebook;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.gradebook.Score;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.sql.Connection;

/**
 * Interface for writing Score entries to the database
 */
public interface ScoreDbPersister extends Persister
{
  /**
   * Key string for this persister type. Every persist form, the list forms included, throws
   * ValidationException when a Score lacks a required property, so set all required fields before
   * calling.
   */
  public static final String TYPE = "ScoreDbPersister";

  /**
   * Write the Score's properties to the database.
   *
   * @param score The Score to be persisted.
   * @exception PersistenceException A persistence problem prevented the save.
   * @exception ValidationException Thrown if the Score isn't passed with all required properties set.
   */
  public void persist(Score score)
      throws ValidationException, PersistenceException;

  /**
   * Write the Score's properties to the database.
   *
   * @param score The Score to be persisted.
   * @param db The connection on which to perform the data access.
   * @exception PersistenceException A persistence problem prevented the save.
   * @exception ValidationException Thrown if the Score isn't passed with all required properties set.
   */
  public void persist(Score score, Connection db)
      throws ValidationException, PersistenceException;

  /**
   * Write a list of Score entries to persistence
   *
   * @param score
   * @throws ValidationException If a Score isn't passed with all required properties set.
   * @throws PersistenceException A persistence problem prevented the save.
   */
  public void persist(BbList score)
      throws ValidationException, PersistenceException;

  /**
   * Write a list of Score entries to persistence
   * @param score
   * @param db The connection on which to perform the data access.
   * @throws ValidationException If a Score isn't passed with all required properties set.
   * @throws PersistenceException A persistence problem prevented the save.
   */
  public void persist(BbList score, Connection db)
      throws ValidationException, PersistenceException;

  /**
   *
   * Delete the Score with the given Id from the table.
   *
   * @param scoreId The Id of the Score that will be deleted.
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteById(Id scoreId)
      throws KeyNotFoundException, PersistenceException;

  /**
   *
   * Delete the Score with the given Id from the table.
   *
   * @param scoreId The Id of the Score that will be deleted.
   * @param db The connection on which to perform the data access.
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteById(Id scoreId, Connection db)
      throws KeyNotFoundException, PersistenceException;
}
