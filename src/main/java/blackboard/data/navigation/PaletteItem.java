package blackboard.data.navigation;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.platform.intl.LocalizationUtil;

/**
 * A persistable palette entry that points either to an application or to a URL, depending on its
 * Type. Its values live in _bbAttributes under the names set in the constructor.
 */
public class PaletteItem extends BbObject
{

  /**
   * paletteItemClass is declared with no initializer. Because of that, the value assigned here
   * during static initialization is not reset to null later. Adding "= null" to that declaration
   * would clear it again.
   */
  public static final DataType DATA_TYPE = new DataType(PaletteItem.paletteItemClass == null ? PaletteItem.paletteItemClass = loadClass("blackboard.data.navigation.PaletteItem") : PaletteItem.paletteItemClass);

  /**
   * The identifier for the message bundle containing the localized strings for
   * PaletteItem default labels.
   */
  public static final String RESOURCE_BUNDLE = "palette_item";

  // this enum defines what kind of object this PaletteItem points to.
  public static final class Type extends BbEnum
  {
    private Type(String key)
    {
      super(key);
    }

    public static final Type APPLICATION = new Type("APPLICATION");
    public static final Type HREF = new Type("HREF");

    /**
     * HREF is the default, and the constructor gives every new item this Type.
     */
    public static final Type DEFAULT = (Type) defineDefault(HREF);

    /**
     * Returns an array containing constants of this enum type, in the order they are declared.
     * This method may be used to iterate over the constants.
     *
     * @return an array containing constants of this enum type, in the order they are declared
     */
    public static Type[] getValues()
    {
      return (Type[])getValues(paletteItemTypeClass == null ? paletteItemTypeClass = loadClass("blackboard.data.navigation.PaletteItem$Type") : paletteItemTypeClass);
    }

    /**
     * Returns the enum constant of this type with the specified externalString value. Throws IllegalArgumentException if this
     * enum type has no constant with the specified externalString value
     *
     * @param externalString the externalString value of the constant to return
     * @return the enum constant of this type with the specified externalString value
     * @throws IllegalArgumentException if this enum type has no constant with the specified externalString value
     */
    public static Type fromExternalString(String externalString) throws IllegalArgumentException
    {
      return (Type) fromExternalString(externalString, paletteItemTypeClass == null ? paletteItemTypeClass = loadClass("blackboard.data.navigation.PaletteItem$Type") : paletteItemTypeClass);
    }
  }

  // set defaults
  public PaletteItem()
  {
    // New items start enabled and of type HREF. Label, family, handle, position and URL start
    // unset until a setter or a load fills them.
    _bbAttributes.setBoolean("IsEnabled", true);
    _bbAttributes.setString("Label", null);
    _bbAttributes.setString("PaletteFamily", null);
    _bbAttributes.setString("NavigationItemHandle", null);
    _bbAttributes.setInteger("Position", null);
    _bbAttributes.setBbEnum("Type", Type.DEFAULT);
    _bbAttributes.setString("Url", null);
  }

  /**
   * Get the value of IsEnabled for this object
   *
   * @return the value of IsEnabled
   */
  public boolean getIsEnabled()
  {
    return _bbAttributes.getSafeBoolean("IsEnabled");
  }


  /**
   * Set the value of IsEnabled for this object
   *
   * @param val the value of IsEnabled
   */
  public void setIsEnabled(boolean val)
  {
    _bbAttributes.setBoolean("IsEnabled", val);
  }


  /**
   * Get the value of Label for this object
   *
   * @return the value of Label
   */
  public String getPersistentLabel()
  {
    return _bbAttributes.getSafeString("Label");
  }

  /**
   * Get the value of Label for this object suitable for display.
   */
  public String getLabel()
  {
    // The stored label is used as a key into the "palette_item" bundle, so callers get localized
    // text. getPersistentLabel returns the raw key for saving.
    String label = getPersistentLabel();
    String bundledString = LocalizationUtil.getBundleString(RESOURCE_BUNDLE, label);

    return bundledString;
  }


  /**
   * Set the value of Label for this object
   *
   * @param val the value of Label
   */
  public void setLabel(String val)
  {
    _bbAttributes.setString("Label", val);
  }


  /**
   * Get the value of PaletteFamily for this object
   *
   * @return the value of PaletteFamily
   */
  public String getPaletteFamily()
  {
    return _bbAttributes.getSafeString("PaletteFamily");
  }


  /**
   * Set the value of PaletteFamily for this object
   *
   * @param val the value of PaletteFamily
   */
  public void setPaletteFamily(String val)
  {
    _bbAttributes.setString("PaletteFamily", val);
  }


  /**
   * Get the value of NavigationItemHandle for this object
   *
   * @return the value of NavigationItemHandle
   */
  public String getNavigationItemHandle()
  {
    return _bbAttributes.getSafeString("NavigationItemHandle");
  }


  /**
   * Set the value of NavigationItemHandle for this object
   *
   * @param val the value of NavigationItemHandle
   */
  public void setNavigationItemHandle(String val)
  {
    _bbAttributes.setString("NavigationItemHandle", val);
  }


  /**
   * Get the value of Position for this object
   *
   * @return the value of Position
   */
  public int getPosition()
  {
    return _bbAttributes.getSafeInteger("Position");
  }


  /**
   * Set the value of Position for this object
   *
   * @param val the value of Position
   */
  public void setPosition(int val)
  {
    _bbAttributes.setInteger("Position", val);
  }


  /**
   * Get the value of Type for this object
   *
   * @return the value of Type
   */
  public Type getType()
  {
    return (Type)_bbAttributes.getBbEnum("Type");
  }


  /**
   * Set the value of Type for this object
   *
   * @param val the value of Type
   */
  public void setType(Type val)
  {
    _bbAttributes.setBbEnum("Type", val);
  }


  public String getUrl()
  {
    return _bbAttributes.getSafeString("Url");
  }

  public void setUrl(String url)
  {
    _bbAttributes.setString("Url", url);
  }

	public DataType getDataType()
  {
          return DATA_TYPE;
  }

  // Cached class objects
  static Class paletteItemClass;
	static Class paletteItemTypeClass;

  // Loads a class by name
	static Class loadClass(String className)
  {
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
