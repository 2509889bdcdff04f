/*
 * Removes the selected figures by firing a DeleteFigure event on the current document with their
 * ids. The action itself changes no figures; removal happens in the event's handlers.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions;

import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.DistributedComponentEventListener;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbAction;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureList;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.DeleteFigure;

///////////////////////////////////////////////////////////////////////////////
//////////////////////////// IMPLEMENTED //////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////

public class DeleteFigureAction extends WbAction {

    public void doAction() {
        System.out.println("Action Performed: " + this.getClass().getName());
        WbDocument doc = _context.getCurrentDocument();
        FigureList selectedFigures = doc.getSelectedFigures();
        // Skips firing when the document reports no selection (null); a non-null selection is
        // passed on as ids even if it could hold no figures.
        if(selectedFigures != null){
            ((DistributedComponent)doc).fireEvent(
                        new DeleteFigure(doc, selectedFigures.getAllFigureIds()),
                        DistributedComponentEventListener.class);
        }
    }
}
