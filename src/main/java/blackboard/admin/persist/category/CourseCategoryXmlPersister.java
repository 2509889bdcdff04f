package blackboard.admin.persist.category;

import blackboard.admin.data.category.CourseCategory;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML persister for <code>CourseCategory</code> objects.
 */
public interface CourseCategoryXmlPersister extends Persister
{
    // TYPE
    public static final String TYPE = "CourseCategoryXmlPersister";

    /**
     * Creates a new element representing this object.
     * 
     * @param dto The <code>CourseCategory</code> to write.
     * @param doc The <tt>Document</tt> used to create the element.
     * @return An XML <tt>Element</tt> for output.
     */
    public Element persist(CourseCategory dto, Document doc);

    /**
     * Default
     */
    public static final class Default
    {
        /**
         * Get an instance of the <code>CourseCategoryXmlPersister</code>.
         * 
         * @return An instance of <code>CourseCategoryXmlPersister</code>.
         */
        public static CourseCategoryXmlPersister getInstance() throws PersistenceException
        {
            // The XML manager, not the database manager, supplies this persister. The category's
            // database persister is obtained separately.
            BbPersistenceManager bbPm = BbServiceManager.getPersistenceService()
                    .getXmlPersistenceManager();
            // The key text is identical to TYPE. If the registered object is another type, the
            // cast throws ClassCastException.
            return (CourseCategoryXmlPersister) bbPm.getPersister("CourseCategoryXmlPersister");
        }
    }
}
