package blackboard.admin.persist.course;

import blackboard.admin.data.course.OrganizationMembership;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

/**
 * Loader for organization memberships, fetched through getLoader. Like the enrollment loader, the
 * single-result lookup is keyed by an organization pk and a user pk, given in that order.
 */
public interface OrganizationMembershipLoader 
  extends Loader
{
  /**
   * A reference to this interface.  
   **/
  public static final String TYPE = "OrganizationMembershipLoader";

  /**
   * Loads a organization membership for a given user id and organization pk from 
	 * the database.
   *
   * @param organizationPk the organization pk the membership is associated with
   * @param userPk the user pk the membership is associated with
   * @exception KeyNotFoundException if no membership corresponds to given user (or null) or organization (or null). 
   * @exception PersistenceException error occurs loading membership from the database
   * @return A OrganizationMembership object from the database.
   **/
	public OrganizationMembership load(String organizationPk, String userPk)
    throws KeyNotFoundException, PersistenceException;

  /**
   * This overload returns a list and declares only PersistenceException, so a caller cannot catch
   * KeyNotFoundException here as it can with the key lookup.
   */
  public BbList load(OrganizationMembership membership)
    throws PersistenceException;

  /**
   * Retrieve an instance of this loader from the persister manager.
   *
   * @exception PersistenceException error occurs during loader retrieval
   * @return instance of the membership loader
   **/
  public final static class Default 
  {
    public static OrganizationMembershipLoader getInstance()
      throws PersistenceException
    {
      BbPersistenceManager manager = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // A registration of the wrong type fails with ClassCastException. A null is returned as is.
      return (OrganizationMembershipLoader)manager.getLoader(TYPE);
    }
  }
}
