package blackboard.collab.client.ui.userlist;

import blackboard.collab.client.ui.BbButtonPanel;
import blackboard.collab.client.ui.CollabButtonMouseListener;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.StudentRole;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.border.CompoundBorder;

/**
 * Student's button bar: user info and private message on the left, raise hand on the right. A
 * student cannot change others' active state and only toggles their own hand.
 */
public class StudentUserButtonPanel extends UserButtonPanel
{
	// Below are the components that are required to create this User Interface.
	// The value of the components is set in the constructor.
	protected JButton                        _raiseHandBtn;
	
	// True while one or more users are selected in the list.
	private boolean                          _hasSelection;
	
	protected BbButtonPanel.BtnPanel_ActionListener _btnPanelActionListener;
    protected BbButtonPanel.BtnPanel_KeyListener    _btnPanelKeyListener;
    protected CollabButtonMouseListener       _collabBtnMouseListener;
	
	/**
	 *  Student's version of the panel of button controls for the user list.
	 *  <p>
	 *  Components are created and layed out in this class.
	 *  
	 *  @param parent The UserList that creates and manages this panel.
	 */
	public StudentUserButtonPanel(UserList parent)
	{	
		super(parent);
		ImageFactory       imgUtil = new ImageFactory();
		BundleFactory       bf = new BundleFactory();
		CollabResourceBundle toolTips = bf.getBundle("ToolTipText.properties");

		/* Border for the buttons. */
		CompoundBorder paddedBorder = BorderFactory.createCompoundBorder(
		        BorderFactory.createRaisedBevelBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5));


		/* Create and init the user info button. */
		_userInfoBtn = new JButton(imgUtil.getIcon("img_user_info"));
        _userInfoBtn.setBorder(paddedBorder);
		_userInfoBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
		_userInfoBtn.setBorderPainted(false);
		_userInfoBtn.setToolTipText(toolTips.getString("user_info_btn"));
		_userInfoBtn.setMnemonic(KeyEvent.VK_U);

		/* Create and init the start private message button. */
		_privateMsgBtn = new JButton(imgUtil.getIcon("img_private_msg"));
		_privateMsgBtn.setBorder(paddedBorder);
		_privateMsgBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
		_privateMsgBtn.setBorderPainted(false);
		_privateMsgBtn.setToolTipText(toolTips.getString("private_msg_btn"));
		_privateMsgBtn.setMnemonic(KeyEvent.VK_P);

		/* Create and init the raise hand button. */
		_raiseHandBtn = new JButton(imgUtil.getIcon("img_raise_hand"));
        _raiseHandBtn.setBorder(paddedBorder);
		_raiseHandBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
		_raiseHandBtn.setBorderPainted(false);
		_raiseHandBtn.setToolTipText(toolTips.getString("raise_hand_btn"));
		// Raise hand starts disabled, and setBtnsForNoSelection leaves it alone because it follows
		// the local student's status, not the selection. Only setHandBtnEnabled and
		// userActiveStatusUpdated turn it on.
		_raiseHandBtn.setEnabled(false);
		_raiseHandBtn.setMnemonic(KeyEvent.VK_H);
		

		/* Set initial states of the buttons. */
			setBtnsForNoSelection();

