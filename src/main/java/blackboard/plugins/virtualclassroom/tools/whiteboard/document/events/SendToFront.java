package blackboard.plugins.virtualclassroom.tools.whiteboard.document.events;

import blackboard.collab.lang.ModelChangeEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

/**
 * The SendToFront class serves as an event class to make the edit 
 * Figure come to foreground from the background.
 */

public class SendToFront extends ModelChangeEvent
{
  /**
   * Ids of the figures to bring in front of the others. The array is kept as passed, without a
   * copy.
   */
  private String[] _figureIds;

  /**
   * Constructor
   * 
   * @param source originator
   * @param figureIds
   */
  public SendToFront(WbDocument source, String[] figureIds)
  {
    super(source, SERIALIZE_TYPE);

    _figureIds = figureIds;
  }

  public String[] getFigureIds()
  {
    return(_figureIds);
  }
}
