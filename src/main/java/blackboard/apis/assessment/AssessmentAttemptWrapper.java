package blackboard.apis.assessment;

import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.data.qti.results.AssessmentResult;
import blackboard.data.qti.results.ResultObject;
import blackboard.data.qti.results.ResultObjects;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.qti.results.ResultObjectDbLoader;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Superclass of wrappers for assessment attempts. This has a pointer to the
 * top-level section attempt, which acts as a container for the other parts of
 * the assessment attempt.
 */
public abstract class AssessmentAttemptWrapper extends AsiAttemptWrapper
{
	/**
	 * Save pointer to the assessment wrapper object
	 */
	private AssessmentWrapper _aw;

	/**
	 * Save pointer to the assessment attempt record
	 */
	private AssessmentResult _ar;

	/**
	 * save pointer to main (topmost) section attempt, which acts as a parent
	 * the other parts of the attempt.
	 */
	private SectionAttemptWrapper _mainSAW;

	/**
	 * Protected constructor for subclasses
	 * 
	 * @param aw The assessment wrapper for this attempt.
	 * @param ro A result object for the attempt.
	 */
	protected AssessmentAttemptWrapper(AssessmentWrapper aw, ResultObject ro) 
	{
		super(aw, ro);
		_aw = aw;
		_ar = (AssessmentResult) ResultObjects.invert(ro);
	}

	/**
	 * Create an attempt wrapper from the given result object id, using the
	 * definition of the given assessment. We do not check the consistency. If
	 * the caller chose to use a different assessment than the one used to
	 * create the attempt, then that is ok.
	 */
	public static AssessmentAttemptWrapper loadById(Id resultObjectId, AssessmentWrapper assessment)
			throws KeyNotFoundException, PersistenceException
	{
		return loadById(resultObjectId, assessment, null);
	}

	/**
	 * Create an attempt wrapper from the given result object id, using the
	 * definition of the given assessment and the given connection. We do not
	 * check the consistency. If the caller chose to use a different assessment
	 * than the one used to create the attempt, then that is ok.
	 */
	public static AssessmentAttemptWrapper loadById(Id resultObjectId, AssessmentWrapper assessment,
			Connection con) throws KeyNotFoundException, PersistenceException
	{
		ResultObject ro = ResultObjectDbLoader.Default.getInstance().loadResultObjectById(
				resultObjectId, con);
		return assessment.createAttempt(ro);
	}

	/**
	 * Create an attempt based on the given result object. This loads the
	 * assessment that was used for the attempt.
	 */
	protected static AssessmentAttemptWrapper createAssessmentAttemptWrapper(ResultObject ro)
			throws PersistenceException
	{
		AssessmentWrapper assessment = AssessmentWrapper.loadById(ro.getAsiObjectId());
		return assessment.createAttempt(ro);
	}

	/**
	 * Create an attempt based on the given result object. This uses the given
	 * assessment.
	 */
	protected static AssessmentAttemptWrapper createAssessmentAttemptWrapper(Assessment qtiAssessment, ResultObject ro)
	{
		AssessmentWrapper assessment = AssessmentWrapper.createWrapper(qtiAssessment);
		return assessment.createAttempt(ro);
	}

	/**
	 * Initialize an attempt from the assessment definition. This copies the
	 * title and plirid of the assessment into the result object.
	 */
	protected void initAttempt()
	{
		Assessment assessment = (Assessment) _aw.getAsiWrapper().getData();
		_ar.setAsiTitle(assessment.getTitle());
		_ar.setPliridReference(assessment.getPlirid());
	}

	/**
	 * Return the top level section attempt under this test attempt. Most
	 * usages of this method are internal. All of the subsections and question
	 * attempts are under this main section attempt. Note that this may be null
	 * if no section attempt has been stored.
	 */
	public SectionAttemptWrapper getMainSectionAttempt() throws PersistenceException
	{
		if (_mainSAW == null)
		{
			List sectionList = getResultObjectDbLoader().loadResultObjectsByContainerId(getId());
			if (sectionList != null && sectionList.size() > 0)
			{
				_mainSAW = SectionAttemptWrapper.createSectionAttemptWrapper((ResultObject) sectionList
						.get(0));
			}
		}
		return _mainSAW;
	}

	/**
	 * Set the main section attempt.
	 */
	protected void setMainSectionAttempt(SectionAttemptWrapper saw)
	{
		_mainSAW = saw;
	}

