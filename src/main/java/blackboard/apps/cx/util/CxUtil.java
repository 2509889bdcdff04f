package blackboard.apps.cx.util;

import blackboard.apps.cx.CxConfig;
import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxException;
import blackboard.base.BbList;
import blackboard.data.BbFile;
import blackboard.data.BbObject;
import blackboard.data.content.Link;
import blackboard.data.content.StaffInfo;
import blackboard.data.content.metadata.Metadata;
import blackboard.data.discussionboard.Conference;
import blackboard.data.gradebook.impl.AttemptFile;
import blackboard.data.navigation.ApplicationLabel;
import blackboard.data.navigation.CourseToc;
import blackboard.data.navigation.DesignTemplateCourseToc;
import blackboard.data.user.User;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentDbPersister;
import blackboard.persist.content.StaffInfoDbLoader;
import blackboard.persist.content.StaffInfoDbPersister;
import blackboard.persist.content.metadata.MetadataDbLoader;
import blackboard.persist.discussionboard.ConferenceDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.ModificationQuery;
import blackboard.persist.impl.Query;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.navigation.ApplicationLabelDbLoader;
import blackboard.persist.navigation.CourseTocDbLoader;
import blackboard.persist.navigation.CourseTocDbPersister;
import blackboard.persist.navigation.DesignTemplateCourseTocDbLoader;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.util.FileUtil;
import blackboard.util.TextFormat;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.codec.binary.Base64;

/**
 * A static class that holds common utilities for content exchange.
 */
public class CxUtil {
    /**
     * Filled lazily by getFileSystemService. Null means the service has not been looked up yet, or
     * the last lookup failed.
     */
    private static FileSystemService _service = null;
    /**
     * Filled by lookupAdministratorId on its first successful load and shared by all later
     * callers.
     */
    private static Id _adminUserId = null;

    /** Subdirectory for PPG files */
    public static final String STR_PPG_DIR = "ppg";

    /** PPG directory name wrapped in path separators, used when searching paths */
    public static final String STR_PPG_DIR_SEARCH = new StringBuffer().append(File.separator)
                                                                      .append(STR_PPG_DIR).append(File.separator)
                                                                      .toString();

    /** Subdirectory for embedded assessment files */
    public static final String STR_EMBEDDED_DIR = "embedded";

    /** Subdirectory that stores glossary data (glossary.properties) */
    public static final String STR_GLOSSARY_DIR = "glossary";

    /** Properties file that stores glossary data */
    public static final String STR_GLOSSARY_FILE = "glossary.properties";

    /** Messaging subdirectory name */
    public static final String STR_MESSAGING_DIR = "messaging";

    /**
     * Does a bbFile actually point to a valid file?
     * 
     * @param bbFile A possibly null BbFile object
     * @return true if the BbFile is not null and points to a valid path
     */
    public static final boolean isValidBbFile(BbFile bbFile) {
        // A null path and an empty path both count as invalid. Whether the file exists is not
        // checked.
        return (bbFile != null) && (bbFile.getPath() != null) && (bbFile.getPath().length() > 0);
    }

