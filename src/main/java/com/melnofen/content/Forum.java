/*
 * Holds one discussion forum's settings and its messages as a plain bean on top of CourseResource.
 * Most members are getter and setter pairs over private fields. The field initializers are the
 * defaults a newly built forum starts with: permission and display flags, attachment limits,
 * listing options and a set of colour strings. Name and description have no fields of their own
 * and map onto the inherited title and body. Messages are kept in an ordered Vector. addMessage
 * both places a message and stamps it with this forum's id, while getMessages hands out that same
 * Vector.
 */
package com.melnofen.content;

import com.melnofen.db.Id;
import com.melnofen.exceptions.ValidationException;

import java.util.Vector;

/**
  * Discussion board forum resource
  */
public class Forum extends CourseResource
{
  /**
   * Starts as a freshly constructed Id rather than null, so getConferenceId returns null only if
   * setConferenceId was given null. The setter stores the reference exactly as passed.
   */
  private Id _iConfId = new Id( );
  /**
   * Starts at 0; nothing in this class reads, restricts or interprets the value.
   */
  private int _nRowStatus = 0;
  /**
   * Each flag below starts at the value shown. The setters accept any boolean, and nothing here
   * makes one flag depend on another, so a combination such as hits shown to all while hit
   * tracking is off is accepted and left to callers to interpret.
   */
  private boolean _bAllowCustomSettings = false;
  private boolean _bAllowAdminViewAnonymous = false;
  private boolean _bAllowAdminRemoveMessage = true;
  private boolean _bAllowAdminAttachAlways = true;
  private boolean _bAllowAdminRespondAlways = false;
  private boolean _bAllowAdminEditAll = false;
  private boolean _bAllowAdminThreadLock = true;
  private boolean _bAllowLocksInArchive = false;
  private boolean _bAllowUserBlocks = true;
  private boolean _bAllowMailToInArchives = true;
  private boolean _bAllowSortReverse = false;
  private boolean _bAllowSortAndOrDistinction = true;
  private boolean _bGiveAdminPrivilegesToTA = false;
  private boolean _bGiveAdminPrivilegesToGrader = false;
  private boolean _bHideSysAdminAndInstructorFromAccessList = true;
  private boolean _bShowThreadWalker = true;
  private boolean _bShowThreadViewer = true;
  private boolean _bShowMessageUpdateAsPrimary = true;
  private boolean _bShowMessageDateAsSecondary = true;
  private boolean _bTrackMessageHits = true;
  private boolean _bShowMessageHitsToAll = false;
  private boolean _bShowMessageStatus = true;
  private boolean _bNewMessageIncludesCurrent = true;
  private boolean _bAllowPublishWithoutPreview = true;
  private boolean _bListingIncludesHits = false;
  private boolean _bListingIncludesEmailAnchor = true;
  /**
   * Kept as a String rather than a number, with default "2"; the setter neither parses nor
   * range-checks it.
   */
  private String _strListingFontSize = "2";
  private boolean _bTrackingWhenCollecting = true;
  private boolean _bUseForumDefaultsForNewMessages = true;
  private boolean _bHideArchivedMessages = true;
  private boolean _bAllowAnonymousPostings = true;
  private boolean _bAllowAuthorEdit = false;
  private boolean _bAllowAuthorRemove = false;
  private boolean _bAllowFileAttachments = true;
  private boolean _bAllowNewThreads = true;
  private boolean _bShowAdvancedConfig = false;

  /**
   * These integer limits are stored without bounds checks, so zero or negative values pass through
   * their setters unchanged.
   */
  private int _nListingSubjectTruncateAdjustment = 40;
  private int _nMaxAttachmentCount = 1;
  private int _nMaxAttachmentAtOneTime = 1;
  /**
   * Defaults to -1, unlike the other limits, which start at positive values; this class gives that
   * value no special handling.
   */
  private int _nMaxAttachmentSize = -1;
  
