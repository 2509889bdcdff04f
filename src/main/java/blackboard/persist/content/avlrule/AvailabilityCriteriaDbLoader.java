/*
 * Declares read operations for AvailabilityCriteria records: one by Id, a BbList by rule Id, and
 * two counts, one by reviewed content Id and one by content Id with a RuleType. Every lookup has a
 * plain form and a form with a caller-supplied Connection. The Id and rule Id loads also have a
 * third form that adds a locking flag. Default.getInstance fetches the registered loader by TYPE.
 */
package blackboard.persist.content.avlrule;

import blackboard.base.BbList;
import blackboard.data.content.avlrule.AvailabilityCriteria;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface AvailabilityCriteriaDbLoader extends Loader
{
  public AvailabilityCriteria loadById(Id id)
    throws KeyNotFoundException, PersistenceException;

  public AvailabilityCriteria loadById(Id id, Connection c)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Adds a lockRow flag ahead of the Connection. The implementation returned by the persistence
   * manager decides what the flag does.
   */
  public AvailabilityCriteria loadById(Id id, boolean lockRow, Connection c)
    throws KeyNotFoundException, PersistenceException;

  public BbList loadByRuleId(Id ruleId)
    throws KeyNotFoundException, PersistenceException;

  /**
   * The Connection forms of loadByRuleId declare only PersistenceException, while the plain form
   * also declares KeyNotFoundException.
   */
  public BbList loadByRuleId(Id ruleId, Connection c)
    throws PersistenceException;

  public BbList loadByRuleId(Id ruleId, boolean lockRows, Connection c)
    throws PersistenceException;

  /**
   * Returns a count as an int rather than the matching records. The count by content Id and type
   * follows the same pattern.
   */
  public int loadCountByReviewedContentId(Id reviewedContentId)
    throws KeyNotFoundException, PersistenceException;

  public int loadCountByReviewedContentId(Id reviewedContentId, Connection c)
    throws PersistenceException;

  public int loadCountByContentIdAndType(Id contentId, 
                                         AvailabilityCriteria.RuleType type)
    throws KeyNotFoundException, PersistenceException;

  public int loadCountByContentIdAndType(Id contentId,
                                         AvailabilityCriteria.RuleType type,
                                         Connection c)
    throws PersistenceException;

  public static final class Default
  {
    public static AvailabilityCriteriaDbLoader getInstance()
      throws PersistenceException
    {
      BbPersistenceManager pm =
        BbServiceManager.getPersistenceService().getDbPersistenceManager();
      return((AvailabilityCriteriaDbLoader)pm.getLoader(TYPE));
    }
  }

  public static final String TYPE = "AvailabilityCriteriaDbLoader";
}
