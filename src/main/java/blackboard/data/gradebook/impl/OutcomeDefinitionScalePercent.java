/*
 * Shows the scaled score as a percentage of points possible, using the locale percent format from
 * the inherited GradeFormat for both the HTML and text forms. Definitions with zero points
 * possible get the localized "gradebook.notApplicable" string instead.
 */
package blackboard.data.gradebook.impl;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

/**
 * Percent Scale for definitions that have points possible
 *
 */
public class OutcomeDefinitionScalePercent extends OutcomeDefinitionScale
{
  public String getHTMLGrade(String grade, float scaledScore, float possible)
  {    
    return getPercentageGrade(scaledScore, possible);
  }
  
  public String getTextGrade(String grade, float scaledScore, float possible)
  {
	return getPercentageGrade(scaledScore, possible);  
  }

  private String getPercentageGrade(float score, float possible)
  {
	BbResourceBundle rb = _bundleManager.getBundle("gradebook");
    // A zero check keeps float division from producing Infinity or NaN; for example, 45 of 60
    // passes 0.75 to the percent format.
    if( possible != 0 )
	  return _gf.getPercentFormat().format(score/possible);
    else
      return rb.getString("gradebook.notApplicable");
  }
  
  private static BundleManager _bundleManager;
  static {
    // Resolved once at class load and shared by all instances.
    _bundleManager = (BundleManager)BbServiceManager.safeLookupService(BundleManager.class);
  }
}
