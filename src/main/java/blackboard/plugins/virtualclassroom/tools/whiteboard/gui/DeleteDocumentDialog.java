/*
 * Asks for confirmation before a document is removed from the whiteboard: it fills the base
 * dialog's text with two localized, differently styled parts and remembers an OK press for
 * getOkClicked.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.gui;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.ui.CollabConfirmationDialog;

import java.awt.Frame;

/** 
 * Confirms to the teacher that she will be removing a document from the whiteboard.
 */
 
public class DeleteDocumentDialog extends CollabConfirmationDialog
{
    /**
     * Starts false and is set only by okBtnClicked, so it stays true once OK has been pressed.
     */
    private boolean _okClicked = false;

    public DeleteDocumentDialog(Frame frame, ClientSessionManager sessionManager)
    {
        super(frame, sessionManager);
        
        setTitle(_uiText.getString("wb_delete_doc_dialog_title"));
        setSize(300, 200);
    }

    protected void insertContent()
    {      
        String part1Text = _uiText.getString("wb_delete_doc_dialog_part1_text");
        String part2Text = _uiText.getString("wb_delete_doc_dialog_part2_text");
        try {
            _doc.insertString(0, part1Text, _part1Style);
            _doc.insertString(_doc.getLength(), part2Text, _part2Style);
            _display.repaint();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected void okBtnClicked()
    {
        _okClicked = true;
    }

    public boolean getOkClicked()
    {
        return _okClicked;
    }
}
