/*
 * Both display forms format only the scaled score as points with the inherited locale-based
 * GradeFormat; grade and possible are ignored.
 */
package blackboard.data.gradebook.impl;

/**
 * Score scale that displays grades as formatted points.
 */
public class OutcomeDefinitionScaleNumeric
  extends OutcomeDefinitionScale
{
  public String getHTMLGrade(String grade, float scaledScore, float possible)
  {    
    return getNumericGrade(scaledScore);
  }
  
  public String getTextGrade(String grade, float scaledScore, float possible)
  {
	return getNumericGrade(scaledScore);  
  }

  private String getNumericGrade(float score)
  {
	return _gf.formatPoints(score);
  }
}
