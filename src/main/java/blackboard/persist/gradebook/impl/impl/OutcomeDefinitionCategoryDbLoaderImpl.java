/*
 * Loads outcome definition categories by id, by course and title, or as the full list for a
 * course. It also reports whether any outcome definition uses a category. Single-object lookups
 * use a SimpleSelectQuery over OutcomeDefinitionCategoryDbMap.MAP. The list lookup uses the inner
 * LoadByCourseIdQuery, which writes its own SQL so it can sort by title ignoring case. Each
 * one-argument form passes a null Connection to its two-argument form.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.base.BbList;
import blackboard.data.gradebook.impl.OutcomeDefinitionCategory;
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
import java.sql.SQLException;
import java.util.List;

public class OutcomeDefinitionCategoryDbLoaderImpl extends NewBaseDbLoader implements OutcomeDefinitionCategoryDbLoader 
{
  public OutcomeDefinitionCategoryDbLoaderImpl()
  {
  }

  /**
   * @see blackboard.persist.gradebook.impl.OutcomeDefinitionCategoryDbLoader#loadById(Id)
   */
  public OutcomeDefinitionCategory loadById(Id id) throws KeyNotFoundException, PersistenceException
  {

    return loadById(id, null);
  }

  /**
   * @see blackboard.persist.gradebook.impl.OutcomeDefinitionCategoryDbLoader#loadById(Id, Connection)
   */
  public OutcomeDefinitionCategory loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {

    SimpleSelectQuery query =
      new SimpleSelectQuery(
          OutcomeDefinitionCategoryDbMap.MAP);
    // "Id" names the mapped property, which the map ties to column pk1.
    query.addWhere("Id", id);
    return (OutcomeDefinitionCategory) super.loadObject(query, con);
  }

  /**
   * @see blackboard.persist.gradebook.impl.OutcomeDefinitionCategoryDbLoader#loadByCourseIdAndTitle(
   *          Id, String)
   */
  public OutcomeDefinitionCategory loadByCourseIdAndTitle(Id courseId, String title)
    throws KeyNotFoundException, PersistenceException
  {

    return loadByCourseIdAndTitle(courseId, title, null);
  }

  /**
   * @see blackboard.persist.gradebook.impl.OutcomeDefinitionCategoryDbLoader#loadByCourseIdAndTitle(
   *          Id, String, Connection)
   */
  public OutcomeDefinitionCategory loadByCourseIdAndTitle(Id courseId, String title, Connection con)
    throws KeyNotFoundException, PersistenceException
  {

    SimpleSelectQuery query =
      new SimpleSelectQuery(
          OutcomeDefinitionCategoryDbMap.MAP);
    query.addWhere("courseId", courseId);
    // Both conditions are added to the same query, so a row must match both the course and the
    // title.
    query.addWhere("title", title);
    return (OutcomeDefinitionCategory) super.loadObject(query, con);
  }

  /**
   * @see blackboard.persist.gradebook.impl.OutcomeDefinitionCategoryDbLoader#loadByCourseId(Id)
   */
  public BbList loadByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException
  {

    return loadByCourseId(courseId, null);
  }

  /**
   * @see blackboard.persist.gradebook.impl.OutcomeDefinitionCategoryDbLoader#loadByCourseId(Id, Connection)
   */
  public BbList loadByCourseId(Id courseId, Connection con)
  throws KeyNotFoundException, PersistenceException
  {
    // A custom query is used instead of SimpleSelectQuery so that rows come back ordered by the
    // upper-cased name.
    LoadByCourseIdQuery query = new LoadByCourseIdQuery(courseId);
    return (BbList)super.loadList(query, con);
  }
  
  /**
   * @see blackboard.persist.gradebook.impl.OutcomeDefinitionCategoryDbLoader#isInUse(Id)
   */
  public boolean isInUse(Id categoryId)
    throws KeyNotFoundException, PersistenceException
  {

    return isInUse(categoryId, null);
  }
  
  /**
   * @see blackboard.persist.gradebook.impl.OutcomeDefinitionCategoryDbLoader#isInUse(Id, Connection)
   */
  public boolean isInUse(Id categoryId, Connection con)
  throws KeyNotFoundException, PersistenceException
  {
    // The definition loader is looked up by name from the persistence manager and is given the
    // same connection.
    OutcomeDefinitionDbLoader odLoader = (OutcomeDefinitionDbLoader)
      _pm.getLoader("OutcomeDefinitionDbLoader");
    List odList = odLoader.loadByCategoryId(categoryId, con);
    // All definitions in the category are loaded just to count them; one or more means the
    // category is in use.
    return 0 < odList.size();
  }

  /**
   * This is a non-static inner class, so each instance holds a reference to the enclosing loader.
   */
  public class LoadByCourseIdQuery extends SelectQuery
  {
    public LoadByCourseIdQuery(Id courseId)
    {
      _courseId = courseId;
    }
    protected java.sql.Statement prepareStatement(Connection con)
      throws SQLException, PersistenceException
    {
      StringBuffer sqlColumns = new StringBuffer();
      StringBuffer sql = new StringBuffer();
      // The same alias goes to the column list, the FROM clause and the unmarshaller, so every
      // column reference resolves against the one aliased table.
      sqlColumns.append(OutcomeDefinitionCategoryDbMap.MAP.getSelectColumnListSql(_tableAlias));
      sql.append("select " + sqlColumns.toString());
      sql.append(" from " + OutcomeDefinitionCategoryDbMap.MAP.getTableName() + " " + _tableAlias);
      // The course id is a bind parameter set by Bb5Util.setId rather than concatenated into the
      // SQL. crsmain_pk1 is the column the map ties to courseId.
      sql.append(" where " + _tableAlias + ".crsmain_pk1 = ? ");
      // Sorting on upper(name) ignores case, so the titles "algebra" and "Biology" come back as
      // algebra, then Biology.
      sql.append(" order by upper(" + _tableAlias + ".name)");
      // Prepare statement, substitute vars, and return.
      java.sql.PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _courseId);
      return stmt;
    }
    protected void processRow(java.sql.ResultSet rst) throws SQLException, PersistenceException
    {
      // The unmarshaller is built and bound to the result set on the first row only, then reused
      // for later rows. With no rows it is never built and the result list stays empty.
      if (null == _categoryUnmarshaller)
      {
        _categoryUnmarshaller = new DbBbObjectMapUnmarshaller(OutcomeDefinitionCategoryDbMap.MAP, _tableAlias);
        _categoryUnmarshaller.init(getContainer(), rst);
      }
      OutcomeDefinitionCategory category = (OutcomeDefinitionCategory)_categoryUnmarshaller.unmarshall();
      addResult(category);
    }
    private Id _courseId;
    private String _tableAlias = "o";
    DbBbObjectMapUnmarshaller _categoryUnmarshaller;
  };
}
