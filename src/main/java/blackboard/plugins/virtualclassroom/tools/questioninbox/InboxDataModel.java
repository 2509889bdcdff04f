package blackboard.plugins.virtualclassroom.tools.questioninbox;

import blackboard.collab.lang.CollabQuestion;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * One CollabQuestion per row; every column returns the whole question, and renderers choose what
 * to show.
 */
public class InboxDataModel extends AbstractTableModel
{
    public static final int FROM_COLUMN = 0;
    public static final int STATUS_COLUMN = 1;

    private Vector           _questions;

    /**
     * A null array gives an empty model.
     */
    public InboxDataModel(CollabQuestion[] questions)
    {
        _questions = new Vector();

        if (questions != null)
        {
            for (int i = 0; i < questions.length; i++)
            {
                _questions.add(questions[i]);
            }
        }
    }

    /**
     * Add a question to the data model. A table update event is fired.
     * 
     * @param question
     */
    public void addQuestion(CollabQuestion question)
    {
        _questions.add(question);
        fireTableDataChanged();
    }

    /**
     * Remove a question from the data model. A table update event is fired.
     * 
     * @param row
     */
    public void removeQuestionAt(int row)
    {
        _questions.removeElementAt(row);
        fireTableDataChanged();
    }

    /**
     * Retrieves the question located at the specified row.
     * 
     * @param row -
     *            row location of the question to retrieve.
     * @return
     */
    public CollabQuestion getQuestionAt(int row)
    {
        return (CollabQuestion) _questions.elementAt(row);
    }

    /**
     * Sets a question to a row. An Update event is fired.
     * 
     * @param question
     * @param row
     */
    public void setQuestionAt(CollabQuestion question, int row)
    {
        _questions.setElementAt(question, row);
        fireTableDataChanged();
    }

    /**
     * <code>getRowForQuestion</code>
     * 
     * Retrieves the row location for a question.
     * 
     * @param id
     * @return Returns the row location or -1 if the row does not exist.
     */
    public int getRowForQuestion(Integer id)
    {
        // Returns the first row whose id equals the given one by value, or -1 when none does.
        int row = -1;

        for (int i = 0; i < _questions.size(); i++)
        {
            CollabQuestion ques = (CollabQuestion) _questions.elementAt(i);

            if (ques.getQuestionId().equals(id))
            {
                row = i;
                break;
            }
        }

        return row;
    }

    /**
     * <code>removeAnsweredQuestions</code>
     * 
     * Removes all answered questions. Update event is fired.
     */
    public void removeAnsweredQuestions()
    {
        // After a removal the next question shifts into slot i, so i is stepped back to check it;
        // with rows 2 and 3 answered, removing 2 moves 3 to 2.
        for (int i = 0; i < _questions.size(); i++)
        {
            if (getQuestionAt(i).getResponder() != null)
            {
                _questions.removeElementAt(i);
                i--;
            }
        }

        // One event is fired after all removals, even when nothing was removed.
        fireTableDataChanged();
    }

    /**
     * <code>replaceQuestionList</code>
     * 
     * Replace all questions with a new array.
     * 
     * @param questions
     */
    public void replaceQuestionList(CollabQuestion[] questions)
    {
        _questions.clear();

        for (int i = 0; i < questions.length; i++)
        {
            _questions.addElement(questions[i]);
        }

        fireTableDataChanged();
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col)
    {
        return _questions.elementAt(row);
    }

    /**
     * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object,
     *      int, int)
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        // Fires no table event, unlike setQuestionAt; non-question values leave the row unchanged
        // and are only logged.
        if (aValue instanceof CollabQuestion)
        {
            _questions.setElementAt(aValue, rowIndex);
        }
        else
        {
            System.out.println("InboxDataModel.setValueAt(): value was not set.");
            System.out.println("ERROR InboxDataModel.setValueAt():"
                    + " value is not an instance of" + 
                    " blackboard.collab.lang.CollabQuestion");
        }
    }

    /**
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    public Class getColumnClass(int columnIndex)
    {
        // The class is taken from row 0, so every column reports CollabQuestion once a row exists;
        // an empty model reports Object.
        Object cellValue = getRowCount() > 0 ? getValueAt(0, columnIndex) : null;
        if (cellValue != null)
        {
            return cellValue.getClass();
        }
        else
        {
            return loadClass( "java.lang.Object" ); 
        }
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
        // Fixed at two, matching FROM_COLUMN and STATUS_COLUMN.
        return 2;
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount()
    {
        return _questions.size();
    }
    
    // A simple wrapper (for Class.forName).
    static Class loadClass( String className )
    {
        // Turns the checked exception into an error so callers need no try block.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
