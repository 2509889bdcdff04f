package blackboard.plugins.virtualclassroom.tools.whiteboard.document.events;

import blackboard.collab.lang.LocalEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

/**
 * The SelectAllFigures class serves as a local event class to 
 * select all the Figures. Selecting all Figures is something
 * that should only be done locally.
 */

public class SelectAllFigures extends LocalEvent
{
  /**
   * Constructor
   */
  public SelectAllFigures(WbDocument source)
  {
    // Only the document is needed, because the selection covers all figures and no ids are passed.
    super(source);
  }
}
