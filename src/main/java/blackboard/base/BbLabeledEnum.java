package blackboard.base;

import blackboard.platform.BbServiceManager;

/**
 * Abstract base class for human-readable labeled enumerated type.  Subclasses should 
 * implement the getBundleName method in order to provide an appropriate bundle
 * from which the display names should be retrieved.
 */
public abstract class BbLabeledEnum extends BbEnum implements Comparable
{
  //key for the string to display on presentation layer user-interface elements.
  private String _displayKey;

  /**
   * Protected constructor to prevent creating additional instances of an enumeration.
   * 
   * @param enumFieldName a String containing the field name of the enumeration for internal use.
   * @param displayKey a String containining the message key which is to be used for the display name of the enumeration
   */
  protected BbLabeledEnum(String enumFieldName, String displayKey)
  {
    // The external string and field name come only from enumFieldName. displayKey affects only
    // getDisplayName.
    super(enumFieldName);
    _displayKey = displayKey;
  }
  
  /**
   * Get the name of the bundle in which to find the appropriate display name for this enumeration.
   * Subclasses should implement this method. 
   * @return the name of the bundle in which to find the appropriate display name for this enumeration
   */
  protected abstract String getBundleName();    

  /**
   * Returns a string representation of the display name associated with this enumeration.
   * @return the text of the display name of the enumeration
   */
  public String getDisplayName() 
  { 
    // The bundle name and text are looked up again on every call, since nothing is cached here. A
    // missing bundle or key fails here, not at construction.
    return BbServiceManager.getBundleManager().getBundle( getBundleName() ).getString(_displayKey);
  }
}