    /**
     * Print out a status message at the end of a cx operation. Here is an example of the format
     * used, but this could change from test to test:
     * <p>
     * 
     * <pre>
     * Import of course finished. The total time for import operation was 3.21 seconds.
     * Package download time 0.47 seconds
     * Package conversion time 0.05 seconds
     * Course settings import time 0.1 seconds
     * Toc and format element import time 0.06 seconds
     * Content handler import time 0.01 seconds
     * Group import time 0.0 seconds
     * User import time 0.0 seconds
     * Course member import time 0.77 seconds
     * Category import time 0.0 seconds
     * Asi object import time 0.0 seconds
     * Item category import time 0.0 seconds
     * Asi creation import time 0.0 seconds
     * Announcement import time 0.19 seconds
     * Calendar entry import time 0.0 seconds
     * Task import time 0.0 seconds
     * Discussion board/forum import time 0.62 seconds
     * User forum setting import time 0.0 seconds
     * Staff information import time 0.06 seconds
     * Content import time 0.66 seconds
     * Link import time 0.17 seconds
     * Gradebook column time 0.13 seconds
     * Assessment attempt time 0.0 seconds
     * Attempt file time 0.0 seconds
     * Course assessment link check time 0.0 seconds
     * Cleanup time 0.06 seconds
     * </pre>
     * 
     * @param cxControl The application context object
     */
    public static final void printStatusReport(CxControl cxControl) {
        BbResourceBundle bundle = CxUtil.getBundle();
        boolean bAddedIntro = false;
        String strLineSep = System.getProperty("line.separator");
        NumberFormat f = NumberFormat.getInstance(BbServiceManager.getLocaleManager().getLocale()
                                                                  .getLocaleObject());
        // Used only when the locale instance is not a DecimalFormat. Example: 1234.5 prints as
        // "1,234.50".
        DecimalFormat df = new DecimalFormat("###,##0.00");

        // Make sure that the format always shows a decimal point and two decimal places even if unnecessary.
        if (f instanceof DecimalFormat) {
            // The locale's own instance is reused so its grouping and decimal symbols stay, while
            // the pattern fixes two decimals. For example, in a locale with a comma decimal
            // separator, 3.2 prints as "3,20".
            df = (DecimalFormat)f;
            df.setDecimalSeparatorAlwaysShown(true);
            df.applyPattern("###,##0.00");
        }

        StringBuffer status = new StringBuffer();
        // Forty dots. A prefix of this string pads each section name out to 40 characters.
        StringBuffer pad = new StringBuffer("........................................");
        // The operation's field name in lower case, passed as the argument of the completion
        // message.
        String strOperation = cxControl.getCxConfig().getOperation().toFieldName().toLowerCase();

        // Get the total time in seconds
        double dTotalTime = cxControl.getTimerSecs("Total");

        // Each section of the status report pairs a bundle key with its time in seconds
        Object[][] times = {
                            {
                             "cxutil.section.pkgdownload",
                             new Double(cxControl.getTimerSecs("PackageDownloadTotal"))
                            },
                            {
                             "cxutil.section.pkgconversion",
                             new Double(cxControl.getTimerSecs("PackageConvertTotal"))
                            },
                            { "cxutil.section.crssettings",
                             new Double(cxControl.getTimerSecs("CourseSettingsTotal")) },
                            {
                             "cxutil.section.crsapp",
                             new Double(cxControl.getTimerSecs("CourseAppSettingsTotal"))
                            },
                            {
                             "cxutil.section.crsnav",
                             new Double(cxControl.getTimerSecs("CourseNavSettingsTotal"))
                            },
                            {
                             "cxutil.section.toc",
                             new Double(cxControl.getTimerSecs("CourseTocsTotal"))
                            },
                            {
                             "cxutil.section.cnthandler",
                             new Double(cxControl.getTimerSecs("ContentHandlerTotal"))
                            },
                            { "cxutil.section.groups", new Double(cxControl.getTimerSecs("GroupsTotal")) },
                            { "cxutil.section.users", new Double(cxControl.getTimerSecs("UsersTotal")) },
                            {
                             "cxutil.section.crsmem",
                             new Double(cxControl.getTimerSecs("CourseMembersTotal"))
                            },
                            {
                             "cxutil.section.crsupload",
                             new Double(cxControl.getTimerSecs("CourseUploadsTotal"))
                            },
                            {
                             "cxutil.section.groupmem",
                             new Double(cxControl.getTimerSecs("GroupMembersTotal"))
                            },
                            {
                             "cxutil.section.groupupload",
                             new Double(cxControl.getTimerSecs("GroupUploadsTotal"))
                            },
                            {
                             "cxutil.section.category",
                             new Double(cxControl.getTimerSecs("CategoriesTotal"))
                            },
                            {
                             "cxutil.section.asmt",
                             new Double(cxControl.getTimerSecs("AsiObjectsTotal"))
                            },
                            {
                             "cxutil.section.itemcategory",
                             new Double(cxControl.getTimerSecs("ItemCategoriesTotal"))
                            },
                            {
                             "cxutil.section.asmtcreationsetting",
                             new Double(cxControl.getTimerSecs("AssessmentCreationSettingsTotal"))
                            },
                            { "cxutil.section.announcement",
                             new Double(cxControl.getTimerSecs("AnnouncementsTotal")) },
                            { "cxutil.section.calentry",
                             new Double(cxControl.getTimerSecs("CalendarTotal")) },
                            { "cxutil.section.task",
                             new Double(cxControl.getTimerSecs("TasksTotal")) },
                            {
                             "cxutil.section.dboard",
                             new Double(cxControl.getTimerSecs("DiscussionBoardsTotal"))
                            },
                            {
                             "cxutil.section.userforumsettings",
                             new Double(cxControl.getTimerSecs("UserForumSettingsTotal"))
                            },
                            { "cxutil.section.staffinfo",
                             new Double(cxControl.getTimerSecs("StaffInfoTotal")) },
                            { "cxutil.section.content",
                             new Double(cxControl.getTimerSecs("ContentTotal")) },
                            { "cxutil.section.link",
                             new Double(cxControl.getTimerSecs("LinksTotal")) },
                            {
                             "cxutil.section.gradebook",
                             new Double(cxControl.getTimerSecs("GradebookTotal"))
                            },
                            { "cxutil.section.asmtattempts",
                             new Double(cxControl.getTimerSecs("AssessmentAttemptsTotal")) },
                            {
                             "cxutil.section.attemptfile",
                             new Double(cxControl.getTimerSecs("AttemptFilesTotal"))
                            },
                            {
                             "cxutil.section.crsasmt",
                             new Double(cxControl.getTimerSecs("CourseAssessmentTotal"))
                            },
                            {
                             "cxutil.section.collab",
                             new Double(cxControl.getTimerSecs("CollabSessionTotal"))
                            },
                            {
                             "cxutil.section.crsstats",
                             new Double(cxControl.getTimerSecs("CourseStatsTotal"))
                            },
                            {
                             "cxutil.section.glossary",
                             new Double(cxControl.getTimerSecs("GlossaryTotal"))
                            },
                            {
                             "cxutil.section.messaging",
                             new Double(cxControl.getTimerSecs("MessagingTotal"))
                            },
                            { "cxutil.section.ppg",
                             new Double(cxControl.getTimerSecs("PpgFileTotal")) },
                            {
                             "cxutil.section.cleanup",
                             new Double(cxControl.getTimerSecs("CleanupTotal"))
                            }
        };

        Object[] totalTimeArg = { df.format(dTotalTime) };
        String totalTimeMsg = bundle.getString("cxutil.totaltime", totalTimeArg);

        // An extra StringBuffer is used here so that it can easily be logged regular or raw.
        status.append(totalTimeMsg);
        status.append(strLineSep);

        // Now add each section time if it's greater than 0 seconds
        for (int i = 0; i < times.length; i++) {
            // Sections with zero time are left out of the report. The total line above is always
            // written, even when it is 0.
            if (((Double)times[i][1]).doubleValue() > 0.0) {
                if (!bAddedIntro) {
                    bAddedIntro = true;
                }

                // Every section line starts with a separator. Together with the separator after
                // the total line, this leaves an empty line before the first section.
                StringBuffer strBuf = new StringBuffer(strLineSep);
                StringBuffer secondVar = new StringBuffer();

                String processName = bundle.getString((String)times[i][0]);
                int nLength = processName.length();

                // Example: a 30-character name gets 10 dots, so the time starts after column 41
                // once the space is added. Names of 40 characters or more get no dots. 40 -
                // nLength stays between 1 and 40, within the length of pad.
                if (nLength < 40) // If it's too long, no padding
                {
                    secondVar.append(pad.substring(0, 40 - nLength));
                }

                secondVar.append(" "); // Always make sure there's a space
                // NumberFormat.format(Object) accepts the boxed Double directly.
                secondVar.append(df.format(times[i][1])); // Add the actual timer seconds

                // Get the complete section time string using the variables
                String[] sectionArgs = { processName, secondVar.toString() };
                // The final layout of each line depends on the cxutil.section.time bundle pattern,
                // which receives the name and the padded time.
                strBuf.append(bundle.getString("cxutil.section.time", sectionArgs));
                status.append(strBuf.toString());
            }
        }

        // Log completion and section timing information
        String[] args = { strOperation };
        // The short completion message goes to the STATUS log. The whole table is logged raw at
        // INFO, so it is not run through bundle formatting again.
        cxControl.log("cxutil.op.completed", args, CxControl.Log.STATUS);
        cxControl.logRaw(status.toString(), CxControl.Log.INFO);
    }

