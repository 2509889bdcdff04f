/*
 * Writes tabs in three ways: it inserts or updates through the shared TabDbMap, deletes by Id, and
 * moves a tab through the reposition_tab stored procedure. Each write method runs its database
 * work first and then asks the persistence manager to refresh TabDbLoader, so a write that throws
 * leaves the cache as it was. The overloads without a connection pass null and leave the choice of
 * connection to the base class.
 */
package blackboard.persist.navigation.impl;

import blackboard.data.ValidationException;
import blackboard.data.navigation.Tab;
import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.persist.navigation.TabDbPersister;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class TabDbPersisterImpl extends NewBaseDbPersister implements TabDbPersister {

    public void persist(Tab target) throws ValidationException, PersistenceException {
        persist(target, null);
    }

    public void persist(Tab target, Connection con) throws ValidationException, PersistenceException {
        super.doPersist(TabDbMap.MAP, target, con);
        // This runs only after doPersist returns, so a validation failure does not refresh the
        // cache.
        notifyCache();
    }

    public void deleteById(Id id) throws KeyNotFoundException, PersistenceException {
        deleteById(id, null);
    }

    public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException {
        DeleteProcedureQuery query = new DeleteProcedureQuery(TabDbMap.MAP);
        // "Id" is TabDbMap's property name, which maps to the pk1 column.
        query.addParameter("Id", id);
        super.runQuery(query, con);
        notifyCache();
    }

    public void repositionTab(Id tabId, int newPos) throws KeyNotFoundException, PersistenceException {
        repositionTab(tabId, newPos, null);
    }

    public void repositionTab(Id tabId, int newPos, Connection con) throws KeyNotFoundException, PersistenceException {
        // For example, repositionTab(id, 2) binds id to tab_pk1 and 2 to new_position.
        RepositionTabQuery query = new RepositionTabQuery(tabId, newPos);
        super.runQuery(query, con);
        notifyCache();
    }

    private void notifyCache() throws PersistenceException {
        // The name matches the one TabDbLoaderImpl uses in its cache keys and its refresh filter.
        _pm.refreshLoader("TabDbLoader");
    }

    /**
     * An inner query for the reposition_tab procedure; it keeps its arguments in fields until
     * marshallParams binds them.
     */
    class RepositionTabQuery extends StoredProcedureQuery {

        private Id _tabId;
        private int _newPosition;

        public RepositionTabQuery(Id tabId, int newPos) {
            super("reposition_tab");
            addInputParameter("tab_pk1");
            addInputParameter("new_position");

            _tabId = tabId;
            _newPosition = newPos;
        }

        /**
         * Positions are found by the names registered in the constructor, so the two lists of
         * names must stay in step.
         */
        protected void marshallParams(CallableStatement stmt) throws SQLException {
            Bb5Util.setId(stmt,  getColumnPosition("tab_pk1"), _tabId);
            DbUtil.setInteger(stmt,  getColumnPosition("new_position"), _newPosition);
        }
    }
}
