/*
 * Declares read operations for ACLGroupPredicate records: one record by its own Id, all predicates
 * under a criteria Id, or the single predicate matching a criteria Id and a group Id. Every lookup
 * comes in one form with and one without a caller-supplied Connection, and callers get the
 * implementation through Default.getInstance using the TYPE key.
 */
package blackboard.persist.content.avlrule;

import blackboard.base.BbList;
import blackboard.data.content.avlrule.ACLGroupPredicate;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface ACLGroupPredicateDbLoader extends Loader
{
  public ACLGroupPredicate loadById(Id id)
    throws KeyNotFoundException, PersistenceException;

  public ACLGroupPredicate loadById(Id id, Connection c)
    throws KeyNotFoundException, PersistenceException;

  public BbList loadByCriteriaId(Id criteriaId)
    throws KeyNotFoundException, PersistenceException;

  public BbList loadByCriteriaId(Id criteriaId, Connection c)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Returns one predicate for the criteria and group pair, not a list as loadByCriteriaId does,
   * and declares KeyNotFoundException.
   */
  public ACLGroupPredicate loadByCriteriaIdAndGroupId(Id criteriaId, Id groupId)
    throws KeyNotFoundException, PersistenceException;

  public ACLGroupPredicate loadByCriteriaIdAndGroupId(Id criteriaId, Id groupId, Connection c)
    throws KeyNotFoundException, PersistenceException;

  public static final class Default
  {
    public static ACLGroupPredicateDbLoader getInstance()
      throws PersistenceException
    {
      BbPersistenceManager pm =
        BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The loader comes from getLoader, not getPersister, keyed by TYPE, and a registration of
      // another type fails the cast.
      return((ACLGroupPredicateDbLoader)pm.getLoader(TYPE));
    }
  }

  public static final String TYPE = "ACLGroupPredicateDbLoader";
}