  /**
   * Colours are HTML-style hex strings of the form #RRGGBB. The setters store whatever text they
   * receive, so a malformed colour is only noticed, if at all, by the code that consumes it.
   */
  private String _strColorLastViewedFg = "#000088";
  private String _strColorLastViewedBg = "#FFEE88";
  private String _strColorMailToFg = "#004488";
  private String _strColorHeaderFg = "#000000";
  private String _strColorHeaderBg = "#EFEFEF";
  private String _strColorBodyFg = "#000000";
  private String _strColorBodyBg = "#EFEFEF";
  private String _strColorSortBodyBg = "#FFAA00";
  private String _strColorOldMessageListingFg = "#554433";
  private String _strColorNewMessageListingFg = "#880000";
  /**
   * Defaults to 0 and is not kept unique or in sequence by this class.
   */
  private int _nOrderNum = 0;
  /**
   * Default display name; the setter accepts null or an empty string without substitution.
   */
  private String _strAnonymousName = "Anonymous";
  /**
   * A raw, synchronized Vector of Message objects in insertion order. It is created once and never
   * reassigned, so a reference returned by getMessages stays tied to this forum for its whole
   * lifetime.
   */
  private Vector _vectMessages = new Vector( );

  /**
   * Collects problems in a fresh ValidationException and throws it only when its warning list is
   * non-empty. Any check inserted before the size test must add its warning to ve to cause a
   * throw; throwing directly would bypass this collect-then-throw path.
   */
  protected void validate( ) throws ValidationException
  {
    ValidationException ve = new ValidationException( );

    // Nothing is checked here, so no warnings are added
    if (ve.getWarnings().size() > 0)
        throw ve;
  }

  public Id getConferenceId( ) { return _iConfId; }
  public void setConferenceId(Id iConfId) { _iConfId = iConfId; }

  public int getRowStatus( ) { return _nRowStatus; }
  public void setRowStatus(int nRowStatus) { _nRowStatus = nRowStatus; }

  public boolean getAllowCustomSettings() { return _bAllowCustomSettings; }
  public void setAllowCustomSettings(boolean bAllowCustomSettings) { _bAllowCustomSettings = bAllowCustomSettings; }

  public boolean getAllowAdminViewAnonymous() { return _bAllowAdminViewAnonymous; }
  public void setAllowAdminViewAnonymous(boolean bAllowAdminViewAnonymous) { _bAllowAdminViewAnonymous = bAllowAdminViewAnonymous; }

  public boolean getAllowAdminRemoveMessage() { return _bAllowAdminRemoveMessage; }
  public void setAllowAdminRemoveMessage(boolean bAllowAdminRemoveMessage) { _bAllowAdminRemoveMessage = bAllowAdminRemoveMessage; }

  public boolean getAllowAdminAttachAlways() { return _bAllowAdminAttachAlways; }
  public void setAllowAdminAttachAlways(boolean bAllowAdminAttachAlways) { _bAllowAdminAttachAlways = bAllowAdminAttachAlways; }

  public boolean getAllowAdminRespondAlways() { return _bAllowAdminRespondAlways; }
  public void setAllowAdminRespondAlways(boolean bAllowAdminRespondAlways) { _bAllowAdminRespondAlways = bAllowAdminRespondAlways; }

  public boolean getAllowAdminEditAll() { return _bAllowAdminEditAll; }
  public void setAllowAdminEditAll(boolean bAllowAdminEditAll) { _bAllowAdminEditAll = bAllowAdminEditAll; }

  public boolean getAllowAdminThreadLock() { return _bAllowAdminThreadLock; }
  public void setAllowAdminThreadLock(boolean bAllowAdminThreadLock) { _bAllowAdminThreadLock = bAllowAdminThreadLock; }

  public boolean getAllowLocksInArchive() { return _bAllowLocksInArchive; }
  public void setAllowLocksInArchive(boolean bAllowLocksInArchive) { _bAllowLocksInArchive = bAllowLocksInArchive; }

  public boolean getAllowUserBlocks() { return _bAllowUserBlocks; }
  public void setAllowUserBlocks(boolean bAllowUserBlocks) { _bAllowUserBlocks = bAllowUserBlocks; }

