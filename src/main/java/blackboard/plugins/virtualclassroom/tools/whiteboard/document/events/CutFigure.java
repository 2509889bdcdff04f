package blackboard.plugins.virtualclassroom.tools.whiteboard.document.events;

import blackboard.collab.lang.ModelChangeEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

/**
 * The CutFigure class serves as an event class to cut
 * the Figures with the given ids.
 */

public class CutFigure extends ModelChangeEvent
{
  /**
   * Kept as given, not copied, so changes the caller makes to the array afterwards show through
   * getFigureIds.
   */
  private String[] _figureIds;

  /**
   * Constructor
   */
  public CutFigure(WbDocument source, String[] figureIds)
  {
    super(source, SERIALIZE_TYPE);

    _figureIds = figureIds;
  }

  public String[] getFigureIds()
  {
    return(_figureIds);
  }
}