		// Build the user button panel gui.
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		//-----------------------------------------------------------LEFT SIDE        
		this.add(_userInfoBtn);
		this.add(_privateMsgBtn);
		// The glue takes all spare width, pushing raise hand to the right edge.
		this.add(Box.createHorizontalGlue());
		//-----------------------------------------------------------RIGHT SIDE
		this.add(_raiseHandBtn);
	}

	/**
	 *  Create and register the event listeners for the buttons in this panel.
	 */
	protected void initListeners()
	{
		// Create and register an event listener for the btns.
		_btnPanelActionListener = new BbButtonPanel.BtnPanel_ActionListener();
		_btnPanelKeyListener = new BbButtonPanel.BtnPanel_KeyListener(this);
		_collabBtnMouseListener = new CollabButtonMouseListener();


		// One shared listener of each kind serves all three buttons. removeListeners detaches them
		// through these same field references.
		_userInfoBtn.addActionListener(_btnPanelActionListener);
		_privateMsgBtn.addActionListener(_btnPanelActionListener);
        _raiseHandBtn.addActionListener(_btnPanelActionListener);

		_userInfoBtn.addKeyListener(_btnPanelKeyListener);
		_privateMsgBtn.addKeyListener(_btnPanelKeyListener);
        _raiseHandBtn.addKeyListener(_btnPanelKeyListener);

		_userInfoBtn.addMouseListener(_collabBtnMouseListener);
		_privateMsgBtn.addMouseListener(_collabBtnMouseListener);
        _raiseHandBtn.addMouseListener(_collabBtnMouseListener);
	}

	/**
	 * Remove the event listeners for the buttons in this panel.
	 */
	protected void removeListeners()
	{
		_userInfoBtn.removeActionListener(_btnPanelActionListener);
		_privateMsgBtn.removeActionListener(_btnPanelActionListener);
        _raiseHandBtn.removeActionListener(_btnPanelActionListener);

		_userInfoBtn.removeKeyListener(_btnPanelKeyListener);
		_privateMsgBtn.removeKeyListener(_btnPanelKeyListener);
        _raiseHandBtn.removeKeyListener(_btnPanelKeyListener);
		
		_userInfoBtn.removeMouseListener(_collabBtnMouseListener);
		_privateMsgBtn.removeMouseListener(_collabBtnMouseListener);
		_raiseHandBtn.removeMouseListener(_collabBtnMouseListener);
	}

	/**
	 * Enable or disable the hand button based on the value of 'value'.
	 * 
	 * @param value boolean value that determines whether the hand button should be enabled.
	 */
	public void setHandBtnEnabled(boolean value)
	{
	    _raiseHandBtn.setEnabled(value);
	}
	
	/**
	 *  Enable and disable buttons in the panel based on the user selections.
	 *  <p>
	 *  This function will be called whenever the selected user changes.
	 */
	public void setBtnsForNoSelection()
	{
		_hasSelection = false;
		_userInfoBtn.setEnabled(false);
		_privateMsgBtn.setEnabled(false);
	}

	/**
	 *  Enable and disable buttons in the panel based on the user selections.
	 *  <p>
	 *  This function will be called whenever the selected user changes.
	 */
	public void setBtnsForSingleSelection()
	{
		_hasSelection = true;
		_userInfoBtn.setEnabled(true);
		// Check to determine whether or not a private chat can be initiated.
		    if (_accessComponent.isPrivateMsgAllowed(_sessionMgr.getLocalUserRole()))
		    {
		        _privateMsgBtn.setEnabled(true);
		    }
	}

	/**
	 *  Enable and disable buttons in the panel based on the user selections.
	 *  <p>
	 *  This function will be called whenever the selected user changes.
	 */
	public void setBtnsForMultipleSelection()
	{
		_hasSelection = true;
		// User info needs exactly one user, so it is off when several are selected.
		_userInfoBtn.setEnabled(false);
		// Check to determine whether or not a private chat can be initiated.
		    if (_accessComponent.isPrivateMsgAllowed(_sessionMgr.getLocalUserRole()))
		    {
		        _privateMsgBtn.setEnabled(true);
		    }
	}

    /**
     * Toggles the local student's raised hand, unless the student is active.
     */
    protected void handleRaiseHandBtnClicked()
    {
        // The local role is cast to StudentRole; any other role throws ClassCastException, which
        // handleButtonClicked catches and prints.
        StudentRole myRole = (StudentRole)_sessionMgr.getLocalUserRole();
        // An active student cannot raise or lower a hand, so the click does nothing.
        if (!myRole.isActive())
        {
             // Requests the opposite of the current state: a raised hand is lowered, a lowered one
             // is raised.
             Boolean makeHandRaised = new Boolean(!myRole.isHandRaised());
            _userListComponent.updateStudentHandStatus(makeHandRaised, CallerInfo.CLIENT);
        }
    }
    
    @Override
    public void userActiveStatusUpdated(UserAddress users[], boolean makeUsersActive)
    {
        // Determine whether the local user is among the updated users.
        boolean isMyActiveStatus = false;
        // Matches by user GUID, not by address object, so another address instance for the same
        // user still counts. An empty array leaves the hand button unchanged.
        for (int i = 0; i < users.length; i++)
        {
            if (users[i].getUserGuid().equals(_sessionMgr.getLocalUserAddress().getUserGuid()))
            {
                isMyActiveStatus = true;
                break;
            }
        }
        if (isMyActiveStatus)
        {
            // Being made active disables raise hand; being made passive enables it again.
            if (makeUsersActive) // Disable the hand button when the user is made active.
                _raiseHandBtn.setEnabled(false); 
            else
                _raiseHandBtn.setEnabled(true);
        }
        
        // Recomputed on every update, even when the local user was not among those changed, so the
        // button follows the role's current access.
        _privateMsgBtn.setEnabled(_hasSelection
                && _accessComponent.isPrivateMsgAllowed(_sessionMgr.getLocalUserRole()));
    }

	/** 
	 *  Handle a button on the panel being clicked.
	 */
	protected void handleButtonClicked(AWTEvent e)
	{
	    try
	    {
	        /* Get a reference to the button that was clicked. */
	        AbstractButton clickedBtn = (AbstractButton)e.getSource();
			if (clickedBtn != null)
			{
				// What do we do when the PRIVATE MESSAGE button in the button panel is clicked?
				// Use the handle function created in UserButtonPanel.java
				if (clickedBtn.equals(_privateMsgBtn))
				{
					handlePrivateMsgBtnClicked();
				}
                else if (clickedBtn.equals(_raiseHandBtn))
                {
                    handleRaiseHandBtnClicked();
                }

				// What do we want to do when the USER INFO button is clicked?
				// Use the handle function created in UserButtonPanel.java
				else if (clickedBtn.equals(_userInfoBtn))
				{
					handleUserInfoBtnClicked();
				}
	        }
	    }
	    catch (Exception ex)
	    {
	        ex.printStackTrace();
	    }
		
	}

}
