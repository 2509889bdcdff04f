package blackboard.collab.client.ui;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.components.UserListComponent;

import java.awt.Frame;

import javax.swing.text.rtf.RTFEditorKit;

/**
 * This class extends the CollabConfirmationDialog class and is the end session
 * confirmation dialog.
 */
public class EndSessionDialog
    extends CollabConfirmationDialog
{
    RTFEditorKit _kit;


    public EndSessionDialog(Frame f, ClientSessionManager mgr) {
        super(f, mgr);

        setTitle(_uiText.getString("end_session_title"));
        // The size is fixed, so long bundle text has to fit within 350 by 200.
        setSize(350, 200);
    }

    /**
     * Inserts the end session confirmation text.
     */
    protected void insertContent() {
        String part1Text = _uiText.getString("end_session_part1_text");
        String part2Text = _uiText.getString("end_session_part2_text");
        
        try {
            // Part 1 goes in at offset 0 and part 2 is appended at the end.
            _doc.insertString(0, part1Text, null);
            // The offsets are fixed, not derived from the text: the part 1 style covers paragraphs
            // overlapping offsets 0 and 1, and the part 2 style those overlapping offsets 2 to 4.
            // Which paragraphs get which style depends on the bundle text and its line breaks.
            _doc.setParagraphAttributes(0, 2, _part1Style, false);
    
            _doc.insertString(_doc.getLength(), part2Text, null);
            _doc.setParagraphAttributes(2, 3, _part2Style, false);
            
        } catch (Exception e) {
            // On any failure, the dialog still opens with whatever text was inserted.
            e.printStackTrace();

        }
    }

    /**
     * Handler that is called when the OK button is clicked.
     */
    protected void okBtnClicked() {
        // Get the user list component and terminate the session
        UserListComponent userListComponent =
            (UserListComponent)_sessionMgr.getComponent("userList");
        
        // This ends the session for everyone through the user list component.
        userListComponent.endSession(CallerInfo.CLIENT);
    }
}
