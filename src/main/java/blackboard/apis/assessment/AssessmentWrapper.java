/*
 * Wraps a QTI Assessment and presents it as a test, survey or pool. createWrapper reads the
 * assessment-type metadata to pick the subclass. Static loaders fetch Assessment objects through
 * the ASI loader and wrap each one, while create builds a fresh assessment with an empty name,
 * description and instructions. The main section is looked up lazily and cached, and attempt
 * creation, content listing and random-block counting all go through it. persist saves the
 * assessment before creating a main section that carries the assessment's id, and remove is
 * refused while result data counts the assessment as in use.
 */
package blackboard.apis.assessment;

import blackboard.base.FormattedText;
import blackboard.data.ValidationException;
import blackboard.data.category.Category;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.AsiMetadata.BbmdAsiType;
import blackboard.data.qti.asi.AsiMetadata.BbmdAssessmentType;
import blackboard.data.qti.asi.AsiMetadata.BbmdQuestionType;
import blackboard.data.qti.asi.AsiObject;
import blackboard.data.qti.asi.AsiObjects;
import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.data.qti.asi.common.MatFormattedText;
import blackboard.data.qti.asi.common.MaterialFlowBlock;
import blackboard.data.qti.asi.common.PresentationMaterial;
import blackboard.data.qti.asi.common.Rubric;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.section.Section;
import blackboard.data.qti.results.AssessmentResult;
import blackboard.data.qti.results.ResultObject;
import blackboard.data.qti.results.ResultObjects;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.assessment.AssessmentContentDbLoader;
import blackboard.persist.qti.asi.AsiObjectDbLoader;
import blackboard.persist.qti.asi.criteria.AncestorTreeCriterion;
import blackboard.persist.qti.asi.criteria.MetadataCriterion;
import blackboard.persist.qti.asi.criteria.MetadataCriterion.MetadataOperator;
import blackboard.persist.qti.asi.criteria.SelectionCriteria;
import blackboard.persist.qti.results.ResultObjectDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbLocale;
import blackboard.platform.intl.LocalizationUtil;
import blackboard.util.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses supply the attempt type through createAttempt(ResultObject). Instances come from
 * createWrapper, so the concrete subclass always matches the stored assessment type.
 */
public abstract class AssessmentWrapper extends AsiObjectWrapper
{
  /**
   * Bundle that getContentFolderTitle uses to localise the folder label stored for the assessment.
   */
  public static final String RESOURCE_BUNDLE = "design_template_item";

  /**
   * The wrapped QTI assessment; the name, description and instruction accessors read and write it
   * directly, with no copy.
   */
  private Assessment _qtiAssessment;

  /**
   * Cached localised folder title. It stays null when no label was found, so such a lookup is
   * repeated on every call.
   */
  private String _contentFolderTitle = null;
  /**
   * Cached main section, filled by getMainSection or createMainSection. A failed lookup is not
   * cached, so the database is queried again until a section exists.
   */
  private SectionWrapper _mainSection = null;

  /**
   * Constructor used to wrap an existing Assessment instance
   * 
   * @param qtiAssessment
   */
  protected AssessmentWrapper(Assessment qtiAssessment)
  {
    // Properties are not initialised here, so wrapping a loaded assessment keeps its stored name
    // and materials; only create calls initProperties.
    _qtiAssessment = qtiAssessment;
  }

  /**
   * Creates a new Assessment wrapper with the specified course id and assessment type.
   */
  public static AssessmentWrapper create(Id courseId, BbmdAssessmentType assessmentType)
  {
    Assessment qtiAssessment = new Assessment();

    AsiObject wrapper = AsiObjects.createAsiWrapper(qtiAssessment, courseId);
    // The type must be set before createWrapper, which chooses the subclass from this metadata.
    wrapper.getMetadata().setBbmdAssessmentType(assessmentType);

    AssessmentWrapper assessment = createWrapper(qtiAssessment);
    // Gives an empty name and one formatted-text block each for description and instructions.
    // Without this, the description and instruction accessors would have no material to read.
    assessment.initProperties();

    return assessment;
  }

