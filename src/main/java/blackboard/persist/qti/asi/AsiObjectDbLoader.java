/*
 * Declares the database read operations for ASI objects: assessments, sections and items. Lookups
 * go by database id, IMS resource identifier, course, container, ancestor, random-pool rules,
 * search terms or SelectionCriteria. Each query comes as a pair: one form without a Connection and
 * one taking a caller-supplied Connection. Callers obtain the registered implementation through
 * Default.getInstance, which looks it up by TYPE.
 */
package blackboard.persist.qti.asi;

import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.AsiObject;
import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.section.Section;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.persist.qti.asi.criteria.SelectionCriteria;
import blackboard.platform.BbServiceManager;
import blackboard.util.ImsResourceIdentifier;

import java.sql.Connection;
import java.util.List;

/** 
 * Database loader for AsiObjects (assessments, sections and items).
 *
 */

public interface AsiObjectDbLoader
    extends Loader
{
    /**
     * The key that Default.getInstance passes to the persistence manager's getLoader. The
     * implementation must be registered under this exact string.
     */
    public static final String TYPE = "AsiObjectDbLoader";


    /**
     * Single-assessment lookups. Every method in this interface declares KeyNotFoundException
     * alongside PersistenceException.
     */
    public Assessment loadAssessmentById(Id id)
            throws KeyNotFoundException, PersistenceException;
    public Assessment loadAssessmentById(Id id, Connection con)
            throws KeyNotFoundException, PersistenceException;

    public Assessment loadAssessmentByImsResourceId(ImsResourceIdentifier imsResourceId)
            throws KeyNotFoundException, PersistenceException;
    public Assessment loadAssessmentByImsResourceId(ImsResourceIdentifier imsResourceId, Connection con)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Takes the id of some other object rather than the assessment's own id.
     */
    public Assessment loadAssessmentByDescendantId(Id descendantId)
        throws KeyNotFoundException, PersistenceException;
    
    public Assessment loadAssessmentByDescendantId(Id descendantId, Connection con)
        throws KeyNotFoundException, PersistenceException;

    /**
     * Methods returning a list use a raw List. Element types are given only in the inline notes,
     * so callers must cast each element.
     */
    public List/*Assessment*/ loadAssessmentsByCourseId(Id courseId)
            throws KeyNotFoundException, PersistenceException;
    public List/*Assessment*/ loadAssessmentsByCourseId(Id courseId, Connection con)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Narrows the course query by an AsiMetadata.BbmdAssessmentType value.
     */
    public List/*Assessment*/ loadAssessmentsByCourseIdAndType(Id courseId, AsiMetadata.BbmdAssessmentType assessmentType)
            throws KeyNotFoundException, PersistenceException;
    public List/*Assessment*/ loadAssessmentsByCourseIdAndType(Id courseId, AsiMetadata.BbmdAssessmentType assessmentType, Connection con)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Takes the same parameters as the typed course query above. Only the name separates the two
     * in this declaration.
     */
    public List/*Assessment*/ loadUnusedAssessmentsByCourseIdAndType(Id courseId, AsiMetadata.BbmdAssessmentType assessmentType)
            throws KeyNotFoundException, PersistenceException;
    public List/*Assessment*/ loadUnusedAssessmentsByCourseIdAndType(Id courseId, AsiMetadata.BbmdAssessmentType assessmentType, Connection con)
            throws KeyNotFoundException, PersistenceException;


    /**
     * Section lookups follow the same id and IMS resource identifier pattern as the assessment
     * lookups.
     */
    public Section loadSectionById(Id id)
            throws KeyNotFoundException, PersistenceException;
    public Section loadSectionById(Id id, Connection con)
            throws KeyNotFoundException, PersistenceException;

    public Section loadSectionByImsResourceId(ImsResourceIdentifier imsResourceId)
            throws KeyNotFoundException, PersistenceException;
    public Section loadSectionByImsResourceId(ImsResourceIdentifier imsResourceId, Connection con)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Returns a raw List whose element type is not stated here.
     */
    public List loadSectionsByContainerId(Id containerId)
            throws KeyNotFoundException, PersistenceException;
    public List loadSectionsByContainerId(Id containerId, Connection con)
            throws KeyNotFoundException, PersistenceException;


    /**
     * Item lookups follow the same id, IMS resource identifier and container pattern as the
     * section lookups.
     */
    public Item loadItemById(Id id)
            throws KeyNotFoundException, PersistenceException;
    public Item loadItemById(Id id, Connection con)
            throws KeyNotFoundException, PersistenceException;

    public Item loadItemByImsResourceId(ImsResourceIdentifier imsResourceId)
            throws KeyNotFoundException, PersistenceException;
    public Item loadItemByImsResourceId(ImsResourceIdentifier imsResourceId, Connection con)
            throws KeyNotFoundException, PersistenceException;

    public List loadItemsByContainerId(Id containerId)
            throws KeyNotFoundException, PersistenceException;
    public List loadItemsByContainerId(Id containerId, Connection con)
            throws KeyNotFoundException, PersistenceException;


    /**
     * Unlike the typed container queries above, this can return a mix of assessments, sections and
     * items.
     */
    public List/*AsiObject (Assessment, Section, Item)*/ loadAsiObjectsByContainerId(Id containerId)
            throws KeyNotFoundException, PersistenceException;
    public List/*AsiObject (Assessment, Section, Item)*/ loadAsiObjectsByContainerId(Id containerId, Connection con)
            throws KeyNotFoundException, PersistenceException;

    /**
     * depth is a plain int. This declaration does not define which values are allowed or how depth
     * is counted.
     */
    public List/*AsiObject (Assessment, Section, Item)*/ loadAsiObjectsByAncestorIdToDepth(Id ancestorId, int depth)
            throws KeyNotFoundException, PersistenceException;
    public List/*AsiObject (Assessment, Section, Item)*/ loadAsiObjectsByAncestorIdToDepth(Id ancestorId, int depth, Connection con)
            throws KeyNotFoundException, PersistenceException;


    //a loader for retrieving AsiObject
    public List/*Item*/ loadRandomQuestionAsiObjectsFromPool(Id containerId, int numberQuestions,
            AsiMetadata.BbmdQuestionType[] questionTypes)
            throws KeyNotFoundException, PersistenceException;
    /**
     * Takes a requested count and an array of question types. The inline note gives the result as
     * items.
     */
    public List/*Item*/ loadRandomQuestionAsiObjectsFromPool(Id containerId, int numberQuestions,
            AsiMetadata.BbmdQuestionType[] questionTypes, Connection con)
            throws KeyNotFoundException, PersistenceException;

    //a loader for retrieving AsiObject
    public List/*AsiObject (Assessment/Item)*/ loadAsiObjectsByRandomBlockAvailability(
            Id courseId, Id containerId, Id randomBlockId,
            AsiMetadata.BbmdAssessmentType searchAssessmentType)
            throws KeyNotFoundException, PersistenceException;
    /**
     * Takes a course id, a container id, a random block id and an assessment type to search for.
     * The inline note allows assessments or items in the result.
     */
    public List/*AsiObject (Assessment/Item)*/ loadAsiObjectsByRandomBlockAvailability(
            Id courseId, Id containerId, Id randomBlockId,
            AsiMetadata.BbmdAssessmentType searchAssessmentType, Connection con)
            throws KeyNotFoundException, PersistenceException;


    //a loader for retrieving AsiObject (Item) search.
    public List/*Item*/ loadItemsFromSearch(List courseIds, List categoryIds, List keywords,
            List questionTypes)
            throws KeyNotFoundException, PersistenceException;
    /**
     * All four filters are raw Lists, and their element types are not declared here.
     */
    public List/*Item*/ loadItemsFromSearch(List courseIds, List categoryIds, List keywords,
            List questionTypes, Connection con)
            throws KeyNotFoundException, PersistenceException;


    /**
     * The criteria queries come in three shapes: one object, a list, or an int count.
     */
    public AsiObject loadAsiObjectByCriteria(SelectionCriteria criteria)
            throws KeyNotFoundException, PersistenceException;
    public AsiObject loadAsiObjectByCriteria(SelectionCriteria criteria, Connection con)
            throws KeyNotFoundException, PersistenceException;


    /**
     * Same SelectionCriteria input as the single-object form, but returns a raw List.
     */
    public List/*AsiObjects (Assessment, Section, Item)*/ loadAsiObjectsByCriteria(SelectionCriteria criteria)
            throws KeyNotFoundException, PersistenceException;
    public List/*AsiObjects (Assessment, Section, Item)*/ loadAsiObjectsByCriteria(SelectionCriteria criteria, Connection con)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Returns a count as an int instead of the objects themselves.
     */
    public int loadAsiObjectCountByCriteria(SelectionCriteria criteria)
            throws KeyNotFoundException, PersistenceException;
    public int loadAsiObjectCountByCriteria(SelectionCriteria criteria, Connection con)
            throws KeyNotFoundException, PersistenceException;


    /**
     * A static helper that gives callers the configured implementation without knowing its class.
     */
    public static final class Default
    {
        public static AsiObjectDbLoader getInstance()
                throws PersistenceException
        {
            BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            // Looks up whatever is registered under TYPE with the database persistence manager. If
            // something else is registered there, the cast throws ClassCastException.
            return (AsiObjectDbLoader)pm.getLoader(TYPE);
        }
    }

}
