package blackboard.plugins.virtualclassroom.tools.whiteboard.document.events;

import blackboard.collab.lang.LocalEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

/**
 * The CopyFigure class serves as a local event class to copy
 * the Figures with the given ids.
 */

public class CopyFigure extends LocalEvent
{
  /**
   * Unlike CutFigure, this event extends LocalEvent. The ids array is kept as given, not copied.
   */
  private String[] _figureIds;

  /**
   * Constructor
   */
  public CopyFigure(WbDocument source, String[] figureIds)
  {
    super(source);
    
    _figureIds = figureIds;
  }

  public String[] getFigureIds()
  {
    return(_figureIds);
  }
}
