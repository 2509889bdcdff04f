/*
 * Carries a paste on a WbDocument as a model change event. It holds the figure list to paste and
 * the guid of the user who pasted, both stored as given and returned unchanged by the getters.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.document.events;

import blackboard.collab.lang.ModelChangeEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureList;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

public class PasteFigure extends ModelChangeEvent
{
  private FigureList _clipboard;
  private String _sourceUserGuid;
  
  /**
   * Constructor
   * 
   * @param source originator
   * @param clipboard
   * @param sourceUserGuid
   */
  public PasteFigure(WbDocument source, FigureList clipboard, String sourceUserGuid)
  {
    super(source, SERIALIZE_TYPE);

    _clipboard = clipboard;
    _sourceUserGuid = sourceUserGuid;
  }

  public FigureList getFigureClipboard()
  {
    return(_clipboard);
  }

  /**
   * Returns the pasting user's guid, not the document passed as source.
   */
  public String getEventSource()
  {
    return(_sourceUserGuid);
  }
}
