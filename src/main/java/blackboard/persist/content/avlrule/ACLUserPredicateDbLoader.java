/*
 * Declares read operations for ACLUserPredicate records: one by its own Id, a BbList under a
 * criteria Id, or the single predicate matching a criteria Id and a user Id. Each lookup has a
 * form that takes a Connection, and Default.getInstance returns the loader registered under TYPE.
 */
package blackboard.persist.content.avlrule;

import blackboard.base.BbList;
import blackboard.data.content.avlrule.ACLUserPredicate;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface ACLUserPredicateDbLoader extends Loader
{
  public ACLUserPredicate loadById(Id id)
    throws KeyNotFoundException, PersistenceException;

  public ACLUserPredicate loadById(Id id, Connection c)
    throws KeyNotFoundException, PersistenceException;

  public BbList loadByCriteriaId(Id criteriaId)
    throws KeyNotFoundException, PersistenceException;

  public BbList loadByCriteriaId(Id criteriaId, Connection c)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Pairs a criteria with one user and returns a single predicate, and KeyNotFoundException is
   * declared for this lookup.
   */
  public ACLUserPredicate loadByCriteriaIdAndUserId(Id criteriaId, Id userId)
    throws KeyNotFoundException, PersistenceException;

  public ACLUserPredicate loadByCriteriaIdAndUserId(Id criteriaId, Id userId, Connection c)
    throws KeyNotFoundException, PersistenceException;

  public static final class Default
  {
    public static ACLUserPredicateDbLoader getInstance()
      throws PersistenceException
    {
      BbPersistenceManager pm =
        BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // Uses getLoader, so TYPE must name a loader registration, not a persister.
      return((ACLUserPredicateDbLoader)pm.getLoader(TYPE));
    }
  }

  public static final String TYPE = "ACLUserPredicateDbLoader";
}
