/*
 * Declares read operations for AvailabilityRule records: one by Id, a BbList by content Id or by
 * course Id, and a List of content Ids under a parent Id. The Id, content and course loads each
 * come in three forms: plain, with a caller-supplied Connection, and with a getAll flag before the
 * Connection. Default.getInstance fetches the registered loader by TYPE.
 */
package blackboard.persist.content.avlrule;

import blackboard.base.BbList;
import blackboard.data.content.avlrule.AvailabilityRule;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.util.List;

public interface AvailabilityRuleDbLoader extends Loader
{

  public AvailabilityRule loadById(Id id)
    throws KeyNotFoundException, PersistenceException;

  public AvailabilityRule loadById(Id id, Connection c)
    throws KeyNotFoundException, PersistenceException;

  /**
   * The getAll flag is the only difference from the two-argument form. The implementation decides
   * its effect, and the same holds for the content and course loads.
   */
  public AvailabilityRule loadById(Id id, boolean getAll, Connection c)
    throws KeyNotFoundException, PersistenceException;

  public BbList loadByContentId(Id contentId)
    throws KeyNotFoundException, PersistenceException;

  public BbList loadByContentId(Id contentId, Connection c)
    throws KeyNotFoundException, PersistenceException;

  public BbList loadByContentId(Id contentId, boolean getAll, Connection c)
    throws KeyNotFoundException, PersistenceException;

  public BbList loadByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException;

  public BbList loadByCourseId(Id courseId, Connection c)
    throws KeyNotFoundException, PersistenceException;

  public BbList loadByCourseId(Id courseId, boolean getAll, Connection c)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Returns a java.util.List of content Ids rather than a BbList of rules, with one plain form and
   * one Connection form.
   */
  public List loadContentIdsWithRulesByParentId(Id parentId)
    throws KeyNotFoundException, PersistenceException;

  public List loadContentIdsWithRulesByParentId(Id parentId, Connection c)
    throws KeyNotFoundException, PersistenceException;

  public static final class Default {
    public static AvailabilityRuleDbLoader getInstance()
      throws PersistenceException
    {
      BbPersistenceManager pm =
        BbServiceManager.getPersistenceService().getDbPersistenceManager();
      return((AvailabilityRuleDbLoader)pm.getLoader(TYPE));
    }
  }

  public static final String TYPE = "AvailabilityRuleDbLoader";
}
