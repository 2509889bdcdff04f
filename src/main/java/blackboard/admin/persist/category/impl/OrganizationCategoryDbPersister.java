package blackboard.admin.persist.category.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.OrganizationCategory;
import blackboard.admin.persist.category.OrganizationCategoryPersister;
import blackboard.admin.persist.category.impl.mapping.OrganizationCategoryDeleteDbMap;
import blackboard.admin.persist.category.impl.mapping.OrganizationCategoryInsertDbMap;
import blackboard.admin.persist.category.impl.mapping.OrganizationCategoryPersisterDbMap;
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

/**
 * Persists organization categories to the database.
 */
public class OrganizationCategoryDbPersister extends SnapshotDbPersister implements OrganizationCategoryPersister
{    
    /**
     * Constraint names checked by insert and changeKey when the database reports a failure.
     */
    String[] CONSTRAINTS = {"COMMUNITY_CATEGORIES_PK", "COMMUNITY_CATEGORIES_AK1"};
   
   /**
    * Creates a OrganizationCategory session using the dataSourceBatchUid and from the Organization Category Persister
    *
    * @param dataSourceBatchUid The bachUid of the dataSource from which the organization category is obtained
    * @return the id of session
    * @throws PersistenceException
    */
public String createSession(String dataSourceBatchUid)throws PersistenceException
{
	// All session methods here use the session type "cc", so a session created here must be closed
	// with the same type.
	return (super._createSession(dataSourceBatchUid, "cc"));
}

   /**
    * Sets up an OrganizationCategory session with the client supplied session id.
    * 
    * @param dataSourceBatchUid The bachUid of the dataSource from which the organization category is obtained
    * @param sessionId Session Id to create the session with
    * @throws PersistenceException
    */
public void createSession(String dataSourceBatchUid, String sessionId) throws PersistenceException {
  super._createSession(dataSourceBatchUid, "cc", sessionId);
}
 
   /**
    *Closes an existing Organization Category session given a session id.
    *
    * @param strSessionId which is the ID of the session to close
    * @throws PersistenceException
    * @throws KeyNotFoundException
    * */
 public void closeSession(String strSessionId) throws PersistenceException, KeyNotFoundException {
     super.closeSession(strSessionId, "cc");
  }
  /**
   * Saves the given object within the given session. This is part of
   * of the Interface for Snapshot.
   *
   * @param obj the Organization Category object to be saved
   * @param strSessionId sessionId allowing creation of the object if necessary
   *
   * @throws PersistenceException
   * @throws KeyNotFoundException
   * @throws ValidationException
   */
   public void save(IAdminObject obj, String strSessionId) throws PersistenceException, KeyNotFoundException, ValidationException {
		// fill in the batch uid from the id when it was not set
		resolveBatchUid((OrganizationCategory)obj);
		// resolveBatchUid runs first so an object that carries only an id is saved under its
		// stored batch uid. After the save, a changed replacement batch uid becomes the object's
		// batch uid.
		super.save(OrganizationCategoryPersisterDbMap.MAP, obj, strSessionId);
		resolveReplacementBatchUid((OrganizationCategory)obj);
  }

	/**
	* Saves the given list of objects to the database such that the objects match the given codeSource.  Creates the objects if necessary
	* Returns a BbList containing the keys of the objects in the list; such that the index of the returned keys corresponds to the index of
	* the object in the input list.  This is part of of the Interface for Snapshot.
	* @see Results
	*
	* @param objList the Organization Category list
	* @param strSessionId sessionId allowing creation of the objects if necessary
	*
	* @throws PersistenceException
	*/
   public Results save(BbList objList, String strSessionId) throws PersistenceException {
    return super.save(OrganizationCategoryPersisterDbMap.MAP, objList, strSessionId);
  }

  /**
   * Removes from the database the given list of objects. This is part of of the Interface for Snapshot.
   * @see Results
   *
   * @param objList the Organization Category list
   * @throws PersistenceException
   */
  public Results remove(BbList objList) throws PersistenceException {
     return super.remove(OrganizationCategoryDeleteDbMap.MAP, objList);
  }
  
  /**
   * Saves the given object within the given session.
   *
   * @param objToSave the organization category object to be saved
   * @param strSessionId sessionId allowing creation of the object if necessary
   *
   * @throws PersistenceException
   * @throws ValidationException
   */
    public void save(OrganizationCategory objToSave, String strSessionId) throws PersistenceException, ValidationException {    
        // This overload neither validates nor resolves the batch uid before saving.
        super.save(OrganizationCategoryPersisterDbMap.MAP, objToSave, strSessionId);
  }
  