  /**
   * Creates a new Assessment wrapper with the specified course id and assessment type.
   */
  public static AssessmentWrapper create(String courseId, String assessmentType)
      throws PersistenceException
  {
    // The course id string is parsed by strToCourseId, and the type string is matched by field
    // name through strToAssessmentType.
    return create(strToCourseId(courseId), strToAssessmentType(assessmentType));
  }

  /**
   * Creates a single persisted attempt for this assessment and returns it in a list.
   * The containerId and updateParent arguments are not used.
   */
  public final List createAttempts(Id containerId, boolean randomize, int position, Connection con,
      boolean updateParent) throws PersistenceException, ValidationException
  {
    // The attempt is already persisted by createAttempt, so the one-element list holds a stored
    // attempt.
    AssessmentAttemptWrapper attempt = createAttempt(randomize, position, con);
    return Collections.singletonList(attempt);
  }

  public final AssessmentAttemptWrapper createAttempt(boolean randomize, int position,
      Connection con) throws PersistenceException, ValidationException
  {
    // The new result is tied to this assessment through getId().
    ResultObject resultObject = ResultObjects.createResultWrapper(new AssessmentResult(), getId());
    AssessmentAttemptWrapper attempt = createAttempt(resultObject);
    attempt.initAttempt();
    attempt.setPosition(position);
    // The attempt is persisted before its section attempt is created, because the section attempt
    // is built with attempt.getId().
    attempt.persist(con, false);

    // Needs a main section; persist(Connection) creates one when none is found. The section
    // attempt always takes position 1 inside the attempt.
    SectionAttemptWrapper sectionAttempt = getMainSection().createSectionAttempt(attempt.getId(),
        randomize, 1, con);

    // Only links the section attempt in memory; the attempt is not persisted again here.
    attempt.setMainSectionAttempt(sectionAttempt);

    return attempt;
  }

  /**
   * Subclass hook that wraps the result object in the attempt type matching this assessment.
   */
  protected abstract AssessmentAttemptWrapper createAttempt(ResultObject resultObject);

  public static AssessmentWrapper loadById(Id assessmentId) throws PersistenceException
  {
    AsiObjectDbLoader loader = getLoader();
    // The loader returns the raw Assessment, and createWrapper then picks the test, survey or pool
    // subclass from its metadata.
    Assessment qtiAssessment = loader.loadAssessmentById(assessmentId);

    return createWrapper(qtiAssessment);
  }

  public static AssessmentWrapper loadById(String assessmentId) throws PersistenceException
  {
    // The id string is parsed with strToAsiId before the Id overload runs.
    return loadById(strToAsiId(assessmentId));
  }

  public static AssessmentWrapper loadById(Id assessmentId, Connection con)
      throws PersistenceException
  {
    AsiObjectDbLoader loader = getLoader();
    // Same as the overload without a connection, except the load runs on the caller's connection.
    Assessment qtiAssessment = loader.loadAssessmentById(assessmentId, con);

    return createWrapper(qtiAssessment);
  }

  public static AssessmentWrapper loadById(String assessmentId, Connection con)
      throws PersistenceException
  {
    return loadById(strToAsiId(assessmentId), con);
  }

  public static QuestionWrapper[] loadItemsFromSearch(String[] ancestorIdStrs,
      String[] questionTypeStrs, List categoryIds, List keywords) throws PersistenceException
  {
    // Passes a null connection to the full search.
    return loadItemsFromSearch(ancestorIdStrs, questionTypeStrs, categoryIds, keywords, null);
  }

