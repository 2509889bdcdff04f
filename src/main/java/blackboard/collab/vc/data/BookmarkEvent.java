/*
 * Records a bookmark placed in an archive: the bookmark name is kept in the TextArg attribute that
 * ArchiveEvent shares across event kinds, and setBookmarkName and getBookmarkName are plain
 * aliases for setTextArg and getTextArg.
 */
package blackboard.collab.vc.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Date;

public class BookmarkEvent extends ArchiveEvent
{
  /** The DataType associated with this class. */
  public static final DataType DATA_TYPE = new DataType(
      BookmarkEvent.bookmarkEventClass == null ? BookmarkEvent.bookmarkEventClass = 
          loadClass("blackboard.collab.vc.data.BookmarkEvent")
          : BookmarkEvent.bookmarkEventClass);
  static Class bookmarkEventClass;

  public BookmarkEvent()
  {
    super();
  }
  
  
  public BookmarkEvent(Id sourceUserId, Id archiveId,
      Date timestamp, String bookmarkName)
  {
    super();
    setSourceUserId(sourceUserId);
    setArchiveId(archiveId);
    setTimestamp(timestamp);
    setEventType(Type.BOOKMARK);
    // The name goes into the same slot other events use for chat text or URLs; the BOOKMARK type
    // set just above is what tells readers how to interpret it.
    setTextArg(bookmarkName);
  }
  
  public void setBookmarkName(String bookmarkName)
  {
    setTextArg(bookmarkName);
  }
  
  public String getBookmarkName()
  {
    return getTextArg();
  }


  /**
   * Loads the class with the given name.
   */
  static Class loadClass(final String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}// public class