    /**
     * Decide if a course toc should be included or excluded based on the exclusions and inclusions
     * set. The toc is matched by its persistent label and by its id.
     * 
     * @param cxControl The application context object
     * @param obj The possible course toc object to include
     * @return true if the course toc should be included
     */
    public static final boolean shouldIncludeCourseToc(CxControl cxControl, CourseToc obj) {
        // Check if the customer has set specific label rules
        if (cxControl.getCxConfig()
                     .shouldInclude(CxConfig.Area.COURSETOC, obj.getPersistentLabel()) ||
            cxControl.getCxConfig()
                     .shouldInclude(CxConfig.Area.COURSETOC, obj.getId().toExternalString()))
        {
            // An explicit include by persistent label or by external id wins over the area rules
            // below.
            return true;
        }

        CourseToc.Target targetType = obj.getTargetType();

        if ((targetType == CourseToc.Target.APPLICATION) || (targetType == CourseToc.Target.LINK) ||
            (targetType == CourseToc.Target.URL))
        {
            // Application, link and URL tocs are treated as course settings.
            return cxControl.getCxConfig()
                            .shouldInclude(CxConfig.Area.COURSESETTING);
        } else if (targetType == CourseToc.Target.CONTENT) {
            return cxControl.getCxConfig()
                            .shouldInclude(CxConfig.Area.CONTENT);
        } else if (targetType == CourseToc.Target.STAFF_INFO) {
            return cxControl.getCxConfig()
                            .shouldInclude(CxConfig.Area.STAFFINFORMATION);

        } else {
            // Unknown target types are logged as warnings and excluded rather than thrown.
            String[] args = { targetType.toFieldName(), obj.getPersistentLabel() };
            cxControl.log("cxutil.invalid.toc", args, CxControl.Log.WARNING);
            return false;
        }

    }

    /**
     * Decide if a link should be included or excluded based on the referrer type.
     * If the link is attached to content, config must include content or course tocs.
     * <p>
     * 
     * Handled referrer types - Announcements (ANNOUNCEMENT), Content (CONTENT), Course ToC (COURSE_TOC)
     * 
     * @param cxControl The application context object
     * @param obj The possible link object to include
     * @return true if the link should be included
     */
    public static final boolean shouldIncludeLink(CxControl cxControl, Link obj) {

        Link.ReferrerType refType = obj.getReferrerType();

        if (refType == Link.ReferrerType.ANNOUNCEMENT) {
            return cxControl.getCxConfig()
                            .shouldInclude(CxConfig.Area.ANNOUNCEMENT);
        } else if (refType == Link.ReferrerType.CONTENT) {
            // Content links are kept when either content or course tocs are included.
            return isContentBeingIncluded(cxControl);
        } else if (refType == Link.ReferrerType.COURSE_TOC) {
            return cxControl.getCxConfig().shouldInclude(CxConfig.Area.COURSESETTING);
        } else {
            // Other referrer types are logged as warnings and excluded rather than thrown.
            String[] args = { refType.toFieldName() };
            cxControl.log("cxutil.invalid.link.referrer", args, CxControl.Log.WARNING);
            return false;
        }

    }

    /** check whether content or toc need include */
    public static final boolean isContentBeingIncluded(CxControl cxControl) {

        // True if either area is included, so including only course tocs still counts as including
        // content.
        return (cxControl.getCxConfig().shouldInclude(CxConfig.Area.CONTENT)
                || cxControl.getCxConfig().shouldInclude(CxConfig.Area.COURSETOC));
    }

