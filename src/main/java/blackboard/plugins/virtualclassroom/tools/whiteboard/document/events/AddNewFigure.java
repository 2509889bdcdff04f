/*
 * Carries a newly created figure from a WbDocument as a model change event. The constructor keeps
 * the Figure reference, and getFigure returns that same object to whoever handles the event.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.document.events;

import blackboard.collab.lang.ModelChangeEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.Figure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

public class AddNewFigure extends ModelChangeEvent
{
  private Figure _figure;

  /**
   * Constructor
   * 
   * @param source originator
   * @param newFigure newly created Figure
   */
  public AddNewFigure(WbDocument source, Figure newFigure)
  {
    super(source, SERIALIZE_TYPE);

    _figure = newFigure;
  }

  public Figure getFigure()
  {
    return(_figure);
  }
}
