package blackboard.plugins.virtualclassroom.tools.whiteboard.document.events;

import blackboard.collab.lang.ModelChangeEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.figures.GroupFigure;

/**
 * Carries the ids of the grouped figures, the new GroupFigure built from them and the guid of the
 * user who grouped them.
 */
public class GroupSelectedFigures extends ModelChangeEvent
{
   private String[] _figureIds;
   private GroupFigure _groupFigure;
   private String _sourceUserGuid;
   
   /**
    * Constructor
    * 
    * @param source document originator
    * @param figureIds ids of the figures being grouped
    * @param figure newly created group Figure
    * @param sourceUserGuid guid of the user who grouped the figures
    */
   public GroupSelectedFigures(WbDocument source, String[] figureIds, GroupFigure figure,
                               String sourceUserGuid)
   {
      super(source, SERIALIZE_TYPE);
      
      _figureIds = figureIds;
      _groupFigure = figure;
      _sourceUserGuid = sourceUserGuid;
   }
   
   public String[] getFigureIds()
   {
      return(_figureIds);
   }
   
   public GroupFigure getGroupFigure()
   {
      return(_groupFigure);
   }
   
   /**
    * Returns the user guid given to the constructor, not the WbDocument passed to super.
    */
   public String getEventSource()
   {
      return(_sourceUserGuid);
   }
   
}
