package blackboard.data.gradebook.impl;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Calendar;

/**
 * <p>Title: Class Attempt</p>
 * <p>Description: A single attempt at an outcome.</p>
 */

public class Attempt
    extends BbObject
    implements IAttempt
{
  public static final DataType DATA_TYPE = new DataType(Attempt.class);


  /**
   * This is the default constructor that generates unset Id's and current Dates
   */
  public Attempt()
  {
    // The attempted, created and modified dates all start at the same moment. The ids start as
    // Id.UNSET_ID, while LinkRefId and the text fields start null.
    super();
    Calendar now = Calendar.getInstance();

    // Each key must match the spelling its getter and setter use, case included; "LinkRefId"
    // matches AttemptDef.LINK_REF_ID.
    _bbAttributes.setId("outcomeId", Id.UNSET_ID);
    _bbAttributes.setId("resultObjectId", Id.UNSET_ID);
    _bbAttributes.setCalendar("dateAttempted", now);
    _bbAttributes.setCalendar("dateCreated", now);
    _bbAttributes.setCalendar("dateModified", now);
    _bbAttributes.setFloat("score", 0.0f);
    _bbAttributes.setString("grade", null);
    _bbAttributes.setBbEnum("status", IAttempt.Status.DEFAULT);
    _bbAttributes.setString("sComments", null);
    _bbAttributes.setString("iComments", null);
    _bbAttributes.setString("iNotes", null);
    // Score.getAttemptLocation treats a null LinkRefId as having no external id, so this default
    // must stay null.
    _bbAttributes.setString("LinkRefId", null);
  }

  /**
   * Retrieves the DataType for this object
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Gets the Id of the outcome being attempted
   *
   * @return Id
   */
  public Id getOutcomeId()
  {
    return _bbAttributes.getId("outcomeId");
  }

  /**
   * Sets the Id of the outcome being attempted
   *
   * @param outcomeId Id
   */
  public void setOutcomeId(Id outcomeId)
  {
    _bbAttributes.setId("outcomeId", outcomeId);
  }


  public Id getResultObjectId()
  {
    return _bbAttributes.getId("resultObjectId");
  }

  /**
   * Optional
   *
   * @param resultsBbDoc
   */
  public void setResultObjectId(Id resultsBbDoc)
  {
    // Score nulls this to mark an attempt as external, so both null and Id.UNSET_ID can be found
    // here.
    _bbAttributes.setId("resultObjectId", resultsBbDoc);
  }

  /**
   * Gets the score for the outcome
   *
   * @return float
   */
  public float getScore()
  {
    return _bbAttributes.getSafeFloat("score");
  }

  /**
   * Sets the score for the outcome
   *
   * @param score float
   */
  public void setScore(float score)
  {
    // No range check here; Score writes 0 for non-numeric grades.
    _bbAttributes.setFloat("score", score);
  }

  /**
   * Gets the Grade for the outcome i.e (A-)
   *
   * @return  Grade based on STATUS.
   */
  public String getGrade()
  {
    // No grade is returned for attempts in these states; "!" marks one that needs grading.
    if (Status.NOT_ATTEMPTED == this.getStatus())
    {
      return null;
    }
    else if (Status.ABANDONED == this.getStatus())
    {
      return null;
    }
    else if (Status.IN_PROGRESS == this.getStatus())
    {
      return null;
    }
    else if (Status.SUSPENDED == this.getStatus())
    {
      return null;
    }
    else if (Status.CANCELED == this.getStatus())
    {
      return null;
    }
    else if (Status.NEEDS_GRADING == this.getStatus())
    {
      // NEEDS_GRADING hides any stored grade behind "!".
      return "!";
    }
    else if (Status.COMPLETED == this.getStatus())
    {
      return _bbAttributes.getSafeString("grade");
    }
    else
    {
      // Statuses not listed above also return the stored grade, the same as COMPLETED.
      return _bbAttributes.getSafeString("grade");
    }
  }

  /**
   * Sets the grade for the outcome
   *
   * @param grade String
   */
  public void setGrade(String grade)
  {
    _bbAttributes.setString("grade", grade);
  }

  /**
   * Gets the date the outcome was started with sub-day granularity
   *
   * @return Calendar since Unix Epoc
   */
  public Calendar getAttemptedDate()
  {
    return _bbAttributes.getCalendar("dateAttempted");
  }

  /**
   * Sets the date the outcome was started with sub-day granularity
   *
   * @param attemptedDate Calendar since Unix Epoc
   */
  public void setAttemptedDate(Calendar attemptedDate)
  {
    _bbAttributes.setCalendar("dateAttempted", attemptedDate);
  }

  /**
   * Gets the date the outcome was created for the user
   *
   * @return Calendar since Unix Epoc
   */
  public Calendar getDateCreated()
  {
    return _bbAttributes.getCalendar("dateCreated");
  }

  /**
   * Sets the date the outcome was created for the user
   *
   * @param dateCreated Calendar since Unix Epoc
   */
  public void setDateCreated(Calendar dateCreated)
  {
    _bbAttributes.setCalendar("dateCreated", dateCreated);
  }

  /**
   *
   * @return Calendar since Unix Epoc
   */
  public Calendar getDateModified()
  {
    return _bbAttributes.getCalendar("dateModified");
  }

  /**
   *
   * @param dateModified Calendar since Unix Epoc
   */
  public void setDateModified(Calendar dateModified)
  {
    _bbAttributes.setCalendar("dateModified", dateModified);
  }

  /**
   * Retrieves the status for the outcome
   *
   * @return bbEnum of Status
   */
  public IAttempt.Status getStatus()
  {
    return (IAttempt.Status) _bbAttributes.getBbEnum("status");
  }

  /**
   * Sets the status for the outcome
   *
   * @param status bbEnum Status
   */
  public void setStatus(IAttempt.Status status)
  {
    _bbAttributes.setBbEnum("status", status);
  }

  /**
   * Gets the student comments associated with this attempt
   *
   * @return String
   */
  public String getStudentComments()
  {
    return _bbAttributes.getSafeString("sComments");
  }

  /**
   * Sets the student comments associated with this attempt
   *
   * @param str String
   */
  public void setStudentComments(String str)
  {
    _bbAttributes.setString("sComments", str);
  }


  /**
   * Gets the Instructor comments associated with this attempt
   *
   * @return String
   */
  public String getInstructorComments()
  {
    return _bbAttributes.getSafeString("iComments");
  }
  
  /**
   * Notes are kept apart from the instructor comments under their own "iNotes" key.
   */
  public String getInstructorNotes()
  {
	  return _bbAttributes.getSafeString("iNotes");
  }

  /**
   * Sets the Instructor comments associated with this attempt
   *
   * @param str String
   */
  public void setInstructorComments(String str)
  {
    _bbAttributes.setString("iComments", str);
  }


  /**
   * Sets the Instructor notes associated with this attempt
   *
   * @param str String
   */
  public void setInstructorNotes(String str)
  {
    _bbAttributes.setString("iNotes", str);
  }

  /**
   * @return the LinkRefId.
   */
  public String getLinkRefId()
  {
    // Read with getString rather than getSafeString, so a null stays null; Score's null checks on
    // the link ref rely on that.
    return _bbAttributes.getString("LinkRefId");
  }

  /**
   * @param linkRefId the LinkRefId to set
   */
  public void setLinkRefId(String linkRefId)
  {
    _bbAttributes.setString("LinkRefId", linkRefId);
  }
}
