package blackboard.data.content;

import blackboard.base.BbList;

/**
 * A content item that holds other content items (handler resource/x-bb-folder).
 */
public class ContentFolder extends Content implements Aggregate
{
  private BbList _children = new BbList();

  public ContentFolder()
  {
    super();
    _bbAttributes.setBoolean(ContentDef.IS_FOLDER, true);
    _bbAttributes.setString(ContentDef.CONTENT_HANDLER, "resource/x-bb-folder");
  }

  public BbList getChildren()
  {
    return _children;
  }

  /**
   * Adds the item at the given position; a position outside the list appends it.
   */
  public void addContent(Content content, int nPosition)
  {
    if (nPosition < 0 || nPosition > _children.size())
      _children.add(content);
    else
      _children.add(nPosition, content);
  }

  public void addContent(Content content)
  {
    addContent(content, -1);
  }

  public void remove(Content content)
  {
    _children.remove(content);
  }

  /**
   * A folder accepts content of every type.
   */
  public boolean acceptsType(String handlerName)
  {
    return true;
  }

  /**
   * A folder has no sequence.
   */
  public Sequence getSequence()
  {
    return null;
  }
}
