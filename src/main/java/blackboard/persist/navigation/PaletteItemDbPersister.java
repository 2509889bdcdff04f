/*
 * Defines write access to palette items: saving, deleting by Id, and moving an item to a new
 * position. Each operation has an overload taking a JDBC Connection from the caller.
 * Default.getInstance returns the persister registered under TYPE in the database persistence
 * manager.
 */
package blackboard.persist.navigation;

import blackboard.data.ValidationException;
import blackboard.data.navigation.PaletteItem;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface PaletteItemDbPersister
    extends Persister
{
  /**
   * This is the registry name for the persister. It must stay equal to the literal used in
   * getInstance.
   */
  public static final String TYPE = "PaletteItemDbPersister";

  public abstract void persist(PaletteItem item)
      throws ValidationException, PersistenceException;

  public abstract void persist(PaletteItem item, Connection con)
      throws ValidationException, PersistenceException;

  public abstract void deleteById(Id id)
      throws KeyNotFoundException, PersistenceException;

  public abstract void deleteById(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Moves the item with this Id to the given int position. If the Id is not found,
   * KeyNotFoundException is declared.
   */
  public abstract void repositionPaletteItem(Id id, int position)
      throws KeyNotFoundException, PersistenceException;

  public abstract void repositionPaletteItem(Id id, int position, Connection con)
      throws KeyNotFoundException, PersistenceException;

  public static final class Default
  {
    public static PaletteItemDbPersister getInstance()
        throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

      // The cast throws ClassCastException if the name maps to an object of another type.
      return (PaletteItemDbPersister) pm.getPersister("PaletteItemDbPersister");
    }
  }
}
