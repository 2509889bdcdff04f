/*
 * Renders a status cell: a CollabQuestion that has a responder gets the replied icon, centred, and
 * any other value, including null, gets no icon.
 */
package blackboard.plugins.virtualclassroom.tools.questioninbox;

import blackboard.collab.lang.CollabQuestion;
import blackboard.collab.lang.intl.ImageFactory;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

public class QuestionStatusCellRenderer extends DefaultTableCellRenderer
{
	protected void setValue(Object value)
	{
		if (value != null)
		{
			ImageFactory imgUtil = new ImageFactory();

			if (value instanceof CollabQuestion)
			{
				CollabQuestion question = (CollabQuestion)value;

				// A non-null responder marks the question as answered.
				if (question.getResponder() != null)
				{
					setIcon(imgUtil.getIcon("img_question_replied"));
					setHorizontalAlignment(JLabel.CENTER);
				}
				else
				{
					setIcon(null);
				}
			}
			else
			{
				setIcon(null);
			}
		}
		else
		{
			setIcon(null);
		}
	}
}
