package blackboard.data.content;

import blackboard.base.BbEnum;

/**
 * A course document item (handler resource/x-bb-document), with the course area and kind of
 * document used by the 5.x data.
 */
public class CourseDocument extends Content
{
  public CourseDocument()
  {
    super();
  }

  /**
   * The course area a 5.x document belongs to.
   */
  public static final class Area extends BbEnum
  {
    private Area(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static final Area COURSE_INFORMATION = new Area("COURSE_INFORMATION");
    public static final Area COURSE_DOCUMENTS = new Area("COURSE_DOCUMENTS");
    public static final Area COURSE_ASSIGNMENTS = new Area("COURSE_ASSIGNMENTS");
    public static final Area COURSE_BOOKS = new Area("COURSE_BOOKS");
    public static final Area DEFAULT = (Area)BbEnum.defineDefault(new Area("DEFAULT"));

    public static Area[] getValues()
    {
      return (Area[])BbEnum.getValues(Area.class);
    }
  }

  /**
   * The kind of a 5.x document: plain content, lesson or file-only lesson.
   */
  public static final class Type extends BbEnum
  {
    private Type(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static final Type CONTENT = new Type("CONTENT");
    public static final Type LESSON = new Type("LESSON");
    public static final Type FILE_ONLY_LESSON = new Type("FILE_ONLY_LESSON");
    public static final Type DEFAULT = (Type)BbEnum.defineDefault(new Type("DEFAULT"));

    public static Type[] getValues()
    {
      return (Type[])BbEnum.getValues(Type.class);
    }
  }
}
