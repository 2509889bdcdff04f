package blackboard.admin.persist.user.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.user.Person;
import blackboard.admin.persist.impl.AdminInsertProcedureQuery;
import blackboard.admin.persist.impl.AdminRemoveProcedureQuery;
import blackboard.admin.persist.impl.AdminSaveProcedureQuery;
import blackboard.admin.persist.impl.AdminUpdateProcedureQuery;
import blackboard.admin.persist.user.PersonLoader;
import blackboard.admin.persist.user.PersonPersister;
import blackboard.admin.persist.user.impl.mapping.PersonDeleteDbMap;
import blackboard.admin.persist.user.impl.mapping.PersonInsertDbMap;
import blackboard.admin.persist.user.impl.mapping.PersonPersisterDbMap;
import blackboard.admin.snapshot.persist.Results;
import blackboard.admin.snapshot.persist.impl.SnapshotDbPersister;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.util.Iterator;

/**
 * The Person Database persister object extends SnapshotDbPersister which wrap 
 * the persistence data snapshot capability. 
 */
public class PersonDbPersister extends SnapshotDbPersister implements PersonPersister
{
  //constraints name
  String[] CONSTRAINTS = { "USERS_PK", "USERS_AK1", "USERS_AK2" };  

  /**
   * Sessions are opened with the "user" type, and closeSession passes the same type.
   */
  public String createSession(String strDsBatchUid) throws PersistenceException
  {
    return super._createSession(strDsBatchUid, "user");
  }

  public void createSession(String strDsBatchUid, String strSessionId)
    throws PersistenceException
  {
    super._createSession(strDsBatchUid, "user", strSessionId);
  }

  public void closeSession(String strSessionId) 
    throws PersistenceException, KeyNotFoundException
  {
    super.closeSession(strSessionId, "user");
  }
  
  /**
   * This method will save a single bb object.
   * 
   * @param obj The context object to be saved.
   * @param strSessionId The snapshot session key.
   * @throws KeyNotFoundException thrown when the specified object is to be 
   * updated but no matching object was found in the persistent data store.
   * @throws PersistenceException an unknown error occured.
   * @throws ValidationException thrown when a property's value is invalid.
   */
  public void save(IAdminObject obj, String strSessionId)
    throws PersistenceException, KeyNotFoundException, ValidationException
  {
    // The cast throws ClassCastException for any IAdminObject that is not a Person.
    save((Person)obj, strSessionId);
  }

  /**
   * This method will save a list of bb object.
   * 
   * @param objList A BbList which represent a list of bb object.
   * @param strSessionId Save session id.
   */
  public Results save(BbList objList, String strSessionId)
    throws PersistenceException
  {
    // Every object in the list has its batch uid resolved before the batch save. A single id with
    // no match aborts the whole list with KeyNotFoundException before anything is saved.
    resolveBatchUid(objList);
    return super.save(PersonPersisterDbMap.MAP, objList, strSessionId);
  }

  public Results remove(BbList objList) throws PersistenceException
  {
    return super.remove(PersonDeleteDbMap.MAP, objList);
  }
  
  public void save(Person objToSave)
    throws PersistenceException, ConstraintViolationException, ValidationException
  {
    // Resolution runs before validate, so an object identified only by id is validated with the
    // batch uid loaded for it.
    resolveBatchUid(objToSave);
    objToSave.validate();
    //determine insert or update
    AdminSaveProcedureQuery query = new AdminSaveProcedureQuery(PersonPersisterDbMap.MAP, objToSave);
    try
    {
      super.runQuery(query, null);
    }
    catch(PersistenceException exc)
    {
      super._checkForConstraintViolation(exc, CONSTRAINTS);
    }
  }

  public void save(Person objToSave, String strSessionId)
    throws PersistenceException, ValidationException
  {
    resolveBatchUid(objToSave);
    super.save(PersonPersisterDbMap.MAP, objToSave, strSessionId);
  }
  
  public void insert(Person objToSave)
    throws PersistenceException, ConstraintViolationException, ValidationException
  {
    // Unlike save and update, insert uses the batch uid exactly as given and never resolves it
    // from the id.
    objToSave.validate();
    AdminInsertProcedureQuery query = new AdminInsertProcedureQuery(PersonInsertDbMap.MAP, objToSave);
    try
    {
      super.runQuery(query, null);
    }
    catch(PersistenceException exc)
    {
      // Failures are passed to _checkForConstraintViolation with the users constraint names
      // USERS_PK, USERS_AK1 and USERS_AK2.
      super._checkForConstraintViolation(exc, CONSTRAINTS);
    }
  }

  public void update(Person objToUpd)
    throws PersistenceException, ConstraintViolationException, KeyNotFoundException, ValidationException
  {
    resolveBatchUid(objToUpd);
    objToUpd.validate();
    AdminUpdateProcedureQuery query = new AdminUpdateProcedureQuery(PersonPersisterDbMap.MAP, objToUpd);
    try
    {
      super.runQuery(query, null);
    }
    catch(PersistenceException exc)
    {
      super._checkForConstraintViolation(exc, CONSTRAINTS);
    }
    //reset batch uid
    resolveReplacementBatchUid(objToUpd);
  }
  
  /**
   * After an update that changed the key, the in-memory batch uid is moved to the replacement
   * value, so later calls on this object use the new key. Nothing changes when ReplacementBatchUid
   * was never set.
   */
  private void resolveReplacementBatchUid(Person objToModify)
  {
    if(objToModify.getBbAttributes().getBbAttribute("ReplacementBatchUid").getIsDirty())
      objToModify.setBatchUid(objToModify.getReplacementBatchUid());
  }
  
  public void remove(Person objToRemove)
    throws ValidationException, KeyNotFoundException, PersistenceException
  {
    AdminRemoveProcedureQuery query = new AdminRemoveProcedureQuery(PersonDeleteDbMap.MAP, objToRemove);
    super.runQuery(query, null);
  }
  
  public void changeKey(Person objToSave, String newKey)
    throws PersistenceException, ValidationException, ConstraintViolationException, KeyNotFoundException
  {
    // The new key travels as the replacement batch uid. update copies it into the batch uid only
    // after the query has run without throwing.
    objToSave.setReplacementBatchUid(newKey);
    update(objToSave);
  }

  private void resolveBatchUid(Person objInput)
    throws PersistenceException
  {
    // An explicitly set batch uid always wins. The id is consulted only when the batch uid was
    // never set and the id is valid; otherwise the object is left unchanged.
    if (!objInput.getBbAttributes().getBbAttribute("BatchUid").getIsDirty()) {
      //if input doesn't contain batch_uid, try id
      if (super._pm.isValidId(objInput.getId())) { 
        //try resolve id to batch uid
        PersonDbLoader loader = (PersonDbLoader)_pm.getLoader(PersonLoader.TYPE);
        Person obj = new Person();
        obj.setId(objInput.getId());
        BbList list = loader.load(obj);
        // An id with no matching user fails with KeyNotFoundException carrying an empty message.
        if (list.isEmpty()) 
          throw new KeyNotFoundException("");
        // Only the first match is used.
        Person person = (Person)list.get(0);
        objInput.setBatchUid(person.getBatchUid());
      }
    }
  }

  private void resolveBatchUid(BbList list) 
    throws PersistenceException 
  {
    Person obj;
    for (Iterator iter = list.iterator(); iter.hasNext();) {
      obj = (Person)iter.next();
      resolveBatchUid(obj);
    }
  }
}
