package blackboard.admin.persist.category;

import blackboard.admin.data.category.OrganizationCategory;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

/**
 * Loader for <code>OrganizationCategory</code> objects.
 */
public interface OrganizationCategoryLoader extends Loader
{
  // TYPE
  public static final String TYPE = "OrganizationCategoryLoader";

  /**
   * Load the objects from the database that match the attributes of the
   * <code>OrganizationCategory</code> object.
   *
   * @param dto A <code>OrganizationCategory</code> object.
   * @return A <code>BbList</code> of <code>OrganizationCategory</code> objects.
   */
  public BbList load (OrganizationCategory dto) throws PersistenceException;

  /**
   * Load an object by its UUID.
   *
   * @param uuid A UUID.
   * @return The matching <code>OrganizationCategory</code> . 
   */
  public OrganizationCategory load (String uuid) throws KeyNotFoundException, PersistenceException;

  /**
   * Default
   */
  public static final class Default
  {
    /**
     * Get an instance of the <code>OrganizationCategoryLoader</code>.
     *
     * @return An instance of <code>OrganizationCategoryLoader</code>.
     */
    public static OrganizationCategoryLoader getInstance ()
        throws PersistenceException
    {
      // Organization categories use the same database manager as course categories, but a separate
      // loader key, so the two loaders are never mixed up.
      BbPersistenceManager bbPm = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();
      // Keep the key equal to TYPE. If the object found under it is not an
      // OrganizationCategoryLoader, the cast throws ClassCastException; a null result is returned
      // as null.
      return (OrganizationCategoryLoader)bbPm.getLoader("OrganizationCategoryLoader");
    }
  }
  
}
