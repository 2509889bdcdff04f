package blackboard.plugins.virtualclassroom.tools.whiteboard.document.events;

import blackboard.collab.lang.ModelChangeEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

/**
 * The ClearWbDocument class serves as an event class to clear the Whiteboard Document
 */

public class ClearWbDocument extends ModelChangeEvent
{
  /**
   * Needs only the source document, since no figure ids or other data travel with this event.
   */
  public ClearWbDocument(WbDocument source)
  {
    super(source, SERIALIZE_TYPE);
  }
}
