/*
 * Renders classroom tools in the tools table as a localized title with the tool's icon, in
 * 14-point plain text with 5-pixel padding. The title comes from looking up the metadata's
 * displayed-title key in UIText.properties, and for the question inbox tool a localized question
 * count is appended. Other values use the default rendering.
 */
package blackboard.plugins.virtualclassroom.tools;

import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.MessageArgList;
import blackboard.collab.lang.intl.MessageArgument;
import blackboard.plugins.virtualclassroom.ClassroomTool;
import blackboard.plugins.virtualclassroom.tools.questioninbox.QuestionInboxTool;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders objects in the tool column of the tools table.
 */
public class ToolsCellRenderer extends DefaultTableCellRenderer {

    protected void setValue(Object value) {
        if (value instanceof ClassroomTool)
        {
            if (value != null)
            {
                BundleFactory bundleUtil = new BundleFactory();
                CollabResourceBundle uiText = bundleUtil.getBundle("UIText.properties");

                ClassroomTool tool = (ClassroomTool)value;
                
                // decide what to display for the tool's name

                String title;
                // Example: an inbox holding 3 questions shows its title, a space, then the
                // question_inbox_count message formatted with question_count set to 3.
                if (tool instanceof QuestionInboxTool)
                {
                    QuestionInboxTool inboxTool = (QuestionInboxTool)tool;
                    MessageArgList argList = new MessageArgList();
                
                    argList.put("question_count",
                        new MessageArgument(
                                new Integer(inboxTool.getQuestionCount()),
                                MessageArgument.Type.NUMBER));

                    title = new StringBuffer()
                        .append(uiText.getString(tool.getMetaData().getDisplayedTitle()))
                        .append(" ")
                        .append(uiText.getString("question_inbox_count", argList)).toString();
                }
                else
                    title = uiText.getString(tool.getMetaData().getDisplayedTitle());

                setText(title);
                // Keeps the current font's family but forces plain style at size 14.
                setFont(new Font(getFont().getFamily(), Font.PLAIN, 14));
                setHorizontalTextPosition(SwingConstants.RIGHT);
                setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
                // A ClassNotFoundException while loading the icon is only printed, so the text
                // still shows and the renderer keeps its previous icon.
                try {
                  setIcon(tool.getMetaData().getIcon());
                } catch ( ClassNotFoundException e ) {
                  e.printStackTrace();
                }
            }
            else
            {
                setText("");
            }
        }
        else
            super.setValue(value);
    }
}
