package blackboard.plugins.virtualclassroom.tools.questioninbox;

import blackboard.collab.lang.CollabQuestion;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell renderer designed to display the author name associated with the
 * question.
 */

public class InboxCellRenderer extends DefaultTableCellRenderer
{
   /**
    * Only CollabQuestion values set the text, and the cell shows the author name rather than the
    * whole question.
    */
   protected void setValue(Object value)
   {
      if (value instanceof CollabQuestion)
      {
         CollabQuestion question = (CollabQuestion)value;
         setText(question.getAuthorName());
      }
   }
}
