/*
 * Declares save and delete operations for ACLGroupPredicate records, each with a form taking a
 * caller-supplied Connection, and callers reach the implementation through Default.getInstance. It
 * pairs with ACLGroupPredicateDbLoader, which reads the same records.
 */
package blackboard.persist.content.avlrule;

import blackboard.data.ValidationException;
import blackboard.data.content.avlrule.ACLGroupPredicate;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface ACLGroupPredicateDbPersister extends Persister
{
  public void persist(ACLGroupPredicate obj)
    throws ValidationException, PersistenceException;

  public void persist(ACLGroupPredicate obj, Connection c)
    throws ValidationException, PersistenceException;

  /**
   * Deletion goes by the predicate's own Id, and the signature declares KeyNotFoundException
   * alongside PersistenceException.
   */
  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException;

  public void deleteById(Id id, Connection c)
    throws KeyNotFoundException, PersistenceException;

  public static final class Default
  {
    public static ACLGroupPredicateDbPersister getInstance()
      throws PersistenceException
    {
      BbPersistenceManager pm =
        BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // Looked up with getPersister under TYPE, a key distinct from the loader's.
      return((ACLGroupPredicateDbPersister)pm.getPersister(TYPE));
    }
  }

  public static final String TYPE = "ACLGroupPredicateDbPersister";
}
