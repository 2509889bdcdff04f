/*
 * Pastes the document's figure clipboard by cloning every figure into a new list and firing a
 * PasteFigure event with the clones and the local user's guid. The clones then replace the
 * clipboard and the whiteboard switches to the select tool.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions;

import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.DistributedComponentEventListener;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbAction;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.Figure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureList;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.PasteFigure;

public class PasteAction extends WbAction {

    public void doAction() {
        System.out.println("Action Performed: " + this.getClass().getName());

        WbDocument doc = _context.getCurrentDocument();
        FigureList clipboard = doc.getFigureClipboard();
        // With a null clipboard nothing happens; a non-null but empty clipboard still fires an
        // event with no figures and switches tools.
        if(clipboard != null){
            FigureList newClipboard = new FigureList();
            Figure[] figures = clipboard.getAllFigures();

            for(int i=0; i<figures.length; i++){
                // Each paste sends fresh clone objects made against the current document, so
                // pasting twice does not resend the same figure objects.
                newClipboard.addFigure(figures[i].cloneFigure(doc));
            }

            ((DistributedComponent)doc).fireEvent(
                        new PasteFigure(doc, newClipboard, doc.getLocalUserGuid()),
                        DistributedComponentEventListener.class);

            // reset the default clipboard to the cloned copy of the pasted figures
            doc.setFigureClipboard(newClipboard);
            // Happens after the event is fired and the clipboard replaced, and only when a
            // clipboard existed.
            _whiteboard.setSelectedTool("select");
        }
    }
}