  public static QuestionWrapper[] loadItemsFromSearch(String[] ancestorIdStrs,
      String[] questionTypeStrs, List categoryIds, List keywords, Connection con)
      throws PersistenceException
  {
    //-- Convert arrays of Id Strings to Lists of Id objects --//

    List ancestorIds = new ArrayList();
    // ancestorIdStrs is read without a null check, so callers must pass an array, even an empty
    // one.
    for (int i = 0; i < ancestorIdStrs.length; i++)
    {
      ancestorIds.add(strToAsiId(ancestorIdStrs[i]));
    }

    //-- Convert array of question type Strings to List of BbmdQuestionType objects --//

    List questionTypes = new ArrayList();
    // A null question type array leaves the type list empty.
    if (questionTypeStrs != null)
    {
      for (int i = 0; i < questionTypeStrs.length; i++)
      {
        questionTypes.add(strToQuestionType(questionTypeStrs[i]));
      }
    }

    //-- Convert list of category id Strings to category Ids --//

    List categories = new ArrayList();
    // A null or empty category list leaves the category list empty. Each entry is cast to String
    // and turned into a Category Id by the persistence manager.
    if (categoryIds != null && categoryIds.size() > 0)
    {
      BbPersistenceManager bbPm = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();

      for (int i = 0; i < categoryIds.size(); i++)
      {
        categories.add(bbPm.generateId(Category.DATA_TYPE, (String) categoryIds.get(i)));
      }
    }

    //-- Get List of questions matching search criteria. --//

    AsiObjectDbLoader loader = getLoader();
    // Keywords go to the loader unchanged.
    List questionList = loader.loadItemsFromSearch(ancestorIds, questionTypes, categories, keywords,
        con);

    // A null list from the loader yields null rather than an empty array, so callers must handle
    // both. For example, three matching items give an array of three QuestionWrappers in loader
    // order.
    if (questionList != null)
    {
      int qCount = questionList.size();
      QuestionWrapper[] questions = new QuestionWrapper[qCount];

      for (int i = 0; i < qCount; i++)
      {
        Item qtiQuestion = (Item) questionList.get(i);
        questions[i] = QuestionWrapper.createWrapper(qtiQuestion);
      }
      return questions;
    }
    else
      return null;
  }

  //================
  // Custom Loaders
  //================

  public static AssessmentWrapper[] loadAvailableTests(String courseId) throws PersistenceException
  {
    // The type enum goes through its field name to the String overload, which turns it back into
    // an enum with fromFieldName.
    return loadByCourseIdAndType(courseId, BbmdAssessmentType.TEST.toFieldName());
  }

  public static AssessmentWrapper[] loadAvailablePools(String courseId) throws PersistenceException
  {
    return loadByCourseIdAndType(courseId, BbmdAssessmentType.POOL.toFieldName());
  }

  public static AssessmentWrapper[] loadAvailableSurveys(String courseId)
      throws PersistenceException
  {
    return loadByCourseIdAndType(courseId, BbmdAssessmentType.SURVEY.toFieldName());
  }

  public static AssessmentWrapper[] loadByCourseIdAndType(Id courseId,
      BbmdAssessmentType assessmentType) throws PersistenceException
  {
    AsiObjectDbLoader loader = getLoader();
    // Same wrapping as loadItemsFromSearch: a null list returns null, and each Assessment is
    // wrapped by createWrapper in loader order.
    List assessmentList = loader.loadAssessmentsByCourseIdAndType(courseId, assessmentType);

    if (assessmentList != null)
    {
      int assessmentCount = assessmentList.size();
      AssessmentWrapper[] assessments = new AssessmentWrapper[assessmentCount];

      for (int i = 0; i < assessmentCount; i++)
      {
        Assessment qtiAssessment = (Assessment) assessmentList.get(i);
        assessments[i] = createWrapper(qtiAssessment);
      }
      return assessments;
    }
    else
      return null;
  }

