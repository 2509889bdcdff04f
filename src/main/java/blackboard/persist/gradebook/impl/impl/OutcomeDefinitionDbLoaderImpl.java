package blackboard.persist.gradebook.impl.impl;

import blackboard.data.gradebook.impl.Attempt;
import blackboard.data.gradebook.impl.Outcome;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.data.gradebook.impl.OutcomeDefinitionCategory;
import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.impl.OutcomeDefinitionCategoryDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDefinitionDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SelectQuery;
import blackboard.persist.impl.SimpleSelectQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

/**
 * This is the implementation for {@link OutcomeDefinitionDbLoader}, which retrieves information about {@link OutcomeDefinition}
 * objects from the persistence tier; the objects are mapped by {@link OutcomeDefinitionDbMap}
 */
public class OutcomeDefinitionDbLoaderImpl extends NewBaseDbLoader implements OutcomeDefinitionDbLoader
{
  /**
   * Method to retrieve a single {@link OutcomeDefinition} from the persistence tier, given the internal Blackboard {@link Id}
   * 
   * @param OutcomeDefinitionId
   * @return OutcomeDefinition
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public OutcomeDefinition loadById(Id OutcomeDefinitionId) 
    throws KeyNotFoundException, PersistenceException
  {
    return loadById(OutcomeDefinitionId, null);
  }

  /**
   * Method to retrieve a single {@link OutcomeDefinition} from the persistence tier, given the internal Blackboard {@link Id}
   * 
   * @param OutcomeDefinitionId
   * @param con Connection
   * @return OutcomeDefinition
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public OutcomeDefinition loadById(Id OutcomeDefinitionId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(OutcomeDefinitionDbMap.MAP);
    query.addWhere("Id", OutcomeDefinitionId);
    return (OutcomeDefinition)super.loadObject(query, con);
  }
  
  /**
   * Method to retrieve a single {@link OutcomeDefinition} from the persistence tier, given a content {@link Id}
   * 
   * @param contentId
   * @return OutcomeDefinition
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public OutcomeDefinition loadByContentId(Id contentId) throws KeyNotFoundException, PersistenceException
  {
    return loadByContentId(contentId, null);
  }

  /**
   * @see blackboard.persist.gradebook.impl.OutcomeDefinitionDbLoader#loadByContentId(blackboard.persist.Id, java.sql.Connection)
   */
  public OutcomeDefinition loadByContentId(Id contentId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(OutcomeDefinitionDbMap.MAP);
    query.addWhere("contentId", contentId);
    return (OutcomeDefinition)super.loadObject(query, con);
  }

