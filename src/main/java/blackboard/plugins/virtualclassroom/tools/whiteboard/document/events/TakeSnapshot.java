/*
 * Carries a snapshot image of a WbDocument as raw bytes, together with the guid of the user who
 * took it, as a model change event.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.document.events;

import blackboard.collab.lang.ModelChangeEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

public class TakeSnapshot extends ModelChangeEvent
{
  private String _sourceUserGuid;
  private byte[] _imageData;
  
  /**
   * Constructor
   * 
   * @param source originator
   * @param imageData byte array of the snapshot image
   * @param sourceUserGuid
   */
  public TakeSnapshot(WbDocument source, byte[] imageData, String sourceUserGuid)
  {
    super(source, SERIALIZE_TYPE);

    _sourceUserGuid = sourceUserGuid;
    _imageData = imageData;
  }

  /**
   * Returns the user guid, not the document given as source.
   */
  public String getEventSource()
  {
    return(_sourceUserGuid);
  }
  
  public byte[] getImageData()
  {
    return(_imageData);
  }
  
  /**
   * After this call getImageData returns null, while the user guid is kept.
   */
  public void removeImageData()
  {
    _imageData = null;
  }
}
