package blackboard.admin.persist.user.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.user.Person;
import blackboard.admin.persist.impl.AdminPersister;
import blackboard.admin.persist.user.PersonPersister;
import blackboard.admin.persist.user.impl.soap.ClientUtility;
import blackboard.admin.snapshot.persist.Results;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.soap.ServerResponse;
import blackboard.util.ObjectSerializer;

/**
 * The Person Remote persister object extends AdminPersister which wrap
 * the generic persister capability.
 */
public class PersonRemotePersister extends AdminPersister 
  implements PersonPersister
{
  public PersonRemotePersister()
  {
    super();
  }  

  public String createSession(String strDsBatchUid) throws PersistenceException
  {
    //construct the client utility
    ClientUtility req = new ClientUtility();
    req.createSession(strDsBatchUid);

    //process the server response
    ServerResponse response = executeSoapCall(req);

    // The server's result is the new session id, returned as a string for later use in save and
    // closeSession.
    return (String)response.getResults();    
  }
  
  public void createSession(String strDsBatchUid, String strSessionId)
    throws PersistenceException
  {
    //construct the client utility
    ClientUtility req = new ClientUtility();
    req.createSession(strDsBatchUid, strSessionId);

    executeSoapCall(req);    
  }
  
  public void closeSession(String strSessionId) 
    throws PersistenceException, KeyNotFoundException
  {
    //construct the client utility
    ClientUtility req = new ClientUtility();
    req.closeSession(strSessionId);

    //process the server response
    ServerResponse response = null;
    try
    {
      response = executeSoapCall(req);
    }
    catch(PersistenceException pe)
    {
      // The failure is first handed to checkForKeyNotFoundException. If that returns, the original
      // PersistenceException is rethrown unchanged, and the same pattern is used in save, insert,
      // update and remove.
      checkForKeyNotFoundException(pe);
      throw pe;
    }    
  }

  public void save(IAdminObject obj, String strSessionId)
    throws PersistenceException, KeyNotFoundException, ValidationException
  {
    try
    {
      // This delegates to the Person overload, and the cast throws ClassCastException for any
      // other IAdminObject type.
      save((Person)obj, strSessionId);
    }
    catch(PersistenceException pe)
    {
      checkForKeyNotFoundException(pe);
      throw pe;
    } 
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
    //construct the client utility
    ClientUtility req = new ClientUtility();
    req.save(objList, strSessionId);

    //process the server response
    ServerResponse response = executeSoapCall(req);

    // Batch results are built by resolveInternalId from the response under the list key
    // "person.id.list".
    return resolveInternalId(objList, response, "person.id.list");
  }

  public Results remove(BbList objList) throws PersistenceException
  {
    ClientUtility req = new ClientUtility();
    //create remote request
    req.remove(objList);
    //process server response and transfer to bb object 
    ServerResponse response = executeSoapCall(req);
    // The server sends the remove results as a serialized string, which is deserialized here back
    // into Results.
    return (Results)ObjectSerializer.deSerializeObject((String)response.getResults());
  }
  
  public void save(Person objToSave)
    throws PersistenceException, ConstraintViolationException, ValidationException
  {
    // Validation runs locally before the SOAP call, so an invalid person never reaches the server.
    objToSave.validate();
    //construct the client utility
    ClientUtility req = new ClientUtility();
    req.save(objToSave);
    
    //process the server response
    ServerResponse response = null;
    try
    {
      response = executeSoapCall(req);
    }
    catch(PersistenceException pe)
    {
      checkForConstraintViolationException(pe);
      throw pe;
    }
    //resolve the object id
    resolveInternalId(objToSave, response);
  }
  
  public void save(Person objToSave, String strSessionId)
    throws PersistenceException, ValidationException
  {
    objToSave.validate();
    //construct the client utility
    ClientUtility req = new ClientUtility();
    req.save(objToSave, strSessionId);
    
    //process the server response
    ServerResponse response = executeSoapCall(req);
    
    //resolve the object id
    BbList bList = new BbList();
    // The single person is wrapped in a list so the list form of resolveInternalId can be used,
    // with the same "person.id.list" key as batch save.
    bList.add(objToSave);
    resolveInternalId(bList, response, "person.id.list");
  }  

  public void insert(Person objToSave)
    throws PersistenceException, ConstraintViolationException, ValidationException
  {
    objToSave.validate();
    //construct the client utility
    ClientUtility req = new ClientUtility();
    req.insert(objToSave);
    
    //process the server response
    ServerResponse response = null;
    try
    {
      response = executeSoapCall(req);
    }
    catch(PersistenceException pe)
    {
      checkForConstraintViolationException(pe);
      throw pe;
    }
    
    //resolve the object id
    resolveInternalId(objToSave, response);
  }

  public void update(Person objToUpd)
    throws PersistenceException, ConstraintViolationException, KeyNotFoundException, ValidationException
  {
    objToUpd.validate();
    //construct the client utility
    ClientUtility req = new ClientUtility();
    req.update(objToUpd);

    //process the server response
    ServerResponse response = null;
    try
    {
      response = executeSoapCall(req);
    }
    catch(PersistenceException pe)
    {
      // Both checks run, constraint violation first, before the original exception is rethrown.
      checkForConstraintViolationException(pe);
      checkForKeyNotFoundException(pe);
      throw pe;
    }    

    //resolve the object id
    resolveInternalId(objToUpd, response);

  }

  public void remove(Person objToRemove)
    throws ValidationException, KeyNotFoundException, PersistenceException
  {
    //construct the client utlity
    ClientUtility req = new ClientUtility();
    // No local validation runs before a remove, unlike save, insert and update.
    req.remove(objToRemove);

    //process the server response
    ServerResponse response = null;
    try
    {
      response = executeSoapCall(req);
    }
    catch(PersistenceException pe)
    {
      checkForKeyNotFoundException(pe);
      throw pe;
    } 
  }

  public void changeKey(Person objToSave, String newKey)
    throws PersistenceException, ValidationException, ConstraintViolationException, KeyNotFoundException
  {
    // The new key is set as the replacement batch uid and sent with an ordinary update.
    objToSave.setReplacementBatchUid(newKey);
    update(objToSave);
  }
}
