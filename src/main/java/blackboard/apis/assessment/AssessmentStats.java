/*
 * Builds response statistics for one assessment from student attempts. loadByOutcomeDefinitionId
 * loads the outcome definition and its assessment, finds the course's student memberships and
 * their outcomes, then passes each qualifying last attempt to addAttempt. addAttempt records the
 * attempt's status and score, then walks the attempt's section tree through addSubAttempt, which
 * creates one QuestionStats per question on first sight and feeds it each question attempt. The
 * three stats fields are shared state filled only by these calls, so the getters reflect whatever
 * attempts have been added so far.
 */
package blackboard.apis.assessment;

import blackboard.data.course.CourseMembership;
import blackboard.data.gradebook.impl.Attempt;
import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.gradebook.impl.Outcome;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.data.gradebook.impl.OutcomeDefinitionWrapper;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDefinitionDbLoader;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Assessment response aggregate retrieval methods and operations. AssessmentStats are used to obtain statistics for
 * student responses, for a given assessment.
 */
public class AssessmentStats
{
  /*
   * Members.
   */
  protected ResponseStats _statusStats = new ResponseStats();
  /**
   * Receives points only from graded attempts, so it can hold fewer values than _statusStats
   * counts.
   */
  protected ResponseStats _scoreStats = new ResponseStats();
  protected AssessmentWrapper _assessmentWrapper;
  /**
   * Maps a question Id to its QuestionStats; questions with no recorded attempt have no entry.
   */
  private Map _quesStats = new HashMap();

  /*
   * Constructor(s).
   */
  protected AssessmentStats()
  { // hide it;
  }

  /*
   * Public Methods.
   */

  public AssessmentWrapper getAssessmentWrapper()
  {
    return _assessmentWrapper;
  }

  public int getNumberAttempts()
  {
    // Counts every attempt passed to addAttempt, whatever its status or grading.
    return _statusStats.getTotalCount();
  }

  public int getNumberAttemptsNeedingGrading()
  {
    return _statusStats.getResponseCount(IAttempt.Status.NEEDS_GRADING);
  }

  public int getNumberAttemptsCompleted()
  {
    return _statusStats.getResponseCount(IAttempt.Status.COMPLETED);
  }

  public float getAverageScore()
  {
    // Averages only graded attempts, because addAttempt skips scores that throw
    // NotGradedException.
    return _scoreStats.getAverageValue();
  }
    
  /**
   * Ignores the collected stats and loads the outcome definition again by its string id, returning
   * the wrapper's own formatted average.
   */
  public String getAverageScore(String stringOutcomeDefinitionId)
  {
    OutcomeDefinitionWrapper odw = null;
    try 
    {
      BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      Id odId = bbPm.generateId(OutcomeDefinition.DATA_TYPE,stringOutcomeDefinitionId);
      OutcomeDefinitionDbLoader odLoader = (OutcomeDefinitionDbLoader)bbPm.getLoader("OutcomeDefinitionDbLoader");
      OutcomeDefinition od = odLoader.loadById(odId);
      odw = new OutcomeDefinitionWrapper(od);
    } catch (Exception e) {
      // Any failure while generating the id or loading the definition yields "-" rather than an
      // exception.
      return "-";
    }
      
    return odw.getAverageAsString();
  }

  public QuestionStats getQuestionStats(Id id)
  {
    // Returns null for a question that no added attempt has reached.
    return (QuestionStats)_quesStats.get(id);
  }

  public void addAttempt(Attempt attmpt, AssessmentAttemptWrapper aaw)
      throws PersistenceException
  {
    // Status is recorded before the score so an ungraded attempt still counts toward the attempt
    // totals.
    _statusStats.addResponse(attmpt.getStatus());
    try
    {
      _scoreStats.addResponse(aaw.getPoints());
    }
    catch (NotGradedException nge)
    {
      // one of them wasn't graded, so don't add it.
    }

    // Per-question stats come from the attempt tree rooted at the main section.
    addSubAttempt(aaw.getMainSectionAttempt());
  }

