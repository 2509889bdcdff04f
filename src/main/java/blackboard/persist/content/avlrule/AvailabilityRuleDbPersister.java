/*
 * Declares save and delete operations for AvailabilityRule records, each in one form with and one
 * without a caller-supplied Connection. Default.getInstance looks the implementation up by TYPE in
 * the database persistence manager.
 */
package blackboard.persist.content.avlrule;

import blackboard.data.ValidationException;
import blackboard.data.content.avlrule.AvailabilityRule;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface AvailabilityRuleDbPersister extends Persister
{
  public void persist(AvailabilityRule obj)
    throws ValidationException, PersistenceException;

  public void persist(AvailabilityRule obj, Connection c)
    throws ValidationException, PersistenceException;

  /**
   * Deletes one rule by its own Id, and the signature declares KeyNotFoundException as well as
   * PersistenceException.
   */
  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException;

  public void deleteById(Id id, Connection c)
    throws KeyNotFoundException, PersistenceException;

  public static final class Default
  {
    public static AvailabilityRuleDbPersister getInstance()
      throws PersistenceException
    {
      BbPersistenceManager pm =
        BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // If the object registered under TYPE is of another type, this cast fails with
      // ClassCastException.
      return((AvailabilityRuleDbPersister)pm.getPersister(TYPE));
    }

  }

  public static final String TYPE = "AvailabilityRuleDbPersister";

}
