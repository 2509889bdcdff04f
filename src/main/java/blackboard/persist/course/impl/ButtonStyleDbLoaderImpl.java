package blackboard.persist.course.impl;

import blackboard.base.BbList;
import blackboard.data.course.ButtonStyle;
import blackboard.persist.Cache;
import blackboard.persist.CacheEntry;
import blackboard.persist.CacheKey;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.ButtonStyleDbLoader;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Database loader for ButtonStyle rows. Single-object loads mark their result complete before
 * returning it. The type-and-shape list and the full list keep their results in the persistence
 * manager's cache.
 */
public class ButtonStyleDbLoaderImpl extends NewBaseDbLoader
    implements ButtonStyleDbLoader
{
  /**
   * Same as the overload below, with no Connection supplied.
   */
  public final ButtonStyle loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  /**
   * Looks the style up by primary key through the ButtonStyle map.
   */
  public final ButtonStyle loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ButtonStyleDbMap.MAP);
    query.addWhere("Id", id);
    return setComplete((ButtonStyle)super.loadObject(query, con));
  }

  public ButtonStyle loadByNameAndShape(String strName,
                                        blackboard.data.course.ButtonStyle.Shape eShape)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByNameAndShape(strName, eShape, null);
  }

  /**
   * Name and shape are both used as filters in the same query.
   */
  public ButtonStyle loadByNameAndShape(String strName,
                                        blackboard.data.course.ButtonStyle.Shape eShape,
                                        Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ButtonStyleDbMap.MAP);
    query.addWhere("Name", strName);
    query.addWhere("Shape", eShape);

    return setComplete((ButtonStyle)super.loadObject(query, con));
  }

  public ButtonStyle loadByNameAndShapeAndType(String strName,
                                               blackboard.data.course.ButtonStyle.Shape eShape,
                                               blackboard.data.course.ButtonStyle.Type eType)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByNameAndShapeAndType(strName, eShape, eType, null);
  }

  /**
   * Filters on type, shape and name in one query; the result is marked complete.
   */
  public ButtonStyle loadByNameAndShapeAndType(String strName,
                                               blackboard.data.course.ButtonStyle.Shape eShape,
                                               blackboard.data.course.ButtonStyle.Type eType,
                                               Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ButtonStyleDbMap.MAP);
    query.addWhere("Type", eType);
    query.addWhere("Shape", eShape);
    query.addWhere("Name", strName);

    return setComplete((ButtonStyle)super.loadObject(query, con));
  }

  /**
   * Loads the ButtonStyle objects with the given Type and Shape.
   *
   * @param eType
   * @param eShape
   * @return          BbList A list of ButtonStyle objects associated with
   *                         the defined Type and Shape.
   *
   * @throws KeyNotFoundException if no Button Style is found matching criteria
   * @throws PersistenceException if an exception transpires issuing query to Db
   */
  public BbList loadByTypeAndShape(
      final blackboard.data.course.ButtonStyle.Type eType,
      final blackboard.data.course.ButtonStyle.Shape eShape)
      throws KeyNotFoundException, PersistenceException
  {
    // Same as the overload below, with no Connection supplied.
    return loadByTypeAndShape(eType, eShape, null);
  }

  /**
   * Loads the ButtonStyle objects with the given Type and Shape, using the
   * cache when possible.
   *
   * @param eType
   * @param eShape
   * @param con   Db connection
   * @return      BbList A list of ButtonStyle objects associated with
   *                     the defined Type and Shape.
   *
   * @throws KeyNotFoundException if no Button Style is found matching criteria
   * @throws PersistenceException if an exception transpires issuing query to Db
   */
  public BbList loadByTypeAndShape(
      final blackboard.data.course.ButtonStyle.Type eType,
      final blackboard.data.course.ButtonStyle.Shape eShape,
      Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    // Establish a CacheKey using the loader name and the query arguments:
    CacheKey ck = new CacheKey(
      "ButtonStyleDbLoader", new StringBuffer("loadByTypeAndShape")
          .append(eType.toString()).append(eShape).toString()
    );
    // Establish an instance of Cache:
    Cache cache = this._pm.getCache();
    // Determine if the CacheKey exists in the Cache:
    BbList value = (BbList)cache.getValue(ck);

    // If the CacheKey is found return the object:
    if(null != value) {
      // A hit skips the query. The key appends eType.toString() and eShape to the method name, so
      // each type and shape pair gets its own entry. eType must not be null, since toString is
      // called on it.
      return value;
    }
    // Issue query if CacheKey is not found in the cache:
    SimpleSelectQuery query =
        new SimpleSelectQuery(ButtonStyleDbMap.MAP);
    query.addWhere("Type", eType);
    query.addWhere("Shape", eShape);

    // On a miss the query runs on the given Connection, and this list is stored under the key.
    value = (BbList)super.loadList(query, con);

    // Add the key/value pair to the cache:
    cache.addEntry(
        new CacheEntry(ck, value)
    );

    // The list returned is the same object that was placed in the cache.
    return value;
  }

  /**
   * Loads the solid, rectangular ButtonStyle objects.
   *
   * @return     BbList A list of ButtonStyle objects of type solid and
   *                    shape rectangular.
   *
   * @throws KeyNotFoundException if no Button Style is found matching criteria
   * @throws PersistenceException if an exception transpires issuing query to Db
   */
  public BbList loadButtonStyles()
      throws KeyNotFoundException, PersistenceException
  {

    // Same as the overload below, with no Connection supplied.
    return this.loadButtonStyles(null);

  }

  /**
   * Loads the solid, rectangular ButtonStyle objects, returning a cached
   * list if one is present.
   *
   * @param      con Db connection
   * @return     BbList A list of ButtonStyle objects of type solid and
   *                    shape rectangular.
   *
   * @throws KeyNotFoundException if no Button Style is found matching criteria
   * @throws PersistenceException if an exception transpires issuing query to Db
   */
  public BbList loadButtonStyles(Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    // Establish a CacheKey using the loader name and the method name:
    CacheKey ck = new CacheKey(
      "ButtonStyleDbLoader", new StringBuffer("loadButtonStyles").toString()
    );
    // Establish an instance of Cache:
    Cache cache = this._pm.getCache();
    // Determine if the CacheKey exists in the Cache:
    BbList value = (BbList)cache.getValue(ck);

    // If the CacheKey is found return the object:
    if(null != value) {
      // The key holds only the method name, because this load always selects the same fixed type
      // and shape.
      return value;
    }

    // Issue query if CacheKey is not found in the cache:
    LoadButtonStyleQuery query =
        new LoadButtonStyleQuery();

    return (BbList)super.loadList(query, con);

  }

  /**
   * Same as the overload below, with no Connection supplied.
   */
  public BbList loadAll()
      throws KeyNotFoundException, PersistenceException
  {
    return loadAll(null);
  }

  /**
   * Returns every ButtonStyle row, since no filter is added. The list is cached under the key
   * "loadAll", and a hit skips the query.
   */
  public BbList loadAll(Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    // Establish a CacheKey using the loader name and the method name:
    CacheKey ck = new CacheKey(
      "ButtonStyleDbLoader", new StringBuffer("loadAll").toString()
    );
    // Establish an instance of Cache:
    Cache cache = this._pm.getCache();
    // Determine if the CacheKey exists in the Cache:
    BbList value = (BbList)cache.getValue(ck);
    // If the CacheKey is found return the object:
    if(value != null)
      return value;
    // Issue query if CacheKey is not found in the cache:
    SimpleSelectQuery query = new SimpleSelectQuery(ButtonStyleDbMap.MAP);
    value = (BbList)super.loadList(query, con);
    // Add the key/value pair to the cache:
    cache.addEntry(new CacheEntry(ck, value));
    // The returned list is the one now held in the cache.
    return value;
  }

  /**
   * Marks the loaded style complete and returns it, so each load can wrap its loadObject call in
   * one expression.
   */
  private ButtonStyle setComplete(ButtonStyle bstyle)
  {
    bstyle.setComplete();
    return bstyle;
  }


  /**
   * This inner class loads the solid, rectangular button styles.
   */

  public class LoadButtonStyleQuery
      extends UnmarshallSelectQuery
  {
    /**
     * Create a DbUnmarshaller
     * @return A DbUnmarshaller for the ButtonStyle map
     */
    protected DbUnmarshaller createUnmarshaller()
    {
      // Rows are unmarshalled with the same ButtonStyle map that supplies the select column list,
      // so the selected columns and the mapped fields line up.
      DbBbObjectMapUnmarshaller um =
          new DbBbObjectMapUnmarshaller( ButtonStyleDbMap.MAP );
      return um;

    }


    /**
     * Prepare a statement for this query
     * @param con A database connection
     * @return A PreparedStatement with the relevant query built
     * @throws KeyNotFoundException
     * @throws SQLException
     */
    protected Statement prepareStatement(Connection con)
        throws KeyNotFoundException, SQLException
    {
      // Builds SELECT with the map's column list, then FROM with the map's table, then the fixed
      // filter below.
      StringBuffer sql = new StringBuffer();
      // set table name and column list
      sql.append("SELECT ").append(
          ButtonStyleDbMap.MAP.getSelectColumnListSql()).toString();
      sql.append(" FROM ").append(ButtonStyleDbMap.MAP.getTableName()).
          toString();
      // 'solid' and 'sq' are the strings ButtonStyleDbMap binds to Type.SOLID and
      // Shape.RECTANGULAR, in the columns bttnstyls_type and shape. Changing those bindings means
      // changing these literals.
      sql.append(" WHERE BTTNSTYLS_TYPE= 'solid' ");
      sql.append(" AND SHAPE = 'sq' ");
      // prepare sql statement and return it
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // No parameters are bound, because the filter values are written into the SQL text.
      return stmt;
    }

  } // end inner class LoadButtonStyleQuery
} // end ButtonStyleDbLoaderImpl
