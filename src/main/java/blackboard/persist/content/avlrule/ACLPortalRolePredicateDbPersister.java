/*
 * Declares save and delete operations for ACLPortalRolePredicate records, each with a form taking
 * a caller-supplied Connection. The implementation comes from the database persistence manager
 * through Default.getInstance, keyed by TYPE.
 */
package blackboard.persist.content.avlrule;

import blackboard.data.ValidationException;
import blackboard.data.content.avlrule.ACLPortalRolePredicate;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface ACLPortalRolePredicateDbPersister extends Persister
{
  /**
   * Declares ValidationException besides PersistenceException, so callers of either persist form
   * must handle both checked exceptions.
   */
  public void persist(ACLPortalRolePredicate obj)
    throws ValidationException, PersistenceException;

  public void persist(ACLPortalRolePredicate obj, Connection c)
    throws ValidationException, PersistenceException;

  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException;

  public void deleteById(Id id, Connection c)
    throws KeyNotFoundException, PersistenceException;

  public static final class Default
  {
    public static ACLPortalRolePredicateDbPersister getInstance()
      throws PersistenceException
    {
      BbPersistenceManager pm =
        BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // If the object registered under TYPE does not implement this interface, the cast fails with
      // ClassCastException.
      return((ACLPortalRolePredicateDbPersister)pm.getPersister(TYPE));
    }
  }

  public static final String TYPE = "ACLPortalRolePredicateDbPersister";
}
