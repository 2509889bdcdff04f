/*
 * Rewrites the order of the modules in one layout in three steps run on one connection. First,
 * every existing placement of the layout is marked by making its position negative. Next,
 * save_module_layout is called once per module in the new order with its column and position.
 * Last, rows of the layout whose position is still negative are deleted. The one-argument persist
 * opens the connection and commits or rolls back around these steps.
 */
package blackboard.portal.persist.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.ModificationQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.Query;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.portal.data.ModuleLayoutOrder;
import blackboard.portal.persist.ModuleLayoutOrderDbPersister;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class ModuleLayoutOrderDbPersisterImpl extends NewBaseDbPersister implements ModuleLayoutOrderDbPersister
{
    public void persist(ModuleLayoutOrder target)
        throws ValidationException, PersistenceException
    {
        Connection con = null;
        
        try
        {
            con = _bbDatabase.getConnectionManager().getConnection();
            // Auto-commit is off so all three steps commit together; if any step fails, the
            // rollback below also undoes the negative marks.
            con.setAutoCommit(false);

            persist(target, con);
            con.commit();
        }
        catch(Exception exc)
        {
            DbUtil.rollbackConnection(con); // always rollback if an exception occurs
            // A ValidationException keeps its own type; every other exception is wrapped in
            // PersistenceException.
            if(exc instanceof ValidationException)
            {
                throw(ValidationException)exc;
            }
            else
            {
                throw new PersistenceException("Problem persisting ModuleLayoutOrder", exc);
            }
        }
        finally
        {
            // Always release the connection
            _bbDatabase.getConnectionManager().releaseConnection(con);
        }
        
    }

    /**
     * Runs the three steps on the given connection and does not commit.
     */
    public void persist(ModuleLayoutOrder target, Connection con)
        throws ValidationException, PersistenceException
    {
        try 
        {
            Query beginQ = new BeginProcessingQuery(target.getLayoutId());
            // Each query is initialised with the database and the persistence manager's container,
            // run on the shared connection, and closed before the next one is built.
            beginQ.init(_bbDatabase, _pm.getContainer());
            beginQ.executeQuery(con);
            beginQ.close();
            
            // The outer index is the column number and the inner index is the position within that
            // column: the third module of column 1 is saved with column 1, position 2.
            for(int i = 0 ; i < target.getNumberColumns() ; i++)
            {
                BbList modIds = target.getColumn(i);
                for(int j = 0 ; j < modIds.size() ; j++)
                {
                    Query itemQ = new PerItemProcessingQuery(target.getLayoutId(), (Id)modIds.get(j), i, j);
                    itemQ.init(_bbDatabase, _pm.getContainer());
                    itemQ.executeQuery(con);
                    itemQ.close();
                }
            }
            
            Query endQ = new EndProcessingQuery(target.getLayoutId());
            endQ.init(_bbDatabase, _pm.getContainer());
            endQ.executeQuery(con);
            endQ.close();
        } 
        catch(ConnectionNotAvailableException cnae) 
        {
            // Both checked database failures become PersistenceException.
            throw new PersistenceException("A problem occurred while persisting.", cnae);
        } 
        catch(SQLException sqle) 
        {
            throw new PersistenceException("A problem occurred while persisting.", sqle);
        }
    }
    
    class BeginProcessingQuery extends ModificationQuery 
    {
        private Id _layoutId;

        public BeginProcessingQuery(Id layoutId) 
        {
          _layoutId = layoutId;
        }

        protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException 
        {
            // Marks each row that is not yet marked: position 0 becomes -1 and 3 becomes -4. The
            // +1 makes position 0 negative too, and the position>=0 condition skips rows that are
            // already negative.
            PreparedStatement stmt = con.prepareStatement("update module_layout set position=-(position+1) where position>=0 and layout_pk1=?");
            
            Bb5Util.setId(stmt, 1, _layoutId);
            
            return stmt;
        }
    }
    
    class PerItemProcessingQuery extends StoredProcedureQuery 
    {
        private Id _layoutId;
        private Id _moduleId;
        
        private int _position;
        private int _columnNumber;
        
        public PerItemProcessingQuery(Id layoutId, Id moduleId, int col, int pos) 
        {
          // Calls the save_module_layout stored procedure. Its parameters are registered by name
          // in this order, and marshallParams looks up each one's index by that name.
          super("save_module_layout");
          
          addInputParameter("layout_pk1");
          addInputParameter("module_pk1");
          addInputParameter("column_number");
          addInputParameter("position");
          
          _layoutId = layoutId;
          _moduleId = moduleId;
          _columnNumber = col;
          _position = pos;
        }

        protected void marshallParams(CallableStatement stmt) throws SQLException 
        {
          Bb5Util.setId(stmt, this.getColumnPosition("layout_pk1"), _layoutId);
          Bb5Util.setId(stmt, this.getColumnPosition("module_pk1"), _moduleId);
          DbUtil.setInteger(stmt, this.getColumnPosition("column_number"), _columnNumber);
          DbUtil.setInteger(stmt, this.getColumnPosition("position"), _position);
        }
      }
    
    class EndProcessingQuery extends ModificationQuery 
    {
        private Id _layoutId;

        public EndProcessingQuery(Id layoutId) 
        {
          _layoutId = layoutId;
        }

        protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException 
        {
            // Removes the layout's rows that still have a negative position after the
            // save_module_layout calls.
            PreparedStatement stmt = con.prepareStatement("delete from module_layout where position<0 and layout_pk1=?");
            
            Bb5Util.setId(stmt, 1, _layoutId);
            
            return stmt;
        }
    }
}
