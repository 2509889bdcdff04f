/*
 * Declares, as String constants, the names used in forum XML, on top of whatever CommonXMLDef
 * declares. Each value is the constant's name without the STR_XML_ prefix, in upper case. XML
 * names are case-sensitive, so any comparison against these must use the exact text, not a
 * case-insensitive match.
 */
package com.melnofen.content;

/**
 * An interface of forum XML definition.
 */
public interface ForumXMLDef extends CommonXMLDef
{
  /**
   * Interface fields are implicitly public, static and final, so these modifiers are redundant but
   * harmless, and a class implementing this interface can use the names unqualified. If
   * CommonXMLDef declares a field with the same name, the one here hides it.
   */
  public static final String STR_XML_ALLOWADMINATTACHALWAYS = "ALLOWADMINATTACHALWAYS";
  public static final String STR_XML_ALLOWADMINEDITALL = "ALLOWADMINEDITALL";
  public static final String STR_XML_ALLOWADMINREMOVEMESSAGE = "ALLOWADMINREMOVEMESSAGE";
  public static final String STR_XML_ALLOWADMINRESPONDALWAYS = "ALLOWADMINRESPONDALWAYS";
  /**
   * The string value, not the Java constant name, is what appears in XML text. Renaming the
   * constant only affects Java code, while editing the string changes the name in the document
   * format itself.
   */
  public static final String STR_XML_ALLOWADMINTRHEADLOCK = "ALLOWADMINTRHEADLOCK";
  public static final String STR_XML_ALLOWADMINVIEWANONYMOUS = "ALLOWADMINVIEWANONYMOUS";
  public static final String STR_XML_ALLOWANONYMOUSPOSTINGS = "ALLOWANONYMOUSPOSTINGS";
  public static final String STR_XML_ALLOWAUTHOREDIT = "ALLOWAUTHOREDIT";
  public static final String STR_XML_ALLOWAUTHORREMOVE = "ALLOWAUTHORREMOVE";
  public static final String STR_XML_ALLOWBLOCKINGUSERS = "ALLOWBLOCKINGUSERS";
  public static final String STR_XML_ALLOWCUSTOMSETTINGS = "ALLOWCUSTOMSETTINGS";
  public static final String STR_XML_ALLOWFILEATTACHMENTS = "ALLOWFILEATTACHMENTS";
  public static final String STR_XML_ALLOWLOCKSINARCHIVE = "ALLOWLOCKSINARCHIVE";
  public static final String STR_XML_ALLOWMAILTOINARCHIVES = "ALLOWMAILTOINARCHIVES";
  public static final String STR_XML_ALLOWNEWTHREADS = "ALLOWNEWTHREADS";
  public static final String STR_XML_ALLOWPUBLISHWITHOUTPREVIEW = "ALLOWPUBLISHWITHOUTPREVIEW";
  public static final String STR_XML_ALLOWSORTANDORDISTINCTION = "ALLOWSORTANDORDISTINCTION";
  public static final String STR_XML_ALLOWSORTREVERSE = "ALLOWSORTREVERSE";
  /**
   * FORUM and MSG sit in alphabetical order among the setting names rather than in a separate
   * group. Nothing in the constants themselves marks which names are containers and which hold
   * single values.
   */
  public static final String STR_XML_FORUM = "FORUM";
  public static final String STR_XML_FORUMDEFAULTSFORNEWMESSAGES = "FORUMDEFAULTSFORNEWMESSAGES";
  public static final String STR_XML_GIVEADMINPRIVILEGESTOGRADER = "GIVEADMINPRIVILEGESTOGRADER";
  public static final String STR_XML_GIVEADMINPRIVILEGESTOTA = "GIVEADMINPRIVILEGESTOTA";
  public static final String STR_XML_HIDEARCHIVEDMESSAGES = "HIDEARCHIVEDMESSAGES";
  public static final String STR_XML_HIDEFROMACCESSLISTSYSADMINANDINSTRUCTOR = "HIDEFROMACCESSLISTSYSADMINANDINSTRUCTOR";
  public static final String STR_XML_LASTVIEWEDBG = "LASTVIEWEDBG";
  public static final String STR_XML_LASTVIEWEDFG = "LASTVIEWEDFG";
  public static final String STR_XML_LISTINGINCLUDESEMAILANCHOR = "LISTINGINCLUDESEMAILANCHOR";
  public static final String STR_XML_LISTINGINCLUDESHITS = "LISTINGINCLUDESHITS";
  public static final String STR_XML_MESSAGEBODYBG = "MESSAGEBODYBG";
  public static final String STR_XML_MESSAGEBODYFG = "MESSAGEBODYFG";
  public static final String STR_XML_MESSAGEDATESHOWSECONDARY = "MESSAGEDATESHOWSECONDARY";
  public static final String STR_XML_MESSAGEDATEUPDATEDISPRIMARY = "MESSAGEDATEUPDATEDISPRIMARY";
  public static final String STR_XML_MESSAGEHEADERBG = "MESSAGEHEADERBG";
  public static final String STR_XML_MESSAGEHEADERFG = "MESSAGEHEADERFG";
  public static final String STR_XML_MESSAGEMAILTOFG = "MESSAGEMAILTOFG";
  public static final String STR_XML_MESSAGENEWINCLUDESCURRENT = "MESSAGENEWINCLUDESCURRENT";
  public static final String STR_XML_MESSAGESHOWHITSTOALL = "MESSAGESHOWHITSTOALL";
  public static final String STR_XML_MESSAGESORTBODYBG = "MESSAGESORTBODYBG";
  public static final String STR_XML_MESSAGESTATUSSHOWN = "MESSAGESTATUSSHOWN";
  public static final String STR_XML_MESSAGETHREADS = "MESSAGETHREADS";
  public static final String STR_XML_MESSAGETRACKHITS = "MESSAGETRACKHITS";
  public static final String STR_XML_MESSAGEWITHTHREADVIEWER = "MESSAGEWITHTHREADVIEWER";
  public static final String STR_XML_MESSAGEWITHTHREADWALKER = "MESSAGEWITHTHREADWALKER";
  public static final String STR_XML_MSG = "MSG";
  public static final String STR_XML_NEWMESSAGELISTINGFG = "NEWMESSAGELISTINGFG";
  public static final String STR_XML_OLDMESSAGELISTINGFG = "OLDMESSAGELISTINGFG";
  public static final String STR_XML_SHOWADVANCEDCONFIG = "SHOWADVANCEDCONFIG";
  public static final String STR_XML_TRACKINGWHENCOLLECTING = "TRACKINGWHENCOLLECTING";
  /**
   * From here the list is no longer alphabetical. These general content names and the remaining
   * option names follow the sorted block, so a search by position will miss them.
   */
  public static final String STR_XML_TITLE = "TITLE";
  public static final String STR_XML_DESCRIPTION = "DESCRIPTION";
  public static final String STR_XML_TEXT = "TEXT";
  public static final String STR_XML_ISHTML = "ISHTML";
  public static final String STR_XML_ISNEWLINELITERAL = "ISNEWLINELITERAL";
  /**
   * COLORS is a single name alongside the individual colour names above; this interface does not
   * record how they nest.
   */
  public static final String STR_XML_COLORS = "COLORS";
  public static final String STR_XML_LISTINGFONTSIZE = "LISTINGFONTSIZE";
  public static final String STR_XML_LISTINGSUBJECTTRUNCATEADJUSTMENT = "LISTINGSUBJECTTRUNCATEADJUSTMENT";
  public static final String STR_XML_MAXATTACHMENTCOUNT = "MAXATTACHMENTCOUNT";
  public static final String STR_XML_MAXATTACHMENTATONETIMECOUNT = "MAXATTACHMENTATONETIMECOUNT";
  /**
   * The KB in this name is part of the XML text itself, and no conversion is defined here.
   */
  public static final String STR_XML_MAXATTACHMENTLIMITKB = "MAXATTACHMENTLIMITKB";
  public static final String STR_XML_ANONYMOUSNAME = "ANONYMOUSNAME";
}