	/**
	 * Return a list of containers and questions which represents the contents
	 * of the first section of the test. This list contains either
	 * QuestionAttemptWrapper or SectionAttemptWrapper.
	 */
	public List getContents() throws PersistenceException
	{
		SectionAttemptWrapper mainSectionAttempt = getMainSectionAttempt();
		if (mainSectionAttempt == null)
			return Collections.EMPTY_LIST;
		else
			return mainSectionAttempt.getContents();
	}

	/***
	 * Get the attempt status
	 */
	public IAttempt.Status getStatus() throws PersistenceException
	{
		SectionAttemptWrapper mainSectionAttempt = getMainSectionAttempt();
		if (mainSectionAttempt == null)
			return IAttempt.Status.COMPLETED;
		return mainSectionAttempt.getStatus();
	}

	/**
	 * Get the points for this assessment attempt. This requires that the
	 * QuestionResult objects have had their execution phase completed.
	 */
	public Float getPoints() throws PersistenceException, NotGradedException
	{
		SectionAttemptWrapper mainSectionAttempt = getMainSectionAttempt();
		if (mainSectionAttempt == null)
			return new Float(0f);
		return mainSectionAttempt.getPoints();
	}

	/**
	 * Grade the attempt by grading the main section attempt.
	 */
	public void gradeAttempt() throws PersistenceException
	{
		SectionAttemptWrapper mainSection = getMainSectionAttempt();
		if (mainSection != null)
			mainSection.gradeAttempt();
	}

	/**
	 * Get the possible points for this assessment attempt, summed over all
	 * question attempts including those in nested sections.
	 */
	public Float getPossiblePoints() throws PersistenceException
	{
		SectionAttemptWrapper mainSection = getMainSectionAttempt();
		if (mainSection == null)
			return new Float(0f);
		List contents = mainSection.getContents();
		List questions = getQuestionAttemptWrappers(contents, new ArrayList());

		// now get the points

		float totalPoints = 0.0F;
		for (int i = 0; i < questions.size(); i++)
		{
			QuestionAttemptWrapper question = (QuestionAttemptWrapper) questions.get(i);
			Float points = question.getPointsPossible();
			if (points != null)
				totalPoints += points.floatValue();
		}
		return new Float(totalPoints);
	}

	/**
	 * Persist the main section attempt and everything beneath it.
	 */
	protected void persistChildren(Connection con, boolean updateParent) throws PersistenceException,
			ValidationException
	{
		SectionAttemptWrapper mainSection = getMainSectionAttempt();
		if (mainSection != null)
			mainSection.deepPersist(con, updateParent);
	}

	/**
	 * Recursive routine returns all question attempts, including nested
	 * sections.
	 */
	private List getQuestionAttemptWrappers(List contents, List questions) throws PersistenceException
	{
		for (int i = 0; i < contents.size(); i++)
		{
			Object content = contents.get(i);
			if (content instanceof SectionAttemptWrapper)
			{
				List nestedConstants = ((SectionAttemptWrapper) content).getContents();
				questions = getQuestionAttemptWrappers(nestedConstants, questions);
			}
			else if (content instanceof QuestionAttemptWrapper)
				questions.add(content);
		}
		return questions;
	}

	/**
	 * Add the QuestionAttemptWrapper objects for this attempt to the given
	 * list.
	 */
	public void addQuestionAttemptsToList(List list) throws PersistenceException
	{
		SectionAttemptWrapper mainSection = getMainSectionAttempt();
		if (mainSection != null)
			mainSection.addQuestionAttemptsToList(list);
	}

	/**
	 * Given a string representation of a result object id, search for the
	 * attempt. If the attempt is in a container, search for the given Id in the
	 * container attempt wrappers.
	 */
	public AsiAttemptWrapper getContainedAttemptById(String resultObjectId) throws PersistenceException
	{
		if (getId().toExternalString().equals(resultObjectId))
			return this;
		SectionAttemptWrapper mainSection = getMainSectionAttempt();
		if (mainSection == null)
			return null;
		return mainSection.getContainedAttemptById(resultObjectId);
	}

	/**
	 * We dispose containers that we have created wrappers for, in order to
	 * ensure the lowest level nesting gets all of its pointers set to null.
	 */
	public void dispose() throws PersistenceException
	{
		if (_mainSAW != null)
			_mainSAW.dispose();
		super.dispose();
	}

}
