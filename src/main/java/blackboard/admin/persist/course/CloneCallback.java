/*
 * Defines the contract for receiving clone progress: on each call an implementer gets a Stage,
 * optional detail text and a percent figure. Stage is a BbEnum whose public constants name the
 * steps a persister can report. Its protected constructor limits the creation of new stages to
 * this class, its subclasses and its package. CloneConfig keeps the callback in a transient field,
 * so a registered callback does not survive serialization and must be set again after a config is
 * read back.
 */
package blackboard.admin.persist.course;

import blackboard.base.BbEnum;

/**
 * A callback interface that receives progress updates during the cloning process
 *
 */
public interface CloneCallback
{
    /**
     * call back function fired by the persister
     * @param stage the current stage we are executing
     * @param strInfo any additional information that may be associated with the stage
     * @param percent the percent complete
     */
    public void callback(Stage stage, String strInfo, long percent);

    /**
     * An enumaration of the different clone stages
     *
     */
    public static class Stage extends BbEnum
    {
        /**
         * Many stage strings match a CloneConfig.Area string, such as ASSESSMENT, CONTENT and
         * GRADEBOOK. LINK, LOAD_MAP, CONTENT_TRANSLATION, RECONCILIATION, FILE_COPY and TERMINUS
         * have no Area counterpart.
         */
        public static final Stage ASSESSMENT            = new Stage("ASSESSMENT");
        public static final Stage CATEGORY_MEMBERSHIP   = new Stage("CATEGORY_MEMBERSHIP");
        public static final Stage ANNOUNCEMENT          = new Stage("ANNOUNCEMENT");
        public static final Stage CALENDAR              = new Stage("CALENDAR");
        public static final Stage SETTING               = new Stage("SETTING");
        public static final Stage CONTENT               = new Stage("CONTENT");
        public static final Stage CONTENT_TOC           = new Stage("CONTENT_TOC");
        public static final Stage COURSE_TOC            = new Stage("COURSE_TOC");
        /**
         * The field name and the string differ here, as they do for LOAD_ID_MAP and TASK below.
         * BbEnum receives the string, so any lookup by string must use the literal
         * "STAFFINFORMATION" rather than the field name.
         */
        public static final Stage STAFF_INFORMATION     = new Stage("STAFFINFORMATION");
        public static final Stage DISCUSSION_BOARD      = new Stage("DISCUSSIONBOARD");
        public static final Stage GLOSSARY              = new Stage("GLOSSARY");
        public static final Stage GROUP                 = new Stage("GROUP");
        public static final Stage GRADEBOOK             = new Stage("GRADEBOOK");
        public static final Stage MEMBERSHIP            = new Stage("MEMBERSHIP");
        public static final Stage LINK                  = new Stage("LINK");
        public static final Stage LOAD_ID_MAP           = new Stage("LOAD_MAP");
        public static final Stage CONTENT_TRANSLATION   = new Stage("CONTENT_TRANSLATION");
        public static final Stage RECONCILIATION        = new Stage("RECONCILIATION");
        public static final Stage TASK                  = new Stage("TASKS");
        public static final Stage CHAT_ARCHIVE          = new Stage("CHATARCHIVE");
        public static final Stage CHAT_SESSION          = new Stage("CHATSESSION");
        public static final Stage DISCUSSION_BOARD_ARCHIVE = new Stage("DISCUSSIONBOARDARCHIVE");
        public static final Stage DROP_BOX              = new Stage("DROPBOX");
        public static final Stage COURSE_STATISTICS     = new Stage("COURSESTATISTICS");
        public static final Stage FILE_COPY             = new Stage("FILE_COPY");
        public static final Stage TERMINUS              = new Stage("TERMINUS");

        protected Stage(String enumFieldName)
        {
            // BbEnum receives the string unchanged, and each constant above calls this once while
            // the class initializes.
            super(enumFieldName);
        }
    }
}
