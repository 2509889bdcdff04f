package blackboard.plugins.virtualclassroom.tools.whiteboard.document.events;

import blackboard.collab.lang.ModelChangeEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

/**
 * Carries the ids of the figures to delete. The array is stored as passed, without a copy or null
 * check.
 */
public class DeleteFigure extends ModelChangeEvent
{
  private String[] _figureIds;

  /**
   * Constructor
   * 
   * @param source originator
   * @param figureIds ids of the Figures to delete
   */
  public DeleteFigure(WbDocument source, String[] figureIds)
  {
    super(source, SERIALIZE_TYPE);

    _figureIds = figureIds;
  }

  public String[] getFigureIds()
  {
    return(_figureIds);
  }
}
