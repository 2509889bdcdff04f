/*
 * Renders every grade as complete, ignoring the grade, score and points possible passed in. The
 * HTML form is a checkmark image whose alt text is the localized "gradebook.complete" string, and
 * the text form is that string alone. Both read from the "gradebook" bundle through one bundle
 * manager shared by the class.
 */
package blackboard.data.gradebook.impl;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

/**
 * Complete scale that shows every grade as complete.
 */
public class OutcomeDefinitionScaleComplete
  extends OutcomeDefinitionScale
{
  public String getHTMLGrade(String grade, float scaledScore, float possible)
  {
    BbResourceBundle rb = _bundleManager.getBundle("gradebook");
    String complete = rb.getString("gradebook.complete");
    
	// The same localized string used by getTextGrade becomes the image's alt text.
	StringBuffer sb = new StringBuffer()
	  .append("<img src=\"/images/ci/icons/checkmark_ia.gif")
	          .append("\" border=\"0\" alt=\"").append(complete).append("\">");      
	         
	return sb.toString();
  }
  
  public String getTextGrade(String grade, float scaledScore, float possible)
  {
    BbResourceBundle rb = _bundleManager.getBundle("gradebook");
	return rb.getString("gradebook.complete");	         
  }

  private static BundleManager _bundleManager;
  static {
    // Looked up once when the class loads; both grade methods depend on it.
    _bundleManager = (BundleManager)BbServiceManager.safeLookupService(BundleManager.class);
  }
}
