/*
 * Shows two radio buttons for whether the session is open or controlled, and lets the user change
 * that state. joinSession looks up the "userList" component, registers this panel as its listener,
 * selects the button that matches the component's current state, then attaches click and key
 * listeners to both buttons. A click goes through handleButtonClicked to ask the component for the
 * new control status, and sessionControlStatusUpdated mirrors status changes back onto the
 * buttons. leaveSession detaches the listeners again; the other component callbacks here are
 * empty.
 */
package blackboard.collab.client.ui.userlist;

import blackboard.collab.client.component.ClientSessionListener;
import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.ui.BbButtonPanel;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabEnum;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.UserListComponent;
import blackboard.collab.lang.components.event.UserListComponentListener;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;

import java.awt.AWTEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class SessionModePanel extends BbButtonPanel implements ClientSessionListener, UserListComponentListener
{
    private JRadioButton            _openBtn;
    private JRadioButton            _controlledBtn;
    private UserListComponent       _userListComponent;

    public SessionModePanel()
    {
        BundleFactory         bf = new BundleFactory();
        CollabResourceBundle   uiText = bf.getBundle("UIText.properties");
        
        
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        
        _openBtn = new JRadioButton(uiText.getString("session_mode_open"));
        _controlledBtn = new JRadioButton(uiText.getString("session_mode_controlled"));
        // The group keeps the two buttons mutually exclusive; neither is selected until
        // joinSession or a status update picks one.
        ButtonGroup  btnGroup = new ButtonGroup();
        btnGroup.add(_openBtn);
        btnGroup.add(_controlledBtn);
        this.add(_openBtn);
        this.add(_controlledBtn);
        this.add(Box.createHorizontalGlue());
    }

    public void joinSession(ClientSessionManager mgr)
    {
        _userListComponent =  (UserListComponent)mgr.getComponent("userList"); 
        _userListComponent.addUserListComponentListener(this);
        // The initial selection comes from the component, so the panel reflects a session that was
        // already controlled before this client joined.
        if (_userListComponent.isSessionControlled())
            _controlledBtn.setSelected(true);
        else
            _openBtn.setSelected(true);
        
        // Add the button click listeners.
        _openBtn.addActionListener(new BtnPanel_ActionListener());
        // Each button gets fresh listener instances that are not kept in fields, which is why
        // leaveSession removes them by type rather than by reference.
        _controlledBtn.addActionListener(new BtnPanel_ActionListener());
        _openBtn.addKeyListener(new BtnPanel_KeyListener(this));
        _controlledBtn.addKeyListener(new BtnPanel_KeyListener(this));
    }

    public void leaveSession(ClientSessionManager mgr)
    {
        // Guards a leaveSession call that happens without a prior joinSession, when no component
        // was ever fetched.
        if (_userListComponent != null)
        {
            _userListComponent.removeUserListComponentListener(this);
        }
        removeButtonListeners(_openBtn);
        removeButtonListeners(_controlledBtn);
    }

    /**
     * Iterates over the arrays returned by the getters, so removing from the button inside the
     * loop is fine; every BtnPanel listener is removed, including duplicates from repeated joins,
     * while other listener types stay attached.
     */
    private void removeButtonListeners(AbstractButton btn)
    {
        ActionListener[] actionListeners = btn.getActionListeners();
        for (int i = 0; i < actionListeners.length; i++)
        {
            if (actionListeners[i] instanceof BtnPanel_ActionListener)
                btn.removeActionListener(actionListeners[i]);
        }
        KeyListener[] keyListeners = btn.getKeyListeners();
        for (int i = 0; i < keyListeners.length; i++)
        {
            if (keyListeners[i] instanceof BtnPanel_KeyListener)
                btn.removeKeyListener(keyListeners[i]);
        }
    }

    public void connectionLost(ClientSessionManager mgr)
    {
    }

    public void joinSessionFailed(ClientSessionManager mgr, String message)
    {
    }

    public void userAdded(CollabUser user)
    {
    }

    public void userRemoved(CollabUser user, CollabEnum.Reason reason)
    {
    }

    public void studentHandStatusUpdated(UserAddress users[])
    {
    }

    public void userActiveStatusUpdated(UserAddress users[], 
                    boolean makeUsersActive)
    {
    }

    public void sessionControlStatusUpdated(UserAddress moderatorAddress, 
                    boolean makeSessionControlled)
    {
        // setSelected fires no action event, so mirroring a remote change here does not send a new
        // updateSessionControlStatus request back.
        if (makeSessionControlled)
            _controlledBtn.setSelected(true);
        else
            _openBtn.setSelected(true);
    }

    public void privateMsgAccessUpdated(UserAddress from, CollabEnum.Access access)
    {
    }

    public void sessionEnded(CollabUser from)
    {
    }

    private void handleOpenBtnClicked()
    {
        // Needs joinSession to have run first; otherwise the field is null and the exception is
        // caught and printed by handleButtonClicked.
        _userListComponent.updateSessionControlStatus(Boolean.FALSE, CallerInfo.CLIENT);
    }

    private void handleControlledBtnClicked()
    {
        _userListComponent.updateSessionControlStatus(Boolean.TRUE, CallerInfo.CLIENT);
    }

    /**
     * Matches the event source against the two buttons; any other source is ignored, and a failed
     * cast or an exception from the component is printed and swallowed rather than propagated.
     */
    protected void handleButtonClicked(AWTEvent e)
    {
        try
        {
            /* Get a reference to the button that was clicked. */
            AbstractButton clickedBtn = (AbstractButton)e.getSource();
            if (clickedBtn != null)
            {
                if (clickedBtn.equals(_openBtn))
                {
                    handleOpenBtnClicked();
                }
                else if (clickedBtn.equals(_controlledBtn))
                {
                    handleControlledBtnClicked();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
    }
}
