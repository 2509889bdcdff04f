/*
 * Panel shown in place of a tool's controls when the user's role lacks the entitlement, holding
 * one localized label.
 */
package blackboard.plugins.virtualclassroom.tools;

import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ToolNotPermittedPanel extends JPanel
{
    public ToolNotPermittedPanel()
    {
        BundleFactory b = new BundleFactory();
        CollabResourceBundle uiText = b.getBundle("UIText.properties");
        JLabel lbl = new JLabel(uiText.getString("tool_not_permitted_label"));
        setLayout(new BorderLayout());
        // The label fills the panel, since add without a constraint goes to the BorderLayout
        // center.
        add(lbl);
    }
}
