/*
 * Brings the selected figures to the front by firing a SendToFront event on the current document
 * with their ids.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions;

import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.DistributedComponentEventListener;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbAction;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureList;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.SendToFront;

public class SendToFrontAction extends WbAction {

    public void doAction() {
        System.out.println("Action Performed: " + this.getClass().getName());
        WbDocument doc = _context.getCurrentDocument();
        FigureList selectedFigures = doc.getSelectedFigures();
        // No event is fired when the document reports a null selection.
        if(selectedFigures != null){
            ((DistributedComponent)doc).fireEvent(
                        new SendToFront(doc, selectedFigures.getAllFigureIds()),
                        DistributedComponentEventListener.class);
        }
    }
}
