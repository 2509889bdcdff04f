/*
 * Table cell renderer that marks the class activity row with an icon.
 */
package blackboard.plugins.virtualclassroom.tools;

import blackboard.collab.lang.intl.ImageFactory;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders objects in the class activity column of the tools table
 */
public class ActivityCellRenderer extends DefaultTableCellRenderer {

    protected void setValue(Object value) {
        ImageFactory imgUtil = new ImageFactory();
        // Boolean true shows the right-aligned active icon and false clears the icon; any other
        // value falls back to default text rendering.
        if (value instanceof Boolean) {
            if (((Boolean) value).booleanValue()) {
                setIcon(imgUtil.getIcon("img_active_tool"));
                setHorizontalAlignment(SwingConstants.RIGHT);
            } else {
                setIcon(null);
            }
        } else {
            super.setValue(value);
        }

    }
}
