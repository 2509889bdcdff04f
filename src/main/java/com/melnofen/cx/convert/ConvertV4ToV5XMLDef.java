/*
 * Declares the XML element names and attribute names used in conversion as string constants; it
 * has no methods and no state. Element names are upper-case values and attribute names are
 * lower-case values, so the two groups stay apart even where one word appears in both. Any class
 * can read them by qualified name, and a class that implements the interface can use them by
 * simple name. Each field is a compile-time constant, so its value is copied into every class that
 * uses it, and changing a value means recompiling those classes too.
 */
package com.melnofen.cx.convert;

/**
 * This class provides XML tags and attributes for conversion.
 */
public interface ConvertV4ToV5XMLDef
{
  /**
   * Constant strings for XML tags.
   */
   public static final String STR_XML_ADDRESS                     = "ADDRESS";
   /**
    * Interface fields are public, static and final whether or not the modifiers are written. XML
    * names are case-sensitive, so each value must be used exactly as written here.
    */
   public static final String STR_XML_ADMINPRIVILEGESGIVENTOGRADER = "ADMIN_PRIVILEGES_GIVEN_TO_GRADER";
   /**
    * The constant names drop every underscore, while the values keep them in some places and not
    * in others. Read the value rather than rebuilding it from the name; this one has an underscore
    * between every word.
    */
   public static final String STR_XML_ADMINPRIVILEGESGIVENTOTEACHINGASSISTANT =
                                                 "ADMIN_PRIVILEGES_GIVEN_TO_TEACHING_ASSISTANT";
   public static final String STR_XML_ALLOWADMINATTACHALWAYS      = "ALLOW_ADMIN_ATTACH_ALWAYS";
   public static final String STR_XML_ALLOWADMINEDITANYMESSAGE    = "ALLOW_ADMIN_EDIT_ANY_MESSAGE";
   public static final String STR_XML_ALLOWADMINKNOWANONYMOUS     = "ALLOW_ADMIN_KNOW_ANONYMOUS";
   public static final String STR_XML_ALLOWADMINLOCKTHREADS       = "ALLOW_ADMIN_LOCK_THREADS";
   public static final String STR_XML_ALLOWADMINREMOVEANYMESSAGE  = "ALLOW_ADMIN_REMOVE_ANY_MESSAGE";
   public static final String STR_XML_ALLOWADMINRESPONDALWAYS     = "ALLOW_ADMIN_RESPOND_ALWAYS";
   /**
    * This value has no underscores at all, unlike its ALLOW_ neighbours. A name built by adding
    * underscores to the constant name would not match it.
    */
   public static final String STR_XML_ALLOWANONYMOUSACCESS        = "ALLOWANONYMOUSACCESS";
   public static final String STR_XML_ALLOWANONYMOUSPOSTINGS      = "ALLOW_ANONYMOUS_POSTINGS";
   public static final String STR_XML_ALLOWAUTHOREDIT             = "ALLOW_AUTHOR_EDIT";
   public static final String STR_XML_ALLOWAUTHORREMOVE           = "ALLOW_AUTHOR_REMOVE";
   public static final String STR_XML_ALLOWBLOCKINGUSERSTOREADONLY =
                                                         "ALLOW_BLOCKING_USERS_TO_READONLY";
   /**
    * This value mixes both styles: there is one underscore before EXISTING and none inside
    * ALLOWENROLLMENT.
    */
   public static final String STR_XML_ALLOWENROLLMENTEXISTING     = "ALLOWENROLLMENT_EXISTING";
   public static final String STR_XML_ALLOWFILEATTACHMENTS        = "ALLOW_FILE_ATTACHMENTS";
   public static final String STR_XML_ALLOWLOCKSINARCHIVES        = "ALLOW_LOCKS_IN_ARCHIVES";
   public static final String STR_XML_ALLOWMAILTOINARCHIVES       = "ALLOW_MAILTO_IN_ARCHIVES";
   public static final String STR_XML_ALLOWMULTIPLEATTEMPTS       = "ALLOWMULTIPLEATTEMPTS";
   public static final String STR_XML_ALLOWNEWTHREADS             = "ALLOW_NEW_THREADS";
   public static final String STR_XML_ALLOWPERSONALSETTINGS       = "ALLOW_PERSONAL_SETTINGS";
   public static final String STR_XML_ALLOWPUBLISHINGMESSAGEWITHOUTPREVIEWING =
                                                         "ALLOW_PUBLISHING_MESSAGE_WITHOUT_PREVIEWING";
   public static final String STR_XML_ALLOWSEARCHWITHANDOR       = "ALLOW_SEARCH_WITH_AND_OR";
   public static final String STR_XML_ALLOWSORTREVERSE            = "ALLOW__SORT_REVERSE";
   public static final String STR_XML_ANONYMOUSNAME               = "ANONYMOUS_NAME";
   public static final String STR_XML_ANSWER                      = "ANSWER";
   public static final String STR_XML_ARCHIVEDMESSAGESVISIBLEINFORUMTOO =
                                                         "ARCHIVED_MESSAGES_VISIBLE_IN_FORUM_TOO";
   public static final String STR_XML_ASSESSMENT                  = "ASSESSMENT";
   public static final String STR_XML_ATTACHCOUNTMAX             = "ATTACH_COUNT_MAX";
   public static final String STR_XML_ATTACHCOUNTPEREDIT         = "ATTACH_COUNT_PER_EDIT";
   public static final String STR_XML_ATTACHLIMITKB               = "ATTACH_LIMIT_KB";
   public static final String STR_XML_ATTRIB                      = "ATTRIB";
   public static final String STR_XML_BANNER                      = "BANNER";
   public static final String STR_XML_BUTTON                      = "BUTTON";
   public static final String STR_XML_CARTRIDGEINFO               = "CARTRIDGE_INFO";
   public static final String STR_XML_CHOICE                      ="CHOICE";
   public static final String STR_XML_CLASS                      = "CLASS";
   public static final String STR_XML_COLORBODYBG                = "COLOR_BODY_BG";
   public static final String STR_XML_COLORBODYFG                = "COLOR_BODY_FG";
   public static final String STR_XML_COLORHEADERBG               = "COLOR_HEADER_BG";
   public static final String STR_XML_COLORHEADERFG               = "COLOR_HEADER_FG";
   public static final String STR_XML_COLORLISTINGNEWFG           = "COLOR_LISTING_NEW_FG";
   public static final String STR_XML_COLORLISTINGOLDFG           = "COLOR_LISTING_OLD_FG";
   public static final String STR_XML_COLORMAILTOANCHORFG         = "COLOR_MAILTO_ANCHOR_FG";
   /**
    * This is the element name. The attribute with the same word is the lower-case
    * STR_XML_ATTR_CONTENTID, and XML treats the two as different names because of case.
    */
   public static final String STR_XML_CONTENTID                   = "CONTENTID";
   public static final String STR_XML_CORRECTANSWER              = "CORRECT_ANSWER";
   public static final String STR_XML_CORRECTTEXT               = "CORRECT_TEXT";
   public static final String STR_XML_COURSEKEY                  = "COURSEKEY";
   public static final String STR_XML_CREATED                     = "CREATED";
   /**
    * The same pairing holds here: the DATA element and the data attribute (STR_XML_ATTR_DATA) are
    * separate names.
    */
   public static final String STR_XML_DATA                      = "DATA";
   public static final String STR_XML_DATES                      = "DATES";
   public static final String STR_XML_DESCRIPTION                 = "DESCRIPTION";
   public static final String STR_XML_DIR                        = "DIR";
   public static final String STR_XML_DISPLAY                    = "DISPLAY";
   public static final String STR_XML_EMAIL                     = "EMAIL";
   public static final String STR_XML_ENTRYPOINT                  = "ENTRY_POINT";
   public static final String STR_XML_FAMILY                      = "FAMILY";
   public static final String STR_XML_FEEDBACKWHENCORRECT    = "FEEDBACK_WHEN_CORRECT";
   public static final String STR_XML_FEEDBACKWHENINCORRECT   = "FEEDBACK_WHEN_INCORRECT";
   /**
    * FILE, FILES and FILE_LIST are three different element names that differ only by suffix.
    * Picking the wrong one still compiles but names a different element.
    */
   public static final String STR_XML_FILE                      = "FILE";
   public static final String STR_XML_FILES                      = "FILES";
   public static final String STR_XML_FILELIST                   = "FILE_LIST";
   public static final String STR_XML_FLAGS                     = "FLAGS";
   public static final String STR_XML_GIVEFEEDBACK              = "GIVEFEEDBACK";
   public static final String STR_XML_GIVEN                     = "GIVEN";
   public static final String STR_XML_GRADABLE                  = "GRADABLE";
   public static final String STR_XML_GROUP                     = "GROUP";
   public static final String STR_XML_GROUPS                     = "GROUPS";
   public static final String STR_XML_HASCHATROOM                 = "HASCHATROOM";
   public static final String STR_XML_HASDISCUSSIONBOARD          = "HASDISCUSSIONBOARD";
   public static final String STR_XML_HASTRANSFERAREA             = "HASTRANSFERAREA";
   public static final String STR_XML_HIDEFROMACCESSLISTSYSADMINANDINSTRUCTOR =
                                                         "HIDE_FROM_ACCESSLIST_SYSADMIN_AND_INSTRUCTOR";
   public static final String STR_XML_HOURS                     = "HOURS";
   public static final String STR_XML_IMAGE                     = "IMAGE";
   public static final String STR_XML_INSTRUCTIONS              = "INSTRUCTIONS";
   /**
    * The IS element names, from ISANONYMOUS through ISTRACKED, have no underscores. Nearby groups
    * such as LISTING_ and MESSAGE_ put an underscore between every word.
    */
   public static final String STR_XML_ISANONYMOUS               = "ISANONYMOUS";
   public static final String STR_XML_ISAVAILABLE               = "ISAVAILABLE";
   public static final String STR_XML_ISDESCRIBED               = "ISDESCRIBED";
   public static final String STR_XML_ISHTML                    = "ISHTML";
   public static final String STR_XML_ISLAUNCHEDINNEWWINDOW     = "ISLAUNCHEDINNEWWINDOW";
   public static final String STR_XML_ISLOCKEDEXPLICITLY        = "ISLOCKEDEXPLICITLY";
   public static final String STR_XML_ISLOCKEDOUT               = "ISLOCKEDOUT";
   public static final String STR_XML_ISNEWLINELITERAL          = "ISNEWLINELITERAL";
   public static final String STR_XML_ISPERMANENT               = "ISPERMANENT";
   public static final String STR_XML_ISTRACKED                 = "ISTRACKED";
   public static final String STR_XML_LINK                      = "LINK";
   /**
    * LISTING_FONT_SIZE and the LISTING_INCLUDES_ and LISTING_SUBJECT_ values after it keep full
    * underscores. Their constant names, like all the others, drop them.
    */
   public static final String STR_XML_LISTINGFONTSIZE           = "LISTING_FONT_SIZE";
   public static final String STR_XML_LISTINGINCLUDESEMAILANCHOR =
                                                         "LISTING_INCLUDES_EMAIL_ANCHOR";
   public static final String STR_XML_LISTINGINCLUDESHITCOUNTS   ="LISTING_INCLUDES_HITCOUNTS";
   public static final String STR_XML_LISTINGSUBJECTTRUNCATEADJUSTMENT =
                                                         "LISTING_SUBJECT_TRUNCATE_ADJUSTMENT";
   public static final String STR_XML_MESSAGEBLOCK              = "MESSAGE_BLOCK";
   public static final String STR_XML_MESSAGEDATESECONDARYISALSOSHOWN =
                                                         "MESSAGE_DATE_SECONDARY_IS_ALSO_SHOWN";
   public static final String STR_XML_MESSAGEDATEUPDATEDISPRIMARYDATE =
                                                         "MESSAGE_DATE_UPDATED_IS_PRIMARY_DATE";
   public static final String STR_XML_MESSAGEHITSSHOWNTOALL =
                                                         "MESSAGE_HITS_SHOWN_TO_ALL";
   public static final String STR_XML_MESSAGEHITSTRACKED           = "MESSAGE_HITS_TRACKED";
   public static final String STR_XML_MESSAGEHITSTRACKEDWHENCOLLECTING =
                                                         "MESSAGE_HITS_TRACKED_WHEN_COLLECTING";
   public static final String STR_XML_MESSAGESTATUSSHOWN           = "MESSAGE_STATUS_SHOWN";
   public static final String STR_XML_MESSAGETHREADS               = "MESSAGE_THREADS";
   /**
    * The META element has a lower-case attribute counterpart, STR_XML_ATTR_META. Case alone tells
    * the two apart.
    */
   public static final String STR_XML_META                         = "META";
   public static final String STR_XML_MODIFIED                     = "MODIFIED";
   public static final String STR_XML_MSG                          = "MSG";
   public static final String STR_XML_NAME                         = "NAME";
   public static final String STR_XML_OPTIONS                      = "OPTIONS";
   public static final String STR_XML_PACK                         = "PACK";
   public static final String STR_XML_PHONE1                       = "PHONE1";
   public static final String STR_XML_POSTEDEMAIL                  = "POSTEDEMAIL";
   public static final String STR_XML_POSTEDNAME                   = "POSTEDNAME";
   /**
    * QUESTION is the plain element name. Each QUESTION_ value after it is a separate element name
    * of its own.
    */
   public static final String STR_XML_QUESTION                     = "QUESTION";
   public static final String STR_XML_QUESTIONESSAY                ="QUESTION_ESSAY";
   public static final String STR_XML_QUESTIONFILLINBLANK          = "QUESTION_FILLINBLANK";
   public static final String STR_XML_QUESTIONLIST                 = "QUESTION_LIST";
   public static final String STR_XML_QUESTIONMATCH                = "QUESTION_MATCH";
   public static final String STR_XML_QUESTIONMULTIPLEANSWER       = "QUESTION_MULTIPLEANSWER";
   public static final String STR_XML_QUESTIONMULTIPLECHOICE       = "QUESTION_MULTIPLECHOICE";
   public static final String STR_XML_QUESTIONORDER                = "QUESTION_ORDER";
   public static final String STR_XML_QUESTIONTRUEFALSE            = "QUESTION_TRUEFALSE";
   public static final String STR_XML_RANDOMBLOCK                 = "RANDOM_BLOCK";
   public static final String STR_XML_READCOUNT                     = "READCOUNT";
   public static final String STR_XML_RESOURCE                     = "RESOURCE";
   /**
    * The ROSTERSHOW values are run together with no underscores, like the IS group above.
    */
   public static final String STR_XML_ROSTERSHOWEMAIL            = "ROSTERSHOWEMAIL";
   public static final String STR_XML_ROSTERSHOWFAMILYNAME        = "ROSTERSHOWFAMILYNAME";
   public static final String STR_XML_ROSTERSHOWGIVENNAME         = "ROSTERSHOWGIVENNAME";
   public static final String STR_XML_ROSTERSHOWPHONE             = "ROSTERSHOWPHONE";
   public static final String STR_XML_ROSTERSHOWSTUDENTID         = "ROSTERSHOWSTUDENTID";
   /**
    * SECTION, SECTIONID and X_SECTION are three separate element names. A match on one never
    * matches the others.
    */
   public static final String STR_XML_SECTION                    = "SECTION";
   public static final String STR_XML_SECTIONID                 = "SECTIONID";
   public static final String STR_XML_SHOWADVANCEDCONFIG        = "SHOW_ADVANCED_CONFIG";
   public static final String STR_XML_SHOWCORRECTANSWER          = "SHOWCORRECTANSWER";
   public static final String STR_XML_SHOWMESSAGEWITHTHREADCONTEXT =
                                                         "SHOW_MESSAGE_WITH_THREAD_CONTEXT";
   public static final String STR_XML_SHOWMESSAGEWITHTHREADWALKER =
                                                         "SHOW_MESSAGE_WITH_THREAD_WALKER";
   public static final String STR_XML_SHOWRESULT               = "SHOWRESULT";
   public static final String STR_XML_STARTASSESSMENT            = "STARTASSESSMENT";
   public static final String STR_XML_TEXT                    = "TEXT";
   public static final String STR_XML_TITLE                  = "TITLE";
   public static final String STR_XML_UPDATED                 = "UPDATED";
   public static final String STR_XML_UPLOAD                 = "UPLOAD";
   public static final String STR_XML_URL                    = "URL";
   public static final String STR_XML_USEFORUMDEFAULTSFORNEWMESSAGES =
                                                         "USE_FORUM_DEFAULTS_FOR_NEW_MESSAGES";
   /**
    * These two values use different separators: the first uses underscores and the next uses
    * hyphens. One cannot be turned into the other by swapping a single character pattern.
    */
   public static final String STR_XML_XCI3DATA             = "X_CI3_DATA";
   public static final String STR_XML_XCI3EXTRACT          = "X-CI3-EXTRACT";
   public static final String STR_XML_XSECTION             = "X_SECTION";

