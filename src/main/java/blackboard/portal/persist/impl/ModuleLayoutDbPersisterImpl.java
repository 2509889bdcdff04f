/*
 * Saves ModuleLayout placements and changes them by module and layout id. persist goes through the
 * ModuleLayoutDbMap mapping. Minimize and maximize run one update query that sets minimized_ind,
 * and delete builds a delete from the same mapping. Each overload without a Connection passes null
 * to the Connection form, and every operation is handed to the inherited doPersist or runQuery.
 */
package blackboard.portal.persist.impl;

import blackboard.data.ValidationException;
import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.ModificationQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.SimpleDeleteQuery;
import blackboard.portal.data.ModuleLayout;
import blackboard.portal.persist.ModuleLayoutDbPersister;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class ModuleLayoutDbPersisterImpl extends NewBaseDbPersister implements ModuleLayoutDbPersister
{
    public void persist(ModuleLayout target)
        throws ValidationException, PersistenceException
    {
        persist(target, null);
    }

    public void persist(ModuleLayout target, Connection con)
        throws ValidationException, PersistenceException
    {
        super.doPersist(ModuleLayoutDbMap.MAP, target, con);
    }
    
    public void minimizeByModuleIdAndLayoutId(Id mId, Id lId) 
        throws ValidationException, PersistenceException
    {
        minimizeByModuleIdAndLayoutId(mId, lId, null);
    }
    
    public void minimizeByModuleIdAndLayoutId(Id mId, Id lId, Connection con) 
        throws ValidationException, PersistenceException
    {
        // true sets the flag. Maximize below uses the same query with false, so the two differ
        // only in the value written.
        ModuleLayoutMinimizationQuery query = new ModuleLayoutMinimizationQuery(mId, lId, true);
        super.runQuery(query, con);
    }
    
    public void maximizeByModuleIdAndLayoutId(Id mId, Id lId)
        throws ValidationException, PersistenceException
    {
        maximizeByModuleIdAndLayoutId(mId, lId, null);
    }
    
    public void maximizeByModuleIdAndLayoutId(Id mId, Id lId, Connection con)
        throws ValidationException, PersistenceException
    {
        ModuleLayoutMinimizationQuery query = new ModuleLayoutMinimizationQuery(mId, lId, false);
        super.runQuery(query, con);
    }
    
    public void deleteByModuleIdAndLayoutId(Id mId, Id lId)
        throws PersistenceException
    {
        deleteByModuleIdAndLayoutId(mId, lId, null);
    }
    
    public void deleteByModuleIdAndLayoutId(Id mId, Id lId, Connection con) 
        throws PersistenceException
    {
        // The where conditions use ModuleLayoutDbMap property names, which the map turns into
        // module_pk1 and layout_pk1; only rows matching both ids are removed.
        SimpleDeleteQuery query = new SimpleDeleteQuery(ModuleLayoutDbMap.MAP);
        
        query.addWhere("ModuleId", mId);
        query.addWhere("LayoutId", lId);
        
        super.runQuery(query, con);
    }
    
    /**
     * Updates minimized_ind on the module_layout rows that match one module and one layout,
     * without loading them first.
     */
    class ModuleLayoutMinimizationQuery
        extends ModificationQuery
    {
        private boolean _blnMinimize;
        private Id _modId;
        private Id _lytId;

        public ModuleLayoutMinimizationQuery(Id modId, Id lytId, boolean blnMinimize) 
        {
          _modId = modId;
          _lytId = lytId;
          _blnMinimize = blnMinimize;
        }

        protected Statement prepareStatement(Connection con) throws SQLException 
        {
          PreparedStatement stmt = con.prepareStatement("update module_layout set minimized_ind=? where module_pk1=? and layout_pk1=?");

          // The boolean is written as the string DbUtil.booleanToYN returns. Parameters 2 and 3
          // then bind the module and layout ids in the order of the where clause.
          DbUtil.setString(stmt, 1, DbUtil.booleanToYN(_blnMinimize));
          Bb5Util.setId(stmt, 2, _modId);
          Bb5Util.setId(stmt, 3, _lytId);
          
          return stmt;
        }
      }
}
