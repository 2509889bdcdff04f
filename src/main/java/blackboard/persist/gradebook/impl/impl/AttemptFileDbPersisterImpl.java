package blackboard.persist.gradebook.impl.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.AttemptFile;
import blackboard.db.ConnectionManager;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.impl.AttemptFileDbPersister;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The database implementation of the AttemptFile DbPersister
 */
public class AttemptFileDbPersisterImpl extends NewBaseDbPersister implements AttemptFileDbPersister {
    // Create the security objects for this persister
    private PersistPermission _persistPermission = new PersistPermission("AttemptFile", "persist");
    /**
     * Checked on every persist and delete, including the overloads that take a connection.
     */
    private PersistPermission _deletePermission = new PersistPermission("AttemptFile", "delete");


    /**
     * Creates the persister.
     */
    public AttemptFileDbPersisterImpl() {
    }

    /**
     * Initializes the persister.
     */
    public void init(BbPersistenceManager pm, AppVersion appVersion) {
        super.init(pm, appVersion);
    }

  /**
   * Save an AttemptFile object to the database.  If the AttemptFile has
   * an unset id, it will be inserted, otherwise it will only be updated.
   * 
   * @param target AttemptFile object
   * @throws ValidationException if the object is invalid
   * @throws PersistenceException if the object cannot be stored
   */
  public void persist(AttemptFile target) throws ValidationException, PersistenceException {
      SecurityUtil.checkPermission(_persistPermission);

      Connection conn = null;
      try {
          conn = ConnectionManager.getDefaultConnection();
          conn.setAutoCommit(false);
          persist(target, conn);
          conn.commit();
      } catch (Exception exc) {
          // Any failure, ValidationException included, is rolled back and rethrown as a
          // PersistenceException with an empty message.
          DbUtil.rollbackConnection(conn);
          throw new PersistenceException("", exc);
      } finally {
          // Runs on both success and failure, so the default connection is always handed back.
          ConnectionManager.releaseDefaultConnection(conn);
      }
  }

  /**
   * Save an AttemptFile object to the database.  If the AttemptFile has
   * an unset id, it will be inserted, otherwise it will only be updated.
   * 
   * @param target AttemptFile object
   * @param con Connection
   * @throws ValidationException if the object is invalid
   * @throws PersistenceException if the object cannot be stored
   */
  public void persist(AttemptFile target, Connection con) throws ValidationException, PersistenceException {
      // A null connection falls back to the overload that obtains and releases its own.
      if (con == null) {
          persist(target);
          return;
      }
      SecurityUtil.checkPermission(_persistPermission);

      // This must be decided before doPersist. An insert assigns the id, after which the target
      // would look already stored and the join row would be skipped.
      boolean saveJoin = !_pm.getContainer().isValidId(target.getId());
      super.doPersist(AttemptFileDbMap.MAP, target, con);

      // The join row is written only on insert. Updating an existing file never changes its
      // attempt or file type in attempt_files.
      if (saveJoin) {
          CallableStatement stmt = null;
          try {    
              // Parameters: 1 the file id set by doPersist, 2 the attempt id, 3 the file type
              // code. Parameter 4 is an integer out parameter that is registered but not read
              // here.
              stmt = con.prepareCall("{call attempt_files_cr(?,?,?,?)}");
              Bb5Util.setId(stmt, 1, target.getId());
              Bb5Util.setId(stmt, 2, target.getAttemptId());
              AttemptFileDbMap.FILE_TYPE_MAPPING.marshall(_pm.getContainer(), stmt, 3, target.getFileType());
              stmt.registerOutParameter(4,Types.INTEGER);
              stmt.execute();
          } catch (Exception e) {
              throw new PersistenceException("", e);
          } finally {
              if (stmt != null) {
                  try {
                      stmt.close();
                  } catch (SQLException ignore) {
                  }
              }
          }
      }
  }

  /**
   * Deletes the AttemptFile with the given id, using a new connection.
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException {
      deleteById(id, null);
  }

  /**
   * Deletes the attempt_files join row and then the files row for the given id.
   */
  public void deleteById(Id id, Connection con) throws KeyNotFoundException,
          PersistenceException {
      SecurityUtil.checkPermission(_deletePermission);

      // The join row is removed before the files row, so no attempt_files row is left pointing at
      // a deleted file. Both deletes use the same connection.
      DeleteProcedureQuery query = new DeleteProcedureQuery(AttemptFileDbMap.ATTEMPT_FILES_MAP);
      query.addParameter("Id", id);
      super.runQuery(query, con);
      
      DeleteProcedureQuery fileQuery = new DeleteProcedureQuery(AttemptFileDbMap.MAP);
      fileQuery.addParameter("Id", id);
      super.runQuery(fileQuery, con);
    }
}
