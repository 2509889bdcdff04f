package blackboard.portal.persist.impl;

import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.platform.security.SecurityUtil;
import blackboard.portal.data.Layout;
import blackboard.portal.persist.LayoutDbPersister;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Implementation
 * 
 */
public class LayoutDbPersisterImpl extends NewBaseDbPersister implements LayoutDbPersister
{

  /**
   * persist
   * 
   * @param target
   *          Layout
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(Layout target) throws ValidationException, PersistenceException
  {
    // Passes a null Connection, as every overload without one does.
    persist(target, null);
  }

  /**
   * persist
   * 
   * @param target
   *          Layout
   * @param con
   *          Connection
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(Layout target, Connection con) throws ValidationException, PersistenceException
  {
    // Column handling follows LayoutDbMap, so the Id is read back on insert and not written on
    // update.
    super.doPersist(LayoutDbMap.MAP, target, con);
  }

  /**
   * createUserTabLayout
   * 
   * @param userId Id
   * @param tabId Id
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void createUserTabLayout(Id userId, Id tabId) throws ValidationException, PersistenceException
  {
    createUserTabLayout(userId, tabId, null);
  }
  
  /**
   * createUserTabLayout
   * 
   * @param userId Id
   * @param tabId Id
   * @param con Connection
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void createUserTabLayout(Id userId, Id tabId, Connection con) throws ValidationException, PersistenceException
  {
    // The layout is created by the create_user_tab_layout procedure. No Layout or Id is returned.
    CreateUserTabLayoutQuery query = new CreateUserTabLayoutQuery(userId, tabId);
    super.runQuery(query, con);
  }

  /**
   * deleteById
   * 
   * @param id
   *          Id
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }
  
  /**
   * deleteById
   * 
   * @param id
   *          Id
   * @param con Connection
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // The permission check runs before any query is built, so a failed check stops the delete.
    SecurityUtil.checkPermission(_deletePermission);
    DeleteProcedureQuery query = new DeleteProcedureQuery(LayoutDbMap.MAP);
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }

  /**
   * CreateUserTabLayoutQuery
   * 
   */
  class CreateUserTabLayoutQuery extends StoredProcedureQuery
  {

    private Id _userId;

    private Id _tabId;

    /**
     * CreateUserTabLayoutQuery
     * 
     * @param userId Id
     * @param tabId Id
     */
    public CreateUserTabLayoutQuery(Id userId, Id tabId)
    {
      super("create_user_tab_layout");
      // These names must match the getColumnPosition lookups in marshallParams.
      addInputParameter("users_pk1");
      addInputParameter("tab_pk1");
      _userId = userId;
      _tabId = tabId;
    }

    /**
     * marshallParams
     * 
     * @param stmt CallableStatement
     * @throws SQLException
     * @throws KeyNotFoundException
     */
    protected void marshallParams(CallableStatement stmt) throws SQLException, KeyNotFoundException
    {
      // Ids are bound here without the assertIsSet check used by the loader queries.
      Bb5Util.setId(stmt, getColumnPosition("users_pk1"), _userId);
      Bb5Util.setId(stmt, getColumnPosition("tab_pk1"), _tabId);
    }

  }
}
