package blackboard.platform.plugin;

import java.text.Collator;
import java.util.Comparator;

/**
 * Comparator for {@link blackboard.platform.plugin.PlugIn}
 */
public class PlugInComparator implements Comparator
{
  
  /** sort mode == name */
  public static final int MODE_NAME = 0;
  
  /** sort mode == availability */
  public static final int MODE_AVAILABILITY = 1;
  
  /** sort mode == version */
  public static final int MODE_VERSION = 2;
  
  /** sort mode == vendor name */
  public static final int MODE_VENDOR = 3;
  
  /** sort mode == web application type */
  public static final int MODE_WEBAPP_TYPE = 4;

  /**
   * Values returned by the status and deploy-type comparisons, following the sign convention of
   * Comparator.
   */
  static final int LESS_THAN = -1;
  static final int EQUALS = 0;
  static final int GREATER_THAN = 1;

  int _mode;
  /**
   * Uses the default locale at the time the comparator is built. Name and vendor ordering follow
   * that locale's collation rules.
   */
  Collator _collator = Collator.getInstance();

  /**
   * Constructor for creating a {@link blackboard.platform.plugin.PlugInComparator}
   * @param mode the comparison mode. See {@link blackboard.platform.plugin.PlugInComparator#MODE_AVAILABILITY}, etc.
   */
  public PlugInComparator(int mode)
  {
    _mode = mode;
  }

  /**
   * Compares two PlugIn objects
   * @param o1 the first {@link blackboard.platform.plugin.PlugIn}
   * @param o2 the second {@link blackboard.platform.plugin.PlugIn}
   * @return the integer value of the comparison
   */
  public int compare(Object o1, Object o2)
  {
    // Elements that are not PlugIn throw ClassCastException.
    PlugIn pinOne = (PlugIn)o1;
    PlugIn pinTwo = (PlugIn)o2;

    // Every branch overwrites this value.
    int result = -1;
    
    switch(_mode)
    {
      case MODE_AVAILABILITY :
        result = compareStatus(pinOne.getStatus(), pinTwo.getStatus());
        break;
      case MODE_VERSION :
        // Throws NullPointerException if the first plugin has a null version.
        result = pinOne.getVersion().compare(pinTwo.getVersion());
        break;
      case MODE_WEBAPP_TYPE :
        result = compareWebAppType(pinOne.getDeployType(), pinTwo.getDeployType());
        break;
      case MODE_VENDOR :
        result = _collator.compare(pinOne.getVendorName(), pinTwo.getVendorName());
        break;
      case MODE_NAME :
      // An unrecognised mode sorts by name rather than failing.
      default :
        result = _collator.compare(pinOne.getName(), pinTwo.getName());
        break;
    }//switch

    return result;
  }

  /**
   * Special comparison for status. Defined locally since the status type may
   * change over time or be interpreted differently depending on needs.
   * 
   * @param sOne the first status to compare
   * @param sTwo the second status to compare
   * @return the integer value of the comparison as defined by {@link #LESS_THAN}, {@link #EQUALS}, and {@link #GREATER_THAN}
   */
  int compareStatus(PlugIn.Status sOne, PlugIn.Status sTwo)
  {
    int one = statusToOrdinal(sOne);
    int two = statusToOrdinal(sTwo);
    
    if(one < two) return LESS_THAN;
    if(one == two) return EQUALS;
    
    return GREATER_THAN;
  }

  /**
   * Special comparison for webapp deploy type. Defined locally 
   * since the deploy type may change over time or be
   * interpreted differently depending on needs.
   * 
   * @param tOne the first deploy type to compare
   * @param tTwo the second deploy type to compare
   * @return the integer value of the comparison as defined by {@link #LESS_THAN}, {@link #EQUALS}, and {@link #GREATER_THAN}
   */
  int compareWebAppType(PlugIn.DeployType tOne, PlugIn.DeployType tTwo)
  {
    int one = webAppTypeToOrdinal(tOne);
    int two = webAppTypeToOrdinal(tTwo);
    
    if(one < two) return LESS_THAN;
    if(one == two) return EQUALS;
    
    return GREATER_THAN;
  }

  /**
   * Converts types to an ordinal value to help with comparison. Defined locally 
   * since enum classes may change over time or be
   * interpreted differently depending on needs.
   * @param stat the status to translate
   * @return an integer value for the status
   */
  int statusToOrdinal(PlugIn.Status stat)
  {
    // Ascending order puts AVAILABLE before UNAVAILABLE, then INACTIVE and null, which share rank
    // 3 and compare equal.
    if(PlugIn.Status.AVAILABLE == stat)
      return 1;
    else if(PlugIn.Status.UNAVAILABLE == stat)
      return 2;
    
    return 3;
    
  }

  /**
   * Converts types to an ordinal value to help with comparison. Defined locally 
   * since enum classes may change over time or be
   * interpreted differently depending on needs.
   * @param type the deploy type to translate
   * @return an integer value for the type
   */
  int webAppTypeToOrdinal(PlugIn.DeployType type)
  {
    // Null or unknown types rank with JAVA_WEBAPP and compare equal to it.
    if(PlugIn.DeployType.JAVA_WEBAPP == type)
      return 0;
    else if(PlugIn.DeployType.NET_WEBAPP == type)
      return 1;
    //use JAVA as default
    return 0;
  }
  
}
