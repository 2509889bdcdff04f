package blackboard.collab.vc.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Date;

/**
 * Records a page opened in the group browser. Its URL is kept in the TextArg slot, the same slot
 * other events use for their text.
 */
public class GroupBrowserEvent extends ArchiveEvent
{
  /** The DataType associated with this class. */
  public static final DataType DATA_TYPE = new DataType(
      GroupBrowserEvent.groupBrowserEventClass == null ? GroupBrowserEvent.groupBrowserEventClass = 
          loadClass("blackboard.collab.vc.data.GroupBrowserEvent")
          : GroupBrowserEvent.groupBrowserEventClass);
  /**
   * Must keep no initializer, or the class cached while DATA_TYPE is built would be reset to null.
   */
  static Class groupBrowserEventClass;

  public GroupBrowserEvent()
  {
    // Leaves EventType null until setEventType is called.
    super();
  }
  
  public GroupBrowserEvent(Id sourceUserId, Id archiveId,
      Date timestamp, String url)
  {
    super();
    setSourceUserId(sourceUserId);
    setArchiveId(archiveId);
    setTimestamp(timestamp);
    setEventType(Type.GROUP_BROWSER);
    setTextArg(url);
  }

  /**
   * Gets the URL of the page that was opened in the group browser.
   *
   * @return the URL of the page
   */
  public String getUrl()
  {
    return getTextArg();
  }

  public void setUrl(String url)
  {
    setTextArg(url);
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
