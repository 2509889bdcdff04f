/*
 * ContentFileRef is a Content item with the same defaults, except that it uses the file handler
 * and the FILE render type, and reports its own DATA_TYPE.
 */
package blackboard.data.content;

import blackboard.persist.DataType;

public class ContentFileRef extends Content
{
  public static DataType DATA_TYPE = new DataType(ContentFileRef.class);

  public ContentFileRef()
  {
    super();

    // These overwrite the values set by the Content constructor, so super() must run first.
    _bbAttributes.setString(ContentDef.CONTENT_HANDLER,"resource/x-bb-file");
    _bbAttributes.setBbEnum(ContentDef.RENDER_TYPE, Content.RenderType.FILE);
  }

  /**
   * Returns the data type.
   *
   * @return data type
   */
  public DataType getDataType()
  {
    return ContentFileRef.DATA_TYPE;
  }

}
