package blackboard.plugins.virtualclassroom.tools.whiteboard.document.events;

import blackboard.collab.lang.ModelChangeEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.figures.GroupFigure;

/**
 * Carries the GroupFigure to split and the guid of the user who ungrouped it. The members come
 * from the group itself, so no ids are passed.
 */
public class UngroupFigures extends ModelChangeEvent
{
  private GroupFigure _groupFigure;
  private String _sourceUserGuid;
  
  /**
   * Constructor
   * 
   * @param source document originator
   * @param figure group Figure to ungroup
   * @param sourceUserGuid guid of the user who ungrouped the figure
   */
  public UngroupFigures(WbDocument source, GroupFigure figure, String sourceUserGuid)
  {
    super(source, SERIALIZE_TYPE);

    _groupFigure = figure;
    _sourceUserGuid = sourceUserGuid;
  }

  public GroupFigure getGroupFigure()
  {
    return(_groupFigure);
  }
  
  public String getEventSource()
  {
    return(_sourceUserGuid);
  }

}
