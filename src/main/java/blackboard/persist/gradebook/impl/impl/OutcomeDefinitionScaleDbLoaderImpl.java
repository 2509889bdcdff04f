/*
 * Loads outcome definition scales together with their symbols. A scale can be loaded by its id, by
 * course and title, or as every scale of a course, and the loader can also tell whether any
 * outcome definition uses a scale. Each load runs one select that outer-joins the scale table
 * (alias GT) to the symbol table (alias GS). On Oracle the join is written with the (+) syntax and
 * elsewhere as a left join, so a scale with no symbols still returns a row. Each query class
 * builds its SQL in prepareStatement and turns rows into objects in processRow. A scale object is
 * created once, and each row's symbol is added to a scale. The one-argument methods pass a null
 * connection and leave the choice of connection to the base loadObject and loadList.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.data.gradebook.impl.OutcomeDefinitionScale;
import blackboard.data.gradebook.impl.OutcomeDefinitionScaleSymbol;
import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.impl.OutcomeDefinitionDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDefinitionScaleDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SelectQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

public class OutcomeDefinitionScaleDbLoaderImpl extends NewBaseDbLoader
  implements OutcomeDefinitionScaleDbLoader
{

  //
  // PUBLIC METHODS
  //

  /**
   * Loads an CourseOutcomeDefinitionScale from the persistent store
   * by its ID.
   *
   * @param id
   * @return blackboard.data.gradebook.impl.OutcomeDefinitionScale
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public OutcomeDefinitionScale loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    // A null connection leaves it to the base loader to obtain one.
    return loadById(id, null);
  }

    /**
     * Loads an CourseOutcomeDefinitionScale from the persistent store
     * by its ID.
     *
     * @param id
     * @return blackboard.data.gradebook.impl.OutcomeDefinitionScale
     * @throws KeyNotFoundException
     * @throws PersistenceException
     */
    public OutcomeDefinitionScale loadById(Id id, Connection con)
        throws KeyNotFoundException, PersistenceException
    {
      // loadObject runs the query and returns the one scale that processRow added as a result.
      LoadByIdQuery query = new LoadByIdQuery(id);
      OutcomeDefinitionScale outcomeDefinitionScale =
          (OutcomeDefinitionScale)super.loadObject(query, con);

      return outcomeDefinitionScale;
    }


  /**
   * Loads an CourseOutcomeDefinitionScale from the persistent store
   * by its CourseId and title name
   *
   * @param courseId
   * @param title
   * @return blackboard.data.gradebook.impl.OutcomeDefinitionScale
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public OutcomeDefinitionScale loadByCourseIdAndTitle(Id courseId, String title)
          throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseIdAndTitle(courseId, title, null);
  }

  /**
   * Loads an CourseOutcomeDefinitionScale from the persistent store
   * by its CourseId and title name
   *
   * @param courseId
   * @param title
   * @return blackboard.data.gradebook.impl.OutcomeDefinitionScale
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public OutcomeDefinitionScale loadByCourseIdAndTitle(Id courseId, String title, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    // The title must equal the stored title exactly, because it is bound to an equality test in
    // the SQL.
    LoadByCourseIdAndTitleQuery query = new LoadByCourseIdAndTitleQuery(courseId, title);
    OutcomeDefinitionScale outcomeDefinitionScale =
        (OutcomeDefinitionScale)super.loadObject(query, con);

    return  outcomeDefinitionScale;
  }


  /**
   * Loads CourseOutcomeDefinitionScales from the persistent store
   * by course ID.
   *
   * @param courseId
   * @return List of blackboard.data.gradebook.impl.OutcomeDefinitionScale
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException
  {
      return loadByCourseId(courseId, null);
  }

    /**
     * Loads CourseOutcomeDefinitionScales from the persistent store
     * by course ID.
     *
     * @param courseId
     * @return List of blackboard.data.gradebook.impl.OutcomeDefinitionScale
     * @throws KeyNotFoundException
     * @throws PersistenceException
     */
    public List loadByCourseId(Id courseId, Connection con)
        throws KeyNotFoundException, PersistenceException
    {
      LoadByCourseIdQuery query = new LoadByCourseIdQuery(courseId);
      // The list holds each scale once, in the order its first row appears, which is by title.
      List outcomeDefinitionScales = super.loadList(query, con);

      return outcomeDefinitionScales;
    }

    public boolean isInUse(Id scaleId)
            throws KeyNotFoundException, PersistenceException
    {
      return isInUse(scaleId, null);
    }

    /**
     * Returns <b>true</b> if the <i>scale</i> is used by any Outcome Definition.
     *
     * @param scaleId
     * @return boolean
     * @throws KeyNotFoundException
     * @throws PersistenceException
     */
    public boolean isInUse(Id scaleId, Connection con)
            throws KeyNotFoundException, PersistenceException
    {
        // Loads every outcome definition that uses this scale and reports true when at least one
        // comes back. An id that no definition uses gives an empty list and false.
        OutcomeDefinitionDbLoader odLoader = (OutcomeDefinitionDbLoader)_pm.getLoader("OutcomeDefinitionDbLoader");
      List odList = odLoader.loadByScaleId(scaleId, con);


      // For example, two definitions that use the scale give a size of 2, so the result is true.
      return (0 < odList.size());
    }

    /**
     * Select query for loading a OutcomeDefinitionScale by its pk1 id.
     *
     */
    public class LoadByIdQuery extends SelectQuery
    {
      Id _id = null;
      /**
       * The scale built from the first row. Every later row only adds its symbol to this same
       * object.
       */
      OutcomeDefinitionScale _outcomeDefinitionScale = null;
      /**
       * Both unmarshallers are created on the first row because they need the result set for init.
       * Later rows reuse them.
       */
      DbBbObjectMapUnmarshaller _scaleUnmarshaller;
      DbBbObjectMapUnmarshaller _symbolUnmarshaller;

      //
      // CONSTRUCTORS
      //

      public LoadByIdQuery(Id id)
      {
        super();

        _id = id;
      }

      protected Statement prepareStatement(Connection con)
        throws KeyNotFoundException, SQLException
      {
        //
        // SELECT STATEMENT CONSTRUCTION
        //

        StringBuffer sqlColumns = new StringBuffer();
        // The column lists carry the GT and GS prefixes, and the unmarshallers in processRow use
        // the same prefixes to read the matching columns back.
        sqlColumns.append(OutcomeDefinitionScaleDbMap.MAP.getSelectColumnListSql("GT") + ", ");
        sqlColumns.append(OutcomeDefinitionScaleSymbolDbMap.MAP.getSelectColumnListSql("GS"));

        StringBuffer sqlTables = new StringBuffer();

        StringBuffer sql = new StringBuffer();

        if (getBbDatabase().isOracle())
        {
          sqlTables.append(OutcomeDefinitionScaleDbMap.MAP.getTableName() + " GT" + ", ");
          sqlTables.append(OutcomeDefinitionScaleSymbolDbMap.MAP.getTableName() + " GS");

          sql.append("select " + sqlColumns.toString());
          sql.append(" from " + sqlTables.toString());
          sql.append(" where GT.pk1 = ?" + " and ");
          // The (+) mark on the symbol side makes this an outer join, so the scale row is returned
          // even when it has no symbols.
          sql.append("       GT.pk1 = GS.gradebook_translator_pk1 (+)");
          // Symbols are read with the highest lower_bound first, and they are added to the scale
          // in that order.
          sql.append(" order by GS.lower_bound desc");
        }
        else
        {
          sqlTables.append(OutcomeDefinitionScaleDbMap.MAP.getTableName() + " GT");
          sqlTables.append(" left join ");
          sqlTables.append(OutcomeDefinitionScaleSymbolDbMap.MAP.getTableName() + " GS");
          sqlTables.append(" on (GT.pk1 = GS.gradebook_translator_pk1) ");

          sql.append("select " + sqlColumns.toString());
          sql.append(" from " + sqlTables.toString());
          sql.append(" where GT.pk1 = ?");
          sql.append(" order by GS.lower_bound desc");
        }

        PreparedStatement stmt = con.prepareStatement(sql.toString());

        // The scale id fills the query's single placeholder.
        Bb5Util.setId(stmt, 1, _id);

        return stmt;
      }

      protected void processRow(ResultSet rst) throws SQLException, PersistenceException
      {
        if (null == _scaleUnmarshaller)
        {
          _scaleUnmarshaller = new DbBbObjectMapUnmarshaller(OutcomeDefinitionScaleDbMap.MAP,"GT");
          _scaleUnmarshaller.init(getContainer(), rst);
        }

        if (null == _symbolUnmarshaller)
        {
          _symbolUnmarshaller = new DbBbObjectMapUnmarshaller(OutcomeDefinitionScaleSymbolDbMap.MAP,"GS");
          _symbolUnmarshaller.init(getContainer(), rst);
        }

        // grab everything from the result set and place in results array
        if (null == _outcomeDefinitionScale)
        {
          // Every row of this query repeats the same scale columns, so the scale is unmarshalled
          // and added as a result only once, on the first row.
          _outcomeDefinitionScale = (OutcomeDefinitionScale)_scaleUnmarshaller.unmarshall();
          addResult(_outcomeDefinitionScale);
        }

        OutcomeDefinitionScaleSymbol outcomeDefinitionScaleSymbol =
            (OutcomeDefinitionScaleSymbol)_symbolUnmarshaller.unmarshall();

        // Only non-null symbols are attached, because the outer join can return a scale row that
        // has no matching symbol.
        if (null != outcomeDefinitionScaleSymbol)
        {
          _outcomeDefinitionScale.addSymbol(outcomeDefinitionScaleSymbol);
        }
      }

    }

  /**
   * Select query for loading a OutcomeDefinitionScale by its pk1 courseId and title name.
   *
   */
  public class LoadByCourseIdAndTitleQuery extends SelectQuery
  {
    /**
     * Same structure as LoadByIdQuery, but it selects by course id and title.
     */
    Id _courseId = null;
    String _title = null;
    OutcomeDefinitionScale _outcomeDefinitionScale = null;
    DbBbObjectMapUnmarshaller _scaleUnmarshaller;
    DbBbObjectMapUnmarshaller _symbolUnmarshaller;

    //
    // CONSTRUCTORS
    //

    public LoadByCourseIdAndTitleQuery(Id id, String title)
    {
      super();

      _courseId = id;
      _title = title;
    }

    protected Statement prepareStatement(Connection con)
      throws KeyNotFoundException, SQLException
    {
      //
      // SELECT STATEMENT CONSTRUCTION
      //

      StringBuffer sqlColumns = new StringBuffer();
      sqlColumns.append(OutcomeDefinitionScaleDbMap.MAP.getSelectColumnListSql("GT") + ", ");
      sqlColumns.append(OutcomeDefinitionScaleSymbolDbMap.MAP.getSelectColumnListSql("GS"));

      StringBuffer sqlTables = new StringBuffer();

      StringBuffer sql = new StringBuffer();

      // The join is written as in LoadByIdQuery, but the rows are ordered only by title. Unlike
      // the other two queries, symbols here are not sorted by lower_bound.
      if (getBbDatabase().isOracle())
      {
        sqlTables.append(OutcomeDefinitionScaleDbMap.MAP.getTableName() + " GT" + ", ");
        sqlTables.append(OutcomeDefinitionScaleSymbolDbMap.MAP.getTableName() + " GS");

        sql.append("select " + sqlColumns.toString());
        sql.append(" from " + sqlTables.toString());
        sql.append(" where GT.crsmain_pk1 = ? and GT.title=? and ");
        sql.append("       GT.pk1 = GS.gradebook_translator_pk1 (+)");
        sql.append(" order by GT.title");
      }
      else
      {
        sqlTables.append(OutcomeDefinitionScaleDbMap.MAP.getTableName() + " GT");
        sqlTables.append(" left join ");
        sqlTables.append(OutcomeDefinitionScaleSymbolDbMap.MAP.getTableName() + " GS");
        sqlTables.append(" on (GT.pk1 = GS.gradebook_translator_pk1) ");

        sql.append("select " + sqlColumns.toString());
        sql.append(" from " + sqlTables.toString());
        sql.append(" where GT.crsmain_pk1 = ? and GT.title=? ");
        sql.append(" order by GT.title");
      }

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // The course id fills the first placeholder and the title fills the second, in the order
      // they appear in the where clause.
      Bb5Util.setId(stmt, 1, _courseId);
      DbUtil.setString(stmt, 2, _title);

      return stmt;
    }

    protected void processRow(ResultSet rst) throws SQLException, PersistenceException
    {
      if (null == _scaleUnmarshaller)
      {
        _scaleUnmarshaller = new DbBbObjectMapUnmarshaller(OutcomeDefinitionScaleDbMap.MAP,"GT");
        _scaleUnmarshaller.init(getContainer(), rst);
      }

      if (null == _symbolUnmarshaller)
      {
        _symbolUnmarshaller = new DbBbObjectMapUnmarshaller(OutcomeDefinitionScaleSymbolDbMap.MAP,"GS");
        _symbolUnmarshaller.init(getContainer(), rst);
      }

      // grab everything from the result set and place in results array
      if (null == _outcomeDefinitionScale)
      {
        // The scale from the first row is the one returned. The symbol from each later row is
        // attached to this same object.
        _outcomeDefinitionScale = (OutcomeDefinitionScale)_scaleUnmarshaller.unmarshall();
        addResult(_outcomeDefinitionScale);
      }

      OutcomeDefinitionScaleSymbol outcomeDefinitionScaleSymbol =
          (OutcomeDefinitionScaleSymbol)_symbolUnmarshaller.unmarshall();

      if (null != outcomeDefinitionScaleSymbol)
      {
        _outcomeDefinitionScale.addSymbol(outcomeDefinitionScaleSymbol);
      }
    }

  }

  /**
     * Select query to load CourseOutcomeDefinitionScale objects by Course Id.
     *
     */
    public class LoadByCourseIdQuery extends SelectQuery
    {
      Id _courseId = null;
      /**
       * Maps each scale id to its scale object. It keeps every scale in the results only once, and
       * it lets each symbol find the scale that owns it.
       */
      HashMap _scaleMap = null;
      DbBbObjectMapUnmarshaller _scaleUnmarshaller;
      DbBbObjectMapUnmarshaller _symbolUnmarshaller;

      //
      // CONSTRUCTORS
      //

      public LoadByCourseIdQuery(Id courseId)
      {
        super();

        _courseId = courseId;
        _scaleMap = new HashMap();
      }

      protected Statement prepareStatement(Connection con)
        throws KeyNotFoundException, SQLException
      {
        //
        // SELECT STATEMENT CONSTRUCTION
        //
        StringBuffer sqlColumns = new StringBuffer();
        sqlColumns.append(OutcomeDefinitionScaleDbMap.MAP.getSelectColumnListSql("GT") + ", ");
        sqlColumns.append(OutcomeDefinitionScaleSymbolDbMap.MAP.getSelectColumnListSql("GS"));

        StringBuffer sqlTables = new StringBuffer();

        StringBuffer sql = new StringBuffer();

        if (getBbDatabase().isOracle())
        {
          sqlTables.append(OutcomeDefinitionScaleDbMap.MAP.getTableName() + " GT" + ", ");
          sqlTables.append(OutcomeDefinitionScaleSymbolDbMap.MAP.getTableName() + " GS");

          sql.append("select " + sqlColumns.toString());
          sql.append(" from " + sqlTables.toString());
          sql.append(" where GT.crsmain_pk1 = ? and ");
          sql.append("       GT.pk1 = GS.gradebook_translator_pk1 (+)");
          // Rows are sorted by scale title, and within one scale by lower_bound with the highest
          // first. This keeps each scale's rows together and its symbols in that order.
          sql.append(" order by GT.title, GS.lower_bound desc");
        }
        else
        {
          sqlTables.append(OutcomeDefinitionScaleDbMap.MAP.getTableName() + " GT");
          sqlTables.append(" left join ");
          sqlTables.append(OutcomeDefinitionScaleSymbolDbMap.MAP.getTableName() + " GS");
          sqlTables.append(" on (GT.pk1 = GS.gradebook_translator_pk1) ");

          sql.append("select " + sqlColumns.toString());
          sql.append(" from " + sqlTables.toString());
          sql.append(" where GT.crsmain_pk1 = ?");
          sql.append(" order by GT.title, GS.lower_bound desc");
        }

        PreparedStatement stmt = con.prepareStatement(sql.toString());
        // The course id is the query's only bind parameter.
        Bb5Util.setId(stmt, 1, _courseId);

        return stmt;
      }

      protected void processRow(ResultSet rst)
        throws SQLException, PersistenceException
      {
        if (null == _scaleUnmarshaller)
        {
          _scaleUnmarshaller = new DbBbObjectMapUnmarshaller(OutcomeDefinitionScaleDbMap.MAP,"GT");
          _scaleUnmarshaller.init(getContainer(), rst);
        }

        if (null == _symbolUnmarshaller)
        {
          _symbolUnmarshaller = new DbBbObjectMapUnmarshaller(OutcomeDefinitionScaleSymbolDbMap.MAP,"GS");
          _symbolUnmarshaller.init(getContainer(), rst);
        }

        // grab everything from the result set and place in results array
        OutcomeDefinitionScale outcomeDefinitionScale =
            (OutcomeDefinitionScale)_scaleUnmarshaller.unmarshall();

        // For example, scale A with symbols s1 and s2 and scale B with none give the rows A/s1,
        // A/s2 and B/null. The results are [A, B], with s1 and s2 added to A and nothing added to
        // B.
        if (!_scaleMap.containsKey(outcomeDefinitionScale.getId()))
        {
          _scaleMap.put(outcomeDefinitionScale.getId(), outcomeDefinitionScale);
          addResult(outcomeDefinitionScale);
        }

        OutcomeDefinitionScaleSymbol outcomeDefinitionScaleSymbol =
            (OutcomeDefinitionScaleSymbol)_symbolUnmarshaller.unmarshall();

        if (null != outcomeDefinitionScaleSymbol)
        {
          // The symbol is attached through the map rather than to the object unmarshalled on this
          // row. That way every symbol of a scale ends up on the single instance that was added to
          // the results.
          OutcomeDefinitionScale ods =
              (OutcomeDefinitionScale)_scaleMap.get(outcomeDefinitionScaleSymbol.getScaleId());
          ods.addSymbol(outcomeDefinitionScaleSymbol);
        }
      }
    }


}
