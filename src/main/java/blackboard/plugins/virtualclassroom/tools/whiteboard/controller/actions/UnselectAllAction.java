/*
 * Only prints the action's class name to standard output; the selection is left unchanged.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions;

import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbAction;

public class UnselectAllAction extends WbAction {

    public void doAction() {
        System.out.println("Action Performed: " + this.getClass().getName());
    }
}
