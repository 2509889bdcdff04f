package blackboard.apis.assessment;

import blackboard.data.ValidationException;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.AsiObject;
import blackboard.data.qti.asi.AsiObjects;
import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.section.Section;
import blackboard.data.qti.results.ResultObject;
import blackboard.data.qti.results.ResultObjects;
import blackboard.data.qti.results.SectionResult;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 *  Abstract base class for test sections and subsections.
 */

public abstract class SectionWrapper extends AsiObjectWrapper
{
    /**
     * Protected so subclasses can read and change the title and rubrics of the underlying section.
     */
    protected Section _qtiSection;
    /**
     * Cache of content wrappers. It stays null until the first getContents call and is never
     * reloaded after that.
     */
    private List _contents;

    /**
     * Constructs a SectionWrapper around the given QTI section.
     * @param qtiSection
     */
    protected SectionWrapper(Section qtiSection) {
        _qtiSection = qtiSection;
    }

    /**
     * Create a new section.
     * @param assessment
     * @param sectionType
     * @return newly created SectionWrapper
     * @throws PersistenceException
     */
    public static SectionWrapper create(AssessmentWrapper assessment,
                                        AsiMetadata.BbmdSectionType sectionType) throws PersistenceException
    {
        // A main section is placed directly under the assessment. Any other section is placed
        // under the assessment's main section.
        Id parentId = (sectionType == AsiMetadata.BbmdSectionType.MAIN_SECTION)
                      ? assessment.getId() : assessment.getMainSection().getId();

        Section qtiSection = new Section();
        AsiObject wrapper = AsiObjects.createAsiWrapper(qtiSection,
                                                        assessment.getCourseId(), parentId);

        // The section type must be set before createWrapper runs, because createWrapper picks the
        // subclass from the section type read through the section's ASI wrapper.
        wrapper.getMetadata().setBbmdAssessmentType(assessment.getAssessmentType());
        wrapper.getMetadata().setBbmdSectionType(sectionType);

        // createWrapper returns null for any section type other than sub-section, random block or
        // main section.
        SectionWrapper section = createWrapper(qtiSection);
        section.initProperties();

        return section;
    }

    /**
     * Create a new section.
     * @param assessmentId
     * @param sectionType
     * @return newly created SectionWrapper
     * @throws PersistenceException
     */
    public static SectionWrapper create(Id assessmentId,
                                        AsiMetadata.BbmdSectionType sectionType) throws PersistenceException
    {
        return create(AssessmentWrapper.loadById(assessmentId), sectionType);
    }

    /**
     * Create a new section.
     * @param assessmentId
     * @param sectionType
     * @return newly created SectionWrapper
     * @throws PersistenceException
     */
    public static SectionWrapper create(String assessmentId,
                                        String sectionType) throws PersistenceException
    {
        // The section type string is matched by field name, not by display text.
        return create(strToAsiId(assessmentId),
                      AsiMetadata.BbmdSectionType.fromFieldName(sectionType));
    }

    /**
     * Create wrappers from AsiObject objects.
     * @param objects
     * @return List of wrappers
     * @throws PersistenceException
     */
    protected static List createWrappers(List objects) throws PersistenceException
    {
        // One wrapper per object, in the same order as the input list.
        List wrappers = new ArrayList();
        for (Iterator i = objects.iterator(); i.hasNext(); )
            wrappers.add(createWrapper(i.next()));
        return wrappers;
    }

    /**
     * Create a wrapper from an AsiObject or its contained object.
     * @param o
     * @return newly created wrapper
     * @throws PersistenceException
     */
    private static AsiObjectWrapper createWrapper(Object o) throws PersistenceException
    {
        // An AsiObject is inverted to the QTI object it holds before dispatching. A bare
        // Assessment, Section or Item passes through unchanged.
        if (o instanceof AsiObject)
        {
            o = AsiObjects.invert((AsiObject)o);
        }
        if (o instanceof Assessment)
        {
            return AssessmentWrapper.createWrapper((Assessment)o);
        }
        else if (o instanceof Section)
        {
            return createWrapper((Section)o);
        }
        else if (o instanceof Item)
        {
            return QuestionWrapper.createWrapper((Item)o);
        }
        else
        {
            // Any other type, including null, ends here because instanceof is false for null.
            throw new IllegalArgumentException("SectionWrapper.createWrapper cannot handle " + o);
        }
    }

    /**
     * A section always contributes exactly one attempt. updateParent is not used here.
     */
    public List createAttempts(Id containerId,
          boolean randomize, int position, Connection con, boolean updateParent)
                                    throws PersistenceException, ValidationException
    {
      return Collections.singletonList(createSectionAttempt(containerId,
                  randomize, position, con));
    }

    /**
     * Create a section attempt.
     * @param containerId
     * @param randomize
     * @param position
     * @param con
     * @return
     * @throws PersistenceException
     * @throws ValidationException
     */
    public final SectionAttemptWrapper createSectionAttempt(Id containerId,
                                                      boolean randomize, int position, Connection con)
                                    throws PersistenceException, ValidationException
    {
        // The result is tied to this section's id and to the enclosing attempt's id.
        ResultObject resultObject = ResultObjects.createResultWrapper(new SectionResult(),
                                                                      getId(), containerId);

        SectionAttemptWrapper attempt = new SectionAttemptWrapper(this, resultObject);
        attempt.initAttempt();
        attempt.setPosition(position);
        // The attempt is persisted before its contents are built, because each child attempt uses
        // attempt.getId() as its container id.
        attempt.persist(con, false);

        //create attempt contents and add them to the attempt
        attempt.setContents(createAttemptContents(attempt, randomize, con));

        return attempt;
    }

