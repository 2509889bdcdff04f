/*
 * Declares save and delete operations for ACLUserPredicate records, each in one form with and one
 * without a caller-supplied Connection, plus a Default holder that looks the implementation up by
 * TYPE.
 */
package blackboard.persist.content.avlrule;

import blackboard.data.ValidationException;
import blackboard.data.content.avlrule.ACLUserPredicate;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface ACLUserPredicateDbPersister extends Persister
{
  public void persist(ACLUserPredicate obj)
    throws ValidationException, PersistenceException;

  public void persist(ACLUserPredicate obj, Connection c)
    throws ValidationException, PersistenceException;

  /**
   * Removal is by the predicate's own Id, not by criteria or user, and the signature declares
   * KeyNotFoundException.
   */
  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException;

  public void deleteById(Id id, Connection c)
    throws KeyNotFoundException, PersistenceException;

  public static final class Default
  {
    public static ACLUserPredicateDbPersister getInstance()
      throws PersistenceException
    {
      BbPersistenceManager pm =
        BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast fails with ClassCastException if TYPE maps to an object of another type.
      return((ACLUserPredicateDbPersister)pm.getPersister(TYPE));
    }
  }

  public static final String TYPE = "ACLUserPredicateDbPersister";
}
