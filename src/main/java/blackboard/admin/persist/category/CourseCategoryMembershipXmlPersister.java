package blackboard.admin.persist.category;

import blackboard.admin.data.category.CourseCategoryMembership;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML persister for <code>CourseCategoryMembership</code> objects.
 */
public interface CourseCategoryMembershipXmlPersister extends Persister
{
  // TYPE
  public static final String TYPE = "CourseCategoryMembershipXmlPersister";

  /**
   * Creates a new element representing this object.
   *
   * @param dto The <code>CourseCategoryMembership</code> to write.
   * @param doc The <tt>Document</tt> used to create the element.
   * @return An XML <tt>Element</tt> for output.
   */
  public Element persist (CourseCategoryMembership dto, Document doc);
  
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
     * Get an instance of the <code>CourseCategoryMembershipXmlPersister</code>.
     *
     * @return An instance of <code>CourseCategoryMembershipXmlPersister</code>.
     */
    public static CourseCategoryMembershipXmlPersister getInstance()
        throws PersistenceException
    {
      // This persister is taken from the XML persistence manager, not from the database manager
      // used by the membership loader and persister.
      BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getXmlPersistenceManager();
      // The key matches TYPE exactly. If the registered object has another type, the cast raises
      // ClassCastException rather than PersistenceException.
      return (CourseCategoryMembershipXmlPersister)bbPm.getPersister("CourseCategoryMembershipXmlPersister");
    }
  }
}
