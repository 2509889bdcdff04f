/*
 * Ties a registry key and value to one user: the base class's two attributes plus the owner's user
 * id and an integer row status, all in the attribute store.
 */
package blackboard.data.registry;

import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * Entry of the registry of a user (table user_registry).
 */
public class UserRegistryEntry extends RegistryEntry
{
  public static final DataType DATA_TYPE = new DataType(UserRegistryEntry.class);

  public static final String USER_ID = "UserId";
  public static final String ROW_STATUS = "RowStatus";

  public UserRegistryEntry()
  {
    super();
    // The user id starts as Id.UNSET_ID, not null, until setUserId names the owner; row status
    // starts at 0.
    _bbAttributes.setId(USER_ID, Id.UNSET_ID);
    _bbAttributes.setInteger(ROW_STATUS, 0);
  }

  public UserRegistryEntry(String strKey, String strValue)
  {
    // Runs this() so the user id and row status slots exist before the key and value are set.
    this();
    setKey(strKey);
    setValue(strValue);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  public Id getUserId()
  {
    return _bbAttributes.getSafeId(USER_ID);
  }

  public void setUserId(Id value)
  {
    _bbAttributes.setId(USER_ID, value);
  }

  public int getRowStatus()
  {
    return _bbAttributes.getSafeInteger(ROW_STATUS).intValue();
  }

  public void setRowStatus(int value)
  {
    _bbAttributes.setInteger(ROW_STATUS, value);
  }
}
