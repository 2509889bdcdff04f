package blackboard.persist.gradebook.impl.impl;

import blackboard.data.gradebook.impl.WeightedCategory;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionManager;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * OutcomeDefinitionCategoryWeightUpdater encapsulates the algorithm 
 * for recomputing item weights from the category weights of a course.
 */
public class OutcomeDefinitionCategoryWeightUpdater {
  
  /**
   * The method to call when you want to recompute the item weights outside
   * the persisting of an item.
   * 
   * @param courseId
   * @throws PersistenceException
   */
  public static void recomputeOutcomeDefinitionWeights(Id courseId) throws PersistenceException {
    // This standalone path opens its own connection and transaction, so the clear and all the
    // updates commit or roll back together.
    BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();    
    BbDatabase bbDatabase = ((DatabaseContainer)pm.getContainer()).getBbDatabase();
    ConnectionManager conMgr = bbDatabase.getConnectionManager();
    Connection con = null;
    try {
      con = conMgr.getConnection();
      // Without this, a failure between the clear and the updates would leave the cleared weights
      // committed.
      con.setAutoCommit(false);
      recomputeOutcomeDefinitionWeights(courseId, pm, con);
      con.commit();
    } catch (PersistenceException e) {
      // A PersistenceException is rethrown unchanged. Any other failure is wrapped at 547, and
      // both cases roll back first.
      DbUtil.rollbackConnection(con);
      throw e;
    } catch (Throwable t) {
      DbUtil.rollbackConnection(con);      
      throw new PersistenceException("Error while recomputing item weights: ", t);
    } finally {
      if(conMgr != null){
        // The connection is released whether the work committed or rolled back.
        conMgr.releaseConnection(con);
      }
    }    
  }
  
  /**
   * The method to call when you want to recompute the item weights during 
   * the persisting of an item.  
   * 
   * @param courseId
   * @param pm
   * @param con
   * @throws PersistenceException
   */
  public static void recomputeOutcomeDefinitionWeights(Id courseId, BbPersistenceManager pm, Connection con) throws PersistenceException {
    // Runs on the caller's connection and never commits. The caller owns the transaction.
    CategoryItemWeightsLoader loader = new CategoryItemWeightsLoader(pm);    
    List categories = loader.loadCategoryWeights(courseId, con);
    // With no categories nothing is cleared, so any existing item weights stay as they are.
    if (categories.size() == 0) {
      return;  // No items to update since no categories      
    }
    try {
      // The clear must come before the update, or it would wipe the weights just written.
      clearWeights(courseId, con);      
      updateWeights(courseId, con, categories);
    } catch (SQLException e) {
      throw new PersistenceException("Error while recomputing item weights: ", e);
    }
  }
  
  /**
   * Clears all the weights of the course before they are recomputed.
   * 
   * @param courseId
   * @param con
   * @throws PersistenceException
   * @throws SQLException
   */
  private static void clearWeights(Id courseId, Connection con) throws PersistenceException, SQLException {
    PreparedStatement clearStmt = null;
    try {
      UpdateCategoryWeightClearQuery clearWeightQuery = new UpdateCategoryWeightClearQuery();
      clearStmt = (PreparedStatement)clearWeightQuery.prepareStatement(con);
      Bb5Util.setId(clearStmt, 1, courseId);
      clearStmt.executeUpdate();
    } finally {
      DbUtil.closeStatement(clearStmt);
    }
  }
  
  /**
   * Sets the weight per item for each of the given categories.
   * 
   * @param courseId
   * @param con
   * @param categories 
   * @throws PersistenceException
   * @throws SQLException
   */
  private static void updateWeights(Id courseId, Connection con, List categories) throws PersistenceException, SQLException {
    // One prepared statement is reused for every category. All three parameters are rebound on
    // each pass: weight, course id, category id.
    UpdateCategoryWeightQuery setWeightQuery = new UpdateCategoryWeightQuery();
    PreparedStatement updateStmt = null;
    
    try {
      updateStmt = (PreparedStatement)setWeightQuery.prepareStatement(con);
      
      Iterator iter = categories.iterator();
      while (iter.hasNext()) {
        WeightedCategory wc = (WeightedCategory) iter.next();
        
        updateStmt.setFloat(1, wc.getWeightPerOutcomeDefinition());
        Bb5Util.setId(updateStmt, 2, courseId);        
        updateStmt.setInt(3, wc.getCategoryId());
        updateStmt.executeUpdate();
      }
      
    } finally {
      DbUtil.closeStatement(updateStmt);
    }
    
  }
  
}
