/*
 * Builds the link and the menu label for a gradebook item's menu from an OutcomeDefinition.
 */
package blackboard.servlet.util;

import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BundleManager;

public class GradebookUrlUtil
{
  /**
   * Appends the course's and the item's external ids to the fixed viewItem path as the course_id
   * and outcomeDefinitionId query values.
   */
  public static String getItemMenuUrl( OutcomeDefinition od )
  {
    return
    new StringBuffer().append(
    "/webapps/gradebook/do/instructor/viewItem?course_id=" ).append(
    od.getCourseId().toExternalString() ).append(
    "&outcomeDefinitionId=" ).append(
    od.getId().toExternalString() ).toString();
  }

  public static String getItemMenuLabel( OutcomeDefinition od )
  {
    // Obtains the BundleManager through safeLookupService, caching its Class in
    // bundleManagerClass, and reads the gradebook.options key from the gradebook bundle.
    BundleManager bundleManager = (BundleManager)
        BbServiceManager.safeLookupService( (bundleManagerClass == null)
                                              ? (bundleManagerClass = classForName("blackboard.platform.intl.BundleManager")) 
                                              : bundleManagerClass );
    return bundleManager.getBundle( "gradebook" ).getString( "gradebook.options" );
  }
  /**
   * Turns a missing class into an unchecked NoClassDefFoundError.
   */
  static Class classForName( String className )
  {
    try
    {
      return Class.forName( className );
    }
    catch ( ClassNotFoundException e )
    {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }
  static Class bundleManagerClass;

}
