/*
 * Fires a SelectAllFigures event on the current document and then makes select the active
 * whiteboard tool.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions;

import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.DistributedComponentEventListener;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbAction;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.SelectAllFigures;

public class SelectAllAction extends WbAction {

    public void doAction() {
        System.out.println("Action Performed: " + this.getClass().getName());
        WbDocument doc = _context.getCurrentDocument();
        ((DistributedComponent)doc).fireEvent(
                        new SelectAllFigures(doc),
                        DistributedComponentEventListener.class);
        // Runs unconditionally after the event, even on an empty document.
        _whiteboard.setSelectedTool("select");
    }
}
