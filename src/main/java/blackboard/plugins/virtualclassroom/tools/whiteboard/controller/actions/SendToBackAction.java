/*
 * Moves the selected figures to the back by firing a SendToBack event on the current document with
 * their ids. The reordering itself is left to the event's handlers; this action only gathers ids.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions;

import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.DistributedComponentEventListener;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbAction;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureList;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.SendToBack;

///////////////////////////////////////////////////////////////////////////////
//////////////////////////// IMPLEMENTED //////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////

public class SendToBackAction extends WbAction {

    public void doAction() {
        System.out.println("Action Performed: " + this.getClass().getName());
        WbDocument doc = _context.getCurrentDocument();
        FigureList selectedFigures = doc.getSelectedFigures();
        // A null selection means no event; otherwise every selected figure's id is sent in the
        // order getAllFigureIds returns them.
        if(selectedFigures != null){
            ((DistributedComponent)doc).fireEvent(
                        new SendToBack(doc, selectedFigures.getAllFigureIds()),
                        DistributedComponentEventListener.class);
        }
    }
}