  /**
   * Sections add nothing themselves; only question leaves update stats, and a null content ends
   * that branch.
   */
  public void addSubAttempt(AsiAttemptWrapper aaw)
      throws PersistenceException
  {
    // Terminate if reached bottom (i.e., empty section or question object) in attempt tree.
    if (aaw == null)
      return;

    // Recurse if current aaw is a section object.
    if (aaw instanceof SectionAttemptWrapper)
    {
      SectionAttemptWrapper saw = (SectionAttemptWrapper)aaw;
      List contents = saw.getContents();
      for (int i = 0; i < contents.size(); i++)
      {
        AsiAttemptWrapper subAAW =  (AsiAttemptWrapper)contents.get(i);
        addSubAttempt(subAAW);
      }
    }
    else if (aaw instanceof QuestionAttemptWrapper)
    {
      // Fetch/create question stats of current aaw object.
      QuestionStats qs = getQuestionStats(aaw.getAsiObjectWrapper().getId());
      // The first attempt at a question picks the stats subclass from the attempt wrapper type; an
      // unlisted type throws a RuntimeException that aborts the whole load.
      if (qs == null)
      {
        if (aaw instanceof EssayQuestionAttemptWrapper)
          qs = new EssayQuestionStats((EssayQuestionWrapper)aaw.getAsiObjectWrapper());
        else if (aaw instanceof FillInTheBlankQuestionAttemptWrapper)
          qs = new FillInTheBlankQuestionStats(
              (FillInTheBlankQuestionWrapper)aaw.getAsiObjectWrapper());
        else if (aaw instanceof MatchingQuestionAttemptWrapper)
          qs = new MatchingQuestionStats((MatchingQuestionWrapper)aaw.getAsiObjectWrapper());
        else if (aaw instanceof MultipleAnswerQuestionAttemptWrapper)
          qs = new MultipleAnswerQuestionStats(
              (MultipleAnswerQuestionWrapper)aaw.getAsiObjectWrapper());
        else if (aaw instanceof MultipleChoiceQuestionAttemptWrapper)
          qs = new MultipleChoiceQuestionStats(
              (MultipleChoiceQuestionWrapper)aaw.getAsiObjectWrapper());
        else if (aaw instanceof OrderingQuestionAttemptWrapper)
          qs = new OrderingQuestionStats((OrderingQuestionWrapper)aaw.getAsiObjectWrapper());
        else if (aaw instanceof TrueFalseQuestionAttemptWrapper)
          qs = new TrueFalseQuestionStats((TrueFalseQuestionWrapper)aaw.getAsiObjectWrapper());
        else if (aaw instanceof HotspotQuestionAttemptWrapper)
          qs = new HotspotQuestionStats((HotspotQuestionWrapper)aaw.getAsiObjectWrapper());
        else if (aaw instanceof FileUploadQuestionAttemptWrapper)
          qs = new FileUploadQuestionStats((FileUploadQuestionWrapper)aaw.getAsiObjectWrapper());
        else if (aaw instanceof NumericQuestionAttemptWrapper)
          qs = new NumericQuestionStats((NumericQuestionWrapper)aaw.getAsiObjectWrapper());
        else if(aaw instanceof CalculatedQuestionAttemptWrapper)
          qs = new CalculatedQuestionStats((CalculatedQuestionWrapper)aaw.getAsiObjectWrapper());
        else if (aaw instanceof JumbledSentenceQuestionAttemptWrapper)
          qs = new JumbledSentenceQuestionStats((JumbledSentenceQuestionWrapper)aaw.getAsiObjectWrapper());
        else if (aaw instanceof FillInTheBlankPlusQuestionAttemptWrapper)
          qs = new FillInTheBlankPlusQuestionStats((FillInTheBlankPlusQuestionWrapper)aaw.getAsiObjectWrapper());
        else if (aaw instanceof EitherOrQuestionAttemptWrapper)
          qs = new EitherOrQuestionStats((EitherOrQuestionWrapper)aaw.getAsiObjectWrapper());
        else if (aaw instanceof QuizBowlQuestionAttemptWrapper)
            qs = new QuizBowlQuestionStats((QuizBowlQuestionWrapper)aaw.getAsiObjectWrapper());
        else
          throw new RuntimeException("QuestionWrapper type not yet supported.");
        
        // Stored under the same question Id used for the lookup, so later attempts at this
        // question reuse this instance.
        _quesStats.put(aaw.getAsiObjectWrapper().getId(), qs);
      }

      // Add question attempt wrapper to response stats.
      qs.addAttempt((QuestionAttemptWrapper)aaw);
    }
    else
      throw new RuntimeException("AsiObjectWrapper type not yet supported.");
  }


