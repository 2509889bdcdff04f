/*
 * Renders the request column. A student whose hand is raised gets a raised-hand icon with the
 * student's queue position as text to its right, and any other user gets an empty cell. Swing
 * reuses one renderer component for every cell, so each branch sets both text and icon explicitly.
 */
package blackboard.collab.client.ui.userlist;

import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.Role;
import blackboard.collab.lang.StudentRole;
import blackboard.collab.lang.intl.ImageFactory;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * UserRequestCellRenderer is a cell renderer for renderering the student
 * request status.
 */
public class UserRequestCellRenderer extends DefaultTableCellRenderer {
    
    /**
     * Sets the value of the renderer with the passed object.
     * @param value The object assigned to the renderer.
     */
    protected void setValue(Object value) { 
        ImageFactory imgUtil = new ImageFactory(); 
        
        if (value instanceof CollabUser) {
            if (value != null) {
                CollabUser user = (CollabUser)value;
                Role role = user.getRole();
                
                // Non-student roles and a null role fall through to the empty cell, because
                // instanceof is false for them.
                if (role instanceof StudentRole) {
                    StudentRole studentRole = (StudentRole)role;
                    boolean handRaised = studentRole.isHandRaised();
                    
                    if (handRaised) {
                        // The position is shown exactly as returned, so a student at position 3
                        // shows "3" beside the icon.
                        int queuePos = studentRole.getQueuePosition();
                        setText(String.valueOf(queuePos));
                        setIcon(imgUtil.getIcon("img_hand_raised"));
                        setHorizontalTextPosition(SwingConstants.RIGHT);
                        setHorizontalAlignment(SwingConstants.CENTER);
                    } else {
                        setText("");
                        setIcon(null);
                    }
                } else {
                    setText("");
                    setIcon(null);
                }
            } else {
                setText("");
                setIcon(null);
            }
        } else {
            // Non-user values, null included, get the default text rendering.
            super.setValue(value);
        }
    }
}
