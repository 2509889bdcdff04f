/*
 * Forum keeps one discussion forum's settings as named values in the attribute map it inherits
 * from BbObject, not in Java fields. The constructor seeds each key with a default value and type.
 * Each setter writes a key and each getter reads the same key back, so the key string and its type
 * must match across the constructor, the getter and the setter. The forum also holds a list of
 * top-level thread messages. appendTopLevelThread creates that list on first use and marks each
 * message as a root message of this forum. DATA_TYPE is built once, when the class is initialized,
 * through the cached class lookup at the bottom.
 */
package blackboard.data.discussionboard;

import blackboard.base.BbList;
import blackboard.base.FormattedText;
import blackboard.data.BbObject;
import blackboard.data.Positionable;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * A forum value object whose state lives in the inherited _bbAttributes map; implementing
 * Positionable is backed by the "Position" key read and written by getPosition and setPosition.
 */
public class Forum
  extends BbObject
  implements Positionable
{
  /**
   * Built during class initialization; forumClass has no initializer, so it is still null when
   * this runs and the lookup through loadClass always happens once, after which the resolved class
   * is cached in forumClass.
   */
  public static final DataType DATA_TYPE = new DataType(Forum.forumClass == null ? (Forum.forumClass = loadClass("blackboard.data.discussionboard.Forum")) : Forum.forumClass);
  
  /**
   * Seeds every attribute with a default; the setter used here (setBoolean, setInteger, setString,
   * setId, setFormattedText, setObject) fixes the type each key holds, and the matching getSafe*
   * call in the getter relies on that type.
   */
  public Forum()
  {
    // Starts with Id.UNSET_ID so getConferenceId returns that marker, not an arbitrary id, until
    // setConferenceId assigns a conference.
    _bbAttributes.setId("ConferenceId", Id.UNSET_ID);
    _bbAttributes.setBoolean("AllowCustomSettings", false);
    _bbAttributes.setBoolean("AllowAdminViewAnonymous", false);
    _bbAttributes.setBoolean("AllowAdminRemoveMessage", true);
    _bbAttributes.setBoolean("AllowAdminAttachAlways", true);
    _bbAttributes.setBoolean("AllowAdminRespondAlways", false);
    _bbAttributes.setBoolean("AllowAdminEditAll", false);
    _bbAttributes.setBoolean("AllowAdminThreadLock", true);
    _bbAttributes.setBoolean("AllowLocksInArchive", false);
    _bbAttributes.setBoolean("AllowUserBlocks", true);
    _bbAttributes.setBoolean("AllowMailToInArchives", true);
    _bbAttributes.setBoolean("AllowSortReverse", false);
    _bbAttributes.setBoolean("AllowSortAndOrDistinction", true);
    _bbAttributes.setBoolean("GiveAdminPrivilegesToTA", false);
    _bbAttributes.setBoolean("GiveAdminPrivilegesToGrader", false);
    _bbAttributes.setBoolean("HideSysAdminAndInstructorFromAccessList", true);
    _bbAttributes.setBoolean("ShowThreadWalker", true);
    _bbAttributes.setBoolean("ShowThreadViewer", true);
    _bbAttributes.setBoolean("ShowMessageUpdateAsPrimary", true);
    _bbAttributes.setBoolean("ShowMessageDateAsSecondary", true);
    _bbAttributes.setBoolean("TrackMessageHits", true);
    _bbAttributes.setBoolean("ShowMessageHitsToAll", false);
    _bbAttributes.setBoolean("ShowMessageStatus", true);
    _bbAttributes.setBoolean("NewMessageIncludesCurrent", true);
    _bbAttributes.setBoolean("AllowPublishWithoutPreview", true);
    _bbAttributes.setBoolean("ListingIncludesHits", false);
    _bbAttributes.setBoolean("ListingIncludesEmailAnchor", true);
    // The listing font size is kept as the text "2" rather than an int, so getListingFontSize
    // returns a String that callers must parse if they need a number.
    _bbAttributes.setString("ListingFontSize", "2");
    _bbAttributes.setBoolean("TrackingWhenCollecting", true);
    _bbAttributes.setBoolean("UseForumDefaultsForNewMessages", true);
    _bbAttributes.setBoolean("HideArchivedMessages", true);
    _bbAttributes.setBoolean("AllowAnonymousPostings", true);
    _bbAttributes.setBoolean("AllowAuthorEdit", false);
    _bbAttributes.setBoolean("AllowAuthorRemove", false);
    _bbAttributes.setBoolean("AllowFileAttachments", true);
    _bbAttributes.setBoolean("AllowNewThreads", true);
    _bbAttributes.setBoolean("ShowAdvancedConfig", false);
    // Integer defaults: truncate adjustment 40, and one attachment both in total and per upload;
    // the setters below store whatever int they are given without range checks.
    _bbAttributes.setInteger("ListingSubjectTruncateAdjustment", 40);
    _bbAttributes.setInteger("MaxAttachmentCount", 1);
    _bbAttributes.setInteger("MaxAttachmentAtOneTime", 1);
    // Seeded as -1; setMaxAttachmentSize stores any int unchanged, so callers reading this value
    // must handle the negative default themselves.
    _bbAttributes.setInteger("MaxAttachmentSize", -1);
    // Colors are stored as hex strings of the form "#RRGGBB", for example "#000088" for the
    // last-viewed foreground; no setter checks this format.
    _bbAttributes.setString("ColorLastViewedFg", "#000088");
    _bbAttributes.setString("ColorLastViewedBg", "#FFEE88");
    _bbAttributes.setString("ColorMailToFg", "#004488");
    _bbAttributes.setString("ColorHeaderFg", "#000000");
    _bbAttributes.setString("ColorHeaderBg", "#EFEFEF");
    _bbAttributes.setString("ColorBodyFg", "#000000");
    _bbAttributes.setString("ColorBodyBg", "#EFEFEF");
    _bbAttributes.setString("ColorSortBodyBg", "#FFAA00");
    _bbAttributes.setString("ColorOldMessageListingFg", "#554433");
    _bbAttributes.setString("ColorNewMessageListingFg", "#880000");
    // AnonymousName and Title start as null strings; what their getters return for that depends on
    // getSafeString.
    _bbAttributes.setString("AnonymousName", null);
    // Position starts at -1, meaning this forum has not yet been given a place among its siblings.
    _bbAttributes.setInteger("Position", -1);
    _bbAttributes.setString("Title", null);
    // Description starts as an empty FormattedText object, so it is never initially unset.
    _bbAttributes.setFormattedText("Description", new FormattedText());
    // RowStatus is seeded as 0 here but has no accessor in this class.
    _bbAttributes.setInteger("RowStatus", 0);
    // TopLevelThreads is registered with no list, so getTopLevelThreads can return null until a
    // list is set or appendTopLevelThread creates one.
    _bbAttributes.setObject("TopLevelThreads");
    _bbAttributes.setObject("ThreadArchives");
  }
  
  /**
   * Reads the conference id through getSafeId; the default is Id.UNSET_ID from the constructor.
   */
  public Id getConferenceId()
  {
    return _bbAttributes.getSafeId("ConferenceId");
  }
  
  public void setConferenceId(Id iConfId)
  {
    _bbAttributes.setId("ConferenceId", iConfId);
  }
  
  /**
   * Defaults to false; like every boolean flag below, the getter reads the key through
   * getSafeBoolean and the setter overwrites it with no side effects on other keys.
   */
  public boolean getAllowCustomSettings()
  {
    return _bbAttributes.getSafeBoolean("AllowCustomSettings");
  }
  
  public void setAllowCustomSettings(boolean bAllowCustomSettings)
  {
    _bbAttributes.setBoolean("AllowCustomSettings", bAllowCustomSettings);
  }
  
  public boolean getAllowAdminViewAnonymous()
  {
    return _bbAttributes.getSafeBoolean("AllowAdminViewAnonymous");
  }
  
  public void setAllowAdminViewAnonymous(boolean bAllowAdminViewAnonymous)
  {
    _bbAttributes.setBoolean("AllowAdminViewAnonymous", bAllowAdminViewAnonymous);
  }
  
  /**
   * Defaults to true, as set in the constructor, unlike the view-anonymous flag above it.
   */
  public boolean getAllowAdminRemoveMessage()
  {
    return _bbAttributes.getSafeBoolean("AllowAdminRemoveMessage");
  }
  
  public void setAllowAdminRemoveMessage(boolean bAllowAdminRemoveMessage)
  {
    _bbAttributes.setBoolean("AllowAdminRemoveMessage", bAllowAdminRemoveMessage);
  }
  
  public boolean getAllowAdminAttachAlways()
  {
    return _bbAttributes.getSafeBoolean("AllowAdminAttachAlways");
  }
  
  public void setAllowAdminAttachAlways(boolean bAllowAdminAttachAlways)
  {
    _bbAttributes.setBoolean("AllowAdminAttachAlways", bAllowAdminAttachAlways);
  }
  
  public boolean getAllowAdminRespondAlways()
  {
    return _bbAttributes.getSafeBoolean("AllowAdminRespondAlways");
  }
  
  public void setAllowAdminRespondAlways(boolean bAllowAdminRespondAlways)
  {
    _bbAttributes.setBoolean("AllowAdminRespondAlways", bAllowAdminRespondAlways);
  }
  
  public boolean getAllowAdminEditAll()
  {
    return _bbAttributes.getSafeBoolean("AllowAdminEditAll");
  }
  
  public void setAllowAdminEditAll(boolean bAllowAdminEditAll)
  {
    _bbAttributes.setBoolean("AllowAdminEditAll", bAllowAdminEditAll);
  }
  
  public boolean getAllowAdminThreadLock()
  {
    return _bbAttributes.getSafeBoolean("AllowAdminThreadLock");
  }
  
  public void setAllowAdminThreadLock(boolean bAllowAdminThreadLock)
  {
    _bbAttributes.setBoolean("AllowAdminThreadLock", bAllowAdminThreadLock);
  }
  
  public boolean getAllowLocksInArchive()
  {
    return _bbAttributes.getSafeBoolean("AllowLocksInArchive");
  }
  
  public void setAllowLocksInArchive(boolean bAllowLocksInArchive)
  {
    _bbAttributes.setBoolean("AllowLocksInArchive", bAllowLocksInArchive);
  }
  
  public boolean getAllowUserBlocks()
  {
    return _bbAttributes.getSafeBoolean("AllowUserBlocks");
  }
  
  public void setAllowUserBlocks(boolean bAllowUserBlocks)
  {
    _bbAttributes.setBoolean("AllowUserBlocks", bAllowUserBlocks);
  }
  
  public boolean getAllowMailToInArchives()
  {
    return _bbAttributes.getSafeBoolean("AllowMailToInArchives");
  }
  
  public void setAllowMailToInArchives(boolean bAllowMailToInArchives)
  {
    _bbAttributes.setBoolean("AllowMailToInArchives", bAllowMailToInArchives);
  }
  
  public boolean getAllowSortReverse()
  {
    return _bbAttributes.getSafeBoolean("AllowSortReverse");
  }
  
  public void setAllowSortReverse(boolean bAllowSortReverse)
  {
    _bbAttributes.setBoolean("AllowSortReverse", bAllowSortReverse);
  }
  
  public boolean getAllowSortAndOrDistinction()
  {
    return _bbAttributes.getSafeBoolean("AllowSortAndOrDistinction");
  }
  
  public void setAllowSortAndOrDistinction(boolean bAllowSortAndOrDistinction)
  {
    _bbAttributes.setBoolean("AllowSortAndOrDistinction", bAllowSortAndOrDistinction);
  }
  
  /**
   * The TA and grader privilege flags are independent keys, both false by default; setting one
   * does not change the other.
   */
  public boolean getGiveAdminPrivilegesToTA()
  {
    return _bbAttributes.getSafeBoolean("GiveAdminPrivilegesToTA");
  }
  
  public void setGiveAdminPrivilegesToTA(boolean bGiveAdminPrivilegesToTA)
  {
    _bbAttributes.setBoolean("GiveAdminPrivilegesToTA", bGiveAdminPrivilegesToTA);
  }
  
  public boolean getGiveAdminPrivilegesToGrader()
  {
    return _bbAttributes.getSafeBoolean("GiveAdminPrivilegesToGrader");
  }
  
  public void setGiveAdminPrivilegesToGrader(boolean bGiveAdminPrivilegesToGrader)
  {
    _bbAttributes.setBoolean("GiveAdminPrivilegesToGrader", bGiveAdminPrivilegesToGrader);
  }
  
  public boolean getHideSysAdminAndInstructorFromAccessList()
  {
    return _bbAttributes.getSafeBoolean("HideSysAdminAndInstructorFromAccessList");
  }
  
  public void setHideSysAdminAndInstructorFromAccessList(boolean bHideSysAdminAndInstructorFromAccessList)
  {
    _bbAttributes.setBoolean("HideSysAdminAndInstructorFromAccessList", bHideSysAdminAndInstructorFromAccessList);
  }
  
  public boolean getShowThreadWalker()
  {
    return _bbAttributes.getSafeBoolean("ShowThreadWalker");
  }
  
  public void setShowThreadWalker(boolean bShowThreadWalker)
  {
    _bbAttributes.setBoolean("ShowThreadWalker", bShowThreadWalker);
  }
  
  public boolean getShowThreadViewer()
  {
    return _bbAttributes.getSafeBoolean("ShowThreadViewer");
  }
  
  public void setShowThreadViewer(boolean bShowThreadViewer)
  {
    _bbAttributes.setBoolean("ShowThreadViewer", bShowThreadViewer);
  }
  
  public boolean getShowMessageUpdateAsPrimary()
  {
    return _bbAttributes.getSafeBoolean("ShowMessageUpdateAsPrimary");
  }
  
  public void setShowMessageUpdateAsPrimary(boolean bShowMessageUpdateAsPrimary)
  {
    _bbAttributes.setBoolean("ShowMessageUpdateAsPrimary", bShowMessageUpdateAsPrimary);
  }
  
  public boolean getShowMessageDateAsSecondary()
  {
    return _bbAttributes.getSafeBoolean("ShowMessageDateAsSecondary");
  }
  
  public void setShowMessageDateAsSecondary(boolean bShowMessageDateAsSecondary)
  {
    _bbAttributes.setBoolean("ShowMessageDateAsSecondary", bShowMessageDateAsSecondary);
  }
  
  /**
   * Hit tracking defaults to true while ShowMessageHitsToAll defaults to false; the two keys are
   * stored separately and nothing here ties one to the other.
   */
  public boolean getTrackMessageHits()
  {
    return _bbAttributes.getSafeBoolean("TrackMessageHits");
  }
  
  public void setTrackMessageHits(boolean bTrackMessageHits)
  {
    _bbAttributes.setBoolean("TrackMessageHits", bTrackMessageHits);
  }
  
  public boolean getShowMessageHitsToAll()
  {
    return _bbAttributes.getSafeBoolean("ShowMessageHitsToAll");
  }
  
  public void setShowMessageHitsToAll(boolean bShowMessageHitsToAll)
  {
    _bbAttributes.setBoolean("ShowMessageHitsToAll", bShowMessageHitsToAll);
  }
  
  public boolean getShowMessageStatus()
  {
    return _bbAttributes.getSafeBoolean("ShowMessageStatus");
  }
  
  public void setShowMessageStatus(boolean bShowMessageStatus)
  {
    _bbAttributes.setBoolean("ShowMessageStatus", bShowMessageStatus);
  }
  
  public boolean getNewMessageIncludesCurrent()
  {
    return _bbAttributes.getSafeBoolean("NewMessageIncludesCurrent");
  }
  
  public void setNewMessageIncludesCurrent(boolean bNewMessageIncludesCurrent)
  {
    _bbAttributes.setBoolean("NewMessageIncludesCurrent", bNewMessageIncludesCurrent);
  }
  
  public boolean getAllowPublishWithoutPreview()
  {
    return _bbAttributes.getSafeBoolean("AllowPublishWithoutPreview");
  }
  
  public void setAllowPublishWithoutPreview(boolean bAllowPublishWithoutPreview)
  {
    _bbAttributes.setBoolean("AllowPublishWithoutPreview", bAllowPublishWithoutPreview);
  }
  
  public boolean getListingIncludesHits()
  {
    return _bbAttributes.getSafeBoolean("ListingIncludesHits");
  }
  
  public void setListingIncludesHits(boolean bListingIncludesHits)
  {
    _bbAttributes.setBoolean("ListingIncludesHits", bListingIncludesHits);
  }
  
  public boolean getListingIncludesEmailAnchor()
  {
    return _bbAttributes.getSafeBoolean("ListingIncludesEmailAnchor");
  }
  
  public void setListingIncludesEmailAnchor(boolean bListingIncludesEmailAnchor)
  {
    _bbAttributes.setBoolean("ListingIncludesEmailAnchor", bListingIncludesEmailAnchor);
  }
  
  /**
   * Returns the font size as stored text, "2" by default.
   */
  public String getListingFontSize()
  {
    return _bbAttributes.getSafeString("ListingFontSize");
  }
  
  public void setListingFontSize(String strListingFontSize)
  {
    _bbAttributes.setString("ListingFontSize", strListingFontSize);
  }
  
  public boolean getTrackingWhenCollecting()
  {
    return _bbAttributes.getSafeBoolean("TrackingWhenCollecting");
  }
  
  /**
   * Stores the flag under "TrackingWhenCollecting", the same key the constructor seeds with true.
   */
  public void setTrackingWhenCollecting(boolean _bTrackingWhenCollecting)
  {
    _bbAttributes.setBoolean("TrackingWhenCollecting", _bTrackingWhenCollecting);
  }
  
  public boolean getUseForumDefaultsForNewMessages()
  {
    return _bbAttributes.getSafeBoolean("UseForumDefaultsForNewMessages");
  }
  
  public void setUseForumDefaultsForNewMessages(boolean bUseForumDefaultsForNewMessages)
  {
    _bbAttributes.setBoolean("UseForumDefaultsForNewMessages", bUseForumDefaultsForNewMessages);
  }
  
  public boolean getHideArchivedMessages()
  {
    return _bbAttributes.getSafeBoolean("HideArchivedMessages");
  }
  
  public void setHideArchivedMessages(boolean bHideArchivedMessages)
  {
    _bbAttributes.setBoolean("HideArchivedMessages", bHideArchivedMessages);
  }
  
  public boolean getAllowAnonymousPostings()
  {
    return _bbAttributes.getSafeBoolean("AllowAnonymousPostings");
  }
  
  public void setAllowAnonymousPostings(boolean bAllowAnonymousPostings)
  {
    _bbAttributes.setBoolean("AllowAnonymousPostings", bAllowAnonymousPostings);
  }
  
  public boolean getAllowAuthorEdit()
  {
    return _bbAttributes.getSafeBoolean("AllowAuthorEdit");
  }
  
  public void setAllowAuthorEdit(boolean bAllowAuthorEdit)
  {
    _bbAttributes.setBoolean("AllowAuthorEdit", bAllowAuthorEdit);
  }
  
  public boolean getAllowAuthorRemove()
  {
    return _bbAttributes.getSafeBoolean("AllowAuthorRemove");
  }
  
  public void setAllowAuthorRemove(boolean bAllowAuthorRemove)
  {
    _bbAttributes.setBoolean("AllowAuthorRemove", bAllowAuthorRemove);
  }
  
  public boolean getAllowFileAttachments()
  {
    return _bbAttributes.getSafeBoolean("AllowFileAttachments");
  }
  
  public void setAllowFileAttachments(boolean bAllowFileAttachments)
  {
    _bbAttributes.setBoolean("AllowFileAttachments", bAllowFileAttachments);
  }
  
  public boolean getAllowNewThreads()
  {
    return _bbAttributes.getSafeBoolean("AllowNewThreads");
  }
  
  public void setAllowNewThreads(boolean bAllowNewThreads)
  {
    _bbAttributes.setBoolean("AllowNewThreads", bAllowNewThreads);
  }
  
  public boolean getShowAdvancedConfig()
  {
    return _bbAttributes.getSafeBoolean("ShowAdvancedConfig");
  }
  
  public void setShowAdvancedConfig(boolean bShowAdvancedConfig)
  {
    _bbAttributes.setBoolean("ShowAdvancedConfig", bShowAdvancedConfig);
  }
  
  /**
   * Read through getSafeInteger; defaults to 40.
   */
  public int getListingSubjectTruncateAdjustment()
  {
    return _bbAttributes.getSafeInteger("ListingSubjectTruncateAdjustment");
  }
  
  public void setListingSubjectTruncateAdjustment(int nListingSubjectTruncateAdjustment)
  {
    _bbAttributes.setInteger("ListingSubjectTruncateAdjustment", nListingSubjectTruncateAdjustment);
  }
  
  /**
   * The total-count and per-upload limits are separate keys, each 1 by default; nothing here keeps
   * one below the other.
   */
  public int getMaxAttachmentCount()
  {
    return _bbAttributes.getSafeInteger("MaxAttachmentCount");
  }
  
  public void setMaxAttachmentCount(int nMaxAttachmentCount)
  {
    _bbAttributes.setInteger("MaxAttachmentCount", nMaxAttachmentCount);
  }
  
  public int getMaxAttachmentAtOneTime()
  {
    return _bbAttributes.getSafeInteger("MaxAttachmentAtOneTime");
  }
  
  public void setMaxAttachmentAtOneTime(int nMaxAttachmentAtOneTime)
  {
    _bbAttributes.setInteger("MaxAttachmentAtOneTime", nMaxAttachmentAtOneTime);
  }
  
  /**
   * Defaults to -1 from the constructor.
   */
  public int getMaxAttachmentSize()
  {
    return _bbAttributes.getSafeInteger("MaxAttachmentSize");
  }
  
  public void setMaxAttachmentSize(int nMaxAttachmentSize)
  {
    _bbAttributes.setInteger("MaxAttachmentSize", nMaxAttachmentSize);
  }
  
  /**
   * Returns the hex color string as stored, "#000088" by default.
   */
  public String getColorLastViewedFg()
  {
    return _bbAttributes.getSafeString("ColorLastViewedFg");
  }
  
  public void setColorLastViewedFg(String strColorLastViewedFg)
  {
    _bbAttributes.setString("ColorLastViewedFg", strColorLastViewedFg);
  }
  
  public String getColorLastViewedBg()
  {
    return _bbAttributes.getSafeString("ColorLastViewedBg");
  }
  
  public void setColorLastViewedBg(String strColorLastViewedBg)
  {
    _bbAttributes.setString("ColorLastViewedBg", strColorLastViewedBg);
  }
  
  public String getColorMailToFg()
  {
    return _bbAttributes.getSafeString("ColorMailToFg");
  }
  
  public void setColorMailToFg(String strColorMailToFg)
  {
    _bbAttributes.setString("ColorMailToFg", strColorMailToFg);
  }
  
  public String getColorHeaderFg()
  {
    return _bbAttributes.getSafeString("ColorHeaderFg");
  }
  
  public void setColorHeaderFg(String strColorHeaderFg)
  {
    _bbAttributes.setString("ColorHeaderFg", strColorHeaderFg);
  }
  
  public String getColorHeaderBg()
  {
    return _bbAttributes.getSafeString("ColorHeaderBg");
  }
  
  public void setColorHeaderBg(String strColorHeaderBg)
  {
    _bbAttributes.setString("ColorHeaderBg", strColorHeaderBg);
  }
  
  public String getColorBodyFg()
  {
    return _bbAttributes.getSafeString("ColorBodyFg");
  }
  
  public void setColorBodyFg(String strColorBodyFg)
  {
    _bbAttributes.setString("ColorBodyFg", strColorBodyFg);
  }
  
  public String getColorBodyBg()
  {
    return _bbAttributes.getSafeString("ColorBodyBg");
  }
  
  public void setColorBodyBg(String strColorBodyBg)
  {
    _bbAttributes.setString("ColorBodyBg", strColorBodyBg);
  }
  
  public String getColorSortBodyBg()
  {
    return _bbAttributes.getSafeString("ColorSortBodyBg");
  }
  
  public void setColorSortBodyBg(String strColorSortBodyBg)
  {
    _bbAttributes.setString("ColorSortBodyBg", strColorSortBodyBg);
  }
  
  public String getColorOldMessageListingFg()
  {
    return _bbAttributes.getSafeString("ColorOldMessageListingFg");
  }
  
  public void setColorOldMessageListingFg(String strColorOldMessageListingFg)
  {
    _bbAttributes.setString("ColorOldMessageListingFg", strColorOldMessageListingFg);
  }
  
  public String getColorNewMessageListingFg()
  {
    return _bbAttributes.getSafeString("ColorNewMessageListingFg");
  }
  
  public void setColorNewMessageListingFg(String strColorNewMessageListingFg)
  {
    _bbAttributes.setString("ColorNewMessageListingFg", strColorNewMessageListingFg);
  }
  
  /**
   * AnonymousName is null by default; the setter accepts null as well.
   */
  public String getAnonymousName()
  {
    return _bbAttributes.getSafeString("AnonymousName");
  }
  
  public void setAnonymousName(String strAnonName)
  {
    _bbAttributes.setString("AnonymousName", strAnonName);
  }
  
  /**
   * Satisfies Positionable; -1 until setPosition is called.
   */
  public int getPosition()
  {
    return _bbAttributes.getSafeInteger("Position");
  }
  
  public void setPosition(int nPos)
  {
    _bbAttributes.setInteger("Position", nPos);
  }
  
  /**
   * Title is null by default and is read through getSafeString.
   */
  public String getTitle()
  {
    return _bbAttributes.getSafeString("Title");
  }
  
  public void setTitle(String strTitle)
  {
    _bbAttributes.setString("Title", strTitle);
  }
  
  /**
   * Returns the description through getSafeFormattedText; the default is the empty FormattedText
   * from the constructor.
   */
  public FormattedText getDescription()
  {
    return _bbAttributes.getSafeFormattedText("Description");
  }
  
  public void setDescription(FormattedText desc)
  {
    _bbAttributes.setFormattedText("Description", desc);
  }
  
  /**
   * Uses getObject rather than a getSafe* call, so it can return null; the cast throws
   * ClassCastException if something other than a BbList was stored under this key.
   */
  public BbList getTopLevelThreads()
  {
    return (BbList)_bbAttributes.getObject("TopLevelThreads");
  }
  
  /**
   * Replaces the whole thread list; appendTopLevelThread then adds to whatever list was stored
   * here last.
   */
  public void setTopLevelThreads(BbList msgs)
  {
    _bbAttributes.setObject("TopLevelThreads", msgs);
  }
  
  /**
   * Stamps the message with this forum's id and an unset parent, then adds it to the end of the
   * thread list. The forum id is copied at call time, so an id assigned to the forum afterwards
   * does not reach messages already appended.
   */
  public void appendTopLevelThread(Message msg)
  {
    msg.setForumId(getId());
    // An unset parent id is what marks the message as a thread root rather than a reply.
    msg.setParentId(Id.UNSET_ID);
    
    BbList threads = getTopLevelThreads();
    // Creates and stores a new list when none exists, so the first append works on a freshly
    // constructed forum where TopLevelThreads holds no list.
    if (threads == null)
    {
      threads = new BbList();
      setTopLevelThreads(threads);
    }
    // Appends to the end, so threads keep the order in which they were appended.
    threads.add(msg);
  }
  
  /**
   * Returns the shared static DATA_TYPE, so every Forum instance reports the same DataType object.
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }
  
  /**
   * Caches the resolved Forum class for the DATA_TYPE initializer; it is null until that
   * initializer runs loadClass.
   */
  static Class forumClass;
  
  // Resolves a class by name, rethrowing a missing class as NoClassDefFoundError
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Wrapping the checked exception in an Error lets this helper be called from the static
      // DATA_TYPE initializer, which cannot throw checked exceptions; only the message is carried
      // over, not the original exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
