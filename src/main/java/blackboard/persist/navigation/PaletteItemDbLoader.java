/*
 * Defines read access to palette items: one item by Id, or a BbList of items sharing a palette
 * family string. Each query has a JDBC Connection overload. Default.getInstance offers only a
 * no-argument form, which always uses the database persistence manager.
 */
package blackboard.persist.navigation;

import blackboard.base.BbList;
import blackboard.data.navigation.PaletteItem;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.CachingLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface PaletteItemDbLoader
    extends CachingLoader
{
  /**
   * This is the registry name for the loader. The literal passed to getLoader below must match it.
   */
  public static final String TYPE = "PaletteItemDbLoader";

  public abstract PaletteItem loadById(Id id)
    throws KeyNotFoundException, PersistenceException;

  public abstract PaletteItem loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * A family can hold several palette items, so this returns a list rather than one item.
   */
  public abstract BbList loadByPaletteFamily(String family)
    throws KeyNotFoundException, PersistenceException;

  public abstract BbList loadByPaletteFamily(String family, Connection con)
    throws KeyNotFoundException, PersistenceException;

  public static final class Default
  {
    public static PaletteItemDbLoader getInstance()
      throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

      // The cast throws ClassCastException if the registered object is not this interface.
      return (PaletteItemDbLoader)pm.getLoader("PaletteItemDbLoader");
    }
  }
}
