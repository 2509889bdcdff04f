package blackboard.portal.persist.impl;

import blackboard.base.BbList;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.portal.data.LayoutUIStyle;
import blackboard.portal.persist.LayoutUIStyleDbLoader;

import java.sql.Connection;

/**
 * Loads LayoutUIStyle rows through LayoutUIStyleDbMap.MAP.
 */
public class LayoutUIStyleDbLoaderImpl extends NewBaseDbLoader implements LayoutUIStyleDbLoader
{

  /**
   * Load the specified <code>LayoutUIStyle</code>
   *
   * @param uiStyle The UI style of the instance to load.
   * @return Returns the <code>LayoutUIStyle</code> instance.
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public final LayoutUIStyle loadByUIStyle(String uiStyle)
    throws KeyNotFoundException, PersistenceException
  {
    // Passes a null connection to the two-argument form.
    return loadByUIStyle(uiStyle, null);
  }

  /**
   * Load the specified <code>LayoutUIStyle</code>
   *
   * @param uiStyle The UI style of the instance to load.
   * @param con DbConnection to the persistence engine.
   * @return Returns the <code>LayoutUIStyle</code> instance.
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public final LayoutUIStyle loadByUIStyle(String uiStyle, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(LayoutUIStyleDbMap.MAP);
    // "UiStyle" is the property name. Its column is named layout_ui_style, the same as the table,
    // so the two are easily confused.
    query.addWhere("UiStyle", uiStyle);
    // One row is expected per style value, since loadObject returns a single instance.
    return (LayoutUIStyle) super.loadObject(query, con);
  }

  /**
   * Load the specified <code>LayoutUIStyle</code>
   *
   * @param id The object id of the instance to load.
   * @return Returns the <code>LayoutUIStyle</code> instance.
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public final LayoutUIStyle loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    // Passes a null connection to the two-argument form.
    return loadById(id, null);
  }

  /**
   * Load the specified <code>LayoutUIStyle</code>
   *
   * @param id  The object id of the instance to load.
   * @param con DbConnection to the persistence engine.
   * @return Returns the <code>LayoutUIStyle</code> instance.
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public final LayoutUIStyle loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(LayoutUIStyleDbMap.MAP);
    query.addWhere("Id", id);
    return (LayoutUIStyle) super.loadObject(query, con);
  }

  /**
   * Load all instances of this type present in the database.
   *
   * @return Returns a list of <code>LayoutUIStyle</code> instances.
   * @throws KeyNotFoundException
   * @throws PersistenceException If an internal error occurs.
   */
  public final BbList loadAll()
    throws KeyNotFoundException, PersistenceException
  {
    // Passes a null connection to the two-argument form.
    return loadAll(null);
  }

  /**
   * Load all instances of this type present in the database.
   *
   * @param con DbConnection to the persistence engine.
   * @return Returns a list of <code>LayoutUIStyle</code> instances, ordered by label.
   * @throws KeyNotFoundException
   * @throws PersistenceException If an internal error occurs.
   */
  public final BbList loadAll(Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    /* Order by column */
    SimpleSelectQuery query = new SimpleSelectQuery(LayoutUIStyleDbMap.MAP);
    // Orders by the "Label" property name, not the column. With no where clause, every row is
    // returned.
    query.addOrderBy("Label");
    return (BbList) super.loadList(query, con);
  }

}
