package blackboard.admin.persist.course;

import blackboard.admin.data.course.Organization;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

/**
 * Loader for organizations, fetched through getLoader. Its TYPE has to name an entry in the loader
 * registry, not the persister one.
 */
public interface OrganizationLoader
  extends Loader
{
	/**
	 * Reference to the Organization Loader.
	 */
	public final static String TYPE = "OrganizationLoader";

	/**
   * Loads the organization from the DB using the proposed organization id.
   *
	 * @param organizationPk 
	 *              the proposed organization id
   * @exception KeyNotFoundException if no organization maps to organizationPk, 
	 *            or if organizationPk is null. 
   * @exception PersistenceException error occurs loading organization from the database
   * @return A Organization object from the database.
   **/
	public Organization load(String organizationPk)
    throws KeyNotFoundException, PersistenceException;

  /**
   * The overload taking an Organization returns a list and declares only PersistenceException.
   * Unlike load(String), it offers no KeyNotFoundException to catch.
   */
  public BbList load(Organization organization)
    throws PersistenceException;

  /**
   * Retrieve an instance of this loader from the persister manager.
   *
   * @exception PersistenceException error occurs during loader retrieval
   * @return instance of the organization loader
   **/
  public final static class Default
  {
    public static OrganizationLoader getInstance()
      throws PersistenceException
    {
      BbPersistenceManager manager = BbServiceManager.getPersistenceService()
                                                     .getDbPersistenceManager();
      // The cast throws ClassCastException if something other than an OrganizationLoader is
      // registered under TYPE. A null is returned unchanged.
      return (OrganizationLoader)manager.getLoader(TYPE);	
    }
  }
}
