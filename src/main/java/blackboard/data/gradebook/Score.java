package blackboard.data.gradebook;

import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.data.gradebook.impl.Attempt;
import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.gradebook.impl.Outcome;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

import java.util.Calendar;

/**
 * <p>Title: Class Score </p>
 * <p>Description: The Score class is a semi-facadial wrapper around the Outcome class.
 * Score exposes a subset of attributes and functions for the Outcome class.
 * </p>
 */

public class Score
      extends BbObject
{
  /**
   * This an Enumeration of the Attempt Location
   */
  public static final class AttemptLocation
  {
    /**
     * Private, so EXTERNAL, INTERNAL and UNSET are the only instances, and Score compares them
     * with ==.
     */
    private AttemptLocation()
    {
    }

    public static final AttemptLocation EXTERNAL = new AttemptLocation();
    public static final AttemptLocation INTERNAL = new AttemptLocation();
    public static final AttemptLocation UNSET = new AttemptLocation();
  }

  /**
   * All state lives in this Outcome. Score(Outcome) keeps the given object itself, so changes made
   * through either one show in both.
   */
  private Outcome _outcome;
  /**
   * Cached location. getAttemptId reads it as is, and only getAttemptLocation or the attempt-id
   * setters update it. A Score built around an existing Outcome starts UNSET, so getAttemptId
   * returns null until one of those runs.
   */
  private Score.AttemptLocation _attemptLocation;
  public static final DataType SCORE_DATA_TYPE = new DataType(Score.class);

  private static BundleManager _bundleManager = (BundleManager)BbServiceManager.
      safeLookupService(BundleManager.class);

  /**
   * Constructor for class Score.  Creates a new wrapper, and a hidden Outcome Object.
   */
  public Score()
  {
    super();
    _outcome = new Outcome();
    _attemptLocation = AttemptLocation.UNSET;
  }

  /**
   * Constructor for class Score.  Creates a new wrapper around an existing outcome.
   */
  public Score(Outcome outcome)
  {
    super();
    // outcome must not be null; every accessor dereferences it.
    _outcome = outcome;
    _attemptLocation = AttemptLocation.UNSET;
  }

  /**
   * Retrieves the Id for this Score, which is the Outcome's Id.
   * @return The Id for this score
   */
  public Id getId()
  {
    return _outcome.getId();
  }

  /**
   * @return This returns a reference to the Outcome object that is being wrapped by the Score
   */
  public Outcome getOutcome()
  {
    return _outcome;
  }

  /**
   * Retrieves the Id for the CourseMembership that this outcome is for
   * @return The cMember Id
   */
  public Id getCourseMembershipId()
  {
    return _outcome.getCourseMembershipId();
  }

  /**
   * Sets the cMember Id this outcome is for.
   * @param cmId cMemberId
   */
  public void setCourseMembershipId(Id cmId)
  {
    _outcome.setCourseMembershipId(cmId);

  }

  /**
   * Retrieves the Id for the line item that this score is from
   * @return The lineitem Id
   */
  public Id getLineitemId()
  {
    return _outcome.getOutcomeDefinitionId();
  }

  /**
   * Sets the lineitem Id this outcome is for.
   * @param oId Id for the outcome definition
   */
  public void setLineitemId(Id oId)
  {
    _outcome.setOutcomeDefinitionId(oId);
  }

  /**
   * Retrieves the Id of the last attempt, according to the current attempt location.
   * @return  The Attempt Id
   */
  public Object getAttemptId()
  {
    Attempt attempt = _outcome.getLastAttempt();
    if (null == attempt)
      return null;
    if (_attemptLocation == AttemptLocation.EXTERNAL)
    {
      return attempt.getLinkRefId();
    }
    else if (_attemptLocation == AttemptLocation.INTERNAL)
    {
      return attempt.getResultObjectId().toExternalString();
    }

    return null;

  }

  /**
   * Sets the Id for the attempt.  This ID should conform to the definition of the attribute bbAttemptLocation
   * @param attemptId a String for EXTERNAL, an Id for INTERNAL
   * @param bbAttemptLocation the attempt location
   */
  public void setAttemptId(Object attemptId, AttemptLocation bbAttemptLocation)
  {
    // The id's type must match the location: a String for EXTERNAL, an Id for INTERNAL. A null id
    // or an UNSET location always fails. On failure the last attempt's ids are cleared first,
    // adding an attempt if none existed, and only then is the exception thrown.
    if (bbAttemptLocation == AttemptLocation.EXTERNAL &&
        attemptId instanceof String)
    {
      this.setExternalAttemptId( (String) attemptId);
    }
    else if (bbAttemptLocation == AttemptLocation.INTERNAL &&
             attemptId instanceof Id)
    {
      this.setInternalAttemptId( (Id) attemptId);
    }
    else
    {
      this.clearAttemptId();
      throw new java.lang.IllegalArgumentException("The ID passed in does "+
          "not conform to the standard required for the attempt location supplied.");

    }
  }

  /**
   * Stores an internal attempt id on the last attempt, creating one if needed.
   * @param attemptId Id
   */
  protected void setInternalAttemptId(Id attemptId)
  {
    // With no attempt yet, one is added as COMPLETED so Attempt.getGrade returns the stored grade.
    // It takes the outcome's Id as it is at this moment.
    Attempt oa = _outcome.getLastAttempt();
    if (null == oa)
    {
      oa = new Attempt();
      oa.setOutcomeId(_outcome.getId());
      oa.setStatus(IAttempt.Status.COMPLETED);
      _outcome.addAttempt(oa);
    }

    oa.setResultObjectId(attemptId);
    oa.setLinkRefId(null);
    this.setAttemptLocation(AttemptLocation.INTERNAL);

  }

  protected void setExternalAttemptId(String attemptId)
  {
    Attempt oa = _outcome.getLastAttempt();
    if (null == oa)
    {
      oa = new Attempt();
      oa.setOutcomeId(_outcome.getId());
      oa.setStatus(IAttempt.Status.COMPLETED);
      _outcome.addAttempt(oa);
    }

    // The result object id must be nulled. getAttemptLocation checks it before the link ref, so a
    // leftover one would make this read as INTERNAL.
    oa.setResultObjectId(null);
    oa.setLinkRefId(attemptId);
    this.setAttemptLocation(AttemptLocation.EXTERNAL);
  }

  protected void clearAttemptId()
  {
    Attempt oa = _outcome.getLastAttempt();
    if (null == oa)
    {
      oa = new Attempt();
      oa.setOutcomeId(_outcome.getId());
      oa.setStatus(IAttempt.Status.COMPLETED);
      _outcome.addAttempt(oa);
    }

    oa.setResultObjectId(null);
    oa.setLinkRefId(null);
    this.setAttemptLocation(AttemptLocation.UNSET);
  }

  /**
   * Updates the attempt location from the last attempt and returns it
   * @return  AttemptLocation
   */
  public Score.AttemptLocation getAttemptLocation()
  {
    // The result object id wins over the link ref id. A new Attempt starts with Id.UNSET_ID there,
    // not null, so it reads as INTERNAL unless the external or clear path has nulled it. If both
    // are null, the cached location is left unchanged.
    Attempt oa = _outcome.getLastAttempt();
    if (null == oa)
    {
      this.setAttemptLocation(AttemptLocation.UNSET);
    }
    else if (null != oa.getResultObjectId())
    {
      this.setAttemptLocation(AttemptLocation.INTERNAL);
    }
    else if (null != oa.getLinkRefId())
    {
      this.setAttemptLocation(AttemptLocation.EXTERNAL);
    }

    return _attemptLocation;
  }

  protected void setAttemptLocation(AttemptLocation att)
  {
    _attemptLocation = att;
  }

  /**
   * Retrieves the grade for an outcome
   * @return The grade shown to the user
   */
  public String getGrade()
  {
    return _outcome.getGrade();
  }

  /**
   * Sets the grade for the outcome
   * @param strGrade The string that shows as the grade for this outcome (e.g A+)
   */
  public void setGrade(String strGrade)
  {
    Attempt oa = _outcome.getLastAttempt();
    if (null == oa)
    {
      oa = new Attempt();
      oa.setOutcomeId(_outcome.getId());
      oa.setStatus(IAttempt.Status.COMPLETED);
      _outcome.addAttempt(oa);
    }
    oa.setGrade(strGrade);

    try
    {
      // The score follows the grade text: "85.5" stores 85.5, while a non-numeric grade such as
      // "A+" stores 0.
      float score = (null == strGrade) ? 0 : Float.parseFloat(strGrade);
      oa.setScore(score);
    }
    catch (NumberFormatException nfe)
    {
      oa.setScore(0);
    }
  }

  /**
   * Retrieves the date an outcome was added
   * @return The date the last attempt was created
   */
  public Calendar getDateAdded()
  {
    Attempt a = _outcome.getLastAttempt();

    if(a != null)
    {
      return a.getDateCreated();
    }

    return null;
  }

  /**
   * Sets the date the grade was added to the current date and time
   */
  public void setDateAdded()
  {
    this.setDateAdded(Calendar.getInstance());
  }

  /**
   * Sets the date the grade was added
   * @param cDateAdded
   */
  public void setDateAdded(Calendar cDateAdded)
  {
    // Does nothing when the outcome has no attempt yet; unlike setGrade, it never creates one.
    Attempt a = _outcome.getLastAttempt();

    if (a != null)
    {
      a.setDateCreated(cDateAdded);
    }
  }

  /**
   * Retrieves the date the grade was last changed
   * @return Gets the date the grade in the gradebook was last changed.
   */
  public Calendar getDateChanged()
  {
    Attempt a = _outcome.getLastAttempt();

    if (a != null)
    {
      return a.getDateModified();
    }
    return null;
  }

  /**
   * Sets the date the grade was last changed to the current date and time.
   */
  public void setDateChanged()
  {
    this.setDateChanged(Calendar.getInstance());
  }

  /**
   * Sets the date the grade was last changed.
   * @param cDateChanged The date the grade was changed
   */
  public void setDateChanged(Calendar cDateChanged)
  {
    // Same rule as setDateAdded: with no attempt, nothing changes.
    Attempt a = _outcome.getLastAttempt();

    if (a != null)
    {
      a.setDateModified(cDateChanged);
    }
  }

  public DataType getDataType()
  {
    return SCORE_DATA_TYPE;
  }

  /**
   * Responsible for giving a friendly representation of a Score.  No guarantees for the string's format can be made at this time.
   * @return String
   */
  public String toString()
  {
    // Labels come from the "gradebook" bundle, so the text depends on the locale. The attempt line
    // uses the cached location through getAttemptId.
    BbResourceBundle resource = _bundleManager.getBundle("gradebook");
    final String cmemberLabel = resource.getString(
        "Outcome.Score.courseMembership");
    final String itemLabel = resource.getString("Outcome.Score.lineItem");
    final String attemptLabel = resource.getString("Outcome.Score.attempt");
    final String gradeLabel = resource.getString("Outcome.Grade");
    StringBuffer strMessage = new StringBuffer(super.toString());
    String strLineSep = System.getProperty("line.separator");

    strMessage.append(cmemberLabel + ": " + getCourseMembershipId() +
                      strLineSep);
    strMessage.append(itemLabel + ": " + getLineitemId() + strLineSep);
    strMessage.append(attemptLabel + ": " + this.getAttemptId() + strLineSep);
    strMessage.append(gradeLabel + ": " + getGrade() + strLineSep);

    return strMessage.toString();
  }

  /**
   * Validates the Score
   * @throws ValidationException  If the score is not valid
   */
  public void validate()
      throws ValidationException
  {
    // Both checks run before throwing, so one exception carries every warning.
    ValidationException ve = new ValidationException();

    BbResourceBundle resource = _bundleManager.getBundle("gradebook");

    if (!this.getCourseMembershipId().isSet())
    {
      ve.addWarning(new ValidationWarning(
          resource.getString("Outcome.Score.validationWarning"),
          resource.getString("Outcome.Score.cMember.validation")));
    }

    if (!this.getLineitemId().isSet())
    {
      ve.addWarning(new ValidationWarning(
          resource.getString("Outcome.Score.validationWarning"),
          resource.getString("Outcome.Score.lineItem.validation")));
    }

    if (ve.getWarnings().size() > 0)
    {
      throw ve;
    }
  }
}
