/*
 * Extends UserInfo with one extra attribute, a user id stored under "UserId" and initialized to
 * Id.UNSET_ID, and reports its own DataType, built from a lazily cached Class object.
 */
package blackboard.data.user;

import blackboard.persist.DataType;
import blackboard.persist.Id;

public class AddressBookEntry extends UserInfo
{
  /**
   * addressBookEntryClass is still null during class initialization, so the lookup runs once and
   * caches the class.
   */
  public static final DataType DATA_TYPE = new DataType((AddressBookEntry.addressBookEntryClass == null) ? (AddressBookEntry.addressBookEntryClass = classForName("blackboard.data.user.AddressBookEntry")) : AddressBookEntry.addressBookEntryClass);

  static Class addressBookEntryClass;

  public AddressBookEntry()
  {
    this._bbAttributes.setId("UserId", Id.UNSET_ID);
  }

  public Id getUserId()
  {
    return this._bbAttributes.getSafeId("UserId");
  }

  public void setUserId(Id userId)
  {
    this._bbAttributes.setId("UserId", userId);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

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
