/*
 * Stores course categories in the database through stored-procedure queries built from the
 * category mapping, with the snapshot base class handling sessions, batch saves and batch
 * removals. Before most saves and updates, a category that has a valid internal id but no newly
 * set batch uid gets its batch uid copied from the stored row, using the category loader. After a
 * successful write, a newly set replacement batch uid is copied onto the batch uid, so the
 * in-memory object carries the new key. Failures from an insert or a key change go to the base
 * class constraint check with the two constraint names. Every session method passes the "gc" type
 * tag.
 */
package blackboard.admin.persist.category.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.CourseCategory;
import blackboard.admin.persist.category.CourseCategoryPersister;
import blackboard.admin.persist.category.impl.mapping.CourseCategoryDeleteDbMap;
import blackboard.admin.persist.category.impl.mapping.CourseCategoryInsertDbMap;
import blackboard.admin.persist.category.impl.mapping.CourseCategoryPersisterDbMap;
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

public class CourseCategoryDbPersister
  extends SnapshotDbPersister
  implements CourseCategoryPersister
{
  /**
   * The two constraint names handed to the base class constraint check when an insert or a key
   * change fails.
   */
  String[] CONSTRAINTS = new String[] {
      "GATEWAY_CATEGORIES_PK",
      "GATEWAY_CATEGORIES_AK1" };

  /**
   * @see blackboard.admin.persist.category.CourseCategoryPersister#createSession(java.lang.String)
   */
  public String createSession(String dataSourceBatchUid)
      throws PersistenceException {
    // Uses the same "gc" tag as the other createSession overload and closeSession, so every
    // session call here goes to the base class under one type.
    return super._createSession(dataSourceBatchUid, "gc");
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryPersister#createSession(java.lang.String,
   *          java.lang.String)
   */
  public void createSession(String dataSourceBatchUid, String sessionId)
      throws PersistenceException {
    super._createSession(dataSourceBatchUid, "gc", sessionId);
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryPersister#closeSession(java.lang.String)
   */
  public void closeSession(String strSessionId)
      throws PersistenceException, KeyNotFoundException {
    super.closeSession(strSessionId, "gc");
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryPersister#save(blackboard.admin.data.IAdminObject,
   *          java.lang.String)
   */
  public void save(IAdminObject obj, String strSessionId)
      throws PersistenceException, KeyNotFoundException, ValidationException {
    // The batch uid is resolved before the base save so that an object known only by its internal
    // id reaches the mapping with a batch uid. The cast fails for any IAdminObject that is not a
    // CourseCategory.
    resolveBatchUid((CourseCategory) obj);
    super.save(CourseCategoryPersisterDbMap.MAP, obj, strSessionId);
    // Runs only after the base save returns. A replacement batch uid is applied only if that
    // attribute was set.
    resolveReplacementBatchUid((CourseCategory) obj);
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryPersister#save(blackboard.base.BbList,
   *          java.lang.String)
   */
  public Results save(BbList objList, String strSessionId)
      throws PersistenceException {
    // Every element is resolved before the batch save starts. One element whose id matches no
    // stored row throws KeyNotFoundException and ends the call before anything is saved.
    resolveBatchUid(objList);
    Results results = super.save(CourseCategoryPersisterDbMap.MAP, objList,
        strSessionId);
    return results;
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryPersister#remove(blackboard.base.BbList)
   */
  public Results remove(BbList objList)
      throws PersistenceException {
    return super.remove(CourseCategoryDeleteDbMap.MAP, objList);
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryPersister#save(blackboard.admin.data.category.CourseCategory,
   *          java.lang.String)
   */
  public void save(CourseCategory objToSave,
      String strSessionId) throws PersistenceException,
      ValidationException {
    // Unlike the IAdminObject overload, this one neither resolves the batch uid nor applies a
    // replacement batch uid.
    super.save(CourseCategoryPersisterDbMap.MAP, objToSave, strSessionId);
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryPersister#insert(blackboard.admin.data.category.CourseCategory)
   */
  public void insert(CourseCategory objToSave)
      throws PersistenceException, ConstraintViolationException,
      ValidationException {
    // Validation comes first, so an invalid category throws ValidationException before any query
    // is built.
    objToSave.validate();

    AdminInsertProcedureQuery query = new AdminInsertProcedureQuery(
        CourseCategoryInsertDbMap.MAP, objToSave);
    try {
      super.runQuery(query, null);
    }
    catch (PersistenceException exc) {
      // A failed insert is not rethrown here. It goes, with the constraint names, to the base
      // class check.
      super._checkForConstraintViolation(exc, CONSTRAINTS);
    }
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryPersister#save(blackboard.admin.data.category.CourseCategory)
   */
  public void save(CourseCategory objToSave)
      throws PersistenceException, ValidationException {
    // Resolution runs before validate, so validation sees any batch uid that was copied from the
    // stored row.
    resolveBatchUid(objToSave);
    objToSave.validate();
    AdminSaveProcedureQuery query = new AdminSaveProcedureQuery(
        CourseCategoryPersisterDbMap.MAP, objToSave);
    super.runQuery(query, null);
    resolveReplacementBatchUid(objToSave);
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryPersister#update(blackboard.admin.data.category.CourseCategory)
   */
  public void update(CourseCategory objToSave)
      throws PersistenceException, KeyNotFoundException, ValidationException {
    resolveBatchUid(objToSave);
    objToSave.validate();
    AdminUpdateProcedureQuery query = new AdminUpdateProcedureQuery(
        CourseCategoryPersisterDbMap.MAP, objToSave);
    super.runQuery(query, null);
    resolveReplacementBatchUid(objToSave);
  }

  /**
   * Copies the replacement batch uid onto the batch uid only when the ReplacementBatchUid
   * attribute is dirty. For example, batch uid "A" with replacement "B" set becomes batch uid "B";
   * if no replacement was set, nothing changes.
   */
  private void resolveReplacementBatchUid(CourseCategory objToModify) {
    if (objToModify.getBbAttributes().getBbAttribute("ReplacementBatchUid")
        .getIsDirty()) {
      objToModify.setBatchUid(objToModify.getReplacementBatchUid());
    }
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryPersister#remove(blackboard.admin.data.category.CourseCategory)
   */
  public void remove(CourseCategory objToRemove)
      throws ValidationException, KeyNotFoundException, PersistenceException {
    AdminRemoveProcedureQuery query = new AdminRemoveProcedureQuery(
        CourseCategoryDeleteDbMap.MAP, objToRemove);
    super.runQuery(query, null);
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryPersister#changeKey(blackboard.admin.data.category.CourseCategory,
   *          java.lang.String)
   */
  public void changeKey(CourseCategory objToSave, String newKey)
      throws PersistenceException, ValidationException,
      ConstraintViolationException, KeyNotFoundException {
    // The new key travels in the replacement batch uid field of the update mapping, not in the
    // batch uid. The batch uid still holds the old key that finds the row.
    objToSave.setReplacementBatchUid(newKey);
    AdminUpdateProcedureQuery query = new AdminUpdateProcedureQuery(
        CourseCategoryPersisterDbMap.MAP, objToSave);
    try {
      super.runQuery(query, null);
      // Runs only if the update succeeded. After a failure the batch uid keeps its old value,
      // although the replacement stays set on the object.
      resolveReplacementBatchUid(objToSave);
    }
    catch (PersistenceException e) {
      _checkForConstraintViolation(e, CONSTRAINTS);
    }
  }

  /**
   * Resolves the input object's batch uid by finding the record row in the
   * database and copying its existing batch uid. This is done in cases in the
   * API where a Bb Id was given, but a corresponding batch uid was not. This
   * method throws a KeyNotFoundException if the record row corresponding to
   * the Bb key is not found in the database.
   * 
   * @param objInput
   *          CourseCategory object.
   * @throws PersistenceException
   */
  private void resolveBatchUid(CourseCategory objInput)
      throws PersistenceException {
    // No lookup is done when the caller set a batch uid explicitly (the attribute is dirty) or
    // when the persistence manager rejects the id. In both cases the object is left as it is.
    if (objInput.getBbAttributes().getBbAttribute("BatchUid").getIsDirty() ||
        !(_pm.isValidId(objInput.getId()))) {
      return;
    }
    // The loader is fetched by name and cast to the database loader. A different loader type
    // registered under that name throws ClassCastException.
    CourseCategoryDbLoader loader = (CourseCategoryDbLoader) _pm
        .getLoader("CourseCategoryLoader");
    // A fresh template that holds only the id is passed to the loader's template load.
    CourseCategory obj = new CourseCategory();
    obj.setId(objInput.getId());
    BbList list = loader.load(obj);
    if (list.isEmpty()) {
      // A valid id with no matching row throws KeyNotFoundException with an empty message.
      throw new KeyNotFoundException("");
    }
    // Only the first returned row supplies the batch uid.
    CourseCategory existing = (CourseCategory) list.get(0);
    objInput.setBatchUid(existing.getBatchUid());
  }

  /**
   * Sets the batch uid of the objects in the list by resolving them against the
   * db server.
   * 
   * @param list
   *          A list of CourseCategory objects.
   * @throws PersistenceException
   */
  private void resolveBatchUid(BbList list)
      throws PersistenceException {
    // Elements are resolved in list order, and each one is cast. Any element that is not a
    // CourseCategory throws ClassCastException.
    Iterator iter = list.iterator();
    while (iter.hasNext()) {
      CourseCategory obj = (CourseCategory) iter.next();
      resolveBatchUid(obj);
    }
  }

}
