package blackboard.portal.persist.impl;

import blackboard.base.BbList;
import blackboard.data.role.PortalRole;
import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.portal.data.Layout;
import blackboard.portal.data.ModuleLayout;
import blackboard.portal.persist.LayoutDbLoader;
import blackboard.portal.persist.ModuleLayoutDbLoader;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

/**
 * Light loads return a Layout without ModuleLayouts. Heavy loads then add each ModuleLayout to the
 * column given by its column number. Overloads without a Connection pass null.
 */
public class LayoutDbLoaderImpl extends NewBaseDbLoader implements LayoutDbLoader
{

  public LayoutDbLoaderImpl()
  {}

  /**
   * loadById
   * 
   * @param id
   *          Id
   * @return Layout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Layout loadById(Id id) throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  /**
   * loadById
   * 
   * @param id
   *          Id
   * @param con
   *          Connection
   * @return Layout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Layout loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(LayoutDbMap.MAP);
    query.addWhere("Id", id);
    return (Layout) super.loadObject(query, con);
  }

  /**
   * loadByFamilyLayoutId
   * 
   * @param id
   *          Id
   * @return BbList
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByFamilyLayoutId(Id id) throws KeyNotFoundException, PersistenceException
  {
    return loadByFamilyLayoutId(id, null);
  }

  /**
   * loadByFamilyLayoutId
   * 
   * @param id
   *          Id
   * @param con
   *          Connection
   * @return BbList
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByFamilyLayoutId(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(LayoutDbMap.MAP);
    query.addWhere("LayoutFamilyId", id);
    List lst = super.loadList(query, con);
    // The cast requires loadList to hand back a BbList.
    return (BbList) lst;
  }

  /**
   * heavyLoadById - this does get the ModuleLayouts unlike the regular lightload
   * 
   * @param id
   *          Id
   * @return Layout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Layout heavyLoadById(Id id) throws KeyNotFoundException, PersistenceException
  {
    return heavyLoadById(id, null);
  }

  /**
   * heavyLoadById - this does get the ModuleLayouts unlike the regular lightload
   * 
   * @param id
   *          Id
   * @param con
   *          Connection
   * @return Layout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Layout heavyLoadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // The light load runs first and its Layout instance is filled in place and returned.
    return fillInTheRest(loadById(id, con), con);
  }

  /**
   * loadByUserIdAndTabId
   * 
   * @param userId
   *          Id
   * @param tabId
   *          Id
   * @return Layout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Layout loadByUserIdAndTabId(Id userId, Id tabId) throws KeyNotFoundException, PersistenceException
  {
    return loadByUserIdAndTabId(userId, tabId, null);
  }

  /**
   * loadByUserIdAndTabId
   * 
   * @param userId
   *          Id
   * @param tabId
   *          Id
   * @param con
   *          Connection
   * @return Layout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Layout loadByUserIdAndTabId(Id userId, Id tabId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    LoadByUserIdAndTabId query = new LoadByUserIdAndTabId(userId, tabId);
    return (Layout) super.loadObject(query, con);
  }

  /**
   * heavyLoadByUserIdAndTabId
   * 
   * @param userId
   *          Id
   * @param tabId
   *          Id
   * @return Layout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Layout heavyLoadByUserIdAndTabId(Id userId, Id tabId) throws KeyNotFoundException, PersistenceException
  {
    return heavyLoadByUserIdAndTabId(userId, tabId, null);
  }

  /**
   * heavyLoadByUserIdAndTabId
   * 
   * @param userId
   *          Id
   * @param tabId
   *          Id
   * @param con
   *          Connection
   * @return Layout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Layout heavyLoadByUserIdAndTabId(Id userId, Id tabId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    return fillInTheRest(loadByUserIdAndTabId(userId, tabId, con), con);
  }

  /**
   * give a tab you should get back the default layout
   * 
   * @param tabId
   *          Id
   * @return Layout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Layout loadDefaultByTabId(Id tabId) throws KeyNotFoundException, PersistenceException
  {
    return loadDefaultByTabId(tabId, null);
  }

  /**
   * give a tab you should get back the default layout
   * 
   * @param tabId Id
   * @param con Connection
   * @return Layout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Layout loadDefaultByTabId(Id tabId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    LoadDefaultByTabId query = new LoadDefaultByTabId(tabId);
    return (Layout) super.loadObject(query, con);
  }

  /**
   * give a tab you should get back the default layout
   * 
   * @param tabId
   *          Id
   * @return Layout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Layout heavyLoadDefaultByTabId(Id tabId) throws KeyNotFoundException, PersistenceException
  {
    return heavyLoadDefaultByTabId(tabId, null);
  }

  /**
   * give a tab you should get back the default layout
   * 
   * @param tabId
   *          Id
   * @return Layout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Layout heavyLoadDefaultByTabId(Id tabId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    return fillInTheRest(loadDefaultByTabId(tabId, con), con);
  }

  public Layout heavyLoadDefaultByTabIdAndPortalRoles(Id tabId, BbList roles) throws KeyNotFoundException, PersistenceException
  {
	 return heavyLoadDefaultByTabIdAndPortalRoles(tabId, roles, null); 
  }
  
  /**
   * We know the tab and the portalRoles. Therefore we can get back the default
   * layout
   * 
   * @param tabId
   *          Id
   * @param roles
   *          BbList
   * @param con
   *          Connection
   * @return Layout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Layout heavyLoadDefaultByTabIdAndPortalRoles(Id tabId, BbList roles, Connection con) throws KeyNotFoundException,
      PersistenceException
  {
    // ModuleLayouts are filtered by tab and roles, then added to the tab's default layout.
    return fillInTheRestByPortalRoles(loadDefaultByTabId(tabId, con), tabId, roles, con);
  }

  public Layout heavyLoadDefaultByTabIdAndPortalRole(Id tabId, PortalRole role) throws KeyNotFoundException, PersistenceException
  {
	  return heavyLoadDefaultByTabIdAndPortalRole(tabId, role, null);  
  }
  
  public Layout heavyLoadDefaultByTabIdAndPortalRole(Id tabId, PortalRole role, Connection con) throws KeyNotFoundException, PersistenceException
  {
      // A single role is wrapped in a one-element list so it takes the same path as the multi-role
      // overload.
      BbList roles = new BbList();
      roles.add(role);
      return fillInTheRestByPortalRoles(loadDefaultByTabId(tabId, con), tabId, roles, con);
  }
  /**
   * We know the tab and the user. Therefore we can get back the default layout
   * for the user.
   * 
   * @param tabId
   *          Id
   * @param userId
   *          Id
   * @return Layout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Layout heavyLoadDefaultByTabIdAndUserRoles(Id tabId, Id userId) throws KeyNotFoundException, PersistenceException
  {
	    return heavyLoadDefaultByTabIdAndUserRoles(tabId, userId, null);
  }
  
  public Layout heavyLoadDefaultByTabIdAndUserRoles(Id tabId, Id userId, Connection con) throws KeyNotFoundException, PersistenceException
  {
	  // The user variant gets its ModuleLayouts from a stored procedure keyed on the user and the
	  // default layout's Id, not through ModuleLayoutDbLoader.
	  return fillInTheRestByUserRoles(loadDefaultByTabId(tabId, con), tabId, userId, con);
  }

  /**
   * Add the ModuleLayouts to the Layout based on the portal roles
   * 
   * @param layout
   *          blackboard.portal.data.Layout
   * @param tabId
   *          blackboard.persist.Id
   * @param roles
   *          BbList
   * @return blackboard.portal.data.Layout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  private Layout fillInTheRestByPortalRoles(Layout layout, Id tabId, BbList roles, Connection con) throws KeyNotFoundException, PersistenceException
  {
    BbList mlList = ModuleLayoutDbLoader.Default.getInstance().loadDefaultByTabIdAndPortalRoles(tabId, roles, con);
    for(int i = 0; i < mlList.size(); ++i)
    {
      ModuleLayout ml = (ModuleLayout) mlList.get(i);
      // Appends in load order to the column list for the ModuleLayout's column number. The Layout
      // is changed in place, so filling the same instance twice duplicates entries.
      BbList col = layout.getColumn(ml.getColumnNumber());
      col.add(ml);
    }
    return layout;
  }

  /**
   * Add the ModuleLayouts to the Layout based on the user
   * 
   * @param layout
   *          blackboard.portal.data.Layout
   * @param tabId
   *          blackboard.persist.Id
   * @param userId blackboard.persist.Id
   * @return blackboard.portal.data.Layout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  private Layout fillInTheRestByUserRoles(Layout layout, Id tabId, Id userId, Connection con) throws KeyNotFoundException, PersistenceException
  {
	  try 
	  {
		  // The layout must already be loaded, since its Id is passed to the procedure.
		  LoadModuleLayoutsByLayoutAndUser query = new LoadModuleLayoutsByLayoutAndUser(userId, layout.getId());
		  _pm.runDbQuery(query, con);
		  BbList mlList = query.getModuleLayouts();
		  for (int i=0; i < mlList.size(); ++i)
		  {
			  ModuleLayout ml = (ModuleLayout)mlList.get(i);
			  BbList col = layout.getColumn(ml.getColumnNumber());
			  col.add(ml);
		  }
	  } 
	  catch (Exception e) 
	  {
		  throw new PersistenceException("Failed to load ModuleLayouts by layout and user", e);
	  }
	  
	  return layout;
  }
  
  /**
   * Given a LightLoaded Layout add the ModuleLayouts
   * 
   * @param layout
   *          blackboard.portal.data.Layout
   * @return blackboard.portal.data.Layout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  private Layout fillInTheRest(Layout layout) throws KeyNotFoundException, PersistenceException
  {
    return fillInTheRest(layout, null);
  }
  
  /**
   * Given a LightLoaded Layout add the ModuleLayouts
   * 
   * @param layout
   *          blackboard.portal.data.Layout
   * @param con
   *          Connection
   * @return blackboard.portal.data.Layout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  private Layout fillInTheRest(Layout layout, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // Loads all ModuleLayouts of the layout with no role filter.
    BbList mlList = ModuleLayoutDbLoader.Default.getInstance().loadByLayoutId(layout.getId(), con);
    for(int i = 0; i < mlList.size(); ++i)
    {
      ModuleLayout ml = (ModuleLayout) mlList.get(i);
      BbList col = layout.getColumn(ml.getColumnNumber());
      col.add(ml);
    }
    return layout;
  }

  /**
   * fillInTheRest
   * 
   * @param list
   *          BbList lightly loaded of Layouts
   * @return BbList heavy loaded
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  private BbList fillInTheRest(BbList list) throws KeyNotFoundException, PersistenceException
  {
	return fillInTheRest(list, null);  
  }

  /**
   * fillInTheRest
   * 
   * @param list
   *          BbList lightly loaded of Layouts
   * @param con
   *          Connection
   * @return BbList heavy loaded
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  private BbList fillInTheRest(BbList list, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // Returns a new list, but each Layout from the input list is filled in place and reused.
    BbList newList = new BbList();
    Iterator i = list.iterator();
    while(i.hasNext())
    {
      newList.add(fillInTheRest((Layout) i.next(), con));
    }
    return newList;
  }
  
  /**
   * LoadByUserIdAndTabId Query
   */
  public class LoadByUserIdAndTabId extends UnmarshallSelectQuery
  {

