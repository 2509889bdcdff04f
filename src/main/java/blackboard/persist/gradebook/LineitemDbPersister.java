package blackboard.persist.gradebook;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.gradebook.Lineitem;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.sql.Connection;

/**
 * Writes and deletes Lineitem rows. The BbList forms declare the same exceptions as the single
 * form, so a bad element surfaces as one ValidationException for the whole call. The signature
 * does not say which element failed or whether earlier ones were saved.
 */
public interface LineitemDbPersister extends Persister
{
  /**
   * Key string for this persister type. Persisters are fetched with getPersister and loaders with
   * getLoader, so this value must not be confused with LineitemDbLoader.TYPE.
   */
  public static final String TYPE = "LineitemDbPersister";

  /**
   * Write the entire Lineitem into persistence.
   *
   * @param lineitem The Lineitem to be persisted.
   * @exception ValidationException Invalid data values prevented the save.
   * @exception PersistenceException A persistence problem prevented the save.
   */
  public void persist(Lineitem lineitem)
       throws ValidationException, PersistenceException;

  /**
   * Write the entire Lineitem into persistence.
   *
   * @param lineitem The Lineitem to be persisted.
   * @param db The Connection on which to execute the modification.
   * @exception ValidationException Invalid data values prevented the save.
   * @exception PersistenceException A persistence problem prevented the save.
   */
  public void persist(Lineitem lineitem, Connection db)
      throws ValidationException, PersistenceException;

  /**
   * Write the entire BbList of Lineitems into persistence.
   *
   * @param lineitem The BbList of Lineitems to be persisted.
   * @exception ValidationException Invalid data values prevented the save.
   * @exception PersistenceException A persistence problem prevented the save.
   */
  public void persist(BbList lineitem)
       throws ValidationException, PersistenceException;

  /**
   * Write the entire BbList of Lineitems into persistence.
   *
   * @param lineitem The BbList of Lineitems to be persisted.
   * @param db The Connection on which to execute the modification.
   * @exception ValidationException Invalid data values prevented the save.
   * @exception PersistenceException A persistence problem prevented the save.
   */
  public void persist(BbList lineitem, Connection db)
      throws ValidationException, PersistenceException;

  /**
   * Delete the Lineitem with the given Id from the table.
   *
   * @param id The Id of the Lineitem that will be deleted.
   * @exception KeyNotFoundException No such row exists in the table.
   * @exception PersistenceException A persistence problem prevented the deletion.
   */
  public void deleteById(Id id)
        throws KeyNotFoundException, PersistenceException;

  /**
   * Delete the Lineitem with the given Id from the table.
   *
   * @param id The Id of the Lineitem that will be deleted.
   * @param db The Connection on which to perform the deletion.
   * @exception KeyNotFoundException No such row exists in the table.
   * @exception PersistenceException A persistence problem prevented the deletion.
   */
  public void deleteById(Id id, Connection db)
        throws KeyNotFoundException, PersistenceException;

}
