package blackboard.admin.persist.category.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.CourseCategory;
import blackboard.admin.persist.category.CourseCategoryPersister;
import blackboard.admin.persist.category.impl.soap.admincategory.ClientUtility;
import blackboard.admin.persist.impl.AdminPersister;
import blackboard.admin.snapshot.persist.Results;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.soap.ServerResponse;
import blackboard.util.ObjectSerializer;

/**
 * Persists course categories through remote SOAP calls.
 */
public class CourseCategoryRemotePersister extends AdminPersister implements CourseCategoryPersister
{    

	   
   /**
    * Creates a remote course category session and returns its id.
    *
    * @param dataSourceBatchUid The bachUid of the dataSource from which the course category is obtained
    * @return the id of session
    * @throws PersistenceException
    */
public String createSession(String dataSourceBatchUid)throws PersistenceException
{
		// The remote side creates the session and returns its id as the results string.
		ClientUtility req = new ClientUtility();
		req.createSession(dataSourceBatchUid,"CourseCategoryPersister");
		ServerResponse response = executeSoapCall(req);
		return((String)response.getResults());
}

   /**
    * Sets up a remote course category session with the client supplied session id.
    * 
    * @param dataSourceBatchUid The bachUid of the dataSource from which the course category is obtained
    * @param sessionId Session Id to create the session with
    * @throws PersistenceException
    */
public void createSession(String dataSourceBatchUid, String sessionId) throws PersistenceException {
  ClientUtility req = new ClientUtility();
  req.createSession(dataSourceBatchUid, "CourseCategoryPersister", sessionId);
  // The response is ignored because the caller already holds the session id.
  executeSoapCall(req);
}
 
   /**
    *Closes an existing course category session given a session id.
    *
    * @param strSessionId which is the ID of the session to close
    * @throws PersistenceException
    * @throws KeyNotFoundException
    * */
 public void closeSession(String strSessionId) throws PersistenceException, KeyNotFoundException {
    ClientUtility req = new ClientUtility();
    req.closeSession(strSessionId, "CourseCategoryPersister");
    ServerResponse response = null;
    try{
      response = executeSoapCall(req);
    } catch (PersistenceException pe){
       // The failure goes to checkForKeyNotFoundException first; if that returns, the original
       // exception is rethrown unchanged.
       checkForKeyNotFoundException(pe);
       throw pe;
    }
  }
  /**
   * Saves the given object within the given session. This is part of
   * of the Interface for Snapshot.
   *
   * @param obj the course category object to be saved
   * @param strSessionId sessionId allowing creation of the object if necessary
   *
   * @throws PersistenceException
   */
   public void save(IAdminObject obj, String strSessionId) throws PersistenceException, KeyNotFoundException, ValidationException {    
		 	try {
				// Any IAdminObject that is not a CourseCategory fails here with a
				// ClassCastException.
				save((CourseCategory) obj, strSessionId);
		}
		catch (PersistenceException pe){
			checkForKeyNotFoundException(pe);
			throw pe;
		}
  }

	/**
	* Saves the given list of objects to the database such that the objects match the given codeSource.  Creates the objects if necessary
	* Returns a BbList containing the keys of the objects in the list; such that the index of the returned keys corresponds to the index of
	* the object in the input list.  This is part of of the Interface for Snapshot.
	* @see Results
	*
	* @param objList the course category list
	* @param strSessionId sessionId allowing creation of the objects if necessary
	*
	* @throws PersistenceException
	*/
   public Results save(BbList objList, String strSessionId) throws PersistenceException {
    ClientUtility req = new ClientUtility();
    req.save(objList, strSessionId);
    ServerResponse response = executeSoapCall(req);
    // "admincategory.id.list" is the response key read by resolveInternalId. Per the contract
    // above, the keys match objList by index.
    return resolveInternalId(objList, response, "admincategory.id.list");
  }

  /**
   * Removes from the database the given list of objects. This is part of of the Interface for Snapshot.
   * @see Results
   *
   * @param objList the course category list
   * @throws PersistenceException
   */

