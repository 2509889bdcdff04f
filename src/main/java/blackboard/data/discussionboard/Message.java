/*
 * Holds one discussion message as typed entries in the inherited _bbAttributes map, keyed by
 * MessageDef constants, with a getter and setter per entry. The constructor seeds the entries: ids
 * start at Id.UNSET_ID, flags at false, counts at zero, strings at null, and the body at an empty
 * FormattedText. Replies form a tree. appendResponse points a child at this message's forum and
 * id, then adds it to a BbList that it creates on first use. DATA_TYPE wraps this class's Class
 * object, loaded once through loadClass, in a blackboard.persist DataType returned by getDataType.
 */
package blackboard.data.discussionboard;

import blackboard.base.BbList;
import blackboard.base.FormattedText;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

public class Message extends BbObject
{
  public Message()
  {
    // Id.UNSET_ID, not null, marks the four ids from USER_ID through ARCHIVE_ID as not yet
    // assigned.
    _bbAttributes.setId(MessageDef.USER_ID, Id.UNSET_ID);

    _bbAttributes.setId(MessageDef.FORUM_ID, Id.UNSET_ID);

    _bbAttributes.setId(MessageDef.PARENT_ID, Id.UNSET_ID);

    _bbAttributes.setId(MessageDef.ARCHIVE_ID, Id.UNSET_ID);

    _bbAttributes.setBoolean(MessageDef.IS_FROM_CARTRIDGE, false);

    _bbAttributes.setBoolean(MessageDef.POST_AS_ANONYMOUS, false);

    _bbAttributes.setBoolean(MessageDef.IS_THREAD_LOCKED, false);

    _bbAttributes.setInteger(MessageDef.HIT_COUNT, 0);

    _bbAttributes.setString(MessageDef.POSTED_EMAIL, null);

    _bbAttributes.setString(MessageDef.POSTED_NAME, null);

    _bbAttributes.setString(MessageDef.SUBJECT, null);

    // The body starts as an empty FormattedText object, unlike the string fields above, which
    // start null.
    _bbAttributes.setFormattedText(MessageDef.BODY, new FormattedText());

    _bbAttributes.setInteger(MessageDef.ROW_STATUS, 0);

    // RESPONSES and ATTACHMENT are registered with a key only and no value. appendResponse
    // therefore handles the case where no response list has been stored yet.
    _bbAttributes.setObject(MessageDef.RESPONSES);

    _bbAttributes.setBbObject(MessageDef.ATTACHMENT);
  }

  public Id getUserId()
  {
    return _bbAttributes.getSafeId(MessageDef.USER_ID);
  }

  public void setUserId(Id iUserId)
  {
    _bbAttributes.setId(MessageDef.USER_ID, iUserId);
  }

  public Id getForumId()
  {
    return _bbAttributes.getSafeId(MessageDef.FORUM_ID);
  }

  public void setForumId(Id iForumId)
  {
    _bbAttributes.setId(MessageDef.FORUM_ID, iForumId);
  }

  public Id getParentId()
  {
    return _bbAttributes.getSafeId(MessageDef.PARENT_ID);
  }

  public void setParentId(Id iParentId)
  {
    _bbAttributes.setId(MessageDef.PARENT_ID, iParentId);
  }


  public Id getArchiveId()
  {
    return _bbAttributes.getSafeId(MessageDef.ARCHIVE_ID);
  }

  public void setArchiveId(Id iArchiveId)
  {
    _bbAttributes.setId(MessageDef.ARCHIVE_ID, iArchiveId);
  }

  public boolean getIsFromCartridge()
  {
    return _bbAttributes.getSafeBoolean(MessageDef.IS_FROM_CARTRIDGE);
  }

  public void setIsFromCartridge(boolean bIsFromCartridge)
  {
    _bbAttributes.setBoolean(MessageDef.IS_FROM_CARTRIDGE, bIsFromCartridge);
  }

  public boolean getPostAsAnonymous()
  {
    return _bbAttributes.getSafeBoolean(MessageDef.POST_AS_ANONYMOUS);
  }

