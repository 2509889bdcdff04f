package blackboard.persist.gradebook.impl.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.OutcomeDefinitionCategory;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.impl.OutcomeDefinitionCategoryDbPersister;
import blackboard.persist.impl.DeleteByIdQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

/**
 * The implementation of {@link OutcomeDefinitionCategoryDbPersister}
 *
 * @see blackboard.persist.gradebook.impl.OutcomeDefinitionCategoryDbPersister
 */
public class OutcomeDefinitionCategoryDbPersisterImpl
    extends NewBaseDbPersister
    implements OutcomeDefinitionCategoryDbPersister 
{
  /**
   * This private field hides any inherited _deletePermission. deleteById in this class checks this
   * one.
   */
  private PersistPermission _persistPermission;
  private PersistPermission _deletePermission;

  /**
   * Permissions are built at construction, so they exist even before init is called.
   */
  public OutcomeDefinitionCategoryDbPersisterImpl()
  {
    _persistPermission = new PersistPermission
      ("OutcomeDefinitionCategory", "persist");
    _deletePermission = new PersistPermission
        ("OutcomeDefinitionCategory", "delete");
  }

  /**
   * Only delegates, because the permissions are already set in the constructor.
   */
  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    super.init(pm, appVersion);
  }

  /**
   * Do a save or saveOrUpdate on an outcome definition category object.
   * 
   * @param category
   *          The outcome definition category object to persist
   * @throws ValidationException
   *           thrown if the validation process fails for the outcome definition category object
   * @throws PersistenceException
   *           thrown if insert fails or returns no outcome definition category id
   */
  public void persist(OutcomeDefinitionCategory category)
      throws ValidationException, PersistenceException 
  {
    persist(category, null);
  }

  /**
   * Do a save or saveOrUpdate on an outcome definition category object.
   * 
   * @param category
   *          The outcome definition category object to persist
   * @param con
   *          The connection to be used by persist.
   * @throws ValidationException
   *           thrown if the validation process fails for the outcome definition category object
   * @throws PersistenceException
   *           thrown if insert fails or returns no outcome definition category id
   */
  public void persist(OutcomeDefinitionCategory category, Connection con)
      throws ValidationException, PersistenceException {
    // A single "persist" permission covers both insert and update. It is checked before any
    // database work starts.
    SecurityUtil.checkPermission(_persistPermission);
    super.doPersist(OutcomeDefinitionCategoryDbMap.MAP, category, con);
  }

  /**
   * Delete an outcome definition category by PK.
   * 
   * @param id
   *          The pk of the row to delete
   * @throws KeyNotFoundException
   *           if no row exists with the pk
   * @throws PersistenceException
   *           on error
   */
  public void deleteById(Id id)
      throws KeyNotFoundException, PersistenceException {
    deleteById(id, null);
  }

  /**
   * Delete an outcome definition category by PK.
   * 
   * @param id
   *          The pk of the row to delete
   * @param con
   *          The connection to use for the delete operation.
   * @throws KeyNotFoundException
   *           if no row exists with the pk
   * @throws PersistenceException
   *           on error
   */
  public void deleteById(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException {
    // The delete permission is checked before the removal query runs.
    SecurityUtil.checkPermission(_deletePermission);
    DeleteByIdQuery query = new DeleteByIdQuery("gradebook_type_rm", id);
    super.runQuery(query, con);
  }


}
