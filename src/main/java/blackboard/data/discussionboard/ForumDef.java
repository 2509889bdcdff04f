/*
 * Defines forum setting and property keys as string constants, with no methods or state of its
 * own. Because it extends BbObjectDef, any user also sees the keys that interface declares. The
 * string values are what count at run time. MessageDef reuses the texts "CreatedDate",
 * "ModifiedDate" and "RowStatus". ThreadArchive writes "Title", "Description", "Position" and
 * "RowStatus" as literals, so changing a value here does not reach those literals.
 */
package blackboard.data.discussionboard;

import blackboard.data.BbObjectDef;

/**
 * Every field is implicitly public, static and final, so the explicit modifiers add nothing. Each
 * key is a compile-time constant, which Java inlines into the classes that use it. A changed value
 * therefore reaches those classes only once they are recompiled.
 */
public interface ForumDef extends BbObjectDef
{
  /** Column name for the parent Conference. */
  public static final String CONFERENCE_ID            = "ConferenceId";

  /** Column name for the ForumDef's title. */
  public static final String TITLE                    = "Title";

  /** Column name for the ForumDef's description. */
  public static final String DESCRIPTION              = "Description";

  /** Column name for the ForumDef's position. */
  public static final String POSITION                 = "Position";

  /** Column name for the Forum's anonymous name. */
  public static final String ANONYMOUS_NAME           = "AnonymousName";

  /** Column name for the Forum's creation date. */
  public static final String CREATED_DATE             = "CreatedDate";

  /** Column name for the Forum's modification date. */
  public static final String MODIFIED_DATE            = "ModifiedDate";

  /** Column name for whether administrative users may always attach files. */
  public static final String ALLOW_ADMIN_ATTACH_ALWAYS = "AllowAdminAttachAlways";

  /** Column name for whether administrative users may edit all messages. */
  public static final String ALLOW_ADMIN_EDIT_ALL     = "AllowAdminEditAll";

  /**
   * The keys from here through ALLOW_ADMIN_VIEW_ANONYMOUS continue the two documented
   * administrator keys above. Each text is its constant name in mixed case with the underscores
   * removed, and callers must match that spelling.
   */
  public static final String ALLOW_ADMIN_REMOVE_MESSAGE = "AllowAdminRemoveMessage";

  public static final String ALLOW_ADMIN_RESPOND_ALWAYS  = "AllowAdminRespondAlways";

  public static final String ALLOW_ADMIN_THREAD_LOCK     = "AllowAdminThreadLock";

  public static final String ALLOW_ADMIN_VIEW_ANONYMOUS  = "AllowAdminViewAnonymous";

  /**
   * The ALLOW_ keys from here through ALLOW_MAIL_TO_IN_ARCHIVES drop the ADMIN part of the names
   * above. The interface holds only their texts, not whatever value type is stored under them.
   */
  public static final String ALLOW_ANONYMOUS_POSTINGS    = "AllowAnonymousPostings";

  public static final String ALLOW_AUTHOR_REMOVE         = "AllowAuthorRemove";

  public static final String ALLOW_AUTHOR_EDIT           = "AllowAuthorEdit";

  public static final String ALLOW_CUSTOM_SETTINGS       = "AllowCustomSettings";

  public static final String ALLOW_FILE_ATTACHMENTS      = "AllowFileAttachments";

  public static final String ALLOW_LOCKS_IN_ARCHIVE      = "AllowLocksInArchive";

  public static final String ALLOW_PUBLISH_WITHOUT_PREVIEW   = "AllowPublishWithoutPreview";

  public static final String ALLOW_NEW_THREADS           = "AllowNewThreads";

  public static final String ALLOW_SORT_REVERSE          = "AllowSortReverse";

  public static final String ALLOW_SORT_AND_OR_DISTINCTION   = "AllowSortAndOrDistinction";

  public static final String ALLOW_USER_BLOCKS           = "AllowUserBlocks";

  public static final String ALLOW_MAIL_TO_IN_ARCHIVES    = "AllowMailToInArchives";

  /**
   * The colour keys follow, each text ending in Fg or Bg as its constant name does. The constants
   * hold key names only, never a colour value.
   */
  public static final String COLOR_BODY_FG               = "ColorBodyFg";

  public static final String COLOR_BODY_BG               = "ColorBodyBg";

