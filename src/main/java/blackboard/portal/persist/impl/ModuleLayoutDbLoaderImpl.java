/*
 * Loads ModuleLayout rows, each the placement of one module at a column and position of a layout,
 * and marks each one as required or not. Each public load method builds one of the inner query
 * classes and hands it to the inherited loadList or loadObject. The query writes SQL for SQL
 * Server, MySQL or Oracle, binds its ids, and CustomModuleLayoutUnmarshaller turns each result row
 * into a ModuleLayout. Every query outer-joins layout_family_req_module and returns that table's
 * key as is_required, which the unmarshaller turns into the isRequired flag. Overloads without a
 * Connection pass null to the Connection form.
 */
package blackboard.portal.persist.impl;

import blackboard.base.BbList;
import blackboard.data.role.PortalRole;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.portal.data.ModuleLayout;
import blackboard.portal.persist.ModuleLayoutDbLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class ModuleLayoutDbLoaderImpl extends NewBaseDbLoader implements ModuleLayoutDbLoader
{
    public ModuleLayoutDbLoaderImpl()
    {
    }
    
    public BbList loadByLayoutId(Id id)
        throws KeyNotFoundException, PersistenceException
    {
        return loadByLayoutId(id, null);
    }

    public BbList loadByLayoutId(Id id, Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        LoadByLayoutId query = new LoadByLayoutId(id);
        // loadList runs the query's statement and collects one ModuleLayout per row, already
        // sorted by column and then by position in the SQL.
        return (BbList)super.loadList(query, con);
    }

    public ModuleLayout loadByLayoutIdAndModuleId(Id layoutId, Id moduleId)
        throws KeyNotFoundException, PersistenceException
    {
        return loadByLayoutIdAndModuleId(layoutId, moduleId, null);
    }

    public ModuleLayout loadByLayoutIdAndModuleId(Id layoutId, Id moduleId, Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        // The query takes the module id first and the layout id second, the reverse of this
        // method's parameters, because that is the order of its two placeholders.
        LoadByModuleIdAndLayoutId query = new LoadByModuleIdAndLayoutId(moduleId, layoutId);
        // loadObject returns a single ModuleLayout built from the result rather than a list.
        return (ModuleLayout)super.loadObject(query, con);
    }

    public BbList loadDefaultByTabIdAndPortalRoles(Id tabId, BbList roles)
        throws KeyNotFoundException, PersistenceException
    {
        return loadDefaultByTabIdAndPortalRoles(tabId, roles, null);
    }

    public BbList loadDefaultByTabIdAndPortalRoles(Id tabId, BbList roles, Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        // The roles list is read twice by the query, once to count placeholders and once to bind
        // them, so it must be non-null and hold PortalRole objects.
        LoadDefaultByTabIdAndPortalRoles query = new LoadDefaultByTabIdAndPortalRoles(tabId, roles);
        return (BbList)super.loadList(query, con);
    }
    
    
    /**
     * Selects every module placement of one layout together with its required flag; the layout id
     * is the only placeholder.
     */
    public class LoadByLayoutId extends UnmarshallSelectQuery
    {
        /**
         * Starts unset and is replaced by the constructor argument; prepareStatement calls
         * assertIsSet on it before binding.
         */
        Id _id = Id.UNSET_ID;

        public LoadByLayoutId(Id id)
        {
            _id = id;
        }
        
        protected DbUnmarshaller createUnmarshaller()
        {
            return new CustomModuleLayoutUnmarshaller();
        }

        protected Statement prepareStatement(Connection con)
            throws KeyNotFoundException, SQLException
        {
            StringBuffer sql = new StringBuffer();
            // SQL Server and MySQL share one join-syntax query and differ only in the function
            // that replaces null. Oracle gets an equivalent query in (+) outer-join syntax, and
            // any other database gets no statement.
            if (_bbDatabase.isSqlServer() || _bbDatabase.isMySql()) 
            {
                // isnull (ifnull on MySQL) turns a missing required-module row into -1, which
                // CustomModuleLayoutUnmarshaller reads as not required.
                sql.append(_bbDatabase.isMySql() ? "select ifnull(lfrm.pk1, -1) is_required, " : "select isnull(lfrm.pk1, -1) is_required, ");
                // The select list is generated from ModuleLayoutDbMap with the ml prefix. The
                // Oracle branch reads the same columns back through names such as ml__module_pk1,
                // and the unmarshaller is built with the same prefix so it can find them.
                sql.append(ModuleLayoutDbMap.MAP.getSelectColumnListSql("ml"));
                sql.append(" from module_layout ml join ");
                // The layout id is bound inside the join condition, so only module_layout rows of
                // that layout are joined.
                sql.append("    layout l on (ml.layout_pk1 = l.pk1 and l.pk1=?) ");
                // The left join keeps modules that have no required-module entry for the layout's
                // family; for those, lfrm.pk1 is null and is selected as -1.
                sql.append("left join layout_family_req_module lfrm on  ");
                sql.append("    (ml.module_pk1 = lfrm.module_pk1 and l.layout_family_pk1=lfrm.layout_family_pk1) ");
                // Rows come back column by column and, inside a column, by position, e.g. (0,0),
                // (0,1), (1,0).
                sql.append(" order by ml.column_number, ml.position");
            } 
            else if(_bbDatabase.isOracle()) 
            {
                // NVL does the job of isnull here. The inner select l_ml carries layout_family_pk1
                // so that the outer where can match on the layout family.
                sql.append(" select NVL(lfrm.pk1, -1) is_required, l_ml.* ");
                sql.append(" from layout_family_req_module lfrm, ");
                sql.append("(select "
                                    +ModuleLayoutDbMap.MAP.getSelectColumnListSql("ml")+",l.layout_family_pk1 ");
                sql.append("                                        from module_layout ml, layout l ");
                sql.append("                                       where ml.layout_pk1 = l.pk1 and l.pk1=?) l_ml ");
                // The (+) marks lfrm as the optional side, which makes these two conditions a left
                // outer join like the one in the other branch.
                sql.append(" where l_ml.ml__module_pk1 = lfrm.module_pk1(+)  ");
                sql.append("   and l_ml.layout_family_pk1 = lfrm.layout_family_pk1(+) ");
                sql.append(" order by l_ml.ml__column_number, l_ml.ml__position ");
            } 
            else 
            {
                // Reached for any database that is none of the three, before the id check and
                // before any statement is prepared.
                throw new SQLException("Error, database is neither Oracle or MSSQL.");
            }
            
            // The id is checked only here, after the SQL text is built and before the statement is
            // prepared and bound.
            _id.assertIsSet();
            PreparedStatement stmt = con.prepareStatement(sql.toString());
            Bb5Util.setId(stmt, 1, _id);
            return stmt;
        }
        
    }
    
    
    /**
     * Selects the placement of one module in one layout together with its required flag; unlike
     * the other queries it has no order by.
     */
    public class LoadByModuleIdAndLayoutId extends UnmarshallSelectQuery
    {
         /**
          * Both ids start unset; the constructor takes them in the same order (module, layout) as
          * the placeholders.
          */
         Id _modId = Id.UNSET_ID;
         Id _lytId = Id.UNSET_ID;

         public LoadByModuleIdAndLayoutId(Id modId, Id lytId)
         {
             _modId = modId;
             _lytId = lytId;
         }
         
         protected DbUnmarshaller createUnmarshaller()
         {
             return new CustomModuleLayoutUnmarshaller();
         }

         protected Statement prepareStatement(Connection con)
             throws KeyNotFoundException, SQLException
         {
             StringBuffer sql = new StringBuffer();
             if (_bbDatabase.isSqlServer() || _bbDatabase.isMySql()) {
                 sql.append(_bbDatabase.isMySql() ? "select ifnull(lfrm.pk1, -1) is_required, " : "select isnull(lfrm.pk1, -1) is_required, ");
                 sql.append(ModuleLayoutDbMap.MAP.getSelectColumnListSql("ml"));
                 sql.append(" from module_layout ml join ");
                 // Placeholder 1 is the module id and placeholder 2 is the layout id. The Oracle
                 // branch uses the same order, and the bindings below must keep it.
                 sql.append("    layout l on (ml.layout_pk1 = l.pk1 and ml.module_pk1=? and l.pk1=? ) ");
                 sql.append("left join layout_family_req_module lfrm on  ");
                 sql.append("    (ml.module_pk1 = lfrm.module_pk1 and l.layout_family_pk1=lfrm.layout_family_pk1) ");
             } 
             else if(_bbDatabase.isOracle()) 
             {
                 sql.append(" select NVL(lfrm.pk1, -1) is_required, l_ml.* ");
                 sql.append(" from layout_family_req_module lfrm,");
                 sql.append("(select  " 
                                    +ModuleLayoutDbMap.MAP.getSelectColumnListSql("ml")+", l.layout_family_pk1 ");
                 sql.append("                                        from module_layout ml, layout l ");
                 sql.append("                                       where ml.layout_pk1 = l.pk1 ");
                 sql.append("                                         and ml.module_pk1=? and l.pk1=?) l_ml ");
                 sql.append(" where l_ml.ml__module_pk1 = lfrm.module_pk1(+) ");
                 sql.append("   and l_ml.layout_family_pk1 = lfrm.layout_family_pk1(+) ");
             } 
             else 
             {
                 throw new SQLException("Error, database is neither Oracle or MSSQL.");
             }
             
             // Both ids are checked before the statement is prepared.
             _modId.assertIsSet();
             _lytId.assertIsSet();
             PreparedStatement stmt = con.prepareStatement(sql.toString());
             Bb5Util.setId(stmt, 1, _modId);
             Bb5Util.setId(stmt, 2, _lytId );
             return stmt;
         }

    }

	
	/**
	 * Selects placements from the default layout (default_ind = 'Y') of each layout family of a
	 * tab. Only modules linked to a module group that is of type 'E', or of type 'R' with an
	 * institution role in the given list, are included.
	 */
	public class LoadDefaultByTabIdAndPortalRoles extends UnmarshallSelectQuery
    {
        Id _tabId = Id.UNSET_ID;
        /**
         * Holds PortalRole objects; its size sets how many role placeholders the SQL gets.
         */
        BbList _roles = null;
        
        public LoadDefaultByTabIdAndPortalRoles(Id tabId, BbList roles)
        {
            _tabId = tabId;
            _roles = roles;
        }
        
        protected DbUnmarshaller createUnmarshaller() 
        {
            return new CustomModuleLayoutUnmarshaller();
        }

        protected Statement prepareStatement(Connection con)
            throws SQLException, PersistenceException
        {
            StringBuffer sql = new StringBuffer();
            if (_bbDatabase.isSqlServer() || _bbDatabase.isMySql()) {
                sql.append(_bbDatabase.isMySql() ? "select ifnull(lfrm.pk1, -1) is_required, " : "select isnull(lfrm.pk1, -1) is_required, ");
                sql.append(ModuleLayoutDbMap.MAP.getSelectColumnListSql("ml"));
                sql.append(" from layout_family lf ");
                // The tab id is the first placeholder in both branches, so it is bound at index 1.
                sql.append(" join layout l on (l.layout_family_pk1 = lf.pk1 and l.default_ind='Y' and lf.tab_pk1=?) ");
                sql.append(" join module_layout ml on (ml.layout_pk1 = l.pk1) ");
                sql.append(" join module_module_group mmg on (ml.module_pk1 = mmg.module_pk1) ");
                sql.append(" join module_group mg on (mmg.module_group_pk1 = mg.pk1 and (mg.module_group_type = 'E' ");
                sql.append("or(mg.module_group_type = 'R' and mg.institution_roles_pk1 in ( ");
            
                // Writes one placeholder per role, separated by commas: three roles give " ?, ?,
                // ?".
                for(int i = 0 ; i < _roles.size() ; i++) 
                {
                    sql.append(" ?");
                    if(i+1 < _roles.size()) sql.append(",");
                }
                sql.append(" ) ");
                // These three parentheses close, in order, the 'R' condition, the E-or-R group and
                // the join's on clause; the line before already closed the in-list.
                sql.append(" ))) ");
                sql.append(" left join layout_family_req_module lfrm on  ");
                sql.append("   (ml.module_pk1 = lfrm.module_pk1 and l.layout_family_pk1=lfrm.layout_family_pk1) ");
                sql.append(" order by ml.column_number, ml.position ");
            } 
            else if(_bbDatabase.isOracle()) 
            {
                // Applies the same filters in Oracle syntax; the subquery l_ml_lf_mmg_mg gathers
                // the placements and their layout_family_pk1 for the outer join to lfrm.
                sql.append(" select NVL(lfrm.pk1, -1) is_required, l_ml_lf_mmg_mg.* ");
                sql.append(" from layout_family_req_module lfrm,  ");
                sql.append(" (select "
                                + ModuleLayoutDbMap.MAP.getSelectColumnListSql("ml")+",l.layout_family_pk1  ");
                sql.append("    from layout l,module_layout ml,layout_family lf,module_module_group mmg,module_group mg "); 
                sql.append("   where l.layout_family_pk1 = lf.pk1 and l.default_ind='Y' and lf.tab_pk1=? ");
                sql.append("     and ml.layout_pk1 = l.pk1 ");
                sql.append("     and ml.module_pk1 = mmg.module_pk1  ");
                sql.append("     and mmg.module_group_pk1 = mg.pk1  ");
                sql.append("     and (mg.module_group_type = 'E'  ");
                sql.append("          or (mg.module_group_type = 'R' and mg.institution_roles_pk1 in ( ");
            
                for (int x = 0 ; x < _roles.size() ; x++) 
                { 
                    sql.append(" ?"); 
                    if(x+1 < _roles.size()) sql.append(","); 
                } 
                sql.append(")"); 
                // Closes the 'R' condition, the E-or-R group and the subquery, which is then
                // named.
                sql.append(" ))) l_ml_lf_mmg_mg "); 
            
                sql.append(" where l_ml_lf_mmg_mg.ml__module_pk1 = lfrm.module_pk1(+)  ");
                sql.append("   and l_ml_lf_mmg_mg.layout_family_pk1=lfrm.layout_family_pk1(+)  ");
                sql.append(" order by l_ml_lf_mmg_mg.ml__column_number, l_ml_lf_mmg_mg.ml__position ");
            } 
            else 
            {
                throw new SQLException("Error, database is neither Oracle or MSSQL.");
            }
            
            // Only the tab id is checked; role ids are bound as they come.
            _tabId.assertIsSet();
            PreparedStatement stmt = con.prepareStatement(sql.toString());
            
            // ========= set tabId
            Bb5Util.setId(stmt, 1, _tabId);
            
            //============ set portal roles
            int index = 2;
            for (int y = 0 ; y < _roles.size() ; y++) 
            {
                PortalRole role = (PortalRole)_roles.get(y);
                Bb5Util.setId(stmt, index, role.getId());
                index++;
            }
            
            return stmt;
        }
    }

    
	/**
	 * Reads a ModuleLayout from the current row through the shared column mapping, then adds the
	 * is_required value that every query in this class selects.
	 */
	public class CustomModuleLayoutUnmarshaller extends DbBbObjectMapUnmarshaller
    {
        /* constructor */
        public CustomModuleLayoutUnmarshaller() 
        {
            // The ml prefix matches the one each query passes to getSelectColumnListSql.
            super(ModuleLayoutDbMap.MAP, "ml");
        }
        
        public Object unmarshall()
            throws SQLException, PersistenceException
        {
            // The base unmarshaller fills the mapped properties from the current row of _rst.
            ModuleLayout ml = (ModuleLayout)super.unmarshall();
            
            // is_required is -1 when the module has no required-module row
            boolean isRequired = true;
            // Any other value is a real layout_family_req_module key, e.g. a key of 57 leaves
            // isRequired true.
            if (_rst.getInt("is_required") == -1) 
            {
                isRequired = false;
            }
            
            ml.setIsRequired(isRequired);
            return ml;
        }
    }

}
