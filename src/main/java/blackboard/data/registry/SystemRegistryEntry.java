/*
 * Extends the key and value of a registry entry with a modifiable flag and a description, all held
 * in the attribute store. DATA_TYPE identifies the class to the persistence layer.
 */
package blackboard.data.registry;

import blackboard.persist.DataType;

/**
 * Entry of the system registry (table system_registry).
 */
public class SystemRegistryEntry extends RegistryEntry
{
  public static final DataType DATA_TYPE = new DataType(SystemRegistryEntry.class);

  public static final String CAN_BE_MODIFIED = "CanBeModified";
  public static final String DESCRIPTION = "Description";

  public SystemRegistryEntry()
  {
    super();
    // New entries start as not modifiable; SystemRegistryUtil.setString sets the flag to true on
    // the entries it creates for missing keys.
    _bbAttributes.setBoolean(CAN_BE_MODIFIED, false);
    _bbAttributes.setString(DESCRIPTION, null);
  }

  public SystemRegistryEntry(String strKey, String strValue)
  {
    // Constructors are not inherited, so this repeats the base class's two-argument form; this()
    // first registers all four attributes.
    this();
    setKey(strKey);
    setValue(strValue);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  public boolean getCanBeModified()
  {
    return _bbAttributes.getSafeBoolean(CAN_BE_MODIFIED).booleanValue();
  }

  public void setCanBeModified(boolean value)
  {
    _bbAttributes.setBoolean(CAN_BE_MODIFIED, value);
  }

  public String getDescription()
  {
    return _bbAttributes.getString(DESCRIPTION);
  }

  public void setDescription(String value)
  {
    _bbAttributes.setString(DESCRIPTION, value);
  }
}