  public void setPostAsAnonymous(boolean bPostAsAnonymous)
  {
    _bbAttributes.setBoolean(MessageDef.POST_AS_ANONYMOUS, bPostAsAnonymous);
  }

  public boolean getIsThreadLocked()
  {
    return _bbAttributes.getSafeBoolean(MessageDef.IS_THREAD_LOCKED);
  }

  public void setIsThreadLocked(boolean bIsThreadLocked)
  {
    _bbAttributes.setBoolean(MessageDef.IS_THREAD_LOCKED, bIsThreadLocked);
  }

  public int getHitCount()
  {
    return _bbAttributes.getSafeInteger(MessageDef.HIT_COUNT);
  }

  public void setHitCount(int nHitCount)
  {
    _bbAttributes.setInteger(MessageDef.HIT_COUNT, nHitCount);
  }

  public String getPostedEmail()
  {
    return _bbAttributes.getSafeString(MessageDef.POSTED_EMAIL);
  }

  public void setPostedEmail(String strPostedEmail)
  {
    _bbAttributes.setString(MessageDef.POSTED_EMAIL, strPostedEmail);
  }

  public String getPostedName()
  {
    return _bbAttributes.getSafeString(MessageDef.POSTED_NAME);
  }

  public void setPostedName(String strPostedName)
  {
    _bbAttributes.setString(MessageDef.POSTED_NAME, strPostedName);
  }

  public String getSubject()
  {
    return _bbAttributes.getSafeString(MessageDef.SUBJECT);
  }

  public void setSubject(String strSubject)
  {
    _bbAttributes.setString(MessageDef.SUBJECT, strSubject);
  }

  public FormattedText getBody()
  {
    return _bbAttributes.getSafeFormattedText(MessageDef.BODY);
  }

  public void setBody(FormattedText body)
  {
    _bbAttributes.setFormattedText(MessageDef.BODY, body);
  }

  /**
   * This reads with plain getObject and a cast instead of a getSafe accessor. It returns whatever
   * setResponses or appendResponse last stored.
   */
  public BbList getResponses()
  {
    return(BbList)_bbAttributes.getObject(MessageDef.RESPONSES);
  }

  public void setResponses(BbList msgs)
  {
    _bbAttributes.setObject(MessageDef.RESPONSES, msgs);
  }

  // Sets the forumId and parentId for the message being appended
  public void appendResponse(Message msg)
  {
    // The parent link copies getId() at call time, so this message should already hold its real
    // id. A later change to this message's id is not pushed to children already appended.
    msg.setForumId(this.getForumId());
    msg.setParentId(this.getId());

    // When no list is stored yet, a new one is created and stored before the add, so later calls
    // reuse it. For example, two appends then leave a single list of size 2.
    BbList responses = this.getResponses();

    if (responses == null)
    {
      responses = new BbList();
      this.setResponses(responses);
    }

    responses.add(msg);
  }

  public MessageAttachment getAttachment()
  {
    return(MessageAttachment)_bbAttributes.getBbObject(MessageDef.ATTACHMENT);
  }

  public void setAttachment(MessageAttachment attachment)
  {
    _bbAttributes.setBbObject(MessageDef.ATTACHMENT, attachment);
  }
  /**
   * DATA_TYPE is built during class initialisation, while messageClass still has its default null.
   * loadClass therefore runs Class.forName on this class's own name, and the result is cached in
   * messageClass.
   */
  public static final DataType DATA_TYPE = new DataType(
    Message.messageClass == null ? (Message.messageClass = loadClass("blackboard.data.discussionboard.Message")) : Message.messageClass);

  public DataType getDataType()
  {
    return DATA_TYPE;
  }
  /**
   * Holds the cached Class for Message. It is package-private and is filled by the DATA_TYPE
   * initialiser.
   */
  static Class messageClass;
  /**
   * Rethrows a ClassNotFoundException as NoClassDefFoundError, an unchecked Error, so static
   * initialisers can call it. Only the message text is kept; the original exception is not
   * attached as a cause.
   */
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
