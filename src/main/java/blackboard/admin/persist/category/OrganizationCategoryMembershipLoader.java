package blackboard.admin.persist.category;

import blackboard.admin.data.category.OrganizationCategoryMembership;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

/**
 * Loader for <code>OrganizationCategoryMembership</code> objects.
 */
public interface OrganizationCategoryMembershipLoader extends Loader
{
  // TYPE
  public static final String TYPE = "OrganizationCategoryMembershipLoader";

  /**
   * Load the objects from the database that match the attributes of the
   * <code>OrganizationCategoryMembership</code> object.
   *
   * @param dto A <code>OrganizationCategoryMembership</code> object.
   * @return A <code>BbList</code> of <code>OrganizationCategoryMembership</code> objects.
   */
  public BbList load (OrganizationCategoryMembership dto) throws PersistenceException;

  /**
   * Load an object by its UUIDs.
   *
   * @param organizationUuid A UUID.
   * @param categoryUuid A UUID.
   * @return The matching <code>OrganizationCategoryMembership</code>.
   */
  public OrganizationCategoryMembership load (String organizationUuid, 
                                              String categoryUuid)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Default
   */
  public static final class Default
  {
    /**
     * Get an instance of the <code>OrganizationCategoryMembershipLoader</code>.
     *
     * @return An instance of <code>OrganizationCategoryMembershipLoader</code>.
     */
    public static OrganizationCategoryMembershipLoader getInstance ()
        throws PersistenceException
    {
      // This is looked up from the database manager on every call. The organization and category
      // pair is resolved by the loader itself, not here.
      BbPersistenceManager bbPm = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();
      // The key is the same text as TYPE and must stay so. The cast throws ClassCastException, not
      // PersistenceException, if the registered object has a different type, and passes a null
      // through unchanged.
      return (OrganizationCategoryMembershipLoader)bbPm.getLoader("OrganizationCategoryMembershipLoader");
    }
  }
  
}
