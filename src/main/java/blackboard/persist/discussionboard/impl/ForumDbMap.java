/*
 * Builds, once at class load, the map that ties Forum objects to rows of the forum_main table, and
 * exposes it through the static MAP field. The static initializer creates the map for the Forum
 * class and then adds one mapping per stored value: the key, two dates, the conference reference,
 * flags, integer limits, strings for colours and names, a position and formatted text.
 * ForumDbPersisterImpl passes MAP to its inherited doPersist, so the mappings added here are what
 * its persist calls work from. Each mapping pairs a name with one or more forum_main columns, and
 * the names do not follow the column names by any fixed rule.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.data.discussionboard.Conference;
import blackboard.data.discussionboard.Forum;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbPositionMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * Database mapping for Forum objects (table forum_main).
 */
public class ForumDbMap
{
    /**
     * Filled only by the static block below; a class such as ForumDbPersisterImpl that reads MAP
     * sees it fully built, because Java finishes class initialization before another class can
     * read a static field.
     */
    public static DbBbObjectMap MAP = null;

    /**
     * Runs once, when ForumDbMap is first used. An Error thrown here, such as the one from
     * classForName, stops the class from initializing, and any later use of ForumDbMap in the same
     * class loader fails as well.
     */
    static
    {
        // The local is set to null just above, so the conditional in the constructor call below
        // always takes the classForName branch and resolves Forum by its full name.
        Class forumClass = null;

        // instantiate the class map
        MAP = new DbBbObjectMap(
            (forumClass == null) ?
                (forumClass = classForName("blackboard.data.discussionboard.Forum")) : forumClass,
            "forum_main");
        // pk1 is the only mapping given OUTPUT for its first use and NONE for its second, and the
        // only one with true as its last argument; every other mapping here passes false.
        MAP.addMapping(new DbIdMapping("Id", Forum.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT,
                                       DbMapping.Use.NONE, true));
        // dates and conference reference
        MAP.addMapping(new DbCalendarMapping("CreatedDate", "dtcreated", DbMapping.Use.NONE,
                                             DbMapping.Use.NONE, false));
        // Both date mappings pass NONE for both uses, unlike the INPUT, INPUT pair that every
        // mapping after the key and dates passes.
        MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified", DbMapping.Use.NONE,
                                             DbMapping.Use.NONE, false));
        // The conference reference spans two columns, confmain_pk1 and confmain_sos_id_pk2, which
        // one DbIdMapping of Conference.DATA_TYPE handles together; changing either column name
        // means changing this one call.
        MAP.addMapping(new DbIdMapping("ConferenceId", Conference.DATA_TYPE, "confmain_pk1",
                                       "confmain_sos_id_pk2", DbMapping.Use.INPUT,
                                       DbMapping.Use.INPUT, false));

        // RowStatus is stored as a plain integer, and no range for its values is set in this map.
        MAP.addMapping(new DbIntegerMapping("RowStatus", "row_status", DbMapping.Use.INPUT,
                                       DbMapping.Use.INPUT, false));

        // From here on, each true/false setting of Forum goes to its own column through a
        // DbBooleanMapping with INPUT for both uses.
        MAP.addMapping(new DbBooleanMapping("AllowCustomSettings", "allow_custom_settings",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

        // capabilities
        MAP.addMapping(new DbBooleanMapping("AllowAdminViewAnonymous",
                                            "allow_admin_view_anonymous", DbMapping.Use.INPUT,
                                            DbMapping.Use.INPUT, false));
        // Names and columns differ in wording, as with AllowAdminRemoveMessage and
        // allow_admin_remove_message versus AllowAdminEditAll and allow_admin_edit_all_messages,
        // so look each column up here rather than derive it from the name.
        MAP.addMapping(new DbBooleanMapping("AllowAdminRemoveMessage",
                                            "allow_admin_remove_message", DbMapping.Use.INPUT,
                                            DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("AllowAdminAttachAlways", "allow_admin_attach_always",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("AllowAdminRespondAlways",
                                            "allow_admin_respond_always", DbMapping.Use.INPUT,
                                            DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("AllowAdminEditAll", "allow_admin_edit_all_messages",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("AllowAdminThreadLock", "allow_admin_thread_lock",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("AllowLocksInArchive", "allow_locks_in_archives",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        // AllowUserBlocks is stored in allow_blocking_users; the word order differs from the name.
        MAP.addMapping(new DbBooleanMapping("AllowUserBlocks", "allow_blocking_users",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("AllowMailToInArchives", "allow_mailto_in_archives",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("AllowSortReverse", "allow_sort_reverse",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("AllowSortAndOrDistinction",
                                            "allow_sort_and_or_distinction",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

        // giving privileges
        MAP.addMapping(new DbBooleanMapping("GiveAdminPrivilegesToTA", "admin_equivalent_t",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        // The TA and grader settings are stored in the columns admin_equivalent_t and
        // admin_equivalent_g, whose names differ from the mapping names.
        MAP.addMapping(new DbBooleanMapping("GiveAdminPrivilegesToGrader", "admin_equivalent_g",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        // This single flag covers both roles in its name and is stored in the one column
        // hide_from_accesslist_z_and_p.
        MAP.addMapping(new DbBooleanMapping("HideSysAdminAndInstructorFromAccessList",
                                            "hide_from_accesslist_z_and_p",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

        // display options
        MAP.addMapping(new DbBooleanMapping("ShowThreadWalker", "message_with_threadwalker",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("ShowThreadViewer", "message_with_threadviewer",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("ShowMessageUpdateAsPrimary",
                                            "message_date_update_is_primary", DbMapping.Use.INPUT,
                                            DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("ShowMessageDateAsSecondary",
                                            "message_date_show_secondary", DbMapping.Use.INPUT,
                                            DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("TrackMessageHits", "message_track_hits",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("ShowMessageHitsToAll", "message_show_hits_to_all",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("ShowMessageStatus", "message_status_shown",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("NewMessageIncludesCurrent",
                                            "message_new_includes_current", DbMapping.Use.INPUT,
                                            DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("AllowPublishWithoutPreview",
                                            "allow_publish_without_preview", DbMapping.Use.INPUT,
                                            DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("ListingIncludesHits", "listing_includes_hits",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("ListingIncludesEmailAnchor",
                                            "listing_includes_email_anchor", DbMapping.Use.INPUT,
                                            DbMapping.Use.INPUT, false));
        // ListingFontSize goes through a DbStringMapping, unlike the integer limits further down,
        // so the column holds text rather than a number.
        MAP.addMapping(new DbStringMapping("ListingFontSize", "listing_font_size",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("TrackingWhenCollecting",
                                            "tracking_when_collecting", DbMapping.Use.INPUT,
                                            DbMapping.Use.INPUT, false));

        // defaults
        MAP.addMapping(new DbBooleanMapping("UseForumDefaultsForNewMessages",
                                            "forum_defaults_for_new_msgs", DbMapping.Use.INPUT,
                                            DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("HideArchivedMessages", "hide_archived_messages",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        // The column name allow_annon_ind is used exactly as spelled; it must match the table.
        MAP.addMapping(new DbBooleanMapping("AllowAnonymousPostings", "allow_annon_ind",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("AllowAuthorEdit", "allow_author_edit_ind",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("AllowAuthorRemove", "allow_author_remove_ind",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("AllowFileAttachments", "allow_file_attachment_ind",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("AllowNewThreads", "allow_new_threads_ind",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("ShowAdvancedConfig", "show_advanced_config",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        // The integer settings from here to MaxAttachmentSize each map to a single column through
        // DbIntegerMapping.
        MAP.addMapping(new DbIntegerMapping("ListingSubjectTruncateAdjustment",
                                            "listing_subject_trunc_adjust", DbMapping.Use.INPUT,
                                            DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbIntegerMapping("MaxAttachmentCount", "max_attach_count",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbIntegerMapping("MaxAttachmentAtOneTime", "max_attach_at_one_time",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        // The column name gives the unit of MaxAttachmentSize as kilobytes.
        MAP.addMapping(new DbIntegerMapping("MaxAttachmentSize", "max_attach_limit_kilobytes",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        // The colour settings are each stored as a string in their own column, one column for each
        // foreground or background.
        MAP.addMapping(new DbStringMapping("ColorLastViewedFg", "color_last_viewed_foreground",
                                           DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("ColorLastViewedBg", "color_last_viewed_background",
                                           DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("ColorMailToFg", "color_msg_mailto_foreground",
                                           DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("ColorHeaderFg", "color_msg_header_foreground",
                                           DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("ColorHeaderBg", "color_msg_header_background",
                                           DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("ColorBodyFg", "color_msg_body_foreground",
                                           DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("ColorBodyBg", "color_msg_body_background",
                                           DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("ColorSortBodyBg", "color_msg_sortbody_background",
                                           DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("ColorOldMessageListingFg",
                                           "color_listing_old_message", DbMapping.Use.INPUT,
                                           DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("ColorNewMessageListingFg",
                                           "color_listing_new_message", DbMapping.Use.INPUT,
                                           DbMapping.Use.INPUT, false));

        // position
        MAP.addMapping(new DbPositionMapping("Position", "order_num",
                                             DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

        // basic attrs
        MAP.addMapping(new DbStringMapping("AnonymousName", "anonymous_name",
                                           DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        // Title is stored in the column called name.
        MAP.addMapping(new DbStringMapping("Title", "name", DbMapping.Use.INPUT,
                                           DbMapping.Use.INPUT, false));
        // Description takes three columns: description for the text, plus break_ind and
        // preformat_ind for its two flags, all handled by one DbFormattedTextMapping.
        MAP.addMapping(new DbFormattedTextMapping("Description", "description", "break_ind",
                                                  "preformat_ind", DbMapping.Use.INPUT,
                                                  DbMapping.Use.INPUT, false));
    }

    /**
     * Holds no state; everything useful is in the static MAP.
     */
    public ForumDbMap()
    {
    }

    /**
     * Loads a class by its full name and turns the checked ClassNotFoundException into an Error,
     * so the static initializer can call it without a try block.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // NoClassDefFoundError is an Error, so it leaves the static initializer unwrapped,
            // carrying the message of the failed lookup.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
