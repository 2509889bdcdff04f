package blackboard.plugins.virtualclassroom.tools.whiteboard.document.events;

import blackboard.collab.lang.ModelChangeEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureList;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

/**
 * The UpdateFigureLayout class serves as an event class to change 
 * the Figure layout for the Figure.
 */

public class UpdateFigureLayout extends ModelChangeEvent
{
  /**
   * One event can carry layout changes for many figures. The list is stored as given, not copied.
   */
  private FigureList _figures;

  /**
   * Constructor
   */
  public UpdateFigureLayout(WbDocument source, FigureList figures)
  {
    super(source, SERIALIZE_TYPE);
    
    _figures = figures;
  }
  
  public FigureList getFigures()
  {
    return(_figures);
  }
}
