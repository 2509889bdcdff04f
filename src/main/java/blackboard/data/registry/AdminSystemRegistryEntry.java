/*
 * A registry entry that adds one boolean attribute, CanBeModified, to the key and value it
 * inherits. The constructors set CanBeModified to false.
 */
package blackboard.data.registry;

import blackboard.persist.DataType;

/**
 * Entry of the administrative system registry (table system_info_registry).
 */
public class AdminSystemRegistryEntry extends RegistryEntry
{
  public static final DataType DATA_TYPE = new DataType(AdminSystemRegistryEntry.class);

  public static final String CAN_BE_MODIFIED = "CanBeModified";

  public AdminSystemRegistryEntry()
  {
    super();
    // Every new entry is not modifiable until setCanBeModified(true) is called.
    _bbAttributes.setBoolean(CAN_BE_MODIFIED, false);
  }

  public AdminSystemRegistryEntry(String strKey, String strValue)
  {
    // this() runs first, so the CanBeModified default is in place before the key and value are
    // set.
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
}
