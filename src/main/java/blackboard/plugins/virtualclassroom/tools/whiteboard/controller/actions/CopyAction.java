/*
 * Fires a CopyFigure event on the current document carrying the ids of the selected figures; the
 * copying itself is left to whatever handles that event.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions;

import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.DistributedComponentEventListener;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbAction;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureList;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.CopyFigure;

public class CopyAction extends WbAction {

    public void doAction() {
        System.out.println("Action Performed: " + this.getClass().getName());
        WbDocument doc = _context.getCurrentDocument();
        FigureList selectedFigures = doc.getSelectedFigures();
        // A null selection means nothing is fired; only figure ids travel with the event, not the
        // figure objects themselves.
        if(selectedFigures != null){
            ((DistributedComponent)doc).fireEvent(
                        new CopyFigure(doc, selectedFigures.getAllFigureIds()),
                        DistributedComponentEventListener.class);
        }
    }
}
