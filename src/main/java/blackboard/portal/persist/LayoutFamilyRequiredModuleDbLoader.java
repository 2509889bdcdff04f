package blackboard.portal.persist;

import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.LayoutFamilyRequiredModule;

import java.sql.Connection;

/**
 * The methods that are available to load required modules for layout families from the database.
 * 
 */
public interface LayoutFamilyRequiredModuleDbLoader extends Loader
{
  /**
   * Key passed to getLoader in Default. Renaming it breaks the lookup unless the registration uses
   * the same string.
   */
  public static final String TYPE = "LayoutFamilyRequiredModuleDbLoader";

  /**
   * Loads a LayoutFamilyRequiredModule by id.
   * 
   * @param id
   * @return LayoutFamilyRequiredModule
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public LayoutFamilyRequiredModule loadById(Id id) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Loads a LayoutFamilyRequiredModule by id.
   * 
   * @param id id of layout family required module
   * @param connection connection to use for query
   * @return LayoutFamilyRequiredModule
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public LayoutFamilyRequiredModule loadById(Id id, Connection connection)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Static accessor for the loader implementation. It is implicitly public and static because it
   * is nested in an interface.
   */
  public final class Default
  {
    /**
     * Retrieves the default implementation of the persistence service.
     * 
     * @return {@link LayoutFamilyRequiredModuleDbLoader}
     * @throws PersistenceException
     */
    public static LayoutFamilyRequiredModuleDbLoader getInstance() throws PersistenceException
    {
      // Resolved on each call. No instance is kept in this class.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();
      // Resolved among loaders, not persisters. The cast fails with ClassCastException if the
      // registered object is not a LayoutFamilyRequiredModuleDbLoader.
      return (LayoutFamilyRequiredModuleDbLoader) pm.getLoader(TYPE);
    }
  }
}