    /**
     * Get the combined title for this staff info object
     * <p>
     * 
     * We display staff information using the format sirTitle givenName familyName.
     * Folders use their own title.
     * 
     * @param obj A staff information object
     * @return The staff info title in the correct display format
     */
    public static final String getStaffInfoTitle(StaffInfo obj) {
        // Folders keep their own title; the name join applies only to person entries.
        if (obj.getIsFolder()) {
            return obj.getTitle();
        } else {
            // The parts are joined in the order sir title, given name, family name, separated by
            // single spaces. For example, "Dr", "Ann", "Lee" gives "Dr Ann Lee".
            String[] strs = { obj.getSirTitle(), obj.getGivenName(), obj.getFamilyName() };
            return TextFormat.join(strs, " ");
        }
    }

    /**
     * Check if this content type is customer generated. This is determined by the
     * content_handler_id in blackboard.data.content.Content.
     * 
     * @param strContentHandler The Bb content handler id
     * @return true if this is creator course content
     */
    public static final boolean isPlugInContent(String strContentHandler) {
        // Null and empty handlers count as built-in. Any other handler outside the
        // "resource/x-bb-" prefix counts as plug-in content. For example, "resource/x-bb-document"
        // gives false and "resource/x-abc-item" gives true.
        if ((strContentHandler != null) && (strContentHandler.length() > 0) &&
            !strContentHandler.startsWith("resource/x-bb-"))
        {
            return true;
        }

        return false;
    }

    /**
     * Content html that has the marker (<!-- @X@start( inserted by Bb refers to
     * an assessment link.
     * 
     * @param str The string to check
     * @return true if str contains a Bb5 assessment link
     */
    public static final boolean containsBb5AsmtLink(String str) {
        // This is a plain substring test for the opening of the marker only. str must not be null.
        if (str.indexOf("<!-- @X@start(") != -1) {
            return true;
        }

        return false;
    }

    /**
     * Build a list of id objects from a list of bb objects.
     * 
     * @param list The source list
     * @return A list of id objects based on the source list
     */
    public static final BbList buildIdList(BbList list) {
        BbList idList = new BbList();

        Iterator i = list.iterator();

        while (i.hasNext()) {
            // Ids keep the order of the source list. Every element must be a BbObject, or the cast
            // throws ClassCastException.
            idList.add(((BbObject)i.next()).getId());
        }

        return idList;
    }

    /**
     * Get the CXE resource bundle
     * 
     * @return A bundle object
     */
    public static final BbResourceBundle getBundle() {
        // The bundle is looked up on every call; nothing is cached here.
        return BbServiceManager.getBundleManager().getBundle("content_exchange");
    }

    /**
     * Map a file name to a subdirectory name: "dir_" followed by the encoded file name.
     * 
     * @param strFileName The name of the file
     * @return The name of the destination subdirectory
     */
    public static final String fileToDirName(String strFileName) {
        // The result always starts with "dir_" followed by the encoded name.
        return new StringBuffer().append("dir_").append(FileUtil.encodeFileName(strFileName))
                                 .toString();

    }

    /**
     * Get the file system service
     * 
     * @return File system service
     */
    public static FileSystemService getFileSystemService()
                                                  throws CxException
    {
        FileSystemService service;

        try {
            // Lookup happens only while nothing is cached, so a failed lookup is retried on the
            // next call.
            if (_service == null) {
                _service = (FileSystemService)BbServiceManager.lookupService(FileSystemService.class);
            }
            service = _service;
        } catch (Exception e) {
            String str = CxUtil.getBundle().getString("cxutil.unable.retrieve.file.service");
            throw new CxException(str, e);
        }

        return service;
    }

    /**
     * Get the log dir
     * <p>
     * 
     * The base log dir is the CXE dir within the logs dir.
     * 
     * @return The exchange log dir
     */
    public static final File getBaseLogDir()
                                    throws CxException
    {
        try {
            FileSystemService service = CxUtil.getFileSystemService();
            // This is the "content-exchange" subdirectory of the platform logs dir. It is not
            // created here.
            return new File(service.getLogsDirectory(), "content-exchange");
        } catch (FileSystemException fse) {
            String str = CxUtil.getBundle().getString("cxutil.unable.retrieve.log.dir");
            throw new CxException(str, fse);
        }
    }

    /**
     * Get the base course dir
     * 
     * @param strCourseId A course pk1 string
     * @return The course base dir
     */
    public static final File getBaseCourseDir(String strCourseId)
                                       throws CxException
    {
        try {
            return CxUtil.getFileSystemService()
                         .getCourseDirectory(strCourseId);
        } catch (FileSystemException fse) {
            String str = CxUtil.getBundle().getString("cxutil.unable.retrieve.course.dir");
            throw new CxException(str, fse);
        }
    }

    /**
     * Get the course relative web path
     * 
     * @param strCourseId the course id
     * @return The relative web path
     */
    public static final String getWebCourseDir(String strCourseId)
                               throws CxException
    {
        try {
            return CxUtil.getFileSystemService()
                         .getWebCourseDirectory(strCourseId);
        } catch (FileSystemException fse) {
            // Uses the same error key as getBaseCourseDir.
            String str = CxUtil.getBundle().getString("cxutil.unable.retrieve.course.dir");
            throw new CxException(str, fse);
        }

    }

    // /////////////
    //
    // FLAT FILE DIRS
    //
    // /////////////

