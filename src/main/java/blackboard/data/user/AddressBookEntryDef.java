/*
 * Adds the "UserId" key, the one AddressBookEntry reads and writes, to the UserInfo keys.
 */
package blackboard.data.user;

public abstract interface AddressBookEntryDef extends UserInfoDef
{
  public static final String USER_ID = "UserId";
}