  /**
   * Loads all the assessments that match the course and type given 
   * that are not used within other assessments.
   */
  public static AssessmentWrapper[] loadUnusedByCourseIdAndType(Id courseId,
      BbmdAssessmentType assessmentType) throws PersistenceException
  {
    AsiObjectDbLoader loader = getLoader();
    // Differs from loadByCourseIdAndType only in the loader call, which leaves out assessments
    // used within other assessments.
    List assessmentList = loader.loadUnusedAssessmentsByCourseIdAndType(courseId, assessmentType);

    if (assessmentList != null)
    {
      int assessmentCount = assessmentList.size();
      AssessmentWrapper[] assessments = new AssessmentWrapper[assessmentCount];

      for (int i = 0; i < assessmentCount; i++)
      {
        Assessment qtiAssessment = (Assessment) assessmentList.get(i);
        assessments[i] = createWrapper(qtiAssessment);
      }
      return assessments;
    }
    else
      return null;
  }

  public static AssessmentWrapper[] loadByCourseIdAndType(String courseId, String assessmentType)
      throws PersistenceException
  {
    // String arguments are converted the same way as in create(String, String).
    return loadByCourseIdAndType(strToCourseId(courseId), strToAssessmentType(assessmentType));
  }

  /**
   * Create the correct AssessmentWrapper depending on the bbmd_assessmenttype qti metadata.
   * @param qtiAssessment
   * @return
   */
  public static AssessmentWrapper createWrapper(Assessment qtiAssessment)
  {
    // TEST, SURVEY and POOL each map to their own wrapper. Any other type throws a
    // RuntimeException that names the type.
    BbmdAssessmentType assessmentType = qtiAssessment.getAsiWrapper().getMetadata()
        .getBbmdAssessmentType();

    if (assessmentType == BbmdAssessmentType.TEST)
    {
      return TestWrapper.createWrapper(qtiAssessment);
    }
    else if (assessmentType == BbmdAssessmentType.SURVEY)
    {
      return SurveyWrapper.createWrapper(qtiAssessment);
    }
    else if (assessmentType == BbmdAssessmentType.POOL)
    {
      return PoolWrapper.createWrapper(qtiAssessment);
    }
    else
    {
      throw new RuntimeException("AssessmentWrapper type not supported: "
          + assessmentType.toFieldName());
    }
  }

  //===================================
  // Accessor methods for private data
  //===================================

  public Assessment getAssessment()
  {
    return _qtiAssessment;
  }

  //=============
  // QTI Helpers
  //=============

  public AsiObject getAsiWrapper()
  {
    return _qtiAssessment.getAsiWrapper();
  }

  public AsiMetadata getAsiMetadata()
  {
    return (AsiMetadata) _qtiAssessment.getMetadata();
  }

  //=====================
  // Contents Management
  //=====================

  public SectionWrapper getMainSection() throws PersistenceException
  {
    // The first section found under this assessment's id is taken as the main section.
    if (_mainSection == null)
    {
      AsiObjectDbLoader loader = getLoader();
      List sectionList = loader.loadSectionsByContainerId(getId());

      if (sectionList != null && sectionList.size() > 0)
        _mainSection = SectionWrapper.createWrapper((Section) sectionList.get(0));
      else
        _mainSection = null;
    }
    return _mainSection;
  }

  public String getContentFolderTitle() throws PersistenceException
  {
    // The title is computed only when the stored label is non-empty; otherwise null is returned
    // and the query runs again on the next call.
    if (_contentFolderTitle == null)
    {
      AssessmentContentDbLoader loader = AssessmentContentDbLoader.Default.getInstance();
      String templateLabel = loader.loadParentFolderTitleByAssessmentId(getId());

      if (StringUtil.notEmpty(templateLabel))
        _contentFolderTitle = LocalizationUtil.getBundleString(RESOURCE_BUNDLE, templateLabel);
    }
    return _contentFolderTitle;
  }

  /**
   * Gets all questions of all types for all parts.
   */
  public int getQuestionCount() throws PersistenceException
  {
    return getQuestionCount(null);
  }