    /**
     * Get the base content dir. Files related to this content object are exported to files in this
     * directory. Storing the files in a directory whose name is based on the id ensures that there
     * are no filename collisions.
     * 
     * @param strCourseId A course pk1 string
     * @param contentId id of this content
     * @return The content base dir
     */
    public static final File getBaseContentDir(String strCourseId, Id contentId)
                                       throws CxException
    {
        File courseDir = CxUtil.getBaseCourseDir(strCourseId);
        // The layout is <courseDir>/content/<external content id>. Only the path is built; no
        // directory is created here or in the other base dir methods.
        return new File(courseDir, new StringBuffer().append("content").append(File.separator)
                                                     .append(contentId.toExternalString())
                                                     .toString());
    }

    /**
     * Get the base message dir. Files related to this message object are exported to files in this
     * directory. Storing the files in a directory whose name is based on the id ensures that there
     * are no filename collisions.
     * 
     * @param strCourseId A course pk1 string
     * @param messageId A message id
     * @return The message base dir
     */
    public static final File getBaseMessageDir(String strCourseId, Id messageId)
                                        throws CxException
    {
        File courseDir = CxUtil.getBaseCourseDir(strCourseId);
        // Message files sit under the "db" subdirectory of the course dir.
        return new File(courseDir, new StringBuffer().append("db").append(File.separator)
                                                     .append(messageId.toExternalString())
                                                     .toString());
    }

    /**
     * Get the base staff info dir. Files related to this staff info object are exported to files in
     * this directory. Storing the files in a directory whose name is based on the id ensures that
     * there are no filename collisions.
     * 
     * @param strCourseId A course pk1 string
     * @param staffInfoId staff info id
     * @return The staff info base dir
     */
    public static final File getBaseStaffInfoDir(String strCourseId, Id staffInfoId)
                                          throws CxException
    {
        File courseDir = CxUtil.getBaseCourseDir(strCourseId);
        return new File(courseDir, new StringBuffer().append("staffinformation")
                                                     .append(File.separator)
                                                     .append(staffInfoId.toExternalString())
                                                     .toString());
    }

    /**
     * Get the base assessment dir.
     * 
     * @param strCourseId A course pk1 string
     * @return The assessment base dir
     */
    public static final File getBaseAssessmentDir(String strCourseId)
                                           throws CxException
    {
        File courseDir = CxUtil.getBaseCourseDir(strCourseId);
        return new File(courseDir, "assessment");
    }

    /**
     * Get the PPG assessment dir. Files related to PPG assessments are exported to files in this
     * directory.
     * 
     * @param strCourseId A course pk1 string
     * @return The PPG file base dir
     */
    public static final File getBasePpgFileDir(String strCourseId)
                                        throws CxException
    {
        File courseDir = CxUtil.getBaseCourseDir(strCourseId);
        // Uses STR_PPG_DIR, the same name that STR_PPG_DIR_SEARCH wraps in separators, so paths
        // built here match that search string.
        return new File(courseDir, CxUtil.STR_PPG_DIR);
    }

    /**
     * Get the course upload file dir. Files related to course uploads are exported to files in this
     * directory.
     * 
     * @param strCourseId A course pk1 string
     * @param fileId The id of the upload
     * @return The upload base dir
     */
    public static File getBaseCourseUploadDir(String strCourseId, Id fileId)
                                       throws CxException
    {
        File courseDir = CxUtil.getBaseCourseDir(strCourseId);
        return new File(courseDir, new StringBuffer().append("uploads").append(File.separator)
                                                     .append(fileId.toExternalString())
                                                     .toString());
    }

    /**
     * Get the group upload file dir. Files related to group uploads are exported to files in this
     * directory.
     * 
     * @param strCourseId A course pk1 string
     * @param groupId The id of the group
     * @param fileId The id of the upload
     * @return The upload base dir
     */
    public static File getBaseGroupUploadDir(String strCourseId, Id groupId, Id fileId)
                                      throws CxException
    {
        File courseDir = CxUtil.getBaseCourseDir(strCourseId);
        // The layout is groups/<groupId>/<fileId>, so each group's uploads are kept apart.
        return new File(courseDir, new StringBuffer().append("groups").append(File.separator)
                                                     .append(groupId.toExternalString())
                                                     .append(File.separator)
                                                     .append(fileId.toExternalString())
                                                     .toString());
    }

    /**
     * Get the attempt file base dir based on the file type.
     * 
     * @param strCourseId A course pk1 string
     * @param attemptId An attempt id
     * @param fileType An attempt file type constant
     * @return The base dir
     */
    public static File getBaseAttemptFileDir(String strCourseId, Id attemptId,
                                             AttemptFile.FileType fileType)
                                      throws CxException
    {
        File courseDir = CxUtil.getBaseCourseDir(strCourseId);
        String s;

        // Each file type gets a one-letter subdirectory: c for instructor comments, n for
        // instructor notes, s for student files. Example: attempt/<attemptId>/s.
        if (fileType == AttemptFile.FileType.INSTRUCTOR_COMMENTS) {
            s = "c";
        } else if (fileType == AttemptFile.FileType.INSTRUCTOR_NOTES) {
            s = "n";
        } else if (fileType == AttemptFile.FileType.STUDENT) {
            s = "s";
        } else {
            // An unknown type throws before any path is built.
            String str = CxUtil.getBundle()
                               .getString("cxutil.unknown.file.type", fileType.toFieldName());
            throw new CxException(str);
        }

        return new File(courseDir, new StringBuffer().append("attempt").append(File.separator)
                                                     .append(attemptId.toExternalString())
                                                     .append(File.separator).append(s).toString());
    }

