/*
 * Holds the property-key strings under which snapshot settings live in a Properties object.
 * ConfigurationManager looks them up with getProperty and supplies its own default for each, so a
 * key missing from the properties falls back to that default and raises no error.
 */
package blackboard.admin.snapshot.config;

public interface ConfigConstants 
{
  // license key
  static final String INTEGRATION_LICENSE_KEY = "integration.apis";
  
  // default settings keys
  static final String CFG_DATA_PROPERTY_KEY = "data.source.key";
  /**
   * getDelimeter uses only the first character of this value and defaults to a single space, so
   * the value must not be an empty string, or charAt(0) throws.
   */
  static final String CFG_DELIMETER_PROPERTY_KEY = "data.delimeter"; 
  static final String CFG_ENCRYPTION_PROPERTY_KEY = "encrypt.password"; 
  static final String CFG_ESCAPE_PROPERTY_KEY = "escape.character";
  static final String CFG_STDOUT_PROPERTY_KEY = "log.stdout";
  
  // which areas to copy during a clone operation (such as assessment, announcement, etc)
  static final String CFG_ASSESSMENT_COPY_PROPERTY_KEY = "assessment.copy";
  /**
   * Each copy key here is read with default "Y" and passed to ConversionUtility.getBoolean. When
   * it is true, getCloneConfiguration includes the matching CloneConfig area, so leaving a key out
   * keeps its area.
   */
  static final String CFG_ANNOUNCEMENTS_COPY_PROPERTY_KEY = "announcements.copy";
  static final String CFG_CALENDAR_COPY_PROPERTY_KEY = "calendar.copy";
  static final String CFG_GLOSSARY_COPY_PROPERTY_KEY = "glossary.copy";
  static final String CFG_GRADEBOOK_COPY_PROPERTY_KEY = "gradebook.copy";
  static final String CFG_CATEGORIES_COPY_PROPERTY_KEY = "categories.copy";
  static final String CFG_STAFF_INFORMATION_COPY_PROPERTY_KEY = "staff.information.copy";
  static final String CFG_DISCUSSION_BOARD_COPY_PROPERTY_KEY = "discussion.board.copy";
  static final String CFG_COURSE_CONTENT_COPY_PROPERTY_KEY = "course.content.copy";
  static final String CFG_SETTINGS_COPY_PROPERTY_KEY = "course.settings.copy";
  static final String CFG_SUB_GROUPS_COPY_PROPERTY_KEY = "groups.copy";
  static final String CFG_MEMBERSHIP_COPY_PROPERTY_KEY = "membership.copy";
  /**
   * This key is separate from membership.copy and maps to its own MEMBERSHIP_EXACT area.
   */
  static final String CFG_MEMBERSHIP_EXACT_COPY_PROPERTY_KEY = "membership.exact.copy";
  static final String CFG_CHAT_ARCHIVE_COPY_PROPERTY_KEY = "chat.archive.copy";
  static final String CFG_CHAT_SESSION_COPY_PROPERTY_KEY = "chat.session.copy";
  static final String CFG_DISCUSSION_BOARD_ARCHIVE_COPY_PROPERTY_KEY = "discussion.board.archive.copy";
  static final String CFG_DROP_BOX_COPY_PROPERTY_KEY = "drop.box.copy";
  static final String CFG_TASK_COPY_PROPERTY_KEY = "tasks.copy";
  
  static final String CFG_HEADER_VALIDATION_PROPERTY_KEY = "header.validation";
  static final String CFG_MAXIMUM_ERROR_KEY = "max.error.count";
  static final String CFG_WAIT_LENGTH = "wait.length";
  /**
   * XmlUtil.parseInteger turns this value into the clone's maximum transaction count.
   */
  static final String CFG_SNAPSHOT_BATCHSIZE = "snapshot.batch.size";
  static final String CFG_ERROR_DELIMETER_KEY = "error.delimeter";
  static final String CFG_MEMBERSHIP_DATASOURCE = "membership.datasource.key";
  static final String CFG_PARSE_DEFAULT = "parse.allow.default";
  /**
   * When true, the reconcile flag is set to TRUE. When false, the flag is not touched.
   */
  static final String CFG_RECONCILE_COPY="reconcile"; //whether to reconcile clone operation; N is default
  /**
   * Unlike reconcile, this value is always handed to setSuppressEvents, whether it is true or
   * false.
   */
  static final String CFG_SUPPRESS_EVENTS="suppress.clone.events"; //whether to suppress clone events; N is default
  static final String CFG_ENCRYPT_CARDNUMBER="encrypt.card.number"; // whether to encrypt card numbers
  
}