  public Results remove(BbList objList) throws PersistenceException {
    ClientUtility req = new ClientUtility();
    req.remove(objList);
    ServerResponse response = executeSoapCall(req);
    // The remote side returns the Results as a serialized string, which is turned back into an
    // object here.
    return((Results) ObjectSerializer.deSerializeObject ((String)response.getResults()));
  }
  
  /**
   * Validates and saves the given object within the given session.
   *
   * @param objToSave the course category object to be saved
   * @param strSessionId sessionId allowing creation of the object if necessary
   *
   * @throws PersistenceException
   */
	public void save(CourseCategory objToSave, String strSessionId) throws PersistenceException, ValidationException {			
			// Validation runs before the request is built, so an invalid object never causes a
			// remote call.
			objToSave.validate();
    ClientUtility req = new ClientUtility();
    req.save(objToSave, strSessionId);
    ServerResponse response = executeSoapCall(req);
    // The single object is wrapped in a list so the list form of resolveInternalId can be used
    // with the same response key.
    BbList bList = new BbList(); bList.add(objToSave);
    resolveInternalId(bList, response, "admincategory.id.list");
  }
  
  
  /**
   * Inserts the given Course Category to the database
   *
   * @param objToSave the course category object to be saved in database
   * @throws PersistenceException,ConstraintViolationException,ValidationException
   */
	public void insert(CourseCategory objToSave) throws PersistenceException,ConstraintViolationException,ValidationException {
    objToSave.validate();
    ClientUtility req = new ClientUtility();
    req.insert(objToSave);
    ServerResponse response = null;
    try{
     response = executeSoapCall(req);
    }
    catch (PersistenceException pe){
      // Unlike update and remove, an insert failure is checked for a constraint violation, not a
      // missing key.
      checkForConstraintViolationException(pe);
      throw pe;
    }
     // This runs only after a successful call, because a failure has already been rethrown above.
     resolveInternalId(objToSave, response);
  }
  
  
  /**
   * Saves the given object to the database such that the object matches the
   * given objToSave. Creates the object if necessary.
   *
   * @param objToSave the course category object to be saved in database
   * @throws PersistenceException,ValidationException
   */

    public void save(CourseCategory objToSave) throws PersistenceException, ValidationException {    
        objToSave.validate();
        ClientUtility req = new ClientUtility();
        req.save(objToSave);
        ServerResponse response = executeSoapCall(req);
        resolveInternalId(objToSave, response);
  }
  
  /**
   * Validates and updates the given course category.
   *
   * @param objToSave the course category object to be saved in database
   * @throws PersistenceException,KeyNotFoundException,ValidationException
   */
    public void update(CourseCategory objToSave) throws PersistenceException, KeyNotFoundException, ValidationException {
    	objToSave.validate();
      ClientUtility req = new ClientUtility();
      req.update(objToSave);
      ServerResponse response = null;
      try{
        response = executeSoapCall(req);
      } catch (PersistenceException pe){
         checkForKeyNotFoundException(pe);
         throw pe;
      }
      resolveInternalId(objToSave, response);
  }

  /**
   * removes a course category .
   *
   * @param objToRemove the course category object to be removed
   * @throws PersistenceException, KeyNotFoundException, ValidationException
   */
  public void remove(CourseCategory objToRemove) throws ValidationException, KeyNotFoundException, PersistenceException {
    // Unlike save and update, remove does not validate the object before sending it.
    ClientUtility req = new ClientUtility();
    req.remove(objToRemove);
    ServerResponse response = null;
    try{
      response = executeSoapCall(req);
    } catch (PersistenceException pe){
      checkForKeyNotFoundException(pe);
      throw pe;
    }
     
  }

  /**
   * changeKey is a convenience method around update
   * which sets the replacement batch uid before updating the object.
   *
   * @param objToSave the object to be save
   * @param newKey batch Uid for the new object
   * @throws PersistenceException, ValidationException, ConstraintViolationException, KeyNotFoundException
   */
  public void changeKey(CourseCategory objToSave, String newKey)  throws PersistenceException, ValidationException, ConstraintViolationException, KeyNotFoundException {
      // The replacement batch uid stays set on objToSave even if the update then fails.
      objToSave.setReplacementBatchUid(newKey);
      update(objToSave);
  }

}
