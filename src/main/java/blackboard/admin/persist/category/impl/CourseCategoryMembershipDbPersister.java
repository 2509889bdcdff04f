/*
 * Stores course-category memberships in the database through stored-procedure queries over the
 * membership mapping, with sessions tagged "gcc" in the snapshot base class. Every save and update
 * overload first resolves batch uids. When a valid internal id is given but the course and
 * category batch uids are not both set, both values are copied from the stored row using the
 * membership loader. Insert and remove skip this step. A failed insert goes to the base class
 * constraint check with the two constraint names.
 */
package blackboard.admin.persist.category.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.CourseCategoryMembership;
import blackboard.admin.persist.category.CourseCategoryMembershipPersister;
import blackboard.admin.persist.category.impl.mapping.CourseCategoryMembershipDbMap;
import blackboard.admin.persist.category.impl.mapping.CourseCategoryMembershipDeleteDbMap;
import blackboard.admin.persist.impl.AdminInsertProcedureQuery;
import blackboard.admin.persist.impl.AdminRemoveProcedureQuery;
import blackboard.admin.persist.impl.AdminSaveProcedureQuery;
import blackboard.admin.persist.impl.AdminUpdateProcedureQuery;
import blackboard.admin.snapshot.persist.Results;
import blackboard.admin.snapshot.persist.impl.SnapshotDbPersister;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.util.Iterator;

