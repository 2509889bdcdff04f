/*
 * Describes one user data column: a stored column name, plus a display order, a title and
 * displayed and editable flags. Each of these four is kept twice, once as a Default* value and
 * once as the current value. All values sit in the inherited _bbAttributes under string keys
 * shared by the constructor, getters and setters. Titles come back raw from the getPersistent*
 * methods, or localized through the user_column_access bundle with the stored title as the lookup
 * key. DATA_TYPE is created at class initialization from the class that loadClass loads and caches
 * in personalInformationAccessClass.
 */
package blackboard.data.system;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.platform.intl.LocalizationUtil;

public class PersonalInformationAccess extends BbObject
{

  /** Datatype for personal information access. */
  public static final DataType DATA_TYPE = new DataType(PersonalInformationAccess.personalInformationAccessClass == null ? (PersonalInformationAccess.personalInformationAccessClass = loadClass("blackboard.data.system.PersonalInformationAccess")) : PersonalInformationAccess.personalInformationAccessClass);

  /** Resource bundle for the user access data name. */
  public static final String RESOURCE_BUNDLE = "user_column_access";

  /**
   * Constructor
   */
  public PersonalInformationAccess()
  {
    // This key contains a space ("Column Name") and must be spelled the same way in getColumnName
    // and setColumnName.
    _bbAttributes.setString("Column Name", null);
    _bbAttributes.setInteger("DefaultDisplaySequence", 0);
    _bbAttributes.setString("DefaultDisplayTitle", null);
    _bbAttributes.setBoolean("DefaultIsDisplayed", true);
    _bbAttributes.setBoolean("DefaultIsEditable", true);
    // Current values start equal to their defaults: sequence 0, no title, displayed and editable.
    _bbAttributes.setInteger("DisplaySequence", 0);
    _bbAttributes.setString("DisplayTitle", null);
    _bbAttributes.setBoolean("IsDisplayed", true);
    _bbAttributes.setBoolean("IsEditable", true);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  public String getColumnName()
  {
    return _bbAttributes.getSafeString("Column Name");
  }

  public void setColumnName(String strColumnName)
  {
    _bbAttributes.setString("Column Name", strColumnName);
  }

  /**
   * Returns a boxed Integer although the setter takes an int; the Boolean getters below pair with
   * boolean setters in the same way.
   */
  public Integer getDefaultDisplaySequence()
  {
    return _bbAttributes.getSafeInteger("DefaultDisplaySequence");
  }

  public void setDefaultDisplaySequence(int seqVal)
  {
    _bbAttributes.setInteger("DefaultDisplaySequence", seqVal);
  }

  public String getPersistentDefaultDisplayTitle()
  {
    return _bbAttributes.getSafeString("DefaultDisplayTitle");
  }

  public String getDefaultDisplayTitle()
  {
    // Looks up the stored default title as a key in user_column_access, so changing the stored
    // value changes which bundle entry is returned.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentDefaultDisplayTitle());
  }

  public void setDefaultDisplayTitle(String strTitle)
  {
    _bbAttributes.setString("DefaultDisplayTitle", strTitle);
  }

  public Boolean isDefaultDisplayed()
  {
    return _bbAttributes.getSafeBoolean("DefaultIsDisplayed");
  }

  public void setDefaultDisplayed(boolean val)
  {
    _bbAttributes.setBoolean("DefaultIsDisplayed", val);
  }

  public Boolean isDefaultEditable()
  {
    return _bbAttributes.getSafeBoolean("DefaultIsEditable");
  }

  public void setDefaultEditable(boolean val)
  {
    _bbAttributes.setBoolean("DefaultIsEditable", val);
  }

  public Integer getDisplaySequence()
  {
    return _bbAttributes.getSafeInteger("DisplaySequence");
  }

  public void setDisplaySequence(int seqVal)
  {
    _bbAttributes.setInteger("DisplaySequence", seqVal);
  }

  public String getPersistentDisplayTitle()
  {
    return _bbAttributes.getSafeString("DisplayTitle");
  }

  public String getDisplayTitle()
  {
    // Works like getDefaultDisplayTitle but uses the current DisplayTitle key rather than the
    // default one.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentDisplayTitle());
  }

  public void setDisplayTitle(String strTitle)
  {
    _bbAttributes.setString("DisplayTitle", strTitle);
  }

  public Boolean getIsDisplayed()
  {
    return _bbAttributes.getSafeBoolean("IsDisplayed");
  }

  public void setIsDisplayed(boolean val)
  {
    _bbAttributes.setBoolean("IsDisplayed", val);
  }

  public Boolean getIsEditable()
  {
    return _bbAttributes.getSafeBoolean("IsEditable");
  }

  public void setIsEditable(boolean val)
  {
    _bbAttributes.setBoolean("IsEditable", val);
  }

  /**
   * Used internally to load the classes so they can be referenced as field in this class.
   * 
   * @return The class.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // The checked exception is converted because the static DATA_TYPE initializer cannot throw
      // checked exceptions, so class initialization fails with an error instead.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Kept without an initializer so that the class stored here while DATA_TYPE initializes is not
   * cleared by a later = null.
   */
  static Class personalInformationAccessClass;

}