    /**
     * Section contents include subsections and questions
     * @param attempt
     * @param randomize
     * @param con
     * @return
     * @throws PersistenceException
     * @throws ValidationException
     */
    private List createAttemptContents(SectionAttemptWrapper attempt,
                        boolean randomize, Connection con) throws PersistenceException,
                                                                  ValidationException
    {
        // This is the cached list, which is why randomizing works on a copy.
        List contents = getContents();

        if(randomize)
        {
            // shuffle a copy so the cached contents stay intact
            contents = randomize(new ArrayList(contents));
        }

        // create an attempt for each content object of this section
        List attemptContents = new ArrayList();
        boolean last = false;
        // With no contents this is -1, so the loop never runs and an empty list is returned.
        int lastIndex = contents.size()-1;

        for (int i = 0; i < contents.size(); i++)
        {
            last = (i == lastIndex);

            AsiObjectWrapper nextAsiObject = (AsiObjectWrapper)contents.get(i);
            // Positions are 1-based and run on across children that return several attempts. If
            // the first child yields 1 attempt and the second yields 3, the third child starts at
            // position 5.
            attemptContents.addAll(
                nextAsiObject.createAttempts(attempt.getId(),
                                             randomize,
                                             attemptContents.size()+1,
                                             con,
                                             last));
        }

        return attemptContents;
    }

    /**
     * Randomize contents
     * @param contents
     * @return randomized contents
     */
    private List randomize(List contents)
    {
        // This drains the list it is given, leaving it empty. Callers must pass a copy.
        List randomList = new ArrayList();
        for (int i = 0; contents.size() > 0;i++)
        {
            // Math.random() is below 1, so the index is always less than the size. With 4 items,
            // 0.99 gives floor(3.96) = 3.
            int pullIdx = (int)Math.floor(Math.random()*contents.size());
            randomList.add(contents.remove(pullIdx));
        }

        return randomList;
    }

    /**
     * Load section by id
     * @param sectionId
     * @return
     * @throws PersistenceException
     */
    public static SectionWrapper loadById(Id sectionId) throws PersistenceException
    {
        Section qtiSection = getLoader().loadSectionById(sectionId);
        return createWrapper(qtiSection);
    }

    /**
     * Load section by id
     * @param sectionId
     * @return
     * @throws PersistenceException
     */
    public static SectionWrapper loadById(String sectionId) throws PersistenceException
    {
        return loadById(strToAsiId(sectionId));
    }

    /**
     * Create wrapper from Section object.
     * @param qtiSection
     * @return newly creatd SectionWrapper
     */
    static SectionWrapper createWrapper(Section qtiSection)
    {
        // get the metadata, pluck out the section type, then
        // construct the appropriate wrapper
        AsiMetadata.BbmdSectionType sectionType = qtiSection.getAsiWrapper().getMetadata().getBbmdSectionType();
        // Main sections use the same wrapper as sub-sections.
        if(sectionType == AsiMetadata.BbmdSectionType.SUB_SECTION)
            return SubSectionWrapper.createWrapper(qtiSection);
        else if(sectionType == AsiMetadata.BbmdSectionType.RANDOM_BLOCK)
            return RandomBlockWrapper.createWrapper(qtiSection);
        else if(sectionType == AsiMetadata.BbmdSectionType.MAIN_SECTION)
            return SubSectionWrapper.createWrapper(qtiSection);

        return null;
    }

    //
    // section accessors
    //
    public AsiObject getAsiWrapper()
    {
        return _qtiSection.getAsiWrapper();
    }

    public AsiMetadata getAsiMetadata()
    {
        // The cast goes through Object because the declared metadata type does not convert
        // directly to AsiMetadata.
        return (AsiMetadata)(Object)_qtiSection.getMetadata();
    }

    public AssessmentWrapper getAssessment() throws PersistenceException
    {
        // The assessment is found from the section's container and is loaded again on every call.
        Assessment qtiAssessment = getLoader().loadAssessmentByDescendantId(
                                    _qtiSection.getAsiWrapper().getContainerId());
        return AssessmentWrapper.createWrapper(qtiAssessment);
    }

    /**
     *  Returns pseudo-heterogeneous list containing SectionWrappers and QuestionWrappers
     * @return contents
     * @throws PersistenceException
     */
    public List getContents() throws PersistenceException
    {
        // Contents are loaded only on the first call. Objects added to the container later are not
        // seen by this wrapper.
        if(_contents == null)
        {
            List asiContents = getLoader().loadAsiObjectsByContainerId(getId());
            _contents = createWrappers(asiContents);
        }
        return _contents;
    }

    //
    // persist changes
    //
    public void persist() throws PersistenceException, ValidationException
    {
        persist(_qtiSection.getAsiWrapper());
    }

    // force implementing classes to initialize section properties
    protected abstract void initProperties();


}