  public static final String COLOR_HEADER_FG             = "ColorHeaderFg";

  public static final String COLOR_HEADER_BG             = "ColorHeaderBg";

  public static final String COLOR_NEW_MESSAGE_LISTING_FG    = "ColorNewMessageListingFg";

  public static final String COLOR_OLD_MESSAGE_LISTING_FG = "ColorOldMessageListingFg";

  /**
   * NEW_MESSAGE_INCLUDES_CURRENT sits among the colour keys, but its name and text contain no
   * colour part.
   */
  public static final String NEW_MESSAGE_INCLUDES_CURRENT = "NewMessageIncludesCurrent";

  public static final String COLOR_LAST_VIEWED_FG         = "ColorLastViewedFg";

  public static final String COLOR_LAST_VIEWED_BG         = "ColorLastViewedBg";

  public static final String COLOR_SORT_BODY_BG           = "ColorSortBodyBg";

  public static final String COLOR_MAIL_TO_FG        = "ColorMailToFg";

  /**
   * The four LISTING_ keys keep the LISTING_ prefix in their names and the "Listing" prefix in
   * their texts.
   */
  public static final String LISTING_INCLUDES_HITS        = "ListingIncludesHits";

  public static final String LISTING_FONT_SIZE            = "ListingFontSize";

  public static final String LISTING_SUBJECT_TRUNCATE_ADJUSTMENT = "ListingSubjectTruncateAdjustment";

  public static final String LISTING_INLUDES_EMAIL_ANCHOR       = "ListingIncludesEmailAnchor";

  public static final String SHOW_ADVANCED_CONFIG     = "ShowAdvancedConfig";

  /**
   * The three MAX_ATTACHMENT keys name limits, but this interface carries no limit values or
   * ranges for them, only the key texts.
   */
  public static final String MAX_ATTACHMENT_AT_ONE_TIME   = "MaxAttachmentAtOneTime";

  public static final String MAX_ATTACHMENT_COUNT     = "MaxAttachmentCount";

  public static final String MAX_ATTACHMENT_SIZE      = "MaxAttachmentSize";

  public static final String TOP_LEVEL_THREADS        = "TopLevelThreads";

  public static final String TRACK_MESSAGE_HITS       = "TrackMessageHits";

  public static final String SHOW_MESSAGE_DATE_AS_SECONDARY = "ShowMessageDateAsSecondary";

  public static final String TRACKING_WHEN_COLLECTING     = "TrackingWhenCollecting";

  public static final String THREADARCHIVES          = "ThreadArchives";

  /**
   * "RowStatus" is also the text of MessageDef.ROW_STATUS and MessageAttachmentDef.ROW_STATUS.
   * Message, MessageAttachment and ThreadArchive each start that entry at 0 in their constructors.
   */
  public static final String ROW_STATUS               = "RowStatus";

  public static final String USE_FORUM_DEFAULTS_FOR_NEW_MESSAGES = "UseForumDefaultsForNewMessages";

  /**
   * The texts end in upper-case "TA" and in "Grader", so they are not mechanically derived from
   * the constant names. Copy them exactly rather than rebuilding them from the names.
   */
  public static final String GIVE_ADMIN_PRIVILEGES_TO_TA         = "GiveAdminPrivilegesToTA";

  public static final String GIVE_ADMIN_PRIVILEGES_TO_GRADER     = "GiveAdminPrivilegesToGrader";

  public static final String HIDE_SYS_ADMIN_AND_INSTRUCTOR_FROM_ACCESS_LIST = "HideSysAdminAndInstructorFromAccessList";

  public static final String HIDE_ARCHIVED_MESSAGES              = "HideArchivedMessages";

  /**
   * The SHOW_ keys run from here to the end of the interface and are its final entries.
   */
  public static final String SHOW_MESSAGE_STATUS          = "ShowMessageStatus";

  public static final String SHOW_MESSAGE_HITS_TO_ALL     = "ShowMessageHitsToAll";

  public static final String SHOW_MESSAGE_UPDATE_AS_PRIMARY   = "ShowMessageUpdateAsPrimary";

  public static final String SHOW_THREAD_WALKER           = "ShowThreadWalker";

  public static final String SHOW_THREAD_VIEWER           = "ShowThreadViewer";

}