  /**
   * Counts items anywhere below the assessment in the ancestor tree. A null questionType counts
   * every question type.
   */
  public int getQuestionCount(BbmdQuestionType questionType) throws PersistenceException
  {
    AsiObjectDbLoader loader = getLoader();

    SelectionCriteria criteria = new SelectionCriteria();
    AncestorTreeCriterion atCrit = new AncestorTreeCriterion(getId());
    // Excludes the assessment itself from the tree search.
    atCrit.setAncestorIncluded(false);
    criteria.setParameterCriterion(atCrit);

    // Filter results for items only.
    criteria.addMetadataCriterion(new MetadataCriterion(MetadataOperator.EQ, "bbmd_asi_type",
        BbmdAsiType.ITEM));

    if (questionType != null)
      criteria.addMetadataCriterion(new MetadataCriterion(MetadataOperator.EQ,
          "bbmd_questiontype", questionType));

    // Runs with a null connection.
    return loader.loadAsiObjectCountByCriteria(criteria, null);
  }

  /**
   * Walks only the direct contents of the main section. A question adds 1, and a random block adds
   * its number of questions. For example, 2 questions plus a block drawing 5 give 7, and any other
   * content adds nothing.
   */
  public int getQuestionCountExpandingRandomBlocks() throws PersistenceException
  {
    int questionCount = 0;
    Iterator i = getContents().iterator();

    while (i.hasNext())
    {
      AsiObjectWrapper asiObjectWrapper = (AsiObjectWrapper) i.next();

      if (asiObjectWrapper instanceof QuestionWrapper)
      {
        questionCount++;
      }
      else if (asiObjectWrapper instanceof RandomBlockWrapper)
      {
        RandomBlockWrapper rb = (RandomBlockWrapper) asiObjectWrapper;
        questionCount = questionCount + rb.getNumberOfQuestions();
      }
    }

    return questionCount;
  }

  /**
   * Returns a list of direct child contents of the assessment's main section (includes questions
   * and pool/random blocks, does NOT include questions contained within blocks).
   */
  public List getContents() throws PersistenceException
  {
    return getMainSection().getContents();
  }

  public boolean isInUse() throws PersistenceException
  {
    ResultObjectDbLoader loader = ResultObjectDbLoader.Default.getInstance();
    // Any nonzero count of in-use results marks the assessment as in use.
    return (loader.loadInUseAssessmentCount(getId()) != 0);
  }

  /**
   * @return boolean result indicating whether or not this assessment can be removed (i.e. not in
   *         use).
   */
  public boolean isRemovable() throws PersistenceException
  {
    return !isInUse();
  }

  //==========================
  // Simple Property Accessors
  //==========================

  public String getName()
  {
    return _qtiAssessment.getTitle();
  }

  public void setName(String name)
  {
    _qtiAssessment.setTitle(name);
  }

  public FormattedText getDescription()
  {
    // The description lives in flow block 0 of the presentation material, the shape that
    // initDescription lays down.
    return getDescriptionMaterial().getFormattedText();
  }

  public void setDescription(FormattedText description)
  {
    getDescriptionMaterial().setFormattedText(description);
  }

  public FormattedText getInstructions()
  {
    // The instructions live in flow block 0 of rubric 0, the shape that initInstructions lays
    // down.
    return getInstructionsMaterial().getFormattedText();
  }

  public void setInstructions(FormattedText instructions)
  {
    getInstructionsMaterial().setFormattedText(instructions);
  }

  public Date getLastModificationDate()
  {
    // Taken from the ASI wrapper's metadata modification date, not from the assessment object
    // itself.
    return _qtiAssessment.getAsiWrapper().getMetadata().getDateModified().getTime();
  }

  public String getLastModificationDateAsString()
  {
    // Formatted in the current locale's long date style.
    return BbServiceManager.getLocaleManager().getLocale()
        .formatDate(getLastModificationDate(), BbLocale.Date.LONG);
  }

