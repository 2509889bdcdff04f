package blackboard.data.gradebook.impl;

/**
 * Holds its own possible points, which replace the base formatting when the definition ignores
 * unscored attempts.
 */
public class CalculatedOutcome extends Outcome
{
  /**
   * The Possible points that this calculated outcome is out of
   */
  
  private float _possible = 0;

  public CalculatedOutcome()
  {
  }

  /**
   * Returns a HTML display grade corresponding to the calculated grade given the outcome definition scale
   * and grade if the ignore attempts is turned on.
   * 
   * @param scale the grade scale for the outcome definition
   * @return the html display grade
   */
  public String getHTMLGrade(OutcomeDefinition outcomeDefinition, OutcomeDefinitionScale scale)
  {
    // Only when unscored attempts are ignored does the scale get this outcome's own possible
    // total. Otherwise the base class formats the grade.
    if (outcomeDefinition.isIgnoreUnscoredAttempts())
    {
      return scale.getHTMLGrade(getGrade(), getScore(), getPossible());
    }
    else
    {
      return super.getHTMLGrade(outcomeDefinition, scale);
    }
  }

  /**
   * Returns a text display grade corresponding to the calculated grade given the outcome definition scale.
   * and grade if the ignore attempts is turned on.
   * 
   * @param scale the grade scale for the outcome definition
   * @return the text display grade
   */
  public String getTextGrade(OutcomeDefinition outcomeDefinition, OutcomeDefinitionScale scale)
  {
    // Same branch as getHTMLGrade; keep the two in step.
    if (outcomeDefinition.isIgnoreUnscoredAttempts())
    {
      return scale.getTextGrade(getGrade(), getScore(), getPossible());
    }
    else
    {
      return super.getTextGrade(outcomeDefinition, scale);
    }
  }

  public float getPossible()
  {
    return _possible;
  }

  public void setPossible(float possible)
  {
    this._possible = possible;
  }
}
