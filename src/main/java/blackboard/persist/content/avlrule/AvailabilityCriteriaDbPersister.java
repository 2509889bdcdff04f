/*
 * Declares save and delete operations for AvailabilityCriteria records, each with a form that
 * takes a caller-supplied Connection. Default.getInstance fetches the implementation registered
 * under TYPE.
 */
package blackboard.persist.content.avlrule;

import blackboard.data.ValidationException;
import blackboard.data.content.avlrule.AvailabilityCriteria;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface AvailabilityCriteriaDbPersister extends Persister
{
  public void persist(AvailabilityCriteria obj)
    throws ValidationException, PersistenceException;

  public void persist(AvailabilityCriteria obj, Connection c)
    throws ValidationException, PersistenceException;

  /**
   * Deletes by the criteria's own Id, and KeyNotFoundException is declared along with
   * PersistenceException.
   */
  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException;

  public void deleteById(Id id, Connection c)
    throws KeyNotFoundException, PersistenceException;

  public static final class Default
  {
    public static AvailabilityCriteriaDbPersister getInstance()
      throws PersistenceException
    {
      BbPersistenceManager pm =
        BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // Uses getPersister rather than getLoader, and an object under TYPE that does not implement
      // this interface fails the cast.
      return((AvailabilityCriteriaDbPersister)pm.getPersister(TYPE));
    }
  }

  public static final String TYPE = "AvailabilityCriteriaDbPersister";
}
