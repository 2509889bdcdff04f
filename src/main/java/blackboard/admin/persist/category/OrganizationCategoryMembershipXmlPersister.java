package blackboard.admin.persist.category;

import blackboard.admin.data.category.OrganizationCategoryMembership;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML persister for <code>OrganizationCategoryMembership</code> objects.
 */
public interface OrganizationCategoryMembershipXmlPersister extends Persister
{
  // TYPE
  public static final String TYPE = "OrganizationCategoryMembershipXmlPersister";

  /**
   * Creates a new element representing this object.
   *
   * @param dto The <code>OrganizationCategoryMembership</code> to write.
   * @param doc The <tt>Document</tt> used to create the element.
   * @return An XML <tt>Element</tt> for output.
   */
  public Element persist (OrganizationCategoryMembership dto, Document doc);
  
  /**
   * Creates a new element representing a list of memberships.
   */
  public Element persist (BbList dtos, Document doc);
  
  /**
   * Default
   */
  public static final class Default
  {
    /**
     * Get an instance of the <code>OrganizationCategoryMembershipXmlPersister</code>.
     *
     * @return An instance of <code>OrganizationCategoryMembershipXmlPersister</code>.
     */
    public static OrganizationCategoryMembershipXmlPersister getInstance()
        throws PersistenceException
    {
      // This persister comes from the XML persistence manager, unlike the organization membership
      // loader and persister, which use the database manager.
      BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getXmlPersistenceManager();
      // The key matches TYPE exactly. If the registered object has another type, the cast raises
      // ClassCastException instead of PersistenceException.
      return (OrganizationCategoryMembershipXmlPersister)bbPm.getPersister("OrganizationCategoryMembershipXmlPersister");
    }
  }
}
