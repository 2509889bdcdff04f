package blackboard.collab.client.ui;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.components.UserListComponent;
import blackboard.collab.lang.intl.MessageArgList;
import blackboard.collab.lang.intl.MessageArgument;

import java.awt.Frame;

/**
 * This class extends the CollabConfirmationDialog class and is the expel user
 * confirmation dialog.
 */
public class ExpelUserDialog
    extends CollabConfirmationDialog
{
    private CollabUser _user;

    
    public ExpelUserDialog(Frame f, CollabUser user, ClientSessionManager mgr) {
        super(f, mgr);
        // Content is inserted here, once super returns, because it needs the user. The no-argument
        // override does nothing.
        insertContent(user);
        setTitle(_uiText.getString("expel_user_title"));
        setSize(350, 175);

        _user = user;
    }

    
    /**
     * Does nothing; the content is inserted by
     * <code>insertContent(CollabUser)</code> instead.
     */
    protected void insertContent() {}
        

    /**
     * Inserts the confirmation text naming the user to expel.
     *
     * @param user the user to expel from the session
     */
    protected void insertContent(CollabUser user) {
        // _user is set here because this runs before the constructor's own assignment. A null user
        // throws at the next use.
        _user = user;
        
        MessageArgList msgArgList = new MessageArgList();
        // The same "username" argument fills both text parts.
        msgArgList.put("username", new MessageArgument(_user.getFirstLastName(), MessageArgument.Type.STRING));
        String part1Text = _uiText.getString("expel_user_part1_text", msgArgList);
        String part2Text = _uiText.getString("expel_user_part2_text", msgArgList);
        
        try {
            _doc.insertString(0, part1Text, null);
            // The paragraph styles use the same fixed offsets as the end session dialog, so the
            // split depends on the bundle text.
            _doc.setParagraphAttributes(0, 2, _part1Style, false);
    
            _doc.insertString(_doc.getLength(), part2Text, null);
            _doc.setParagraphAttributes(2, 3, _part2Style, false);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
            
    }

    
    /**
     * Handler that is called when the OK button is clicked.
     */
    protected void okBtnClicked() {
        // Get the user list component and ask it to expel the user
        UserListComponent userListComponent =
            (UserListComponent)_sessionMgr.getComponent("userList");
        
        // This expels the user captured when the dialog was built, using that user's address.
        userListComponent.expelUser(_user.getAddress(), CallerInfo.CLIENT);
    }
}
