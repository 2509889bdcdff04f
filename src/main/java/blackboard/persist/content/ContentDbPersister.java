package blackboard.persist.content;

import blackboard.data.ValidationException;
import blackboard.data.content.Content;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.util.Calendar;

/**
 * <p>
 * ContentDbPersister is used to create/update/delete Content objects.
 * 
 *         <p>
 *         ContentDbPersister will blindly allow content object to be created,
 *         updated and deleted, regardless of whether the caller has permission
 *         to. Calling code is response for ensuring that permission is in place
 *         before instantiating this class and calling its methods.
 * 
 */

public interface ContentDbPersister extends Persister
{

  /**
   * Spring bean lookup key
   */
  public final static String TYPE = "ContentDbPersister";


  /**
   * Persist content object to database.
   * 
   * @param content
   *          Content object to be persisted.
   * @throws ValidationException
   *           When content object is not valid.
   * @throws PersistenceException
   *           When content object cannot be persisted.
   */
  public void persist(Content content)
      throws ValidationException, PersistenceException;


  /**
   * Persist content object to database.
   * 
   * @param content
   *          Content object to be persisted.
   * @param c
   *          Database connection to use.
   * @throws ValidationException
   *           When content object is not valid.
   * @throws PersistenceException
   *           When content object cannot be persisted.
   */
  public void persist(Content content, Connection c)
      throws ValidationException, PersistenceException;


  /**
   * Deletes a content object by its id.
   * 
   * @param id
   *          Id of content object to be deleted.
   * @throws KeyNotFoundException
   *          When object to be deleted is not found.
   * @throws PersistenceException
   *          When object cannot be deleted.
   */
  public void deleteById(Id id) throws KeyNotFoundException,
      PersistenceException;


  /**
   * Deletes a content object by its id.
   * 
   * @param id
   *          Id of content object to be deleted.
   * @param c
   *          Database connection to use.
   * @throws KeyNotFoundException
   *          When object to be deleted is not found.
   * @throws PersistenceException
   *          When object cannot be deleted.
   */
  public void deleteById(Id id, Connection c)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Reposition this object in the database.
   * 
   * @param id
   *          Id of object to reposition.
   * @param ordinality
   *          New sequential position of the object to be repositioned.
   * @throws KeyNotFoundException
   *          When object to be repositions is not found in the database.
   * @throws PersistenceException
   *          When object cannot be repositioned.
   */
  public void reposition(Id id, int ordinality)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Reposition this object in the database.
   * 
   * @param id
   *          Id of object to reposition.
   * @param ordinality
   *          New sequential position of the object to be repositioned.
   * @param c
   *          Database connection to use.
   * @throws KeyNotFoundException
   *          When object to be repositions is not found in the database.
   * @throws PersistenceException
   *          When object cannot be repositioned.
   */
  public void reposition(Id id, int ordinality, Connection c)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Marks the object as reviewed by timestamping the current time for the
   * review date.
   * 
   * @param contentId
   * @param userId
   * @throws PersistenceException,
   *           ValidationException
   */
  public void markReviewed(Id contentId, Id userId)
      throws PersistenceException, ValidationException;


  /**
   * Marks the object as reviewed by timestamping the current time for the
   * review date.
   * 
   * @param contentId
   * @param userId
   * @param c
   *          Database connection to use.
   * @throws PersistenceException,
   *           ValidationException
   */
  public void markReviewed(Id contentId, Id userId, Connection c)
      throws PersistenceException, ValidationException;


  /**
   * Marks the object as reviewed with the given review date.
   * 
   * @param contentId
   * @param userId
   * @param reviewDate
   * @throws PersistenceException,
   *           ValidationException
   */
  public void markReviewed(Id contentId, Id userId, Calendar reviewDate)
      throws PersistenceException, ValidationException;


  /**
   * Marks the object as reviewed with the given review date.
   * 
   * @param contentId
   * @param userId
   * @param reviewDate
   * @param c
   *          Database connection to use.
   * @throws PersistenceException,
   *           ValidationException
   */
  public void markReviewed(Id contentId, Id userId, Calendar reviewDate, Connection c)
      throws PersistenceException, ValidationException;


  /**
   * Marks the desired object as unreviewed.
   * 
   * @param contentId
   * @param userId
   * @throws PersistenceException,
   *           ValidationException
   */
  public void markUnreviewed(Id contentId, Id userId)
      throws PersistenceException, ValidationException;


  /**
   * Marks the desired object as unreviewed.
   * 
   * @param contentId
   * @param userId
   * @param c
   *          Database connection to use.
   * @throws PersistenceException,
   *           ValidationException
   */
  public void markUnreviewed(Id contentId, Id userId, Connection c)
      throws PersistenceException, ValidationException;


  /**
   * Static access to the ContentDbPersister registered under TYPE. Each call repeats the lookup
   * through BbServiceManager, because nothing is kept in this class.
   */
  public final static class Default 
  {
    /**
     * Gets a default instance of this persistence manager type.
     * 
     * @return an instance of this Persister
     * @throws PersistenceException
     *           when the Persister cannot be created.
     */
    public static ContentDbPersister getInstance()
        throws PersistenceException
    {
      // The database persistence manager is used, so the returned persister writes to the
      // database.
      BbPersistenceManager pm = 
          BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // Persisters come from getPersister, not getLoader. The key is the TYPE string, and a bean
      // under it that is not a ContentDbPersister makes this cast throw ClassCastException.
      return (ContentDbPersister)pm.getPersister(TYPE);
    }
  }
}