   /**
    * Constant strings for XML attributes.
    */
   public static final String STR_XML_ATTR_ANSWERID       = "answer_id";
   /**
    * All attribute values are lower case. As with the element names, underscores in values such as
    * choice_id and pool_id are missing from the constant names.
    */
   public static final String STR_XML_ATTR_CHOICEID       = "choice_id";
   public static final String STR_XML_ATTR_CLASSIFICATION = "classification";
   public static final String STR_XML_ATTR_COLOR          = "color";
   public static final String STR_XML_ATTR_CONTENTID      ="contentid";
   public static final String STR_XML_ATTR_COUNT          = "count";
   public static final String STR_XML_ATTR_DATA          = "data";
   public static final String STR_XML_ATTR_HREF          ="href";
   /**
    * XML attribute names are case-sensitive, so "id" here does not match "ID" or "Id" in a
    * document.
    */
   public static final String STR_XML_ATTR_ID          ="id";
   public static final String STR_XML_ATTR_KEY             = "key";
   public static final String STR_XML_ATTR_LEVEL           = "level";
   public static final String STR_XML_ATTR_META           = "meta";
   public static final String STR_XML_ATTR_NAME           = "name";
   public static final String STR_XML_ATTR_ORDER           = "order";
   public static final String STR_XML_ATTR_POINTS         = "points";
   public static final String STR_XML_ATTR_POOLID         = "pool_id";
   public static final String STR_XML_ATTR_POSITION       = "position";
   public static final String STR_XML_ATTR_SHAPE           = "shape";
   public static final String STR_XML_ATTR_SIZE           = "size";
   /**
    * sourcename has no underscore, unlike choice_id and pool_id, so the attribute values follow no
    * single separator rule either.
    */
   public static final String STR_XML_ATTR_SOURCENAME     = "sourcename";
   public static final String STR_XML_ATTR_STYLE           = "style";
   public static final String STR_XML_ATTR_TITLE           = "title";
   /**
    * type and types are different attribute names that differ by one letter. Choosing the wrong
    * constant still compiles but reads a different attribute.
    */
   public static final String STR_XML_ATTR_TYPE           = "type";
   public static final String STR_XML_ATTR_TYPES           ="types";

}
