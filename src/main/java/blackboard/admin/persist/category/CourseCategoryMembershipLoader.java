package blackboard.admin.persist.category;

import blackboard.admin.data.category.CourseCategoryMembership;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

/**
 * Loader for <code>CourseCategoryMembership</code> objects.
 */
public interface CourseCategoryMembershipLoader extends Loader
{
  // TYPE
  public static final String TYPE = "CourseCategoryMembershipLoader";

  /**
   * Load the objects from the database that match the attributes of the
   * <code>CourseCategoryMembership</code> object.
   *
   * @param dto A <code>CourseCategoryMembership</code> object.
   * @return A <code>BbList</code> of <code>CourseCategoryMembership</code> objects.
   */
  public BbList load (CourseCategoryMembership dto) throws PersistenceException;

  /**
   * Load an object by its UUIDs.
   *
   * @param courseUuid A UUID.
   * @param categoryUuid A UUID.
   * @return The matching <code>CourseCategoryMembership</code>.
   */
  public CourseCategoryMembership load (String courseUuid, String categoryUuid)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Default
   */
  public static final class Default
  {
    /**
     * Get an instance of the <code>CourseCategoryMembershipLoader</code>.
     *
     * @return An instance of <code>CourseCategoryMembershipLoader</code>.
     */
    public static CourseCategoryMembershipLoader getInstance ()
        throws PersistenceException
    {
      // The database manager is fetched again on each call. Nothing here holds the loader, so
      // callers that use it many times can keep their own reference.
      BbPersistenceManager bbPm = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();
      // The key must match TYPE letter for letter. A wrong object type shows up as
      // ClassCastException from the cast, and a null result passes through the cast unchanged.
      return (CourseCategoryMembershipLoader)bbPm.getLoader("CourseCategoryMembershipLoader");
    }
  }
  
}
