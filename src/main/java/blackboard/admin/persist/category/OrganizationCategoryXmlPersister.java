package blackboard.admin.persist.category;

import blackboard.admin.data.category.OrganizationCategory;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML persister for <code>OrganizationCategory</code> objects.
 */
public interface OrganizationCategoryXmlPersister extends Persister
{
    // TYPE
    public static final String TYPE = "OrganizationCategoryXmlPersister";

    /**
     * Creates a new element representing this object.
     * 
     * @param dto The <code>OrganizationCategory</code> to write.
     * @param doc The <tt>Document</tt> used to create the element.
     * @return An XML <tt>Element</tt> for output.
     */
    public Element persist(OrganizationCategory dto, Document doc);

    /**
     * Default
     */
    public static final class Default
    {
        /**
         * Get an instance of the <code>OrganizationCategoryXmlPersister</code>.
         * 
         * @return An instance of <code>OrganizationCategoryXmlPersister</code>.
         */
        public static OrganizationCategoryXmlPersister getInstance()
            throws PersistenceException
        {
            // The XML manager, not the database manager, supplies this persister. Database writes
            // for the same category go through OrganizationCategoryPersister.
            BbPersistenceManager bbPm = BbServiceManager.getPersistenceService()
                    .getXmlPersistenceManager();
            // The key text is identical to TYPE. If the registered object is another type, the
            // cast throws ClassCastException.
            return (OrganizationCategoryXmlPersister) bbPm
                    .getPersister("OrganizationCategoryXmlPersister");
        }
    }
}
