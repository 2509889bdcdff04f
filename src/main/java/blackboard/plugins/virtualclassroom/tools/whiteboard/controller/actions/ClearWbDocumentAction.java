/*
 * Asks the user to confirm clearing the whiteboard and, once OK is clicked, fires a
 * ClearWbDocument event on the current document through its DistributedComponent interface.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions;

import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.DistributedComponentEventListener;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbAction;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.ClearWbDocument;
import blackboard.plugins.virtualclassroom.tools.whiteboard.gui.ClearWhiteboardDialog;

public class ClearWbDocumentAction extends WbAction {

    public void doAction() {
        System.out.println("Action Performed: " + this.getClass().getName());

        // show confirmation dialog
        final ClearWhiteboardDialog dialog = new ClearWhiteboardDialog(_context.getApplicationFrame(), _whiteboard.getSessionManager());
        // The OK flag is read right after show returns, so this relies on show blocking until the
        // user closes the dialog.
        dialog.show();

        // if OK, fire distributed event
        if(dialog.getOkClicked() == true){
            // The document is fetched only after confirmation, so the event targets whatever
            // document is current when the dialog closes.
            WbDocument doc = _context.getCurrentDocument();
            ((DistributedComponent)doc).fireEvent(new ClearWbDocument(doc), DistributedComponentEventListener.class);
        }
    }
}