    /**
     * Both ids start unset. prepareStatement rejects unset ids with assertIsSet before binding.
     */
    Id _userId = Id.UNSET_ID;
    Id _tabId = Id.UNSET_ID;

    /**
     * LoadByUserIdAndTabId
     * 
     * @param userId
     *          Id
     * @param tabId
     *          Id
     */
    public LoadByUserIdAndTabId(Id userId, Id tabId)
    {
      _userId = userId;
      _tabId = tabId;
    }

    /**
     * createUnmarshaller
     * 
     * @return DbUnmarshaller
     */
    protected DbUnmarshaller createUnmarshaller()
    {
      // The alias "l" must match the alias used in the SQL built by prepareStatement.
      return new DbBbObjectMapUnmarshaller(LayoutDbMap.MAP, "l");
    }

    /**
     * prepareStatement
     * 
     * @param con
     *          Connection
     * @return Statement
     * @throws KeyNotFoundException
     * @throws SQLException
     */
    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      // Joins layout to layout_family because the tab is stored on the family, not on the layout.
      PreparedStatement stmt = con.prepareStatement(new StringBuffer().append("select ").append(LayoutDbMap.MAP.getSelectColumnListSql("l"))
          .append(" from layout l, layout_family lf where l.layout_family_pk1=lf.pk1 and l.users_pk1=? and lf.tab_pk1=?").toString());
      _userId.assertIsSet();
      _tabId.assertIsSet();
      // Both ids must be PkId or the cast fails. Parameter 1 is the user and parameter 2 is the
      // tab, in SQL order.
      Bb5Util.setId(stmt, 1, (PkId) _userId);
      Bb5Util.setId(stmt, 2, (PkId) _tabId);
      return stmt;
    }
  }

  /**
   * LoadDefaultByTabId Query
   * 
   */
  public class LoadDefaultByTabId extends UnmarshallSelectQuery
  {

    Id _tabId = Id.UNSET_ID;

    /**
     * LoadDefaultByTabId
     * 
     * @param tabId
     *          Id
     */
    public LoadDefaultByTabId(Id tabId)
    {
      _tabId = tabId;
    }

    /**
     * createUnmarshaller
     * 
     * @return DbUnmarshaller
     */
    protected DbUnmarshaller createUnmarshaller()
    {
      return new DbBbObjectMapUnmarshaller(LayoutDbMap.MAP, "l");
    }

    /**
     * prepareStatement
     * 
     * @param con
     *          Connection
     * @return Statement
     * @throws KeyNotFoundException
     * @throws SQLException
     */
    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      // The default layout of a tab is the one with no user and default_ind 'Y'.
      PreparedStatement stmt = con.prepareStatement(new StringBuffer().append("select ").append(LayoutDbMap.MAP.getSelectColumnListSql("l"))
          .append(" from layout l, layout_family lf where l.layout_family_pk1=lf.pk1 and l.users_pk1 is null and " + "l.default_ind='Y' and lf.tab_pk1=?").toString());
      _tabId.assertIsSet();
      Bb5Util.setId(stmt, 1, (PkId) _tabId);
      return stmt;
    }
  }

  /**
   * Loads the default ModuleLayouts for a layout and user through the
   * get_default_module_layouts stored procedure.
   */
  public class LoadModuleLayoutsByLayoutAndUser extends StoredProcedureQuery
  {

    Id _userId = Id.UNSET_ID;
    Id _layoutId = Id.UNSET_ID;
    BbList _modLayouts = new BbList();

    public LoadModuleLayoutsByLayoutAndUser(Id userId, Id layoutId)
    {
      // Parameters are registered by name. marshallParams and processResults look them up with
      // getColumnPosition, so the names must match there.
      super("get_default_module_layouts");
      _userId = userId;
      _layoutId = layoutId;
      this.addInputParameter("p_users_pk1");
      this.addInputParameter("p_layout_pk1");
      this.addOutputParameter("p_recordset");
    }

    /**
     * On MySQL the procedure returns its rows as a result set, as on SQL Server.
     */
    public boolean getUseResultSet()
    {
      return super.getUseResultSet() || getBbDatabase().isMySql();
    }
    
    protected void marshallParams(CallableStatement stmt) throws SQLException
    {
  	  Bb5Util.setId(stmt, getColumnPosition("p_users_pk1"), _userId);
  	  Bb5Util.setId(stmt, getColumnPosition("p_layout_pk1"), _layoutId);
  	  // Without a direct result set, the rows come back through the p_recordset output parameter,
  	  // which must be registered before execution.
  	  if (!getUseResultSet())
  	  {
  		  // -10 is the driver's cursor type for the returned recordset
  		  stmt.registerOutParameter(getColumnPosition("p_recordset"), -10);
  	  }
  	
    }

    /**
     * Override to process the ResultSet.
     * 
     * @param stmt
     * @throws SQLException
     * @throws PersistenceException
     */
    public void processResults(CallableStatement stmt) throws SQLException, PersistenceException
    {
      ModuleLayout tempml = new ModuleLayout();
      tempml.getBbAttributes();
      ModuleLayoutDbMap.MAP.getMappingList();
      DbMapping mapping = null;
      Object obj = null;
      // The cursor is advanced once here. processResults(ResultSet) uses do-while, so this first
      // row is not skipped, and an empty cursor leaves the list empty.
      ResultSet rs = DbUtil.cursorToResultSet(stmt, getColumnPosition("p_recordset"));
      if(rs.next())
      {
        processResults(rs);
      }
    }

    /**
     * Override to process the ResultSet.
     * 
     * @param rst
     * @throws SQLException
     * @throws PersistenceException
     */
    public void processResults(ResultSet rst) throws SQLException, PersistenceException
    {
      // The caller must already have positioned rst on a row.
      do
      {

        // So sad we have to do this to change the is_required column to a
        // boolean.
        CustomModuleLayoutUnmarshaller um = new CustomModuleLayoutUnmarshaller();
        // A fresh unmarshaller is bound to the current row for each ModuleLayout.
        um.init(getContainer(), rst);

        _modLayouts.add(um.unmarshall());
      }
      while(rst.next());
    }

    /**
     * Returns the live list. It stays empty until the query has run.
     */
    public BbList getModuleLayouts()
    {
      return _modLayouts;
    }

  }

  /**
   * Reads is_required as an int. Only -1 means not required, and any other value means required,
   * including 0, which JDBC getInt also returns for SQL NULL.
   */
  public class CustomModuleLayoutUnmarshaller extends DbBbObjectMapUnmarshaller
  {
    public CustomModuleLayoutUnmarshaller()
    {
      super(ModuleLayoutDbMap.MAP);
    }
    
    public Object unmarshall() throws SQLException, PersistenceException
    {
      ModuleLayout ml = (ModuleLayout)super.unmarshall();
      boolean isRequired = true;
      if (_rst.getInt("is_required") == -1)
      {
    	isRequired = false;
      }
      ml.setIsRequired(isRequired);
      return ml;
    }
    
  }
}