  /**
   * Inserts the given organization category to the database
   *
   * @param objToSave the organization category object to be saved
   * @throws PersistenceException
   * @throws ConstraintViolationException
   * @throws ValidationException 
   */
    public void insert(OrganizationCategory objToSave) throws PersistenceException,ConstraintViolationException,ValidationException {
     
       objToSave.validate();
        // set up query
        AdminInsertProcedureQuery query = new AdminInsertProcedureQuery(OrganizationCategoryInsertDbMap.MAP, objToSave);
        try{
            // A constraint failure on insert is passed to _checkForConstraintViolation with the
            // constraint names above.
            super.runQuery(query, null);    
        }
        catch (PersistenceException exc){
            super._checkForConstraintViolation(exc,CONSTRAINTS);
       
        }
  }
  
  
  /**
   * Saves the given object to the database such that the object matches the
   * given objToSave. Creates the object if necessary.
   *
   * @param objToSave the organization category object to be saved
   * @throws PersistenceException
   * @throws ValidationException
   */

    public void save(OrganizationCategory objToSave) throws PersistenceException, ValidationException {
		// The batch uid is resolved before validate so that validation sees the value loaded from
		// the id.
		resolveBatchUid(objToSave);
		objToSave.validate();
        AdminSaveProcedureQuery query = new AdminSaveProcedureQuery(OrganizationCategoryPersisterDbMap.MAP, objToSave);
        super.runQuery(query, null);
        resolveReplacementBatchUid(objToSave);
    }
  
    /**
   * Validates and updates the given organization category. When the replacement
   * batch uid was changed, the object's batch uid is set to it afterwards.
   *
   * @param objToSave the objToSave to be saved in database
   * @throws PersistenceException or KeyNotFoundException or ValidationException
   */
    public void update(OrganizationCategory objToSave) throws PersistenceException, KeyNotFoundException, ValidationException {
        resolveBatchUid(objToSave);
        objToSave.validate();
        AdminUpdateProcedureQuery query = new AdminUpdateProcedureQuery(OrganizationCategoryPersisterDbMap.MAP, objToSave);
        super.runQuery(query, null);
        // Runs only after the update succeeds, so on failure the object keeps its old batch uid.
        resolveReplacementBatchUid(objToSave);
  }
  
  private void resolveReplacementBatchUid(OrganizationCategory objToModify) {     
      // A dirty ReplacementBatchUid means a new key was set, for example by changeKey. Once the
      // row holds the new key, the object takes it as its batch uid.
      if(objToModify.getBbAttributes().getBbAttribute("ReplacementBatchUid").getIsDirty()) {       
          objToModify.setBatchUid(objToModify.getReplacementBatchUid());       
      }   
  }

  /**
   * removes a organization category object.
   *
   * @param objToRemove the organization category object to be removed
   *
   * @throws PersistenceException, KeyNotFoundException, ValidationException
   */
  public void remove(OrganizationCategory objToRemove) throws ValidationException, KeyNotFoundException, PersistenceException {
    
    // Removal does not validate the object or resolve its batch uid first.
    AdminRemoveProcedureQuery query = new AdminRemoveProcedureQuery(OrganizationCategoryDeleteDbMap.MAP, objToRemove);
    super.runQuery(query, null);
  }

  
  /**
   * changeKey is a convenience method around update
   * which sets the replacement batch uid before updating the object.
   *
   * @param objToSave the object to be saved
   * @param newKey batch Uid for new object to be saved
   * @throws PersistenceException, ValidationException, ConstraintViolationException, KeyNotFoundException
   */
  public void changeKey(OrganizationCategory objToSave, String newKey)  throws PersistenceException, ValidationException, ConstraintViolationException, KeyNotFoundException {
      // The replacement uid is set before update, so update's resolveReplacementBatchUid moves it
      // into the batch uid.
      objToSave.setReplacementBatchUid(newKey);
      try {
         update(objToSave);
      }
      catch(PersistenceException pe) {
          // Only PersistenceException is passed to the constraint check; KeyNotFoundException and
          // ValidationException from update reach the caller directly.
          _checkForConstraintViolation(pe, CONSTRAINTS);
      }
     
  }
  
 /**
 * Gets the ID from the object dispatched and loads the Organization category
 */
 
	private void resolveBatchUid(OrganizationCategory objInput) throws PersistenceException {
		// The lookup runs only when the batch uid was not set explicitly and the id is valid. An
		// explicitly set batch uid is never overwritten.
		if (!objInput.getBbAttributes().getBbAttribute("BatchUid").getIsDirty() && _pm.isValidId(objInput.getId())) {
			// The registered loader must be an OrganizationCategoryDbLoader, or this cast fails.
			OrganizationCategoryDbLoader loader =
				(OrganizationCategoryDbLoader) _pm.getLoader("OrganizationCategoryLoader");
			OrganizationCategory obj = new OrganizationCategory();
			obj.setId(objInput.getId());
			BbList list = loader.load(obj);
			// No row for the id raises KeyNotFoundException. Otherwise the batch uid is taken from
			// the first match.
			if (list.isEmpty()) {
				throw new KeyNotFoundException("");
			}
			OrganizationCategory category = (OrganizationCategory)list.get(0);
			objInput.setBatchUid(category.getBatchUid());

		}  
 	}

}