  public boolean getAllowMailToInArchives() { return _bAllowMailToInArchives; }
  public void setAllowMailToInArchives(boolean bAllowMailToInArchives) { _bAllowMailToInArchives = bAllowMailToInArchives; }

  public boolean getAllowSortReverse() { return _bAllowSortReverse; }
  public void setAllowSortReverse(boolean bAllowSortReverse) { _bAllowSortReverse = bAllowSortReverse; }

  public boolean getAllowSortAndOrDistinction() { return _bAllowSortAndOrDistinction; }
  public void setAllowSortAndOrDistinction(boolean bAllowSortAndOrDistinction) { _bAllowSortAndOrDistinction = bAllowSortAndOrDistinction; }

  public boolean getGiveAdminPrivilegesToTA() { return _bGiveAdminPrivilegesToTA; }
  public void setGiveAdminPrivilegesToTA(boolean bGiveAdminPrivilegesToTA) { _bGiveAdminPrivilegesToTA = bGiveAdminPrivilegesToTA; }

  public boolean getGiveAdminPrivilegesToGrader() { return _bGiveAdminPrivilegesToGrader; }
  public void setGiveAdminPrivilegesToGrader(boolean bGiveAdminPrivilegesToGrader) { _bGiveAdminPrivilegesToGrader = bGiveAdminPrivilegesToGrader; }

  public boolean getHideSysAdminAndInstructorFromAccessList() { return _bHideSysAdminAndInstructorFromAccessList; }
  public void setHideSysAdminAndInstructorFromAccessList(boolean bHideSysAdminAndInstructorFromAccessList) { _bHideSysAdminAndInstructorFromAccessList = bHideSysAdminAndInstructorFromAccessList; }

  public boolean getShowThreadWalker() { return _bShowThreadWalker; }
  public void setShowThreadWalker(boolean bShowThreadWalker) { _bShowThreadWalker = bShowThreadWalker; }

  public boolean getShowThreadViewer() { return _bShowThreadViewer; }
  public void setShowThreadViewer(boolean bShowThreadViewer) { _bShowThreadViewer = bShowThreadViewer; }

  public boolean getShowMessageUpdateAsPrimary() { return _bShowMessageUpdateAsPrimary; }
  public void setShowMessageUpdateAsPrimary(boolean bShowMessageUpdateAsPrimary) { _bShowMessageUpdateAsPrimary = bShowMessageUpdateAsPrimary; }

  public boolean getShowMessageDateAsSecondary() { return _bShowMessageDateAsSecondary; }
  public void setShowMessageDateAsSecondary(boolean bShowMessageDateAsSecondary) { _bShowMessageDateAsSecondary = bShowMessageDateAsSecondary; }

  public boolean getTrackMessageHits() { return _bTrackMessageHits; }
  public void setTrackMessageHits(boolean bTrackMessageHits) { _bTrackMessageHits = bTrackMessageHits; }

  public boolean getShowMessageHitsToAll() { return _bShowMessageHitsToAll; }
  public void setShowMessageHitsToAll(boolean bShowMessageHitsToAll) { _bShowMessageHitsToAll = bShowMessageHitsToAll; }

  public boolean getShowMessageStatus() { return _bShowMessageStatus; }
  public void setShowMessageStatus(boolean bShowMessageStatus) { _bShowMessageStatus = bShowMessageStatus; }

  public boolean getNewMessageIncludesCurrent() { return _bNewMessageIncludesCurrent; }
  public void setNewMessageIncludesCurrent(boolean bNewMessageIncludesCurrent) { _bNewMessageIncludesCurrent = bNewMessageIncludesCurrent; }

  public boolean getAllowPublishWithoutPreview() { return _bAllowPublishWithoutPreview; }
  public void setAllowPublishWithoutPreview(boolean bAllowPublishWithoutPreview) { _bAllowPublishWithoutPreview = bAllowPublishWithoutPreview; }