    /**
     * Get the base collab archive dir. Files related to the collab archive are exported to files in
     * this directory.
     * 
     * @param strCourseId A course pk1 string
     * @return The base archive dir
     */
    public static final File getBaseCollabArchiveDir(String strCourseId)
                                              throws CxException
    {
        File courseDir = CxUtil.getBaseCourseDir(strCourseId);
        return new File(courseDir, new StringBuffer().append("collab")
                                                     .append(File.separator).append("archives")
                                                     .toString());
    }

    /**
     * Get the base collab archive web dir. 
     * 
     * @param strCourseId A course pk1 string
     * @return The base archive web dir
     */
    public static final String getWebCollabArchiveDir(String strCourseId) throws CxException
    {
        String strWebDir = CxUtil.getWebCourseDir(strCourseId);
        // strWebDir is appended with no separator in between, so the result depends on how the
        // service ends that path. The added parts always use '/', whatever the OS separator, and
        // the result ends with '/'.
        return new StringBuffer().append(strWebDir)
                                 .append("collab").append('/').append("archives").append('/')
                                 .toString();
    }

    /**
     * Get the base user homepage file dir. Files related to user homepage are exported to files in
     * this directory.
     * 
     * @param strCourseId A course pk1 string
     * @param courseMembershipId The id of the user's membership for this course
     * @return The upload base dir
     */
    public static File getBaseUserHomepageDir(String strCourseId,
                                                        Id courseMembershipId)
                                         throws CxException
    {
        File courseDir = CxUtil.getBaseCourseDir(strCourseId);
        // The layout is uploads/homepage/<membershipId>, beside the uploads/<fileId> directories
        // of getBaseCourseUploadDir.
        return new File(courseDir, new StringBuffer().append("uploads").append(File.separator)
                                                     .append("homepage").append(File.separator)
                                                     .append(courseMembershipId.toExternalString())
                                                     .toString());
    }

    /**
     * Get the base messaging dir. Messaging related data is stored in this directory.
     * 
     * @param strCourseId A course pk1 string
     * @return The messaging base dir
     */
    public static final File getBaseMessagingDir(String strCourseId)
                                          throws CxException
    {
        try {
            // This directory comes from the file system service, not from a path built under the
            // course dir.
            return CxUtil.getFileSystemService()
                         .getMessagingDirectory(strCourseId);
        } catch (FileSystemException fse) {
            String str = CxUtil.getBundle().getString("cxutil.unable.retrieve.message.dir");
            throw new CxException(str, fse);
        }
    }

    /**
     * The base glossary dir is stored in the base course dir.
     * 
     * @param strCourseId A course pk1 string
     * @return The glossary base dir
     * @see CxUtil#STR_GLOSSARY_DIR
     */
    public static final File getBaseGlossaryDir(String strCourseId)
                                         throws CxException
    {
        // This returns the course dir itself; no glossary subdirectory is added here.
        return CxUtil.getBaseCourseDir(strCourseId);
    }

    /**
     * Get the System Administrator User ID.
     * 
     * @param cxControl The application context object
     * @return admin id
     * @exception PersistenceException The administrator id could not be loaded
     * @exception KeyNotFoundException The administrator id could not be found
     */
    public static final Id lookupAdministratorId(CxControl cxControl)
                                          throws KeyNotFoundException, PersistenceException
    {
        // If we don't have it, look it up
        if (_adminUserId == null) {
            // The id is loaded by the user name "administrator" on the first call only. After that
            // the cached id is returned, whichever CxControl or connection is passed in. If the
            // load throws, the cache stays null and the next call tries again.
            UserDbLoader loader = (UserDbLoader)cxControl.getDbPm()
                                                         .getLoader("UserDbLoader");
            User user = loader.loadByUserName("administrator", cxControl.getConnection());
            _adminUserId = user.getId();
        }

        return _adminUserId;
    }

    /**
     * Get the top folder id for the given course.
     * 
     * @param cxControl The application context object
     * @param courseId A course pk1
     * @return The staff info folder id
     * @exception PersistenceException The staff info folder could not be found
     * @exception KeyNotFoundException The top folder id could not be found
     */
    public static final Id lookupStaffInfoTopFolderId(CxControl cxControl, Id courseId)
                                               throws KeyNotFoundException, PersistenceException
    {
        StaffInfoDbLoader loader = (StaffInfoDbLoader)cxControl.getDbPm()
                                                               .getLoader("StaffInfoDbLoader");
        return loader.lookupTopFolderId(courseId, cxControl.getConnection());
    }

    /**
     * Get the conference for the given course.
     * 
     * @param cxControl The application context object
     * @param courseId A course pk1
     * @return A valid conference id
     * @exception PersistenceException The conference id could not be found
     * @exception KeyNotFoundException The conference id could not be found
     */
    public static final Id lookupCourseConferenceId(CxControl cxControl, Id courseId)
                                             throws KeyNotFoundException, PersistenceException
    {
        ConferenceDbLoader loader = (ConferenceDbLoader)cxControl.getDbPm()
                                                                 .getLoader("ConferenceDbLoader");
        Conference conf = loader.loadByCourseId(courseId, cxControl.getConnection());
        // Only the id is returned; the loaded conference object is not kept.
        return conf.getId();
    }

    /**
     * Get the conference for the given group.
     * 
     * @param cxControl The application context object
     * @param groupId A group pk1
     * @return A valid conference id
     * @exception PersistenceException The conference id could not be found
     * @exception KeyNotFoundException The conference id could not be found
     */
    public static final Id lookupGroupConferenceId(CxControl cxControl, Id groupId)
                                            throws KeyNotFoundException, PersistenceException
    {
        ConferenceDbLoader loader = (ConferenceDbLoader)cxControl.getDbPm()
                                                                 .getLoader("ConferenceDbLoader");
        Conference conf = loader.loadByGroupId(groupId, cxControl.getConnection());
        // Only the id is returned, as in lookupCourseConferenceId.
        return conf.getId();
    }
    
