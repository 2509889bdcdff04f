/*
 * Carries a new style for a single figure, named by its id string, as a model change event raised
 * by a WbDocument. Both values are kept as given and returned unchanged by the getters.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.document.events;

import blackboard.collab.lang.ModelChangeEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureStyleAttributes;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

/**
 * The UpdateFigureStyleAttributes class serves as an event class to change 
 * the FigureStyleAttributes for the Figure.
 */

public class UpdateFigureStyleAttributes extends ModelChangeEvent
{
  private String _figureId;
  /**
   * Held by reference, so changes made to the passed object after construction show through
   * getNewStyle.
   */
  private FigureStyleAttributes _newStyle;

  /**
   * Constructor
   */
  public UpdateFigureStyleAttributes(WbDocument source, String figureId, FigureStyleAttributes newStyle)
  {
    super(source, SERIALIZE_TYPE);
    
    _figureId = figureId;
    _newStyle = newStyle;
  }
  
  public String getFigureId()
  {
    return(_figureId);
  }
  
  public FigureStyleAttributes getNewStyle()
  {
    return(_newStyle);
  }
}
