package blackboard.collab.client.ui;

import blackboard.collab.client.component.ClientSessionListener;
import blackboard.collab.client.component.ClientSessionManager;

import java.awt.AWTEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;

/**
* Abstract class for the Options and Clear buttons.  Common constructors,
* and listeners extend this class.
*/
public abstract class ControlsButtonPanel
    extends BbButtonPanel
    implements ClientSessionListener
{
    /**
     * Button that pops up the options dialog.
     */
    protected JButton _optionsBtn;

    /**
     * Button to clear the display.
     */
    protected JButton _clearBtn;

    /**
     * The layout manager for the button panel.
     */
    protected BoxLayout _boxLayout;

    /**
     * This is null until joinSession runs, so the Options handler depends on the panel having
     * joined a session first.
     */
    protected ClientSessionManager _sessionMgr;

    protected ControlsButtonPanel() {
        // BoxLayout must be built for the same container it lays out, hence it takes this.
        _boxLayout = new BoxLayout(this, BoxLayout.X_AXIS);

        setLayout(_boxLayout);
        // The glue is added before any button, so it takes up the spare width and pushes the
        // buttons that subclasses add afterward to the right edge.
        add(Box.createHorizontalGlue());
    }

    /**
     * Handler that is called when the Options button is clicked.
     */
    protected void handleOptionsBtnClicked() {

        SessionOptionsDialog optionsDialog = new SessionOptionsDialog(_sessionMgr);
        optionsDialog.show();
    }

    /**
     * Handler that is called when the Clear button is clicked.
     */
    protected abstract void handleClearBtnClicked();

    
    /**
     * This method handles button clicks on the panel.
     * @param e The event that fired the handler
     */
    protected abstract void handleButtonClicked(AWTEvent e);

    /****************************************************************
    * Listeners
    ****************************************************************/
    
    /**
     * This method initializes any controls so that they respond properly
     * to incoming events and notifications, by adding listeners to the controls.
     */
    protected abstract void initListeners();

    /**
     * This method removes all listeners previously added to this control.
     */
    protected abstract void removeListeners();

    
    public void joinSession(ClientSessionManager mgr) {
        _sessionMgr = mgr;

        // Listeners are installed only after _sessionMgr is set, so handlers can use it.
        initListeners();
    }
	
    
    public void leaveSession(ClientSessionManager mgr) {
        removeListeners();
    }
   

    public void connectionLost(ClientSessionManager mgr) {
        removeListeners();
    }


    public void joinSessionFailed(ClientSessionManager mgr, String failureReason) {
        // Listeners are removed even when joining failed, so removeListeners must cope with being
        // called without an earlier initListeners.
        removeListeners();
    }
}