    /**
     * Builds a listing of the default course toc labels (based on the default design template).
     * Each entry maps the en_US text of a label to the label relative to that template
     * (ie: COURSE_DEFAULT).
     * 
     * @param cxControl the control
     * @return the hashmap used for remapping
     */
    public static HashMap initDesignTemplateMapping(CxControl cxControl)
    {
        HashMap tocToDefaults = new HashMap();
        
        try
        {
            // Get Standard Template Course Toc set
            DesignTemplateCourseTocDbLoader loader = (DesignTemplateCourseTocDbLoader)cxControl.getDbPm().getLoader("DesignTemplateCourseTocDbLoader");
            // COURSE_DEFAULT is the template unless the CreateOrg feature is on.
            String templateUid = "COURSE_DEFAULT";
            
            // If creating an Org, then use the Org_Default
            if (cxControl.getCxConfig().getFeature("CreateOrg")) {
                templateUid = "ORGANIZATION_DEFAULT";
            }
            
            BbList list = loader.loadByTemplateUid(templateUid, cxControl.getConnection());
            // The en_US bundle is used whatever the platform locale is, so the map keys are the
            // same English text on every install.
            BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("design_template_item", "en_US");
            
            // process
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                DesignTemplateCourseToc dToc = (DesignTemplateCourseToc)iter.next();
                
                // Get its label
                String strLabel = dToc.getLabel();
                
                // Load the EN_US label
                String key = bundle.getStringWithDefault(strLabel);

                // If this is EXTERNAL_LINKS, we'll also include Resources and Web Sites to bring it down to 1:1
                if (key.equals("External Links")) {
                    // Extra aliases map onto the same template label, so "Resources", "Web Sites"
                    // and "External Links" all resolve to one entry.
                    tocToDefaults.put("Resources", strLabel);
                    tocToDefaults.put("Web Sites", strLabel);
                }
                
                // Keys are en_US display text and values are template labels. A later toc with the
                // same text overwrites an earlier one.
                tocToDefaults.put(key, strLabel);
            }
            
            // Grab a list of Application Labels
            ApplicationLabelDbLoader labelLoader = (ApplicationLabelDbLoader)cxControl.getDbPm().getLoader("ApplicationLabelDbLoader");
            list = labelLoader.loadAll(cxControl.getConnection());
            bundle = BbServiceManager.getBundleManager().getBundle("application_label", "en_US");
            iter = list.iterator();
            
            // Process the ApplicationLabels
            while (iter.hasNext()) 
            {
                ApplicationLabel label = (ApplicationLabel)iter.next();
                String strLabel = label.getLabel();
                String key = bundle.getStringWithDefault(strLabel);
                
                // Handle the case of Tools Link
                if (key.equals("Tools")) {
                    // These two aliases are put without a containsKey check, so they overwrite any
                    // earlier entry with the same text.
                    tocToDefaults.put("Student Tools", strLabel);
                    tocToDefaults.put("User Tools", strLabel);
                }

                // Add a mapping for the app label if it's not already in the list.
                if (tocToDefaults.containsKey(key) == false) {
                    tocToDefaults.put(key, strLabel);
                }
            }
        }

        catch(Exception exc) 
        {
            // Ignore; return whatever mapping was built so far.
        }
        
