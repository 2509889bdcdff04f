/*
 * Renders the role column as a centred icon only. Active students, passive students and every
 * other user each get their own image, looked up by key through a new image factory on each call.
 */
package blackboard.collab.client.ui.userlist;

import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.Role;
import blackboard.collab.lang.StudentRole;
import blackboard.collab.lang.intl.ImageFactory;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * UserRoleCellRenderer is the cell renderer for the Role column.
 */
public class UserRoleCellRenderer extends DefaultTableCellRenderer {
    
    /**
     * Set the value of the renderer
     * @param value--value to assign to the renderer.
     */
    protected void setValue(Object value) {
        ImageFactory imgUtil = new ImageFactory();
        
        if (value instanceof CollabUser) {
            if (value != null) {
                CollabUser user = (CollabUser)value;
                Role role = user.getRole();
                
                // Any role that is not a student role, including a null role, gets the moderator
                // icon.
                if (role instanceof StudentRole) {
                    StudentRole studentRole = (StudentRole)role;
                    boolean active = studentRole.isActive();
                    
                    // Both student branches centre the icon, and only the image key differs.
                    if (active) {
                        setIcon(imgUtil.getIcon("img_active_student_role"));
                        setHorizontalAlignment(SwingConstants.CENTER);
                    } else {
                        setIcon(imgUtil.getIcon("img_passive_student_role"));
                        setHorizontalAlignment(SwingConstants.CENTER);
                    }
                } else {
                    setIcon(imgUtil.getIcon("img_moderator_role"));
                    setHorizontalAlignment(SwingConstants.CENTER);
                }

            } else {
                setIcon(null);
            }
        } else {
            // Non-user values, null included, get the default text rendering.
            super.setValue(value);
        }
    }
}
