/*
 * Attribute key names for the persisted members of Content; both Content and its subclasses use
 * these strings to read and write _bbAttributes, so changing a value changes which stored entry is
 * read and written.
 */
package blackboard.data.content;

import blackboard.data.BbObjectDef;

/**
 * CourseContent name definitions for persisted data members.
 */
public interface ContentDef extends BbObjectDef
{
  public static final String ALLOW_GUESTS = "AllowGuests";
  public static final String ALLOW_OBSERVERS = "AllowObservers";
  public static final String CONTENT_HANDLER = "ContentHandler";
  public static final String COURSE_ID = "CourseId";
  public static final String DATA_VERSION = "DataVersion";
  /**
   * Content.validate also reads this key as a literal string, so a change here must be made there
   * too.
   */
  public static final String END_DATE = "EndDate";
  public static final String IS_AVAILABLE = "IsAvailable";
  public static final String IS_DESCRIBED = "IsDescribed";
  /**
   * Unlike the other flags, this value has no "Is" prefix, so code has to use the constant and not
   * the spelled-out name.
   */
  public static final String IS_FOLDER  = "Folder";
  public static final String IS_FROM_CARTRIDGE = "IsFromCartridge";
  public static final String IS_LESSON = "IsLesson";
  public static final String IS_REVIEWABLE = "IsReviewable";
  public static final String IS_SEQUENTIAL = "IsSequential";
  public static final String IS_TRACKED = "IsTracked";
  public static final String LAUNCH_IN_NEW_WINDOW = "LaunchInNewWindow";
  public static final String MAIN_DATA = "MainData";
  public static final String METADATA = "Metadata";
  public static final String OFFLINE_NAME = "OfflineName";
  public static final String OFFLINE_PATH = "OfflinePath";
  public static final String PARENT_ID = "ParentId";
  public static final String POSITION = "Position";
  public static final String RENDER_TYPE = "RenderType";
  /**
   * Also read as a literal in Content.validate; keep the two in step.
   */
  public static final String START_DATE = "StartDate";
  public static final String TEXT_FORMAT = "TextFormat";
  public static final String TITLE = "Title";
  public static final String TITLE_COLOR = "TitleColor";
  /**
   * The value differs from the constant name, so the stored key is "ContentStatus".
   */
  public static final String STATUS = "ContentStatus";
  public static final String URL = "Url";
}
