/*
 * Records a whiteboard image shown in an archive, as an ArchiveEvent of type WHITEBOARD. The image
 * URL is stored in the inherited text-argument slot, so getImageUrl and setImageUrl read and write
 * that same slot.
 */
package blackboard.collab.vc.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Date;

public class WhiteboardEvent extends ArchiveEvent
{

  public static final DataType DATA_TYPE;

  public WhiteboardEvent()
  {
  }

  public WhiteboardEvent(Id sourceUserId, Id archiveId, Date timestamp, String url)
  {
    setSourceUserId(sourceUserId);
    setArchiveId(archiveId);
    setTimestamp(timestamp);
    setEventType(blackboard.collab.vc.data.ArchiveEvent.Type.WHITEBOARD);
    // Any later setTextArg call on this object replaces the URL, since both share one slot.
    setTextArg(url);
  }

  public String getImageUrl()
  {
    return getTextArg();
  }

  public void setImageUrl(String url)
  {
    setTextArg(url);
  }

  static Class classForName(String classname)
  {
    try
    {
      return Class.forName(classname);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static 
  {
    // Resolves the Class by name only while whiteboardEventClass is null, then builds DATA_TYPE
    // from it once during class initialization.
    Class dataClass = WhiteboardEvent.whiteboardEventClass;
    if (dataClass == null)
      dataClass = whiteboardEventClass = classForName("blackboard.collab.vc.data.WhiteboardEvent");
    DATA_TYPE = new DataType(dataClass);
  }

  static Class whiteboardEventClass;
}