        // On any exception the map built so far is returned. It may be partial or empty, but it is
        // never null.
        return tocToDefaults;
    }
    
    /**
     * Attempts to match the specified CourseToc label with a default label.
     * 
     * @param strLabel the label
     * @param tocDefaults the default mapping
     * @return the corresponding default design template label
     */
    public static String matchLabelAgainstTemplate(String strLabel, HashMap tocDefaults)
    {
        // Labels with no match are returned unchanged.
        if (tocDefaults.containsKey(strLabel))
        {
            return (String)tocDefaults.get(strLabel);
        }
        
        return strLabel;
    }

    /**
     * Look up a list of metadata and group them by their content ids, so clients know which
     * metadata objects correspond to which content ids.
     * 
     * @param cxControl The application context object
     * @param tocId The tocId to use in the search
     * @return A map of metadata by content ids
     * @exception PersistenceException The metadata could not be loaded
     * @exception KeyNotFoundException The metadata could not be loaded
     */
    public static final HashMap lookupMetadataByTocId(CxControl cxControl, Id tocId)
                                               throws KeyNotFoundException, PersistenceException
    {
        // Keyed by content id. When several metadata objects share a content id, only the last one
        // loaded remains.
        HashMap map = new HashMap();

        MetadataDbLoader loader = (MetadataDbLoader)cxControl.getDbPm()
                                                             .getLoader("MetadataDbLoader");
        BbList mList = loader.loadByTocId(tocId, cxControl.getConnection(), true);

        // An empty result gives an empty map, never null.
        if (mList.size() > 0) {
            Metadata metadata = null;
            Iterator itr = mList.iterator();

            while (itr.hasNext()) {
                metadata = (Metadata)itr.next();
                map.put(metadata.getContentId(), metadata);
            }
        }

        return map;
    }

    /**
     * Remove all course tocs for the given course id, along with the content they point to and,
     * if any staff info toc exists, the staff info top folder.
     * 
     * @param cxControl The application context object
     * @param courseId Course to remove tocs for
     * @exception KeyNotFoundException Toc or content could not be loaded
     * @exception PersistenceException Toc or content could not be loaded
     */
    public static final void removeAllCourseTocs(CxControl cxControl, Id courseId)
                                          throws KeyNotFoundException, PersistenceException
    {
        // Set once any STAFF_INFO toc is seen. Staff info is then removed through its top folder
        // rather than once for each toc.
        boolean bMustDeleteStaffInfo = false;
        BbPersistenceManager bbPm = cxControl.getDbPm();

        CourseTocDbLoader tocLoader = (CourseTocDbLoader)bbPm.getLoader("CourseTocDbLoader");
        CourseTocDbPersister tocPersister =
            (CourseTocDbPersister)bbPm.getPersister("CourseTocDbPersister");
        ContentDbPersister conPersister =
            (ContentDbPersister)bbPm.getPersister("ContentDbPersister");
        BbList tocList = tocLoader.loadByCourseId(courseId, cxControl.getConnection());
        CourseToc toc;

        Iterator itr = tocList.iterator();

        while (itr.hasNext()) {
            toc = (CourseToc)itr.next();

            // Content tocs have their content deleted one by one. APPLICATION, LINK and URL tocs
            // lose only their own rows, in the call below.
            if (toc.getTargetType() == CourseToc.Target.CONTENT) {
                // Delete the content object that is pointed to by the course toc we're deleting
                conPersister.deleteById(toc.getContentId(), cxControl.getConnection());
            } else if (toc.getTargetType() == CourseToc.Target.STAFF_INFO) {
                // Mark that we have to delete at least one staff info object
                bMustDeleteStaffInfo = true;
            }
        }

        // If there is any staff information toc, delete all staff information
        // by deleting the top folder.
        if (bMustDeleteStaffInfo) {
            StaffInfoDbPersister siPersister =
                (StaffInfoDbPersister)bbPm.getPersister("StaffInfoDbPersister");

            try {
                // Load and delete the folder
                Id topFolderId = CxUtil.lookupStaffInfoTopFolderId(cxControl, courseId);
                siPersister.deleteById(topFolderId,
                                       cxControl.getConnection());
            } catch (KeyNotFoundException knfe) {
                // No top folder exists, so there is nothing to delete
            }
        }

        // Now delete the lot of tocs in one call.
        tocPersister.deleteByCourseId(courseId,
                                      cxControl.getConnection());
    }

    /**
     * Drops the first character of <code>fileName</code>; if the rest contains '_', returns it
     * prefixed with '_'. Otherwise replaces all '%' characters with '/', decodes the BASE64 name
     * and returns it as a UTF-8 string.
     * 
     * @param fileName The encoded file name
     * @return The normalized file name
     * @throws UnsupportedEncodingException
     */
    public static String convertBase64ToSingleByte(String fileName)
                                            throws UnsupportedEncodingException
    {
        String result = null;

        // Null and empty names are returned unchanged, so the substring below always has at least
        // one character to drop.
        if ((fileName == null) || (fileName.length() == 0)) {
            return fileName;
        }

        // Remove the leading character.
        fileName = fileName.substring(1);

        // Names that contain '_' after the first character are not treated as Base64; they come
        // back prefixed with '_' instead, e.g. "Xa_b" gives "_a_b".
        if (fileName.indexOf("_") >= 0) {
            return new StringBuffer().append("_").append(fileName).toString();
        }

        // '/' is a path separator and cannot appear in a file name, so '%' is used for it and is
        // turned back into '/' before decoding.
        fileName = fileName.replace('%', '/');

        Base64 b64Codec = new Base64();
        result = new String(b64Codec.decode(fileName.getBytes("UTF-8")), "UTF-8");

        return result;
    }

    /**
     * Set the created date of an object in the database back to the value held by the object.
     * 
     * @param cxControl The application context object
     * @param map The object map
     * @param obj The object to modify
     * @exception PersistenceException An exception occurred updating the created date
     */
    public static final void setCreatedDate(CxControl cxControl, DbBbObjectMap map, BbObject obj)
                                     throws PersistenceException
    {
        // The object's created date is written over the dtcreated of the row whose pk1 matches the
        // object's id.
        Query query = new CreatedDateUpdateQuery(map, obj);

        cxControl.getDbPm().runDbQuery(query, cxControl.getConnection());
    }

    /**
     * The CreatedDateUpdateQuery sets the created date of an object's row to the object's
     * created date.
     */
    private static class CreatedDateUpdateQuery extends ModificationQuery {
        DbBbObjectMap _map = null;
        BbObject _obj = null;

        public CreatedDateUpdateQuery(DbBbObjectMap map, BbObject obj) {
            super();
            _map = map;
            _obj = obj;
        }

        protected Statement prepareStatement(Connection con)
                                      throws SQLException
        {
            // The table name comes from the map, while the values are bound as parameters. The
            // map's table must have both dtcreated and pk1 columns.
            StringBuffer strBuf = new StringBuffer("UPDATE ");
            strBuf.append(_map.getTableName());
            strBuf.append(" SET dtcreated = ? WHERE pk1 = ?");
            PreparedStatement stmt = con.prepareStatement(strBuf.toString());
            // Parameter 1 is the object's created date and parameter 2 is its id. The row is
            // matched only by pk1.
            DbUtil.setCalendar(stmt, 1, _obj.getCreatedDate());
            Bb5Util.setId(stmt, 2, _obj.getId());
            return stmt;
        }
    }
}
