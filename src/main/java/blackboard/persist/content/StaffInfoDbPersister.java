/*
 * Declares save and delete operations for StaffInfo records, plus a Default holder that fetches
 * the registered implementation from the database persistence manager. Each operation has a second
 * form that takes a caller-supplied java.sql.Connection.
 */
package blackboard.persist.content;

import blackboard.data.ValidationException;
import blackboard.data.content.StaffInfo;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface StaffInfoDbPersister extends Persister
{
  public void persist(StaffInfo obj) throws ValidationException, PersistenceException;
  
  public void persist(StaffInfo obj, Connection c) throws ValidationException, PersistenceException;
  
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException;
  
  public void deleteById(Id id, Connection c) throws KeyNotFoundException, PersistenceException;

  public static final class Default 
  {
    public static StaffInfoDbPersister getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // TYPE is the lookup key. If the object registered under it does not implement this
      // interface, the cast throws ClassCastException.
      return(StaffInfoDbPersister)pm.getPersister(TYPE);
    }
  }
  
  public static final String TYPE = "StaffInfoDbPersister";
}