public class CourseCategoryMembershipDbPersister
    extends SnapshotDbPersister
    implements CourseCategoryMembershipPersister
{
  /**
   * Constraint names used only by insert, when its query fails.
   */
  String[] CONSTRAINTS = new String[] {
     "GATEWAY_COURSE_CATEGORIES_PK",
     "GATEWAY_COURSE_CATEGORIES_AK1" };
  
  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#createSession(java.lang.String)
   */
  public String createSession(String dataSourceBatchUid)
      throws PersistenceException
  {
    // Uses the same "gcc" tag as the other createSession overload and closeSession.
    return super._createSession(dataSourceBatchUid, "gcc");
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#createSession(java.lang.String,
   *      java.lang.String)
   */
  public void createSession(String dataSourceBatchUid, String sessionId)
      throws PersistenceException
  {
     super._createSession(dataSourceBatchUid, "gcc", sessionId);
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#closeSession(java.lang.String)
   */
  public void closeSession(String strSessionId)
      throws PersistenceException, KeyNotFoundException
  {
    super.closeSession(strSessionId, "gcc");
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#save(blackboard.admin.data.IAdminObject,
   *      java.lang.String)
   */
  public void save(IAdminObject obj, String strSessionId)
      throws PersistenceException, ValidationException, KeyNotFoundException
  {
    // The cast fails for any IAdminObject that is not a CourseCategoryMembership. Resolution
    // happens before the base save.
    resolveBatchUid((CourseCategoryMembership)obj);
    super.save(CourseCategoryMembershipDbMap.MAP, obj, strSessionId);
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#save(blackboard.base.BbList,
   *      java.lang.String)
   */
  public Results save(BbList objList, String strSessionId)
      throws PersistenceException
  {
    // Every element is resolved before the batch save. The first element whose id matches no row
    // throws KeyNotFoundException, and nothing is saved.
    resolveBatchUid(objList);
    return super.save(CourseCategoryMembershipDbMap.MAP, objList, strSessionId);
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#remove(blackboard.base.BbList)
   */
  public Results remove(BbList objList)
      throws PersistenceException
  {
    // The list goes straight to the base class with the delete mapping. No batch uids are resolved
    // for removal.
    return super.remove(CourseCategoryMembershipDeleteDbMap.MAP, objList);
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#save(blackboard.admin.data.category.CourseCategoryMembership,
   *      java.lang.String)
   */
  public void save(CourseCategoryMembership objToSave, String strSessionId)
      throws PersistenceException, ValidationException, KeyNotFoundException
  {
    resolveBatchUid(objToSave);
    super.save(CourseCategoryMembershipDbMap.MAP, objToSave, strSessionId);
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#insert(blackboard.admin.data.category.CourseCategoryMembership)
   */
  public void insert(CourseCategoryMembership objToSave)
      throws PersistenceException, ConstraintViolationException,
      ValidationException
  {
    // Insert does not resolve batch uids, so it relies on the values the caller set. Validation
    // throws before any query is built.
    objToSave.validate();
    
    AdminInsertProcedureQuery query =
      new AdminInsertProcedureQuery(CourseCategoryMembershipDbMap.MAP, objToSave);  
    try {
      super.runQuery(query, null);
    } catch (PersistenceException exc) {
      // A failed insert is handed, with the constraint names, to the base class check rather than
      // rethrown here.
      super._checkForConstraintViolation(exc, CONSTRAINTS);
    }   
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#save(blackboard.admin.data.category.CourseCategoryMembership)
   */
  public void save(CourseCategoryMembership objToSave)
      throws PersistenceException, ValidationException
  {
    // Resolution runs before validate, so validation sees the batch uids copied from the stored
    // row.
    resolveBatchUid(objToSave);
    objToSave.validate();
    
    AdminSaveProcedureQuery query =
      new AdminSaveProcedureQuery(CourseCategoryMembershipDbMap.MAP, objToSave);  
    super.runQuery(query, null);
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#update(blackboard.admin.data.category.CourseCategoryMembership)
   */
  public void update(CourseCategoryMembership objToSave)
      throws PersistenceException, KeyNotFoundException, ValidationException
  {
    // Batch uids are resolved and validated before the update query, the same as in the single
    // save.
    resolveBatchUid(objToSave);
    objToSave.validate();
    AdminUpdateProcedureQuery query = new AdminUpdateProcedureQuery(
      CourseCategoryMembershipDbMap.MAP, objToSave);
      super.runQuery(query, null);
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#remove(blackboard.admin.data.category.CourseCategoryMembership)
   */
  public void remove(CourseCategoryMembership objToRemove)
      throws ValidationException, KeyNotFoundException, PersistenceException
  {
    // No validation or batch uid resolution takes place before removal.
    AdminRemoveProcedureQuery query = new AdminRemoveProcedureQuery(
        CourseCategoryMembershipDeleteDbMap.MAP, objToRemove);
      super.runQuery(query, null);
  }
  
  /**
   * Copies the course and category batch uids from the stored record when a
   * valid Bb Id was given but not both batch uids. Throws a
   * KeyNotFoundException if no record matches the Bb Id.
   * 
   * @param objInput
   *          CourseCategoryMembership object.
   * @throws PersistenceException
   */
  private void resolveBatchUid(CourseCategoryMembership objInput)
      throws PersistenceException {
    // The lookup is skipped only when both batch uid attributes are dirty, or when the id is not
    // valid. For example, with a valid id and only GroupBatchUid set, the lookup still runs and
    // overwrites the caller's course batch uid with the stored value.
    if ((objInput.getBbAttributes().getBbAttribute("GroupBatchUid").getIsDirty() &&
         objInput.getBbAttributes().getBbAttribute("CategoryBatchUid").getIsDirty()) ||
         !(_pm.isValidId(objInput.getId()))) {
      return;
    }
    // The loader is fetched by name and cast to the database loader. Any other registered type
    // throws ClassCastException.
    CourseCategoryMembershipDbLoader loader = (CourseCategoryMembershipDbLoader) _pm
        .getLoader("CourseCategoryMembershipLoader");
    CourseCategoryMembership obj = new CourseCategoryMembership();
    obj.setId(objInput.getId());
    BbList list = loader.load(obj);
    if (list.isEmpty()) {
      // A valid id with no matching row throws KeyNotFoundException with an empty message.
      throw new KeyNotFoundException("");
    }
    CourseCategoryMembership existing = (CourseCategoryMembership) list.get(0);
    // Both batch uids come from the first returned row, replacing whatever the object held.
    objInput.setCourseSiteBatchUid(existing.getCourseSiteBatchUid());
    objInput.setCategoryBatchUid(existing.getCategoryBatchUid());
  }

  /**
   * Sets the batch uid of the objects in the list by resolving them against the
   * db server.
   * 
   * @param list
   *          A list of CourseCategoryMembership objects.
   * @throws PersistenceException
   */
  private void resolveBatchUid(BbList list)
      throws PersistenceException {
    // Elements are resolved in list order. A non-membership element throws ClassCastException.
    Iterator iter = list.iterator();
    while (iter.hasNext()) {
      CourseCategoryMembership obj = (CourseCategoryMembership) iter.next();
      resolveBatchUid(obj);
    }
  }

}