  public boolean getListingIncludesHits() { return _bListingIncludesHits; }
  public void setListingIncludesHits(boolean bListingIncludesHits) { _bListingIncludesHits = bListingIncludesHits; }

  public boolean getListingIncludesEmailAnchor() { return _bListingIncludesEmailAnchor; }
  public void setListingIncludesEmailAnchor(boolean bListingIncludesEmailAnchor) { _bListingIncludesEmailAnchor = bListingIncludesEmailAnchor; }

  public String getListingFontSize() { return _strListingFontSize; }
  public void setListingFontSize(String strListingFontSize) { _strListingFontSize = strListingFontSize; }

  public boolean getTrackingWhenCollecting() { return _bTrackingWhenCollecting; }
  public void setTrackingWhenCollecting(boolean bTrackingWhenCollecting) { _bTrackingWhenCollecting = bTrackingWhenCollecting; }

  public boolean getUseForumDefaultsForNewMessages() { return _bUseForumDefaultsForNewMessages; }
  public void setUseForumDefaultsForNewMessages(boolean bUseForumDefaultsForNewMessages) { _bUseForumDefaultsForNewMessages = bUseForumDefaultsForNewMessages; }

  public boolean getHideArchivedMessages() { return _bHideArchivedMessages; }
  public void setHideArchivedMessages(boolean bHideArchivedMessages) { _bHideArchivedMessages = bHideArchivedMessages; }

  public boolean getAllowAnonymousPostings() { return _bAllowAnonymousPostings; }
  public void setAllowAnonymousPostings(boolean bAllowAnonymousPostings) { _bAllowAnonymousPostings = bAllowAnonymousPostings; }

  public boolean getAllowAuthorEdit() { return _bAllowAuthorEdit; }
  public void setAllowAuthorEdit(boolean bAllowAuthorEdit) { _bAllowAuthorEdit = bAllowAuthorEdit; }

  public boolean getAllowAuthorRemove() { return _bAllowAuthorRemove; }
  public void setAllowAuthorRemove(boolean bAllowAuthorRemove) { _bAllowAuthorRemove = bAllowAuthorRemove; }

  public boolean getAllowFileAttachments() { return _bAllowFileAttachments; }
  public void setAllowFileAttachments(boolean bAllowFileAttachments) { _bAllowFileAttachments = bAllowFileAttachments; }

  public boolean getAllowNewThreads() { return _bAllowNewThreads; }
  public void setAllowNewThreads(boolean bAllowNewThreads) { _bAllowNewThreads = bAllowNewThreads; }

  public boolean getShowAdvancedConfig() { return _bShowAdvancedConfig; }
  public void setShowAdvancedConfig(boolean bShowAdvancedConfig) { _bShowAdvancedConfig = bShowAdvancedConfig; }


  public int getListingSubjectTruncateAdjustment() { return _nListingSubjectTruncateAdjustment; }
  public void setListingSubjectTruncateAdjustment(int nListingSubjectTruncateAdjustment) { _nListingSubjectTruncateAdjustment = nListingSubjectTruncateAdjustment; }

  public int getMaxAttachmentCount() { return _nMaxAttachmentCount; }
  public void setMaxAttachmentCount(int nMaxAttachmentCount) { _nMaxAttachmentCount = nMaxAttachmentCount; }

  public int getMaxAttachmentAtOneTime() { return _nMaxAttachmentAtOneTime; }
  public void setMaxAttachmentAtOneTime(int nMaxAttachmentAtOneTime) { _nMaxAttachmentAtOneTime = nMaxAttachmentAtOneTime; }

  public int getMaxAttachmentSize() { return _nMaxAttachmentSize; }
  public void setMaxAttachmentSize(int nMaxAttachmentSize) { _nMaxAttachmentSize = nMaxAttachmentSize; }
  

  public String getColorLastViewedFg( ) { return _strColorLastViewedFg; }
  public void setColorLastViewedFg(String strColorLastViewedFg) { _strColorLastViewedFg = strColorLastViewedFg; }

  public String getColorLastViewedBg( ) { return _strColorLastViewedBg; }
  public void setColorLastViewedBg(String strColorLastViewedBg) { _strColorLastViewedBg = strColorLastViewedBg; }

