/*
 * Loads Category records from the database in two ways: by simple column filters built on
 * CategoryDbMap, or, for the categories of one question, by a hand-written join with the
 * item_category link table. Each method without a Connection calls its twin with a null
 * Connection. Single-row lookups go through loadObject and multi-row lookups through loadList. The
 * join query builds its own SQL and turns each row into a Category.
 */
package blackboard.persist.category.impl;

import blackboard.data.category.Category;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.category.CategoryDbLoader;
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
import java.util.List;

public class CategoryDbLoaderImpl extends NewBaseDbLoader implements CategoryDbLoader
{
  public Category loadById(Id id) throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, (Connection)null);
  }

  public Category loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // The filter key is the mapping name "Id" from CategoryDbMap, which maps to column pk1. It is
    // not the column name.
    SimpleSelectQuery query = new SimpleSelectQuery(CategoryDbMap.MAP);
    query.addWhere("Id", id);
    return (Category)super.loadObject(query, con);
  }

  public List loadByCourseId(Id courseId) throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, (Connection)null);
  }

  public List loadByCourseId(Id courseId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CategoryDbMap.MAP);
    // "CourseId" is the mapping name for the crsmain_pk1 column.
    query.addWhere("CourseId", courseId);
    return super.loadList(query, con);
  }

  public List loadByCourseIdAndCategoryType(Id courseId, Category.CategoryType type) throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseIdAndCategoryType(courseId, type, (Connection)null);
  }

  public List loadByCourseIdAndCategoryType(Id courseId, Category.CategoryType type, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CategoryDbMap.MAP);
    query.addWhere("CourseId", courseId);
    // The Type filter uses CATEGORY_TYPE_MAPPING, so a CategoryType is compared by the one-letter
    // code bound in CategoryDbMap.
    query.addWhere("Type", type);
    return super.loadList(query, con);
  }

  public List loadByQuestionIdAndCategoryType(Id questionId, Category.CategoryType type) throws KeyNotFoundException, PersistenceException
  {
    return loadByQuestionIdAndCategoryType(questionId, type, (Connection)null);
  }

  public List loadByQuestionIdAndCategoryType(Id questionId, Category.CategoryType type, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // The join query gets this loader, but it builds its SQL only from the question id and type.
    LoadByQuestionIdAndCategoryTypeQuery query = new LoadByQuestionIdAndCategoryTypeQuery(this, questionId, type);
    return super.loadList(query, con);
  }

  /**
   * Selects categories joined to item_category (aliases C and IC) on category_pk1. It keeps only
   * rows for one question id and one category type, ordered by the category title column.
   */
  private static class LoadByQuestionIdAndCategoryTypeQuery extends SelectQuery
  {
    Id _id;
    Category.CategoryType _type;
    /**
     * Created on the first row in processRow and reused for each later row.
     */
    DbBbObjectMapUnmarshaller _categoryUnmarshaller;
    private final CategoryDbLoaderImpl loader;

    private LoadByQuestionIdAndCategoryTypeQuery(CategoryDbLoaderImpl loader, Id questionId, Category.CategoryType type)
    {
      super();
      this.loader = loader;
      _id = null;
      _type = null;
      _id = questionId;
      _type = type;
    }

    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      StringBuffer sqlColumns = new StringBuffer();
      // Both column lists carry their table alias, so the two tables' columns can share one select
      // list. processRow reads back only the C columns.
      sqlColumns.append(new StringBuffer().append(CategoryDbMap.MAP.getSelectColumnListSql("C")).append(", ").toString());
      sqlColumns.append(ItemCategoryDbMap.MAP.getSelectColumnListSql("IC"));
      StringBuffer sqlTables = new StringBuffer();
      sqlTables.append(new StringBuffer().append(CategoryDbMap.MAP.getTableName()).append(" C, ").toString());
      sqlTables.append(new StringBuffer().append(ItemCategoryDbMap.MAP.getTableName()).append(" IC").toString());
      StringBuffer sql = new StringBuffer();
      sql.append(new StringBuffer().append("select ").append(sqlColumns.toString()).toString());
      sql.append(new StringBuffer().append(" from ").append(sqlTables.toString()).toString());
      // Placeholder 1 takes the question id and placeholder 2 takes the type code. The middle
      // condition ties each link row to its category row.
      sql.append(" where IC.qti_asi_data_pk1 = ? and ");
      sql.append("       C.pk1 = IC.category_pk1 and ");
      sql.append("       C.category_type = ? ");
      sql.append(" order by C.category");
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _id);
      // The enum is written as its stored code. For example, LEARNING_OBJECTIVE becomes "O",
      // matching the values bound for category_type.
      stmt.setString(2, CategoryDbMap.CATEGORY_TYPE_MAPPING.enumToString(_type));
      return stmt;
    }

    protected void processRow(ResultSet rst) throws SQLException, PersistenceException
    {
      // init runs against the result set only once per query instance, on the first row. Later
      // rows reuse the same unmarshaller.
      if (null == _categoryUnmarshaller)
      {
        _categoryUnmarshaller = new DbBbObjectMapUnmarshaller(CategoryDbMap.MAP, "C");
        _categoryUnmarshaller.init(getContainer(), rst);
      }
      // Builds a Category from the C-prefixed columns of the current row. The IC columns are
      // ignored.
      Category category = (Category)_categoryUnmarshaller.unmarshall();
      addResult(category);
    }
  }
}
