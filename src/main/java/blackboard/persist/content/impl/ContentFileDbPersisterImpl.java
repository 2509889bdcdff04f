/*
 * Saves and deletes ContentFile records. persist writes the file row through ContentFileDbMap.MAP.
 * For a file that had no valid id before that write, it then calls the course_contents_files_cr
 * procedure to join the file to its content item. deleteById checks the delete permission and runs
 * the delete procedure of the join map, keyed on the file id.
 */
package blackboard.persist.content.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.content.ContentFile;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentFileDbPersister;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.security.SecurityUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class ContentFileDbPersisterImpl extends NewBaseDbPersister implements ContentFileDbPersister
{
  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    // deleteById below checks _deletePermission.
    _createPermission = new PersistPermission("ContentFile", "create");
    _modifyPermission = new PersistPermission("ContentFile", "modify");
    _deletePermission = new PersistPermission("ContentFile", "delete");
    
    super.init(pm, appVersion);
  }  
  
  public void persist(ContentFile target) throws ValidationException, PersistenceException
  {
    persist(target, null);
  }

  public void persist(ContentFile target, Connection con) throws ValidationException, PersistenceException
  {
    // Read before doPersist so that only a file without a valid id yet gets a join row. Saving a
    // file that already has an id skips the join.
    boolean saveJoin = !_pm.getContainer().isValidId(target.getId());
    
    super.doPersist(ContentFileDbMap.MAP, target, con);
    
    if (saveJoin)
    {
      try
      {
        // Uses target's content id, so that id must be set for a new file.
        SaveJoinQuery query = new SaveJoinQuery(target.getContentId(), target.getId());
        _pm.runDbQuery(query, con);
      }
      catch (Exception e)
      {
        BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("content");
        String msg = bundle.getString("content.error.save.join");
        throw new PersistenceException(msg, e);
      }
    }
    
  }
  
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SecurityUtil.checkPermission(_deletePermission);
    // deletes the join between the file and its content
    DeleteProcedureQuery query = new DeleteProcedureQuery(ContentFileDbMap.COURSE_CONTENTS_FILES_MAP);
    // In the join map, "Id" maps to files_pk1, so this targets the join rows of the given file.
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }
  
  /**
   * Calls course_contents_files_cr with the content and file keys as inputs and pk1 as an output.
   */
  private class SaveJoinQuery extends StoredProcedureQuery
  {
    private Id _contentId = null;
    private Id _fileId = null;

    public SaveJoinQuery(Id contentId, Id fileId)
    {
      super("course_contents_files_cr");
      _contentId = contentId;
      _fileId = fileId;
      
      addInputParameter("course_contents_pk1");
      addInputParameter("files_pk1");
      addOutputParameter("pk1");
    }
    
    protected void marshallParams(CallableStatement stmt) throws SQLException
    {
      Bb5Util.setId(stmt, this.getColumnPosition("course_contents_pk1"), _contentId);
      Bb5Util.setId(stmt, this.getColumnPosition("files_pk1"), _fileId);
      
      // The pk1 out parameter is registered as an INTEGER only when results are not read through a
      // result set.
      if (!this.getUseResultSet())
        stmt.registerOutParameter(this.getColumnPosition("pk1"), Types.INTEGER);
    }
  }
  
}
