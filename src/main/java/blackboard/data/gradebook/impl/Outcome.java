package blackboard.data.gradebook.impl;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.util.GradeFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Outcome
    extends BbObject
{
  public static final DataType DATA_TYPE = new DataType(Outcome.class);

  public static final String UNSET_GRADE = "-"; // means nothing given for grade.
  /**
   * getGrade returns NO_GRADE, not UNSET_GRADE, for an Outcome with no Attempts.
   */
  public static final String NO_GRADE = "";

  /**
   * Create an empty instance.
   */
  public Outcome()
  {
    // Initialize internal attributes.
    _bbAttributes.setId("courseMembershipId", Id.UNSET_ID);
    _bbAttributes.setId("outcomeDefinitionId", Id.UNSET_ID);
    // New Outcomes aggregate with DEFAULT (LAST), so getScore picks the attempt with the latest
    // attempted date.
    _bbAttributes.setBbEnum("aggregationModel", AggregationModel.DEFAULT);
    // Each Outcome owns its own list. Every attempt accessor below reads and changes this list in
    // place.
    _bbAttributes.setObject("attempts", new ArrayList());
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Returns the Id used to resolve the foreign primary key association to
   * COURSEMEMBERSHIPID. 
   * 
   * @return the id of the Course Membership with which the Outcome is associated.
   */
  public Id getCourseMembershipId()
  {
    return _bbAttributes.getId("courseMembershipId");
  }

  /**
   * Sets the Id used to resolve the foreign primary key association to
   * COURSEMEMBERSHIPID.
   * 
   * @param courseMembershipId
   *            the courseMembershipId of the Course Membership associated with
   *            this Outcome.
   */
  public void setCourseMembershipId(Id courseMembershipId)
  {
    _bbAttributes.setId("courseMembershipId", courseMembershipId);
  }

  /**
   * Returns the Id used to resolve the OUTCOMEDEFINITIONID.
   * 
   * @return the outcomeDefinitionId of the outcome. 
   */
  public Id getOutcomeDefinitionId()
  {
    return _bbAttributes.getId("outcomeDefinitionId");
  }

  /**
   * Sets the Id used to resolve the OUTCOMEDEFINITIONID. 
   * 
   * @param outcomeDefinitionId
   */
  public void setOutcomeDefinitionId(Id outcomeDefinitionId)
  {
    _bbAttributes.setId("outcomeDefinitionId", outcomeDefinitionId);
  }
  
  /**
   * Returns the last Attempt in the list of Attempts of this Outcome.
   * If no Attempts then return null
   * @return the last Attempt, or null.
   */
  public Attempt getLastAttempt()
  {
    // This uses list position, not attempted date. After addAttempt(index, ...) or setAttempts the
    // last element may not be the newest attempt, so it can differ from the one LAST aggregation
    // picks.
    Attempt lastAttempt = null;
    List attempts = (List)_bbAttributes.getObject("attempts");
    if(0 < attempts.size())
    {
      lastAttempt = (Attempt)attempts.get(attempts.size()-1);
    }
    return lastAttempt;
  }
  
  /**
   * Returns the Id of the last Attempt in the list of Attempts of this Outcome.
   * If no Attempts then return Id.UNSET_ID
   * @return Id of the last Attempt.
   */
  public Id getLastAttemptId()
  {
    Id lastAttemptId = Id.UNSET_ID;
    List attempts = (List)_bbAttributes.getObject("attempts");
    if (0 < attempts.size())
    {
      lastAttemptId = ((Attempt)attempts.get(attempts.size()-1)).getId();
    }
    return lastAttemptId;
  }

  /**
   * Gets the Score for this Outcome aggregated over all Attempts with specified AggregationModel.
   * 
   * @see AggregationModel
   * 
   * @return float value of the score, 0 if there are no Attempts.
   */
  public float getScore()
  {
    // No Attempts and a real score of 0 both give 0 here. Use getScore(boolean) to tell them
    // apart.
    float fScore = 0F;
    Float score = getScore(true);
    if (score != null)
    {
      fScore = score.floatValue();
    }
    return fScore;
  }

  /**
   * Gets the Score for this Outcome aggregated over all Attempts with specified
   * AggregationModel.
   * 
   * @see AggregationModel
   * 
   * @param getPrimitive not used.
   * 
   * @return Float value of the score, or null if there are no Attempts.
   */
  public Float getScore(boolean getPrimitive)
  {
    AggregationModel aggregationModel = (AggregationModel) _bbAttributes.getBbEnum("aggregationModel");
    ArrayList attempts = (ArrayList) _bbAttributes.getObject("attempts");
    // Every eval except SUM and OVERRIDDEN needs a non-empty list: LAST, BEST and WORST read index
    // 0, and AVERAGE divides by the size. The empty case must therefore be caught here.
    if (null != attempts && 0 < attempts.size())
    {
      // Under OVERRIDDEN this is always 0, whatever the attempts hold.
      return new Float(aggregationModel.eval(attempts));
    }
    else
    {
      return null;
    }
  }

  /**
   * Always returns 0.
   * 
   * @param o the associated OutcomeDefinitionScale.
   * 
   * @return 0.
   */
  public float getScore(OutcomeDefinitionScale o)
  {
    return 0F;
  }

  /**
   * Gets the Grade of this Outcome and calculates the result based on the supplied AggregationModel
   * object. 
   * 
   * @see AggregationModel
   * 
   * @return the grade of the last Attempt (LAST) or the formatted sum of the scores (SUM).
   */
  public String getGrade()
  {
    AggregationModel aggregationModel = (AggregationModel) _bbAttributes.getBbEnum("aggregationModel");
    // Under LAST the grade comes from the final list element, while the LAST score is chosen by
    // attempted date. The two can come from different attempts.
    if (AggregationModel.LAST == aggregationModel)
    {
      if (0 < getAttemptCount())
      {
        Attempt attempt = getAttempt(getAttemptCount() - 1);
        return attempt.getGrade();
      }
      else
      {
        return NO_GRADE;
      }
    }
    else if (AggregationModel.SUM == aggregationModel)
    {
      if (0 < getAttemptCount())
      {
        // return the SUM of all current Attempts
        float f = aggregationModel.eval((ArrayList) _bbAttributes.getObject("attempts"));
        // The sum is formatted as points for the locale of the locale manager.
        GradeFormat gf = GradeFormat.getInstance(BbServiceManager.getLocaleManager().getLocale());
        return gf.formatPoints(f);
      }
      else
      {
        return NO_GRADE;
      }
    }
    else
    {
      // BEST, WORST, AVERAGE and OVERRIDDEN throw here even with no Attempts, because the model is
      // checked before the attempt count.
      throw new UnsupportedOperationException("Only the LAST and SUM aggregation models "
          + "ARE currently supported.");
    }
  }

  /**
   * Gets the HTML Grade Definition of this Outcome.
   * 
   * @param outcomeDefinition the OutcomeDefinition to which this Outcome is attached
   * to grade the Outcome over.
   * 
   * @param outcomeDefinitionScale the OutcomeDefinitionScale used to provide the HTML text
   * for displaying the Grade.
   * 
   * @see blackboard.data.gradebook.impl.OutcomeDefinitionScale#getHTMLGrade
   * 
   * @return String value stored in the OutcomeDefinitionScale.HTMLGrade property of the 
   * OutcomeDefinitionScale specific to the Outcome's grade.
   */
  public String getHTMLGrade(OutcomeDefinition outcomeDefinition,
                             OutcomeDefinitionScale outcomeDefinitionScale)
  {
    // The score comes from getScore(), so an Outcome with no Attempts is passed as score 0. Models
    // other than LAST and SUM throw through getGrade.
    return outcomeDefinitionScale.getHTMLGrade(getGrade(),
                                               getScore(),
                                               outcomeDefinition.getPossible());
  }

  /**
   * Gets the Text Grade Definition of this Outcome.
   * 
   * @param outcomeDefinition the OutcomeDefinition to which this Outcome is attached
   * to grade the Outcome over.
   * 
   * @param outcomeDefinitionScale the OutcomeDefinitionScale used to provide the text
   * for displaying the Grade.
   * 
   * @see blackboard.data.gradebook.impl.OutcomeDefinitionScale#getTextGrade
   * 
   * @return String value stored in the OutcomeDefinitionScale.TextGrade property of the 
   * OutcomeDefinitionScale specific to the Outcome's grade.
   */
  public String getTextGrade(OutcomeDefinition outcomeDefinition,
                             OutcomeDefinitionScale outcomeDefinitionScale)
  {
    return outcomeDefinitionScale.getTextGrade(getGrade(),
                                               getScore(),
                                               outcomeDefinition.getPossible());
  }

  /**
   * Gets the String value stored in the Attempt.InstructorComments property for the Outcome.
   * 
   * @return the instructor comments of the last Attempt, or null if there are no Attempts.
   */
  public String getInstructorComments()
  {
    AggregationModel aggregationModel = (AggregationModel) _bbAttributes.getBbEnum("aggregationModel");
    // Only LAST is handled. Every other model throws, even when there are no Attempts.
    if (AggregationModel.LAST == aggregationModel)
    {
      if (0 < getAttemptCount())
      {
        Attempt attempt = getAttempt(getAttemptCount() - 1);
        return attempt.getInstructorComments();
      }
      else
      {
        return null;
      }
    }
    else
    {
      throw new UnsupportedOperationException("Only the LAST aggregation model "
          + "is currently supported.");
    }
  }

  /**
   * Gets the String value stored in the Attempt.StudentComments property for the Outcome.
   * 
   * @return the student comments of the last Attempt, or null if there are no Attempts.
   */
  public String getStudentComments()
  {
    AggregationModel aggregationModel = (AggregationModel) _bbAttributes.getBbEnum("aggregationModel");
    // As with instructor comments, only LAST is handled and other models throw.
    if (AggregationModel.LAST == aggregationModel)
    {
      if (0 < getAttemptCount())
      {
        Attempt attempt = getAttempt(getAttemptCount() - 1);
        return attempt.getStudentComments();
      }
      else
      {
        return null;
      }
    }
    else
    {
      throw new UnsupportedOperationException("Only the LAST aggregation model "
          + "is currently supported.");
    }
  }

  /**
   * Returns the AggregationModel typesafe enum.
   * 
   * @return AggregationModel used to aggregate Attempts.
   */
  public AggregationModel getAggregationModel()
  {
    return (AggregationModel) _bbAttributes.getBbEnum("aggregationModel");
  }

  /**
   * Sets the AggregationModel typesafe enum. This value is used to evaluate the
   * score and grade of the Outcome over its Attempts.
   * 
   * @param aggregationModel
   *            the evaluation model to use on the Outcome.
   */
  public void setAggregationModel(AggregationModel aggregationModel)
  {
    _bbAttributes.setBbEnum("aggregationModel", aggregationModel);
  }

  /**
   * Creates an empty Attempt object for this Outcome and adds it to the list of Attempts.
   * 
   * @return Attempt object.
   */
  public Attempt createAttempt()
  {
    Attempt attempt = new Attempt();
    // The Outcome's current Id is set on the attempt once, here. Later changes to this Outcome's
    // Id are not applied to attempts already created.
    attempt.setOutcomeId(this.getId());
    addAttempt(attempt);
    return attempt;
  }
  
  /**
   * Find the outcome attempt that matches the AssessmentAttemptId provided
   *
   * @param attemptId
   * @return the matching Attempt, or null if none matches.
   */
  public Attempt getAttemptByAssessmentAttemptId(Id attemptId)
  {
    Attempt attempt;
    
    // Linear scan in list order. The first Attempt whose result object Id equals attemptId is
    // returned.
    for (int x = 0; x < this.getAttemptCount(); x++)
    {
      attempt = this.getAttempt(x);
      if (attempt.getResultObjectId().equals(attemptId))
      {
        return attempt;
      }
    }
    
    return null;
 	
  }

  /**
   * Adds Attempt object to this list of Attempts in this instance.
   * 
   * @param index position to insert the Attempt at.
   * @param attempt
   *            Attempt object to add at the specified position.
   */
  public void addAttempt(int index, Attempt attempt)
  {
    ((List) _bbAttributes.getObject("attempts")).add(index, attempt);
  }

  /**
   * Adds Attempt object to this list of Attempts.
   * 
   * @param attempt adds specified Attempt to list managed by instance.
   */
  public void addAttempt(Attempt attempt)
  {
    ((List) _bbAttributes.getObject("attempts")).add(attempt);
  }

  /**
   * Retuns Attempt object at associated index position in list of Attempts in this instance.
   * 
   * @param index position to retrieve Attempt from.
   * 
   * @return Attempt object at specified position.
   */
  public Attempt getAttempt(int index)
  {
    return (Attempt) ((List) _bbAttributes.getObject("attempts")).get(index);
  }

  /**
   * Replaces Attempt object at associated index position in list of Attempts in this
   * instance.
   * 
   * @param index the position to insert the Attempt into.
   * @param attempt the attempt to insert.
   * 
   * @return Attempt object removed from list of Attempt objects contained in instance.
   */
  public Attempt setAttempt(int index, Attempt attempt)
  {
    return (Attempt) ((List) _bbAttributes.getObject("attempts")).set(index, attempt);
  }

  /**
   * 
   * Removes Attempt object at associated index position in List of Attempts in this
   * instance.
   * 
   * @param index position of Attempt to be removed.
   * 
   * @return Attempt object removed from list of Attempt objects contained in instance.
   */
  public Attempt removeAttempt(int index)
  {
    return (Attempt) ((List) _bbAttributes.getObject("attempts")).remove(index);
  }

  public int getAttemptCount()
  {
    return ((List) _bbAttributes.getObject("attempts")).size();
  }

  /**
   * Returns an array of the contained Attempts in the list of Attempts.
   * 
   * @return contained Attempts in this list of Attempts.
   */
  public Attempt[] getAttempts()
  {
    // Presized to the list size, so toArray fills and returns this array.
    Attempt[] attempts = new Attempt[getAttemptCount()];
    return (Attempt[]) ((List) _bbAttributes.getObject("attempts")).toArray(attempts);
  }

  /**
   * Wholesale replacement of current Attempts.
   * 
   * @param attempts Attempts to replace contents of instance's list.
   */
  public void setAttempts(Attempt[] attempts)
  {
    ((List) _bbAttributes.getObject("attempts")).clear();
    ((List) _bbAttributes.getObject("attempts")).addAll(Arrays.asList(attempts));
  }

  public static abstract class AggregationModel
      extends BbEnum
  {
    /**
     * Private constructor, so the only models are the constants declared below.
     */
    private AggregationModel(String key)
    {
      super(key);
    }

    /**
     * Precondition: attempts is non-empty for LAST, BEST, WORST and AVERAGE.
     */
    abstract float eval(ArrayList attempts);

    public final static AggregationModel LAST = new AggregationModel("Last")
    {
      // Orders newer attempts first, so after sorting index 0 holds the latest attempted date.
      Comparator c = new Comparator()
      {
        public int compare(Object arg0, Object arg1)
        {
          Attempt a0 = (Attempt) arg0;
          Attempt a1 = (Attempt) arg1;
          int ret = 0;
          if (a0.getAttemptedDate().before(a1.getAttemptedDate()))
          {
            ret = 1;
          }
          else if (a0.getAttemptedDate().after(a1.getAttemptedDate()))
          {
            ret = -1;
          }

          return ret;
        }
      };

      float eval(ArrayList attempts)
      {
        // get last attempt and return score.
        ArrayList attemptsPrime = (ArrayList) attempts.clone();
        // Collections.sort is stable, so among attempts with equal dates the one earlier in the
        // list wins.
        Collections.sort(attemptsPrime, c);
        return ((Attempt) attemptsPrime.get(0)).getScore();
      }
    };

    /**
     * Evalulates all passed in Attempts by sinple addition to come up with
     * aggregated value.
     */
    public final static AggregationModel SUM = new AggregationModel("Sum")
    {
      Comparator c = new Comparator()
      {
        public int compare(Object arg0, Object arg1)
        {
          return 0;
        }
      };

      // Example: scores 2.5, 4 and 3 give 9.5. An empty list gives 0.
      float eval(ArrayList attempts)
      {
        Iterator i = attempts.iterator();
        float score = 0F;
        while (i.hasNext())
        {
          score += ((Attempt) i.next()).getScore();
        }
        return score;
      }
    };

    public final static AggregationModel BEST = new AggregationModel("Best")
    {
      // Higher scores sort first. For example, scores 7, 9 and 4 sort to 9, 7, 4, and eval returns
      // 9.
      Comparator c = new Comparator()
      {
        public int compare(Object arg0, Object arg1)
        {
          Attempt a0 = (Attempt) arg0;
          Attempt a1 = (Attempt) arg1;
          int ret = 0;
          if (a0.getScore() < a1.getScore())
          {
            ret = 1;
          }
          else if (a0.getScore() > a1.getScore())
          {
            ret = -1;
          }

          return ret;
        }
      };

      float eval(ArrayList attempts)
      {
        ArrayList attemptsPrime = (ArrayList) attempts.clone();
        Collections.sort(attemptsPrime, c);
        return ((Attempt) attemptsPrime.get(0)).getScore();
      }
    };

    public final static AggregationModel WORST = new AggregationModel("Worst")
    {
      // Lower scores sort first. For 7, 9 and 4, eval returns 4, and ties keep their list order.
      Comparator c = new Comparator()
      {
        public int compare(Object arg0, Object arg1)
        {
          Attempt a0 = (Attempt) arg0;
          Attempt a1 = (Attempt) arg1;
          int ret = 0;
          if (a0.getScore() > a1.getScore())
          {
            ret = 1;
          }
          else if (a0.getScore() < a1.getScore())
          {
            ret = -1;
          }

          return ret;
        }
      };

      float eval(ArrayList attempts)
      {
        ArrayList attemptsPrime = (ArrayList) attempts.clone();
        Collections.sort(attemptsPrime, c);
        return ((Attempt) attemptsPrime.get(0)).getScore();
      }
    };

    public final static AggregationModel AVERAGE = new AggregationModel("Average")
    {
      float eval(ArrayList attempts)
      {
        float attemptSum = 0F;

        Iterator i = attempts.iterator();
        while (i.hasNext())
        {
          attemptSum += ((Attempt) i.next()).getScore();
        }

        // Example: scores 6 and 9 give 15 / 2 = 7.5. An empty list would give 0/0, which is NaN,
        // because float division does not throw.
        final float avg = attemptSum / attempts.size();
        return avg;
      }
    };

    /**
     * Marks a score that is set directly rather than aggregated from Attempts.
     * Its evaluation always yields 0.
     */
    public final static AggregationModel OVERRIDDEN = new AggregationModel("Overriden")
    {
      float eval(ArrayList attempts)
      {
        return 0F;
      }
    };

    /**
     * The Outcome constructor uses DEFAULT, so changing it changes how every new Outcome is
     * scored.
     */
    public static final AggregationModel DEFAULT = Outcome.AggregationModel.LAST;
  }
}
