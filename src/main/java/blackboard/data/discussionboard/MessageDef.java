/*
 * Lists the string keys that Message uses for its attribute entries. MODIFIED_DATE and
 * CREATED_DATE are also listed, although Message neither reads nor writes them.
 */
package blackboard.data.discussionboard;

import blackboard.data.BbObjectDef;

public interface MessageDef extends BbObjectDef
{
  // user_id is the id for user
  public static final String USER_ID              = "UserId";

  /**
   * "ForumId" is the same text that ThreadArchive writes as a literal key.
   */
  public static final String FORUM_ID             = "ForumId";

  public static final String PARENT_ID            = "ParentId";

  public static final String ARCHIVE_ID           = "ArchiveId";


  public static final String IS_FROM_CARTRIDGE    = "IsFromCartridge";

  public static final String POST_AS_ANONYMOUS    = "PostAsAnonymous";


  public static final String IS_THREAD_LOCKED     = "IsThreadLocked";

  public static final String HIT_COUNT            = "HitCount";

  public static final String POSTED_EMAIL         = "PostedEmail";

  public static final String POSTED_NAME          = "PostedName";

  public static final String SUBJECT              = "Subject";

  public static final String BODY                 = "Body";

  /**
   * Message's constructor registers RESPONSES and ATTACHMENT with no value, unlike the typed keys
   * above, which it seeds with defaults.
   */
  public static final String RESPONSES             = "Responses";

  public static final String ATTACHMENT           = "Attachment";

  public static final String ROW_STATUS           = "RowStatus";

  public static final String MODIFIED_DATE        = "ModifiedDate";

  public static final String CREATED_DATE         = "CreatedDate";
}