  /**
   * Builds the statistics for the assessment of the given outcome definition from the latest
   * attempt of each enrolled student.
   */
  public static AssessmentStats loadByOutcomeDefinitionId(Id odId, Connection con)
      throws PersistenceException, KeyNotFoundException
  {
    // Built here with the protected constructor and filled by the steps below.
    AssessmentStats as = new AssessmentStats();

    //step 1: load Asi Object Wrapper
    OutcomeDefinition od = OutcomeDefinitionDbLoader.Default.getInstance().loadById(odId, con);
    // The outcome loader takes a list of definition ids, so the single id is wrapped in a
    // one-element list.
    List odList = new ArrayList();
    odList.add(odId);
    as._assessmentWrapper = AssessmentWrapper.loadById(od.getAsiDataId());
        
    //step 2: limit courseUserId's to students only
    List courseMemberships = CourseMembershipDbLoader.Default.getInstance()
      .loadByCourseIdAndRole(od.getCourseId(), CourseMembership.Role.STUDENT, con);
    List courseMembershipIds = new ArrayList();
    // Membership ids restrict the outcome query to students only.
    for(Iterator cmIterator = courseMemberships.iterator(); cmIterator.hasNext();)
      courseMembershipIds.add(((CourseMembership)cmIterator.next()).getId());
        
    if (courseMemberships == null || courseMembershipIds.isEmpty())
    {
      // With no students, the result has its assessment wrapper set but zero attempts and no
      // question stats.
      return as;
    }

    //step 3: load outcomes
    List outcomes = OutcomeDbLoader.Default.getInstance().loadByOutcomeDefinitionIdsAndCourseUserIds(
        odList, courseMembershipIds, con);

    // step 4: load AssessmentAttemptWrapper (Result object) for the last attempt of each outcome
    for (int i = 0; i < outcomes.size(); i++)
    {
      Outcome outcome = (Outcome)outcomes.get(i);

      // Outcomes without attempts contribute nothing.
      if (outcome.getAttemptCount() > 0)
      {
        // Takes the attempt at the highest index; for an attempt count of 3 this is index 2.
        Attempt attmpt = outcome.getAttempt(outcome.getAttemptCount() - 1);
        // Only attempts that need grading or are completed and carry a set result object id are
        // used; any other status is left out of every count.
        if ((attmpt.getStatus() == IAttempt.Status.NEEDS_GRADING || 
            attmpt.getStatus() == IAttempt.Status.COMPLETED) &&
            null != attmpt.getResultObjectId() && attmpt.getResultObjectId().isSet())
        {
          // The result object is cast to an assessment-level wrapper, whose main section attempt
          // addAttempt then walks.
          AssessmentAttemptWrapper aaw = (AssessmentAttemptWrapper)AsiAttemptWrapper.loadById(
              attmpt.getResultObjectId(), con);
          as.addAttempt(attmpt, aaw);
        }
      }
    }
    return as;
  }
}