  //===============
  // Persistence Management
  //===============

  /**
   * Persists the assessment without a given connection.
   * 
   * @throws PersistenceException
   * @throws ValidationException
   */
  public void persist() throws PersistenceException, ValidationException
  {
    // Passes a null connection to the connection overload.
    persist((Connection) null);
  }

  /**
   * Persists the assessment and, if none exists yet, a new main section.
   * 
   * @throws PersistenceException
   * @throws ValidationException
   */
  public void persist(Connection con) throws PersistenceException, ValidationException
  {
    // The assessment is saved first, and its id is then passed when the section's wrapper is
    // built.
    persist(_qtiAssessment.getAsiWrapper(), con);

    // Persists main section only if it hasn't already been persisted.
    if (getMainSection() == null)
    {
      // Create new main section.
      Section mainSection = new Section();
      AsiObject sectionWrapper = AsiObjects.createAsiWrapper(mainSection, getCourseId(), getId());
      sectionWrapper.getMetadata().setBbmdAssessmentType(getAssessmentType());

      // The new section is not cached, so the next getMainSection call loads it from the database.
      persist(sectionWrapper, con);
    }
  }

  /**
   * Creates a new, not yet persisted main section for the assessment.
   */
  public void createMainSection()
  {
    // The section is not persisted here. Caching it makes getMainSection return it, and it stops
    // persist(Connection) from building a second section.
    Section mainSection = new Section();
    AsiObject sectionWrapper = AsiObjects.createAsiWrapper(mainSection, getCourseId(), getId());
    sectionWrapper.getMetadata().setBbmdAssessmentType(getAssessmentType());

    // update instance variable.
    _mainSection = SectionWrapper.createWrapper(mainSection);
  }

  /**
   * Removes the assessment.
   */
  public void remove() throws PersistenceException
  {
    // An assessment counted as in use is refused, with the message taken from the assessment
    // bundle.
    if (isRemovable())
    {
      super.remove();
    }
    else
    {
      throw new PersistenceException(BbServiceManager.getBundleManager().getBundle("assessment")
          .getString("assessmentInUse"));
    }
  }

  //================
  // Initialization
  //================

  private void initProperties()
  {
    // Called only from create, on a fresh Assessment whose materials are empty.
    initName();
    initDescription();
    initInstructions();
  }

  private void initName()
  {
    // Uses an empty title rather than null.
    setName("");
  }

  private void initDescription()
  {
    // create description material.
    PresentationMaterial presentation = new PresentationMaterial();
    // The presentation material gets exactly one formatted-text block, which
    // getDescriptionMaterial reads at index 0.
    _qtiAssessment.setPresentationMaterial(presentation);

    MaterialFlowBlock block = createFormattedTextBlock();
    presentation.addFlowBlock(block);
  }

  private void initInstructions()
  {
    // create instructions (rubric) material.
    Rubric rubric = new Rubric();
    // The rubric is added as rubric 0, and getInstructionsMaterial reads its block 0.
    _qtiAssessment.addRubric(rubric);

    MaterialFlowBlock block = createFormattedTextBlock();
    rubric.addFlowBlock(block);
  }

  //======================
  // Private Data Methods
  //======================

  private MatFormattedText getDescriptionMaterial()
  {
    PresentationMaterial presentation = _qtiAssessment.getPresentationMaterial();
    return getMatFormattedText(presentation.getFlowBlock(0));
  }

  private MatFormattedText getInstructionsMaterial()
  {
    Rubric rubric = _qtiAssessment.getRubric(0);
    return getMatFormattedText(rubric.getFlowBlock(0));
  }

  //=================
  // Static Methods
  //=================

  private static BbmdAssessmentType strToAssessmentType(String assessmentTypeString)
  {
    // The reverse of toFieldName, which the loadAvailable methods use to build their type strings.
    return BbmdAssessmentType.fromFieldName(assessmentTypeString);
  }
}
