/*
 * Declares read operations for ACLPortalRolePredicate records: one by its own Id, a BbList of all
 * predicates under a criteria Id, or the single predicate for a criteria Id and portal role Id
 * pair. Each lookup has a form that takes a caller-supplied Connection, and Default.getInstance
 * fetches the registered loader by TYPE.
 */
package blackboard.persist.content.avlrule;

import blackboard.base.BbList;
import blackboard.data.content.avlrule.ACLPortalRolePredicate;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface ACLPortalRolePredicateDbLoader extends Loader
{
  public ACLPortalRolePredicate loadById(Id id)
    throws KeyNotFoundException, PersistenceException;

  public ACLPortalRolePredicate loadById(Id id, Connection c)
    throws KeyNotFoundException, PersistenceException;

  public BbList loadByCriteriaId(Id criteriaId)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Returns one predicate, not a list as loadByCriteriaId does, and declares KeyNotFoundException
   * for the pair.
   */
  public ACLPortalRolePredicate loadByCriteriaIdAndPortalRoleId(Id criteriaId,
                                                                Id portalRoleId)
    throws KeyNotFoundException, PersistenceException;

  public ACLPortalRolePredicate loadByCriteriaIdAndPortalRoleId(Id criteriaId,
                                                                Id portalRoleId,
                                                                Connection c)
    throws KeyNotFoundException, PersistenceException;

  /**
   * This Connection form of loadByCriteriaId comes after the pair lookups in this interface, but
   * its signature matches the same method in the other predicate loaders.
   */
  public BbList loadByCriteriaId(Id criteriaId, Connection c)
    throws KeyNotFoundException, PersistenceException;

  public static final class Default
  {
    public static ACLPortalRolePredicateDbLoader getInstance()
      throws PersistenceException
    {
      BbPersistenceManager pm =
        BbServiceManager.getPersistenceService().getDbPersistenceManager();
      return((ACLPortalRolePredicateDbLoader)pm.getLoader(TYPE));
    }
  }

  public static final String TYPE = "ACLPortalRolePredicateDbLoader";
}
