/*
 * Writes and deletes DesignTemplateCourseToc rows through the inherited NewBaseDbPersister
 * methods, using DesignTemplateCourseTocDbMap.MAP for both. init fills the create, modify and
 * delete permission fields, and deleteById reads the delete one. persist hands the whole object to
 * doPersist. deleteById runs a delete procedure query keyed by Id. Overloads without a Connection
 * pass null to the ones that take one.
 */
package blackboard.persist.navigation.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.navigation.DesignTemplateCourseToc;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.navigation.DesignTemplateCourseTocDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

public class DesignTemplateCourseTocDbPersisterImpl extends NewBaseDbPersister implements DesignTemplateCourseTocDbPersister
{
  /* (non-Javadoc)
   * @see blackboard.persist.Initializable#init(blackboard.persist.BbPersistenceManager, blackboard.base.AppVersion)
   */
  public void init(BbPersistenceManager pm, AppVersion version)
  {
    // The three permissions share the name "DesignTemplateCourseToc" and differ only in the action
    // string; all are assigned before super.init is called.
    _createPermission = new PersistPermission("DesignTemplateCourseToc", "create");
    _modifyPermission = new PersistPermission("DesignTemplateCourseToc", "modify");
    _deletePermission = new PersistPermission("DesignTemplateCourseToc", "delete");
    super.init(pm, version);
  }

  /* (non-Javadoc)
   * @see blackboard.persist.navigation.DesignTemplateCourseTocDbPersister#persist(blackboard.data.navigation.DesignTemplateCourseToc)
   */
  public void persist(DesignTemplateCourseToc target) throws ValidationException, PersistenceException
  {
    persist(target, null);
  }

  /* (non-Javadoc)
   * @see blackboard.persist.navigation.DesignTemplateCourseTocDbPersister#persist(blackboard.data.navigation.DesignTemplateCourseToc, java.sql.Connection)
   */
  public void persist(DesignTemplateCourseToc target, Connection con) throws ValidationException, PersistenceException
  {
    // The choice of SQL is left to doPersist; this class only supplies the mapping, the object and
    // the connection.
    super.doPersist(DesignTemplateCourseTocDbMap.MAP, target, con);
  }
  
  /* (non-Javadoc)
   * @see blackboard.persist.navigation.DesignTemplateCourseTocDbPersister#deleteById(blackboard.persist.Id)
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  /* (non-Javadoc)
   * @see blackboard.persist.navigation.DesignTemplateCourseTocDbPersister#deleteById(blackboard.persist.Id, java.sql.Connection)
   */
  public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // The delete permission is checked before the query is built or run.
    SecurityUtil.checkPermission(_deletePermission);
    DeleteProcedureQuery query = new DeleteProcedureQuery(DesignTemplateCourseTocDbMap.MAP);
    // "Id" is the mapped property name, which the map binds to column pk1.
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }
}
