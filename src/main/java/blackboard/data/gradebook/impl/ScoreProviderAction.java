package blackboard.data.gradebook.impl;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.intl.LocalizationUtil;

/**
 * An action offered by a score provider, described by a name, a description
 * and a URL.
 */
public class ScoreProviderAction extends BbObject
{
  static Class scoreProviderActionClass;
  /**
   * Data type
   */
  public static final DataType DATA_TYPE = new DataType(scoreProviderActionClass == null ? (scoreProviderActionClass = classForName("blackboard.data.gradebook.impl.ScoreProviderAction")) : scoreProviderActionClass);

  /**
   * We use this bundle for localization
   */
  public static final String RESOURCE_BUNDLE = "score_provider_action";

  /**
   * Construct this BB object
   */
  public ScoreProviderAction()
  {
    // Set the attributes to their defaults
    _bbAttributes.setString(ScoreProviderDef.ACTION_NAME, null);
    _bbAttributes.setString(ScoreProviderDef.ACTION_DESC, null);
    _bbAttributes.setString(ScoreProviderDef.ACTION_URL, null);
    // This starts as Id.UNSET_ID. The attribute definitions mark it as a required key, yet this
    // class has no setter for it.
    _bbAttributes.setId(ScoreProviderDef.SCORE_PROVIDER_ID, Id.UNSET_ID);
  }

  /**
   * Returns the data type for this BB object
   * 
   * @return DataType
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Sets the name for this action
   * 
   * @param name
   */
  public void setName(String name)
  {
    // The stored name is a resource-bundle key, not display text. getName translates it.
    _bbAttributes.setString(ScoreProviderDef.ACTION_NAME, name);
  }

  /**
   * The name is not localized, but is used as a lookup key in the
   * resource bundle to find a localized string.
   * 
   * @return the name
   */
  public String getPersistentName()
  {
    return _bbAttributes.getSafeString(ScoreProviderDef.ACTION_NAME);
  }

  /**
   * Get the localized name of the action
   * 
   * @return the localized name
   */
  public String getName()
  {
    // The stored key is looked up in the score_provider_action bundle, so renaming a key requires
    // a matching bundle entry.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentName());
  }

  /**
   * Sets the description for this action
   * 
   * @param desc
   */
  public void setDescription(String desc)
  {
    _bbAttributes.setString(ScoreProviderDef.ACTION_DESC, desc);
  }

  /**
   * The description is not localized, but is used as a lookup key in the
   * resource bundle to find a localized string.
   * 
   * @return the description
   */
  public String getPersistentDescription()
  {
    return _bbAttributes.getSafeString(ScoreProviderDef.ACTION_DESC);
  }

  /**
   * Get the localized description of the action
   * 
   * @return the localized description
   */
  public String getDescription()
  {
    // The description is translated the same way as the name, through the same bundle.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentDescription());
  }

  /**
   * Sets the URL of the action
   * 
   * @param url
   */
  public void setActionUrl(String url)
  {
    // The URL is stored exactly as given, with no checking or encoding.
    _bbAttributes.setString(ScoreProviderDef.ACTION_URL, url);
  }

  /**
   * Gets the URL of the action
   * 
   * @return URL of the action
   */
  public String getActionUrl()
  {
    return _bbAttributes.getSafeString(ScoreProviderDef.ACTION_URL);
  }
  
  /**
   * The lookup is made by name, and a missing class becomes an unchecked NoClassDefFoundError.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
