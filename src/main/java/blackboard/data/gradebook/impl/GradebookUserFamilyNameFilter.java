package blackboard.data.gradebook.impl;

import blackboard.base.ListFilter;
import blackboard.data.course.CourseMembership;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbLocale;

/**
 * Implementation of the ListFilter abstract class,
 * using a lastName string to filter to.
 */
public class GradebookUserFamilyNameFilter extends ListFilter
{
  /**
   * Construct the filter, setting the data members
   * to the values specified.
   */
  public GradebookUserFamilyNameFilter(String familyNameTarget)
  {
    _familyNameTarget = familyNameTarget;
  }

  /**
   * Implements the passesFilter method, checking whether
   * the member's family name starts with the target.
   * 
   * @param object Object to check.
   * @return boolean Did the user pass the target?
   */
  protected boolean passesFilter(Object object)
  {
    if (object instanceof CourseMembership)
    {
      // A null or empty target lets every membership through.
      if( _familyNameTarget == null || _familyNameTarget.length() == 0 )
      {
        return true;
      }
      else
      {
        //case insensitive
        BbLocale locale = BbServiceManager.getLocaleManager().getLocale();
        // Lower-cases the stored target in place, so it stays lower-case after the first check.
        // The locale is fetched again on each call.
        _familyNameTarget = _familyNameTarget.toLowerCase(locale.getLocaleObject());
        // Each membership needs a user with a non-null family name here.
        String familyNameSource = (((CourseMembership)object).getUser().getFamilyName()).toLowerCase(locale.getLocaleObject());
        return (familyNameSource.startsWith(_familyNameTarget));
      }
    }
    else
    {
      // Objects that are not memberships are excluded.
      return(INCLUDE_IF_UNKNOWN);
    }
  }
  
  // static final
  public static final boolean INCLUDE_IF_UNKNOWN = false;

  // member data
  private String _familyNameTarget = null;
}
