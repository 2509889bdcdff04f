package blackboard.admin.persist.user;

import blackboard.admin.data.user.Person;
import blackboard.admin.snapshot.persist.SnapshotPersister;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

/**
 * PersonPersister can insert, update, save, or delete a single or multiple
 * bb object.
 * 
 * <pre>
 * <b><u>Example(s)</u></b><br>
 *   Example 1: Inserting one bb object.
 *   PersonPersister p = PersonPersister.Default.getInstance();
 *   p.insert(dvo);
 *
 *   Example 2: Update one bb object.
 *   PersonPersister p = PersonPersister.Default.getInstance();
 *   p.update(dvo);
 *
 *   Example 3: Delete one bb object.
 *   PersonPersister p = PersonPersister.Default.getInstance();
 *   p.remove(dvo);
 *
 *   Example 4: Save (insert/update) one bb object.
 *   PersonPersister p = PersonPersister.Default.getInstance();
 *   p.save(dvo);
 *
 *   Example 5: Save a list of bb object.
 *   BbList dvoList = getDvoList();
 *   PersonPersister p = PersonPersister.Default.getInstance();
 *   String strSessionId = p.createSession(strDsBatchUid);
 *   p.save(dvoList, strSessionId);
 *   p.closeSession(strSessionId);
 *
 * <b><u>Warning(s)</u></b><br>
 *   Note that when batch processing a list of objects, then the uniqueness of
 *   each object must be insure, for example, if two objects have the same 
 *   batch_uid, then the last object in the list will be thrown the object.  
 * </pre>
 */
public interface PersonPersister extends Persister, SnapshotPersister
{  
  /**
   * This type associates the Persister with the Persistence Manager.  
   */
  public static final String TYPE = "PersonPersister";
  
  /**
   * This method will save a single bb object.
   * 
   * @param objToSave The bb object to be saved.
   * @throws PersistenceException an unknown error occured.
   * @throws ValidationException thrown when a property's value is invalid.
   * @throws ConstraintViolationException if inserting a record with a duplicate
   * key or removing a record while being depended upon.
   */
  public void save(Person objToSave) throws PersistenceException, 
    ConstraintViolationException, ValidationException;
  
  /**
   * This method will save a single bb object within a snapshot session.
   * 
   * @param objToSave The bb object to be saved.
   * @param strSessionId The key represention the session.  
   * @throws PersistenceException an unknown error occured.
   * @throws ValidationException thrown when a property's value is invalid.
   */
  public void save(Person objToSave, String strSessionId) throws PersistenceException, 
    ValidationException;
  
  /**
   * This method will insert a bb entry into the persistence manager.
   * 
   * @param objToSave The bb object to be inserted.
   * @throws PersistenceException an unknown error occured.
   * @throws ValidationException thrown when a property's value is invalid.
   * @throws ConstraintViolationException if inserting a record with a duplicate
   * key or removing a record while being depended upon.
   */
  public void insert(Person objToSave) throws PersistenceException, 
    ConstraintViolationException, ValidationException;

  /**
   * This method will update a bb entry into the persistence manager.
   * 
   * @param objToUpd The bb object to be updated.
   * @throws PersistenceException an unknown error occured.
   * @throws ValidationException thrown when a property's value is invalid.
   * @throws KeyNotFoundException thrown when an object is specified for update
   * but there was no matched object found in the persistent data store.
   * @throws ConstraintViolationException if inserting a record with a duplicate
   * key or removing a record while being depended upon.
   */
  public void update(Person objToUpd) throws PersistenceException, 
    ConstraintViolationException, KeyNotFoundException, ValidationException;
  
  /**
   * This method will remove a bb object from the persistence manager.
   * 
   * @param objToRemove The bb object to be remove from the persistence
   * manager.
   * @throws PersistenceException an unknown error occured.
   * @throws ValidationException thrown when a property's value is invalid. 
   * @throws KeyNotFoundException thrown when an object is specified for delete
   * but there was no matched object found in the persistent data store.
   */
  public void remove(Person objToRemove) throws ValidationException, 
    KeyNotFoundException, PersistenceException;

  /**
   * This method will change the bb object key.
   * 
   * @param objToSave The bb object that you will like to change the key.
   * @param newKey The new unique key.
   * @throws PersistenceException an unknown error occured.
   * @throws ValidationException thrown when a property's value is invalid.
   * @throws ConstraintViolationException if inserting a record with a duplicate
   * key or removing a record while being depended upon.
   * @throws KeyNotFoundException thrown when an object is specified for delete
   * but there was no matched object found in the persistent data store.
   */
  public void changeKey(Person objToSave, String newKey) throws PersistenceException, 
    ValidationException, ConstraintViolationException, KeyNotFoundException;
  
  /**
   * This final internal class is being used to instantiate the 
   * <code>PersonPersister</code> interface.
   */  
  final public class Default
  {
    /**
     * Both PersonDbPersister and PersonRemotePersister implement this interface, and callers reach
     * either one through this lookup. Batch work follows the order shown in the class example:
     * createSession, then save the list with the returned id, then closeSession with that same id.
     */
    public static PersonPersister getInstance() 
      throws PersistenceException
    {
      // Persisters come from the database persistence manager. PersonXmlPersister is fetched from
      // the XML persistence manager instead, under its own TYPE.
      BbPersistenceManager pm = 
        BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast throws ClassCastException if the object registered under TYPE is not a
      // PersonPersister.
      return (PersonPersister)pm.getPersister(TYPE);
    }
  }
}
