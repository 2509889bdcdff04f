/*
 * Renders a cell as the user's name, read from the whole user object that the user list model
 * returns for every column.
 */
package blackboard.collab.client.ui.userlist;

import blackboard.collab.lang.CollabUser;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * UserNameCellRenderer is a cell renderer for the CollabUser column.
 */
public class UserNameCellRenderer extends DefaultTableCellRenderer {

    protected void setValue(Object value) {
        if (value instanceof CollabUser) {
            if (value != null) {
                CollabUser user = (CollabUser)value;
                setText(user.getFirstLastName());
            } else {
                setText("");
            }
        } else {
            // Any other value, null included, gets the default text rendering.
            super.setValue(value);
        }
    }
}