  /**
   * Method to retrieve a single {@link OutcomeDefinition} from the persistence tier, given an ASI object {@link Id}
   * 
   * @param asiDataId
   * @return OutcomeDefinition
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public OutcomeDefinition loadByAsiDataId(Id asiDataId) throws KeyNotFoundException, PersistenceException
  {
    return loadByAsiDataId(asiDataId, null);
  }

  /**
   * Method to retrieve a single {@link OutcomeDefinition} from the persistence tier, given an ASI object {@link Id}
   * 
   * @param asiDataId
   * @param con Connection
   * @return OutcomeDefinition
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public OutcomeDefinition loadByAsiDataId(Id asiDataId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(OutcomeDefinitionDbMap.MAP);
    query.addWhere("asiObjectId", asiDataId);
    return (OutcomeDefinition)super.loadObject(query, con);
  }
 
  /**
   * @see blackboard.persist.gradebook.impl.OutcomeDefinitionDbLoader#loadByCourseId(blackboard.persist.Id)
   */
  public List loadByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, Order.DEFAULT, null);
  }
  
  /**
   * @param courseId Id
   * @param order Order
   * @return List
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByCourseId(Id courseId, Order order)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, order, null);
  }

  /**
   * @see blackboard.persist.gradebook.impl.OutcomeDefinitionDbLoader#loadOutcomesByCourseId(blackboard.persist.Id)
   */
  public List loadOutcomesByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadOutcomesByCourseId(courseId, null);
  }

  /**
   * @see blackboard.persist.gradebook.impl.OutcomeDefinitionDbLoader#loadOutcomesByCourseId(blackboard.persist.Id, java.sql.Connection)
   */
  public List loadOutcomesByCourseId(Id courseId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // A new query object is built on every call because it keeps per-run state (the outcome map
    // and lazily made unmarshallers).
    LoadOutcomesByCourseIdQuery query = new LoadOutcomesByCourseIdQuery(courseId);
    return super.loadList(query, con);
  }

  /**
   * @param courseId Id
   * @param order Order
   * @param con Connection
   * @return List
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByCourseId(Id courseId, Order order, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(OutcomeDefinitionDbMap.MAP);
    query.addWhere("courseId", courseId);
    
    // A null order falls back to Order.DEFAULT, so callers may pass null.
    if (null == order)
      order = Order.DEFAULT;
      
    // Rows are sorted by the single field that the order names.
    query.addOrderBy(order.toFieldName());
    
    return super.loadList(query, con);
  }
  
  /**
   * Method to retrieve a list of {@link OutcomeDefinition} content items, given a category {@link Id}.
   * 
   * @param categoryId
   * @return List
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByCategoryId(Id categoryId) throws KeyNotFoundException, PersistenceException
  {
    return loadByCategoryId(categoryId, null);
  }

  /**
   * Method to retrieve a list of {@link OutcomeDefinition} content items, given a category {@link Id}.
   * 
   * @param categoryId
   * @param con Connection
   * @return List
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByCategoryId(Id categoryId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(OutcomeDefinitionDbMap.MAP);
    query.addWhere("categoryId", categoryId);
    
    return super.loadList(query, con);
  }
  
  /**
   * Method to retrieve a list of {@link OutcomeDefinition} content items, given a scale {@link Id}
   * 
   * @param scaleId
   * @return List
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByScaleId(Id scaleId) throws KeyNotFoundException, PersistenceException
  {
    return loadByScaleId(scaleId, null);
  }

  /**
   * Method to retrieve a list of {@link OutcomeDefinition} content items, given a scale {@link Id}
   * 
   * @param scaleId
   * @param con Connection
   * @return List
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByScaleId(Id scaleId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(OutcomeDefinitionDbMap.MAP);
    query.addWhere("scaleId", scaleId);
    
    return super.loadList(query, con);
  }
  
  /**
   * Method to retrieve an outcome definition given course id and the category title.
   * 
   * @param courseId
   * @param categoryTitle
   * @return OutcomeDefinition
   */
  public OutcomeDefinition loadByCourseIdAndCategoryTitle(Id courseId, String categoryTitle)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseIdAndCategoryTitle(courseId, categoryTitle, null);
  }

  /**
   * Method to retrieve an outcome definition given course id and the category title.
   * 
   * @param courseId
   * @param categoryTitle
   * @param con
   * @return OutcomeDefinition
   */
  public OutcomeDefinition loadByCourseIdAndCategoryTitle(Id courseId, String categoryTitle, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Look up the category loader by name and find the category for this course and title.
    OutcomeDefinitionCategoryDbLoader odcLoader = (OutcomeDefinitionCategoryDbLoader)_pm.getLoader("OutcomeDefinitionCategoryDbLoader");
    OutcomeDefinitionCategory category = odcLoader.loadByCourseIdAndTitle(courseId, categoryTitle, con);
    
    // Now that the category has been found, go get the outcome definition(s) which are associated with a course and a category.
    SimpleSelectQuery query = new SimpleSelectQuery(OutcomeDefinitionDbMap.MAP);
    // The course condition is kept alongside the category, so the match is restricted to this
    // course even though the category was found for it.
    query.addWhere("courseId", courseId);
    query.addWhere("categoryId", category.getId());
    
    return (OutcomeDefinition)super.loadObject(query, con);
  }

  /**
   * @param outcomeDefinitionId
   * @return float
   */
  public float loadClassAverageById(Id outcomeDefinitionId)
    throws KeyNotFoundException, PersistenceException
  {
    Connection con = null;
    float result = 0f;
    
    ConnectionManager conMgr = null;
    try
    {
      // The connection is taken here and released in finally, so the caller never owns it.
      conMgr = _bbDatabase.getConnectionManager();
      con = conMgr.getConnection();
      result = loadClassAverageById(outcomeDefinitionId, con);
    }
    catch (ConnectionNotAvailableException cnae)
    {
      // Connection failure is reported as a PersistenceException, like every other failure of this
      // method.
      throw new PersistenceException("cannot get connection", cnae);
    }
    finally
    {
      try
      {
        // Errors while releasing are swallowed so they cannot replace the result or the exception
        // already in flight.
        conMgr.releaseConnection(con);
        
      }
      catch (Throwable ignoreIt) { }
    }
    
    return result;
  }
  
  /**
   * @param outcomeDefinitionId
   * @param conn Connection
   * @return float
   */
  public float loadClassAverageById(Id outcomeDefinitionId, Connection conn)
    throws KeyNotFoundException, PersistenceException
  {
    String sqlStatement = null;
    // The average comes from a database function, and the call syntax differs by vendor. SQL
    // Server needs the dbo schema prefix to call a scalar function.
    if (_bbDatabase.isSqlServer())
      sqlStatement = "select dbo.get_gb_average( pk1 ) as class_avg from gradebook_main where pk1=?";
    else if (_bbDatabase.isOracle() || _bbDatabase.isMySql())
      sqlStatement = "select get_gb_average( pk1 ) as class_avg from gradebook_main where pk1=?";

    PreparedStatement stmt = null;
    ResultSet result = null;
    float fltValue = 0f;
    try
    {
      stmt = conn.prepareStatement(sqlStatement);
      
      // The only parameter is gradebook_main.pk1, the outcome definition's Id.
      Bb5Util.setId(stmt, 1, outcomeDefinitionId);
      result = stmt.executeQuery();
      // With no matching row the result stays 0. The 0f default is also passed for a missing
      // class_avg value.
      if (result.next())
        fltValue = DbUtil.getFloat(result, "class_avg", 0f);
    }
    catch (Exception e)
    {
      // Any failure, SQL or otherwise, is wrapped so callers see only PersistenceException.
      throw new PersistenceException("class average cannot be calculated", e);
    }
    finally
    {
      // The result set is closed before its statement. The connection belongs to the caller and is
      // left open.
      DbUtil.closeResultSet(result);
      DbUtil.closeStatement(stmt);
    }
    
    return fltValue;
  }
  
  /**
   * SelectQuery used to load all Outcome objects, with their attempts, for a given course ID.
   */
  public class LoadOutcomesByCourseIdQuery extends SelectQuery
  {
    Id _courseId = null;
    
    // used to hold the outcomes that have been retrieved.  Keyed by outcome Id.
    HashMap _outcomeMap;
    DbBbObjectMapUnmarshaller _outcomeUnmarshaller;
    DbBbObjectMapUnmarshaller _attemptUnmarshaller;
        
    /**
     * This guy is doing a join between OutcomeDefinition, Outcome, and Attempt so that he can
     * get all of the details for a list of outcomes and unmarshall them all back into separate
     * objects.
     * 
     * @param courseId
     */
    public LoadOutcomesByCourseIdQuery(Id courseId)
    {
      _courseId = courseId;
      _outcomeMap = new HashMap();
    }
        
    /**
     * @see blackboard.persist.impl.SelectQuery#prepareStatement(java.sql.Connection)
     */
    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      StringBuffer sqlColumns = new StringBuffer();
      // Only outcome (O) and attempt (A) columns are selected. OD is joined only to filter by
      // course, so each row yields an Outcome and possibly an Attempt.
      sqlColumns.append(OutcomeDbMap.MAP.getSelectColumnListSql("O") + ", ");
      sqlColumns.append(AttemptDbMap.MAP.getSelectColumnListSql("A"));
      
      StringBuffer sql = new StringBuffer();

      String outcomeDefinitionTable = OutcomeDefinitionDbMap.MAP.getTableName();
      String outcomeTable = OutcomeDbMap.MAP.getTableName();
      String attemptTable = AttemptDbMap.MAP.getTableName();
    
      // Both branches give the same result: outcomes of the course's definitions, each paired with
      // every attempt, and outcomes with no attempt kept once with null attempt columns.
      if (getBbDatabase().isOracle())
      {
        sql.append("select " + sqlColumns.toString());
        sql.append(" from " + outcomeDefinitionTable + " OD, " + outcomeTable + " O, " + attemptTable + " A");
      
        // The single ? is the course Id bound below.
        sql.append(" where OD.crsmain_pk1 = ? and ");
        sql.append("       OD.pk1 = O.gradebook_main_pk1 and ");
        // The (+) on the attempt side makes this an outer join in Oracle syntax. Without it,
        // outcomes with no attempts would be dropped.
        sql.append("       O.pk1 = A.gradebook_grade_pk1 (+) ");
        // Attempts reach each outcome in date_modified order, and outcomes enter the result list
        // in the order of their first row. Where attempt-less rows fall depends on the database's
        // null ordering.
        sql.append(" order by A.date_modified");
      }
      else
      {
        sql.append("select " + sqlColumns.toString());
        
        sql.append(" from " + outcomeDefinitionTable + " OD inner join " + outcomeTable + " O");
        // For an inner join, the course filter in ON behaves like a WHERE condition.
        sql.append("   on (OD.pk1 = O.gradebook_main_pk1 and OD.crsmain_pk1 = ?) ");

        sql.append(" left join " + attemptTable + " A");
        sql.append("   on (O.pk1 = A.gradebook_grade_pk1)");
        
        // This must match the Oracle branch's ordering so both databases return attempts in the
        // same order.
        sql.append(" order by A.date_modified");
      }
      
      PreparedStatement stmt = con.prepareStatement(sql.toString());

      // Index 1 matches the only placeholder in either SQL form.
      Bb5Util.setId(stmt, 1, _courseId);
      return stmt;
    }

    /**
     * @see blackboard.persist.impl.SelectQuery#processRow(java.sql.ResultSet)
     */
    protected void processRow(ResultSet rst) throws SQLException, PersistenceException
    {
      // The unmarshallers are created on the first row because init needs the ResultSet. They are
      // reused for every later row. The "O" and "A" prefixes must match the aliases used in the
      // SQL.
      if (null == _outcomeUnmarshaller)
      {
        _outcomeUnmarshaller = new DbBbObjectMapUnmarshaller(OutcomeDbMap.MAP, "O");
        _outcomeUnmarshaller.init(getContainer(), rst);
      }
        
      if (null == _attemptUnmarshaller)
      {
        _attemptUnmarshaller = new DbBbObjectMapUnmarshaller(AttemptDbMap.MAP, "A");
        _attemptUnmarshaller.init(getContainer(), rst);
      }

      // need to see if we've already inserted this element so that we don't marshall multiple copies of the
      // Outcome objects.  If we have, then just add the attempt to the outcome.
      Outcome outcome = (Outcome)_outcomeUnmarshaller.unmarshall();
      // One outcome spans as many rows as it has attempts. For example, an outcome with 3 attempts
      // arrives in 3 rows but is added to the results once and receives 3 attempts.
      if (!_outcomeMap.containsKey(outcome.getId()))
      {
        _outcomeMap.put(outcome.getId(), outcome);
        addResult(outcome);
      }
      
      // attach the attempt to its outcome, looked up by the attempt's outcome Id.
      Attempt attempt = (Attempt)_attemptUnmarshaller.unmarshall();
      // A null attempt comes from an outcome with no attempts, via the outer join. Such a row
      // contributes only its outcome.
      if (null != attempt)
        ((Outcome)_outcomeMap.get(attempt.getOutcomeId())).addAttempt(attempt);
    }
  }
}