  public String getColorMailToFg( ) { return _strColorMailToFg; }
  public void setColorMailToFg(String strColorMailToFg) { _strColorMailToFg = strColorMailToFg; }

  public String getColorHeaderFg( ) { return _strColorHeaderFg; }
  public void setColorHeaderFg(String strColorHeaderFg) { _strColorHeaderFg = strColorHeaderFg; }

  public String getColorHeaderBg( ) { return _strColorHeaderBg; }
  public void setColorHeaderBg(String strColorHeaderBg) { _strColorHeaderBg = strColorHeaderBg; }

  public String getColorBodyFg( ) { return _strColorBodyFg; }
  public void setColorBodyFg(String strColorBodyFg) { _strColorBodyFg = strColorBodyFg; }

  public String getColorBodyBg( ) { return _strColorBodyBg; }
  public void setColorBodyBg(String strColorBodyBg) { _strColorBodyBg = strColorBodyBg; }

  public String getColorSortBodyBg( ) { return _strColorSortBodyBg; }
  public void setColorSortBodyBg(String strColorSortBodyBg) { _strColorSortBodyBg = strColorSortBodyBg; }

  public String getColorOldMessageListingFg( ) { return _strColorOldMessageListingFg; }
  public void setColorOldMessageListingFg(String strColorOldMessageListingFg) { _strColorOldMessageListingFg = strColorOldMessageListingFg; }

  public String getColorNewMessageListingFg( ) { return _strColorNewMessageListingFg; }
  public void setColorNewMessageListingFg(String strColorNewMessageListingFg) { _strColorNewMessageListingFg = strColorNewMessageListingFg; }

  public int getOrderNum( ) { return _nOrderNum; }
  public void setOrderNum(int nOrderNum) { _nOrderNum = nOrderNum; }

  public String getAnonymousName( ) { return _strAnonymousName; }
  public void setAnonymousName(String strAnonymousName) { _strAnonymousName = strAnonymousName; }

  /**
   * Name is an alias for the inherited title, with no separate field, so setName(x) followed by
   * getTitle() returns x and the two can never disagree.
   */
  public String getName()
  {
    return getTitle();
  }

  public void setName(String strName)
  {
    setTitle(strName);
  }

  /**
   * Description reads and writes the inherited body in the same way name uses title.
   */
  public String getDescription( )
  {
    return getBody();
  }

  public void setDescription(String strDesc)
  {
    setBody(strDesc);
  }


  /**
   * Passing -1 always falls into the append branch of the two-argument form.
   */
  public void addMessage(Message msg) { addMessage(msg, -1); }

  /**
   * Inserts msg at position nPos when 0 <= nPos <= current size and appends it otherwise. It then
   * points the message at this forum and resets its parent id.
   */
  public void addMessage(Message msg, int nPos)
  {
    // The upper bound is inclusive because insertElementAt accepts an index equal to size and then
    // appends. Any larger or negative index goes to addElement instead of making insertElementAt
    // throw ArrayIndexOutOfBoundsException. With three messages, nPos 1 makes msg the second
    // element, while nPos 3 and nPos 7 both put it last.
    if (nPos >= 0 && nPos <= _vectMessages.size())
      _vectMessages.insertElementAt(msg, nPos);
    else
      _vectMessages.addElement(msg);

    // The message is stored before it is stamped, so a null msg is already in the Vector when this
    // call throws NullPointerException. The forum id is read from getId() at insertion time, so
    // messages added earlier keep the old value if the forum's id later changes.
    msg.setForumId(getId());
    // Each call replaces the message's parent id with a newly constructed Id, so any parent id set
    // before the call is lost.
    msg.setParentId(new Id());
  }

  /**
   * Returns the live Vector, not a copy. Elements added through it skip the forum and parent id
   * stamping that addMessage performs, and removals or reordering change this forum's contents
   * directly.
   */
  public Vector getMessages()
  {
    return _vectMessages;
  }
}
