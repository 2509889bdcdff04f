/*
 * Writes palette items in three ways: it inserts or updates through the shared PaletteItemDbMap,
 * deletes by Id, and moves an item through the reposition_palette_item stored procedure. Each
 * write method runs its database work first and only then asks the persistence manager to refresh
 * PaletteItemDbLoader. As a result, cached reads are invalidated only after a write returns
 * without throwing. The overloads without a connection pass null and leave the choice of
 * connection to the base class.
 */
package blackboard.persist.navigation.impl;

import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.StoredProcedureQuery;

import java.sql.CallableStatement;
import java.sql.SQLException;

public class PaletteItemDbPersisterImpl extends blackboard.persist.impl.NewBaseDbPersister implements blackboard.persist.navigation.PaletteItemDbPersister{
 public void persist(blackboard.data.navigation.PaletteItem target)throws blackboard.data.ValidationException, blackboard.persist.PersistenceException {
        persist(target, null);
 }
 public void persist(blackboard.data.navigation.PaletteItem target, java.sql.Connection con)throws blackboard.data.ValidationException, blackboard.persist.PersistenceException {
        super.doPersist(PaletteItemDbMap.MAP, target, con);
        // This runs only after doPersist returns, so a ValidationException or PersistenceException
        // skips the refresh.
        notifyCache();
 }
 public void deleteById(blackboard.persist.Id id)throws blackboard.persist.KeyNotFoundException, blackboard.persist.PersistenceException {
        deleteById(id, null);
 }
 public void deleteById(blackboard.persist.Id id, java.sql.Connection con)throws blackboard.persist.KeyNotFoundException, blackboard.persist.PersistenceException {
        DeleteProcedureQuery query = new DeleteProcedureQuery(PaletteItemDbMap.MAP);
        // "Id" is the property name from PaletteItemDbMap, which maps it to the pk1 column.
        query.addParameter("Id", id);
        super.runQuery(query, con);
        notifyCache();
 }
 public void repositionPaletteItem(blackboard.persist.Id piId, int newPos)throws blackboard.persist.KeyNotFoundException, blackboard.persist.PersistenceException {
        repositionPaletteItem(piId, newPos, null);
 }
 public void repositionPaletteItem(blackboard.persist.Id piId, int newPos, java.sql.Connection con)throws blackboard.persist.KeyNotFoundException, blackboard.persist.PersistenceException {
        // For example, repositionPaletteItem(id, 3) binds id to palette_item_pk1 and 3 to
        // new_position.
        RepositionPaletteItemQuery query = new RepositionPaletteItemQuery(piId, newPos);
        super.runQuery(query, con);
        notifyCache();
 }
 private void notifyCache() throws PersistenceException {
     // The name matches the one PaletteItemDbLoaderImpl uses in its cache keys and its refresh
     // filter.
     _pm.refreshLoader("PaletteItemDbLoader");
 }

 /**
  * An inner query for the reposition_palette_item procedure; it holds its two arguments in fields
  * until the statement is ready to be bound.
  */
 class RepositionPaletteItemQuery extends StoredProcedureQuery {

     private Id _piId;
     private int _newPosition;

     public RepositionPaletteItemQuery(Id piId, int newPos) {
         super("reposition_palette_item");
         // These parameter names must match the names looked up in marshallParams.
         addInputParameter("palette_item_pk1");
         addInputParameter("new_position");

         _piId = piId;
         _newPosition = newPos;
     }

     /**
      * Positions are looked up by name rather than fixed indexes, so binding follows the order of
      * the addInputParameter calls.
      */
     protected void marshallParams(CallableStatement stmt) throws SQLException {
         Bb5Util.setId(stmt,  getColumnPosition("palette_item_pk1"), _piId);
         DbUtil.setInteger(stmt,  getColumnPosition("new_position"), _newPosition);
     }
 }

}
