/*
 * Collects message keys for the snapshot tools. Each constant except MSG_CRLF is a dotted key
 * string meant for the "snapshot" resource bundle. ConfigurationManager reads that bundle through
 * getLocaleExceptionMessage or the static getGlobalLocaleExceptionMessage. A new message needs
 * both a constant here and an entry under the same key in that bundle for the lookup to return
 * text.
 */
package blackboard.admin.snapshot.config;

/**
 * Interface fields are implicitly public, static and final, so implementing classes can use these
 * names without qualification.
 */
public interface MsgConstants 
{
  // general message keys
  static final String MSG_IO_ERROR = "stream.err.io";
  static final String MSG_FILE_NOTFOUND = "stream.msg.io";
  static final String MSG_APP_FAILURE = "general.app.failure";
  /**
   * These keys share the db. prefix, like the mapping and output-type keys at the end.
   */
  static final String MSG_DB_CONNECTION = "db.connection.na";
  static final String MSG_DB_COMMIT_SETTING = "db.commit.setting";
  static final String MSG_DB_GENERAL_FAILURE = "db.general.failure";
  static final String MSG_LOAD_DEFAULT_PORTAL_ROLE_FAILURE = "db.load_default_portal_role.failure";
  /**
   * Controller and parser keys follow. Most parser keys carry the parser. prefix, except the label
   * key, which sits under parser.header like the required key.
   */
  static final String MSG_CONTROLLER_INIT  = "controller.init.failure";
  static final String MSG_PARSER_INIT = "parser.init.failure";
  static final String MSG_PARSER_REQUIRED = "parser.header.required";
  static final String MSG_PARSER_MAXERR = "parser.maxerr.exceeded";
  static final String MSG_PARSER_LABEL = "parser.header.label";
  static final String MSG_PARSER_GENERAL = "parser.general.failure"; 
  static final String MSG_ENTITY_COUNT = "status.entity.processed";
  static final String MSG_WARNING_REPORT = "warning.report.msg";
  static final String MSG_WARNING_LOG = "warning.log.header";
  static final String MSG_ENTITY_PROCESSING = "entity.processing.failure";
  static final String MSG_STATUS_REPORT = "status.report.msg";
  static final String MSG_SUMMARY_HEADER_CMP = "summary.header.complete";
  static final String MSG_SUMMARY_DETAILS = "summary.report.details";
  static final String MSG_SUMMARY_HEADER_STP = "summary.header.stopped";
  static final String MSG_ENCRYPTION_FAILURE = "general.encryption.failure";
  static final String MSG_PERSISTER_STOP = "snapshot.persister.stop";
  static final String MSG_ENTITY_VALIDATE = "data.validation.field";
  static final String MSG_ENTITY_CONSTRAINT = "data.validation.constraint";
  
  /**
   * This is not a bundle key. It holds the platform line separator, read once from the
   * line.separator system property when the interface is initialized: for example "\n" on
   * Unix-like systems and "\r\n" on Windows.
   */
  static final String MSG_CRLF = System.getProperty("line.separator");
  
  //clone specific messages
  static final String MSG_CLONESUCCESS = "clone.operation.success";
  /**
   * All clone keys share the clone. prefix. Most are named after areas that the copy keys in
   * ConfigConstants switch on or off.
   */
  static final String MSG_CLONEERROR = "clone.operation.error";
  static final String MSG_INVALIDTARGET= "clone.invalidtarget";
  static final String MSG_MAP = "clone.map.load";
  static final String MSG_FILE = "clone.file";
  static final String MSG_GENERAL_FAILURE = "clone.general.failure";
  static final String MSG_EXIT = "clone.exit";
  static final String MSG_STAFF = "clone.staff";
  static final String MSG_SETTING = "clone.settings";
  static final String MSG_MEMBERSHIP = "clone.membership";
  static final String MSG_GROUP = "clone.group";
  static final String MSG_GRADEBOOK = "clone.gradebook";
  static final String MSG_DISCUSSIONBOARD = "clone.discussionboard";
  static final String MSG_CALENDAR = "clone.calendar";
  static final String MSG_CONTENT = "clone.content";
  static final String MSG_CATEGORYMEMBERSHIP = "clone.categorymembership";
  static final String MSG_ASSESSMENT = "clone.assessment";
  static final String MSG_ANNOUNCEMENT = "clone.announcement";
  static final String MSG_TASK = "clone.task";
  static final String MSG_CHAT_LOG = "clone.chat.log";
  static final String MSG_CHAT_SESSION = "clone.chat.session";
  static final String MSG_LINK = "clone.link";
  static final String MSG_COURSE_STATISTICS = "clone.course.statistics";
  static final String MSG_DISCUSSIONBOARD_ARCHIVE = "clone.discussionboard.archive";
  static final String MSG_GLOSSARY = "clone.glossary";
  static final String MSG_DROPBOX = "clone.dropbox";
  static final String MSG_COURSETOC = "clone.coursetoc";   
  static final String MSG_CONTENTTOC = "clone.contenttoc";
  static final String MSG_RECONCILIATION = "clone.reconciliation";  
  static final String MSG_COURSETOC_NORESOLVE = "clone.coursetoc.noresolve";  
  /**
   * These four keys form start and end pairs for session initialization and for finalization.
   */
  static final String MSG_SNAPSHOT_SESSION_INITIALIZATION_START = "snapshot.session.initialization.start";
  static final String MSG_SNAPSHOT_SESSION_INITIALIZATION_END= "snapshot.session.initialization.end";
  static final String MSG_SNAPSHOT_SESSION_FINALIZATION_START = "snapshot.session.finalization.start";
  static final String MSG_SNAPSHOT_SESSION_FINALIZATION_END= "snapshot.session.finalization.end";  
  /**
   * The name starts with SNAPSHOT, but the key sits under the data.validation prefix, together
   * with the field and constraint validation keys.
   */
  static final String MSG_SNAPSHOT_DATA_VALIDATION_ENROLLMENT = "data.validation.enrollment.setrole";
  /**
   * These keys return to the db. prefix used by the general persistence keys.
   */
  static final String MSG_INVALID_MAPPING = "db.mapping.invalid";
  static final String MSG_NO_OUTPUT_TYPE = "db.no.output.type";
}
