/*
 * Splits a group by firing an UngroupFigures event with the selected GroupFigure and the local
 * user's guid on the current document.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions;

import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.DistributedComponentEventListener;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbAction;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.Figure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureList;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.UngroupFigures;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.figures.GroupFigure;

public class UngroupAction extends WbAction {

    public void doAction() {
        System.out.println("Action Performed: " + this.getClass().getName());

        WbDocument doc = _context.getCurrentDocument();
        FigureList selectedFigures = doc.getSelectedFigures();
        if(selectedFigures != null){
            Figure[] figures = selectedFigures.getAllFigures();
            GroupFigure f = null;
            // Acts only when exactly one figure is selected and it is a GroupFigure; multiple
            // selections or a plain figure do nothing.
            if((figures.length == 1)&&(figures[0] instanceof GroupFigure)){
                // The group object itself is sent, not its id, so handlers get the member figures
                // through it.
                f = (GroupFigure)figures[0];
                ((DistributedComponent)doc).fireEvent(
                        new UngroupFigures(doc, f, doc.getLocalUserGuid()),
                        DistributedComponentEventListener.class);
            }
        }
    }
}
