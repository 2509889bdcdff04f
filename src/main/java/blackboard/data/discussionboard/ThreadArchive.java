/*
 * Holds one thread archive of a forum in the inherited attribute map: forum id, title,
 * description, availability, position and row status. It uses string literals as keys rather than
 * a definition interface. The class is marked Available and Positionable. It exposes DATA_TYPE
 * through the same once-loaded Class pattern as Message.
 */
package blackboard.data.discussionboard;

import blackboard.base.FormattedText;
import blackboard.data.Available;
import blackboard.data.BbObject;
import blackboard.data.Positionable;
import blackboard.persist.DataType;
import blackboard.persist.Id;

public class ThreadArchive extends BbObject implements Available, Positionable
{
  public ThreadArchive()
  {
    // These literal keys match FORUM_ID, TITLE, DESCRIPTION, POSITION and ROW_STATUS in the Def
    // interfaces, but they are typed out separately here.
    _bbAttributes.setId("ForumId", Id.UNSET_ID);
    _bbAttributes.setString("Title", null);
    _bbAttributes.setFormattedText("Description", new FormattedText());
    _bbAttributes.setBoolean("IsAvailable", true);
    // Position starts at -1 and availability at true, whereas the flags in Message start false.
    _bbAttributes.setInteger("Position", -1);
    _bbAttributes.setInteger("RowStatus", 0);
  }

  public Id getForumId()
  {
    return _bbAttributes.getSafeId("ForumId");
  }

  public void setForumId(Id iForumId)
  {
    _bbAttributes.setId("ForumId", iForumId);
  }

  public String getTitle()
  {
    return _bbAttributes.getSafeString("Title");
  }

  public void setTitle(String strTitle)
  {
    _bbAttributes.setString("Title", strTitle);
  }

  public FormattedText getDescription()
  {
    return _bbAttributes.getSafeFormattedText("Description");
  }

  public void setDescription(FormattedText desc)
  {
    _bbAttributes.setFormattedText("Description", desc);
  }

  /**
   * This getter and getPosition read with getBoolean and getInteger rather than the getSafe forms
   * used by the other getters. The constructor seeds both keys, so a new object already has values
   * for them.
   */
  public boolean getIsAvailable()
  {
    return _bbAttributes.getBoolean("IsAvailable");
  }

  public void setIsAvailable(boolean bIsAvailable)
  {
    _bbAttributes.setBoolean("IsAvailable", bIsAvailable);
  }

  public int getPosition()
  {
    return _bbAttributes.getInteger("Position");
  }

  public void setPosition(int nPos)
  {
    _bbAttributes.setInteger("Position", nPos);
  }
  /**
   * As in Message, threadArchiveClass is still null here, so loadClass fills it during class
   * initialisation.
   */
  public static final DataType DATA_TYPE = new DataType(
    ThreadArchive.threadArchiveClass == null ? (ThreadArchive.threadArchiveClass = loadClass("blackboard.data.discussionboard.ThreadArchive")) : ThreadArchive.threadArchiveClass);

  public DataType getDataType()
  {
    return DATA_TYPE;
  }
  static Class threadArchiveClass;
  static Class loadClass(String className)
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
