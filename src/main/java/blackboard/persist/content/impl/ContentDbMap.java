/*
 * Maps rows of the course_contents table to Content objects and back, naming each property
 * alongside its column, type and use flags. The static initializer calls buildBaseMap twice. The
 * first result becomes MAP, which adds the main_data CLOB column and an unmarshalling
 * post-processing step. The second becomes BASE_MAP, which has neither. When a row is read,
 * getObjectClass reads the row's cnthndlr_handle value and looks it up in the handler table filled
 * at class load, so the loaded object is a CourseDocument, ContentFolder, CourseLink or other
 * subtype, and any handler not in the table gives plain Content.
 */
package blackboard.persist.content.impl;

import blackboard.base.FormattedText;
import blackboard.data.content.Content;
import blackboard.data.course.Course;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbClobMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbPositionMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class ContentDbMap extends DbBbObjectMap
{
    /**
     * Full mapping with main_data and the post-processing step; the content persister reads,
     * writes and deletes through it.
     */
    public static DbBbObjectMap MAP;
    /**
     * Same columns and enum bindings as MAP but built by a separate buildBaseMap call, so it has
     * no main_data column and no post-processing.
     */
    public static DbBbObjectMap BASE_MAP;
    /**
     * Content handler string to concrete Class, filled once in the static initializer and only
     * read afterwards by getObjectClass.
     */
    private static HashMap _handlerMap;
    private static Class _defaultClass;
    /**
     * Reassigned on every buildBaseMap call, so after class loading it holds the instance
     * registered in BASE_MAP, not the one in MAP.
     */
    public static DbBbEnumMapping RENDER_TYPE_MAPPING;
    /**
     * Each of these caches is filled the first time its null check fails, so each class name is
     * loaded only once; courseLinkClass is then reused for eight handler keys.
     */
    static Class contentClass;
    static Class courseDocumentClass;
    static Class contentFolderClass;
    static Class courseLinkClass;
    static Class externalLinkClass;
    static Class lessonClass;
    static Class contentFileRefClass;
    
    /**
     * objectClass is the class the map reports before any per-row choice; strTableName is the
     * table whose columns the mappings name.
     */
    public ContentDbMap(final Class objectClass, final String strTableName) {
        super(objectClass, strTableName);
    }
    
    // Picks the concrete content class from the row's content handler, falling back to Content.
    @Override
    public Class getObjectClass(final ResultSet rst, final String strTableAlias) throws SQLException, PersistenceException {
        // Uses the ContentHandler mapping registered in buildBaseMap to read the handler column
        // directly from the row, with no target object, before the object is created.
        final DbMapping map = this.getMapping("ContentHandler");
        final String contentHandler = (String)map.unmarshall(null, rst, strTableAlias);
        // A handler not in the table, or a null value, finds no entry and falls through to the
        // default; for example "resource/x-bb-file" gives ContentFileRef, while an unlisted
        // handler gives Content.
        final Class objectClass = (Class)ContentDbMap._handlerMap.get(contentHandler);
        if (objectClass != null) {
            return objectClass;
        }
        return ContentDbMap._defaultClass;
    }
    
    private static ContentDbMap buildBaseMap() {
        // Content is the base class for every row, and getObjectClass narrows it per row.
        final ContentDbMap map = new ContentDbMap((ContentDbMap.contentClass == null) ? (ContentDbMap.contentClass = loadClass("blackboard.data.content.Content")) : ContentDbMap.contentClass, "course_contents");
        map.addMapping(new DbStringMapping("ContentHandler", "cnthndlr_handle", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        // Id is the only mapping here with OUTPUT as its first use and true as its last flag;
        // every other column passes false.
        map.addMapping(new DbIdMapping("Id", Content.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
        // The created and modified dates use NONE for both uses, unlike the other columns.
        map.addMapping(new DbCalendarMapping("CreatedDate", "dtcreated", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
        map.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
        map.addMapping(new DbIdMapping("CourseId", Course.DATA_TYPE, "crsmain_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbIdMapping("ParentId", Content.DATA_TYPE, "parent_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbBooleanMapping("AllowGuests", "allow_guest_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbBooleanMapping("AllowObservers", "allow_observer_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbBooleanMapping("IsAvailable", "available_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbBooleanMapping("IsDescribed", "describe_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbBooleanMapping("Folder", "folder_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbBooleanMapping("IsFromCartridge", "cartridge_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbBooleanMapping("IsLesson", "lesson_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbBooleanMapping("IsReviewable", "reviewable_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbBooleanMapping("IsSequential", "sequential_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbBooleanMapping("IsTracked", "tracking_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbBooleanMapping("LaunchInNewWindow", "new_window_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbCalendarMapping("EndDate", "end_date", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbCalendarMapping("StartDate", "start_date", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbIntegerMapping("DataVersion", "data_version", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbPositionMapping("Position", "position", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbStringMapping("TitleColor", "font_color", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbStringMapping("Title", "title", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbStringMapping("Url", "web_url", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbStringMapping("OfflineName", "offline_name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        map.addMapping(new DbStringMapping("OfflinePath", "offline_path", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        // text_format_type holds a one-letter code; with these bindings HTML is stored as H,
        // SMART_TEXT as S and PLAIN_TEXT as P, and FormattedText.Type.DEFAULT is registered
        // through setDefault.
        final DbBbEnumMapping mapping = new DbBbEnumMapping("TextFormat", "text_format_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
        mapping.bind(FormattedText.Type.HTML, "H");
        mapping.bind(FormattedText.Type.SMART_TEXT, "S");
        mapping.bind(FormattedText.Type.PLAIN_TEXT, "P");
        mapping.setDefault(FormattedText.Type.DEFAULT);
        map.addMapping(mapping);
        // A new instance is made on each call and published through the static field before it is
        // added, so outside code reaches the one in the most recently built map.
        ContentDbMap.RENDER_TYPE_MAPPING = new DbBbEnumMapping("RenderType", "content_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
        // content_type codes: REGULAR is stored as REG, LINK as LINK, URL as URL and FILE as FILE.
        ContentDbMap.RENDER_TYPE_MAPPING.bind(Content.RenderType.REGULAR, "REG");
        ContentDbMap.RENDER_TYPE_MAPPING.bind(Content.RenderType.LINK, "LINK");
        ContentDbMap.RENDER_TYPE_MAPPING.bind(Content.RenderType.URL, "URL");
        ContentDbMap.RENDER_TYPE_MAPPING.bind(Content.RenderType.FILE, "FILE");
        ContentDbMap.RENDER_TYPE_MAPPING.setDefault(Content.RenderType.DEFAULT);
        map.addMapping(ContentDbMap.RENDER_TYPE_MAPPING);
        return map;
    }
    
    // Resolves a class by name, turning a missing class into a NoClassDefFoundError.
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static {
        ContentDbMap.MAP = null;
        ContentDbMap.BASE_MAP = null;
        ContentDbMap.RENDER_TYPE_MAPPING = null;
        // MAP must be built first; the two lines after it extend only MAP, and BASE_MAP is built
        // afterward from a fresh call, which leaves RENDER_TYPE_MAPPING pointing at BASE_MAP's
        // copy.
        ContentDbMap.MAP = buildBaseMap();
        ContentDbMap.MAP.addMapping(new DbClobMapping("MainData", "main_data", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        ContentDbMap.MAP.addUnmarshallingPostProcessing(new ContentUnmarshallingPostProcessing());
        ContentDbMap.BASE_MAP = buildBaseMap();
        // contentClass is already cached by buildBaseMap at this point, so this reuses it.
        ContentDbMap._defaultClass = ((ContentDbMap.contentClass == null) ? (ContentDbMap.contentClass = loadClass("blackboard.data.content.Content")) : ContentDbMap.contentClass);
        (ContentDbMap._handlerMap = new HashMap()).put("resource/x-bb-document", (ContentDbMap.courseDocumentClass == null) ? (ContentDbMap.courseDocumentClass = loadClass("blackboard.data.content.CourseDocument")) : ContentDbMap.courseDocumentClass);
        ContentDbMap._handlerMap.put("resource/x-bb-folder", (ContentDbMap.contentFolderClass == null) ? (ContentDbMap.contentFolderClass = loadClass("blackboard.data.content.ContentFolder")) : ContentDbMap.contentFolderClass);
        ContentDbMap._handlerMap.put("resource/x-bb-courselink", (ContentDbMap.courseLinkClass == null) ? (ContentDbMap.courseLinkClass = loadClass("blackboard.data.content.CourseLink")) : ContentDbMap.courseLinkClass);
        // Survey, test, chat, forum, group, tool and virtual-classroom links all resolve to the
        // same CourseLink class as a plain course link.
        ContentDbMap._handlerMap.put("resource/x-bb-asmt-survey-link", (ContentDbMap.courseLinkClass == null) ? (ContentDbMap.courseLinkClass = loadClass("blackboard.data.content.CourseLink")) : ContentDbMap.courseLinkClass);
        ContentDbMap._handlerMap.put("resource/x-bb-asmt-test-link", (ContentDbMap.courseLinkClass == null) ? (ContentDbMap.courseLinkClass = loadClass("blackboard.data.content.CourseLink")) : ContentDbMap.courseLinkClass);
        ContentDbMap._handlerMap.put("resource/x-bb-chatlink", (ContentDbMap.courseLinkClass == null) ? (ContentDbMap.courseLinkClass = loadClass("blackboard.data.content.CourseLink")) : ContentDbMap.courseLinkClass);
        ContentDbMap._handlerMap.put("resource/x-bb-forumlink", (ContentDbMap.courseLinkClass == null) ? (ContentDbMap.courseLinkClass = loadClass("blackboard.data.content.CourseLink")) : ContentDbMap.courseLinkClass);
        ContentDbMap._handlerMap.put("resource/x-bb-grouplink", (ContentDbMap.courseLinkClass == null) ? (ContentDbMap.courseLinkClass = loadClass("blackboard.data.content.CourseLink")) : ContentDbMap.courseLinkClass);
        ContentDbMap._handlerMap.put("resource/x-bb-toollink", (ContentDbMap.courseLinkClass == null) ? (ContentDbMap.courseLinkClass = loadClass("blackboard.data.content.CourseLink")) : ContentDbMap.courseLinkClass);
        ContentDbMap._handlerMap.put("resource/x-bb-vclink", (ContentDbMap.courseLinkClass == null) ? (ContentDbMap.courseLinkClass = loadClass("blackboard.data.content.CourseLink")) : ContentDbMap.courseLinkClass);
        ContentDbMap._handlerMap.put("resource/x-bb-externallink", (ContentDbMap.externalLinkClass == null) ? (ContentDbMap.externalLinkClass = loadClass("blackboard.data.content.ExternalLink")) : ContentDbMap.externalLinkClass);
        ContentDbMap._handlerMap.put("resource/x-bb-lesson", (ContentDbMap.lessonClass == null) ? (ContentDbMap.lessonClass = loadClass("blackboard.data.content.Lesson")) : ContentDbMap.lessonClass);
        ContentDbMap._handlerMap.put("resource/x-bb-file", (ContentDbMap.contentFileRefClass == null) ? (ContentDbMap.contentFileRefClass = loadClass("blackboard.data.content.ContentFileRef")) : ContentDbMap.contentFileRefClass);
    }
}
