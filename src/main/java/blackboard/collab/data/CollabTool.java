package blackboard.collab.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.platform.intl.LocalizationUtil;

import java.util.List;

public class CollabTool extends BbObject
{
  /**
   * DATA_TYPE is resolved by class name and cached in toolClass; a failed lookup throws
   * NoClassDefFoundError during class initialization.
   */
  public static final DataType DATA_TYPE = new DataType((CollabTool.toolClass == null) ? (CollabTool.toolClass = loadClass("blackboard.collab.data.CollabTool")) : CollabTool.toolClass);
  static Class toolClass;

  /**
   * The bundle in which getTitle looks up the stored title key.
   */
  public static final String RESOURCE_BUNDLE = "collab_tool";

  public CollabTool()
  {
    this._bbAttributes.setString("Title", null);
    this._bbAttributes.setString("IconUrl", null);
    this._bbAttributes.setString("WebappContextPath", null);
    this._bbAttributes.setObject("SupportedContainers", null);
  }

  /**
   * @return the title key for localization
   */
  public String getPersistentTitle()
  {
    // Returns the raw stored key, not localized text.
    return this._bbAttributes.getSafeString("Title");
  }

  /**
   * Return the localize title
   * 
   * @return the title
   */

  public String getTitle()
  {
    // The stored title is used as a key into RESOURCE_BUNDLE, so setTitle must be given a key, not
    // display text.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentTitle());
  }

  /**
   * @param title The title to set.
   */
  public void setTitle(String title)
  {
    this._bbAttributes.setString("Title", title);
  }

  /**
   * @return the Icon URL, built from the webapp context path.
   */
  public String getIconUrl()
  {
    // Appends to the context path with no separator, so the path must end with "/": "ctx/" yields
    // "ctx/images/icon.gif".
    return new StringBuffer().append(getWebappContextPath()).append("images/icon.gif").toString();
  }

  /**
   * @param iconUrl The iconUrl to set.
   */
  public void setIconUrl(String iconUrl)
  {
    this._bbAttributes.setString("IconUrl", iconUrl);
  }

  /**
   * @return the webappContextPath
   */
  public String getWebappContextPath()
  {
    return this._bbAttributes.getSafeString("WebappContextPath");
  }

  /**
   * @param webappContextPath The webappContextPath to set.
   */
  public void setWebappContextPath(String webappContextPath)
  {
    this._bbAttributes.setString("WebappContextPath", webappContextPath);
  }

  /**
   * @return the supported containers as a java list
   */
  public List getSupportedContainers()
  {
    // Returns null until setSupportedContainers is called, since the constructor stores null.
    return (List)this._bbAttributes.getObject("SupportedContainers");
  }

  /**
   * @param supportedContainers The supportedContainers java list to set.
   */
  public void setSupportedContainers(List supportedContainers)
  {
    this._bbAttributes.setObject("SupportedContainers", supportedContainers);
  }

  /**
   * @see blackboard.data.BbObject#getDataType()
   */
  @Override
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Loads the class specified in the given argument introducing it to the Java virtual machine if it has not already
   * been loaded.
   * 
   * @param className - name of the Class to be loaded
   * @return Class a newly loaded Class
   * @throws NoClassDefFoundError if class not found
   */
  static Class loadClass(String className)
  {
    // Wraps the checked ClassNotFoundException in an Error, because the DATA_TYPE initializer
    // cannot throw checked exceptions.
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnf)
    {
      throw new NoClassDefFoundError(cnf.getMessage());
    }
  }
}
