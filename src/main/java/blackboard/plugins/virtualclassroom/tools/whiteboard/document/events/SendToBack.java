package blackboard.plugins.virtualclassroom.tools.whiteboard.document.events;

import blackboard.collab.lang.ModelChangeEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

/**
 * The SendToBack class serves as an event class to send the edit 
 * Figure to the background.
 */

public class SendToBack extends ModelChangeEvent
{
  /**
   * Ids of the figures to send behind the others. The array is kept as passed, without a copy.
   */
  private String[] _figureIds;

  /**
   * Constructor
   * 
   * @param source originator
   * @param figureIds
   */
  public SendToBack(WbDocument source, String[] figureIds)
  {
    super(source, SERIALIZE_TYPE);

    _figureIds = figureIds;
  }

  public String[] getFigureIds()
  {
    return(_figureIds);
  }
}
