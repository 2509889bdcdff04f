/*
 * Turns the current selection into one GroupFigure and fires a GroupSelectedFigures event carrying
 * the selected ids, the new group and the local user's guid. Members are put in the order of their
 * document positions from getFigurePosition, so their relative stacking is kept inside the group.
 * Nothing happens with no selection or with fewer than two selected figures.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions;

import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.DistributedComponentEventListener;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbAction;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.Figure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureList;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.GroupSelectedFigures;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.figures.GroupFigure;

import java.util.Vector;

public class GroupAction extends WbAction {

    public void doAction() {
        System.out.println("Action Performed: " + this.getClass().getName());

        WbDocument doc = _context.getCurrentDocument();
        FigureList selectedFigures = doc.getSelectedFigures();
        if(selectedFigures != null){

            Figure[] figures = selectedFigures.getAllFigures();
            // A single figure or an empty selection falls through and fires nothing.
            if(figures.length > 1){ // must be at least 2 figures to do a group

                // Create vector of figures in this group, ordered by their
                // position in the document's z-order.
                Vector list = new Vector(figures.length);
                // Insertion sort by document position: each figure goes before the first list
                // entry with a higher position, else at the end. Example with positions 5, 2, 9: 5
                // goes into the empty list at 0; 2 is less than 5 so goes at 0, giving [2,5]; 9
                // beats neither, and at the last entry insertPos becomes 2, giving [2,5,9].
                for(int i=0;i<figures.length;i++){
                    Figure f = figures[i];
                    int insertPos = 0;
                    for(int x=0;x<list.size();x++){
                        int newPos = doc.getFigurePosition(f.getId());
                        int currentPos = doc.getFigurePosition(((Figure)list.get(x)).getId());
                        // Find the place to insert this figure based on its position in the z-order
                        if(newPos < currentPos){
                            insertPos = x;
                            break;
                        }
                        else if((x==(list.size()-1))){
                            // We've reached the end of our list, so insert at the back
                            insertPos = list.size();
                        }
                    }
                    list.insertElementAt(figures[i], insertPos);
                }

                // Ids come from the selection, not the sorted list, so their order is the
                // selection's own.
                String[] figureIds = selectedFigures.getAllFigureIds();
                // The group takes the default style attributes and a new id made by
                // Figure.getUniqueId from the local user's guid.
                GroupFigure groupFigure = new GroupFigure(doc.getViewAttributes().getDefaultStyleAttributes(),
                                                          Figure.getUniqueId(doc.getLocalUserGuid()),
                                                          list);

                ((DistributedComponent)doc).fireEvent(
                                new GroupSelectedFigures(doc, figureIds, groupFigure, doc.getLocalUserGuid()),
                                DistributedComponentEventListener.class);
            }
        }

    }
}
