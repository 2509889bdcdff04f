/*
 * Applet that fills its content pane with the shared active-tool browser panel held statically by
 * Tools, placing it in the center of a BorderLayout.
 */
package blackboard.plugins.virtualclassroom;

import blackboard.collab.client.BaseClassroomApplet;
import blackboard.collab.client.util.ApplicationContext;
import blackboard.plugins.virtualclassroom.ui.Tools;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Displays the currently active tool in the class room.
 */
public class DisplayActiveToolApplet extends BaseClassroomApplet
        implements ApplicationContext
{
    public DisplayActiveToolApplet()
    {
    }


    public void init()
    {
        super.init();
        System.out.println("DisplayActiveToolApplet init()");
        JPanel toolPanel;

        getContentPane().setLayout(new BorderLayout());

        // Read from a static field, so if it is not yet set when init runs, the applet shows
        // nothing and only logs.
        toolPanel = Tools._activeToolBrowserPanel;
        if ( toolPanel != null )
            getContentPane().add("Center", toolPanel);
        else
            System.out.println("tool was null");
    }
}
