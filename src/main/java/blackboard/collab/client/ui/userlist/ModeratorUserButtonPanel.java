package blackboard.collab.client.ui.userlist;

import blackboard.collab.client.ui.BbButtonPanel;
import blackboard.collab.client.ui.CollabButtonMouseListener;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabEnum;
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
 * Moderator's button bar for the user list: user info and private message on the left, activate
 * and deactivate on the right. Unlike the student panel, these buttons change other users' active
 * state through the user list component.
 */
public class ModeratorUserButtonPanel extends UserButtonPanel
{
	// Below are the components that are required to create this User Interface.
	// The value of the components is set in the constructor.
	private JButton                           _activeBtn;
	private JButton                           _passiveBtn;
	/**
	 * These fields hold the exact instances registered in initListeners; removeListeners can only
	 * detach them through the same references.
	 */
	protected BtnPanel_ActionListener         _btnPanelActionListener;
	protected BtnPanel_KeyListener            _btnPanelKeyListener;
	protected CollabButtonMouseListener       _collabBtnMouseListener;

	/**
	 *  Moderator's version of the panel of button controls for the user list.
	 *  <p>
	 *  Components are created and layed out in this class.
	 *  
	 *  @param parent The UserList that creates and manages this panel.
	 */
	public ModeratorUserButtonPanel(UserList parent)
	{
		// All four buttons must be built before the initial setBtnsForNoSelection call below,
		// which touches each of them. The panel therefore starts with every button disabled.
		super(parent);
		ImageFactory       imgUtil = new ImageFactory();
		BundleFactory       bf = new BundleFactory();
		CollabResourceBundle toolTips = bf.getBundle("ToolTipText.properties");

		/* Border for the buttons. */
		CompoundBorder paddedBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createRaisedBevelBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Zero insets keep the activate and deactivate icons tight, while user info and private
		// message get a 5 px margin on every side.
		CompoundBorder nonPaddedBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createRaisedBevelBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 0));

		/* Create and init the active button. */
			_activeBtn = new JButton(imgUtil.getIcon("img_activate_user"));
		_activeBtn.setBorder(nonPaddedBorder);  // Set the button border.
		_activeBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE); // Set the size of the button.
		_activeBtn.setBorderPainted(false); // Do not paint the border.
		_activeBtn.setToolTipText(toolTips.getString("active_btn"));
		_activeBtn.setMnemonic(KeyEvent.VK_A);

		/* Create and init the passive/inactive button. */
			_passiveBtn = new JButton(imgUtil.getIcon("img_deactivate_user"));
		_passiveBtn.setBorder(nonPaddedBorder);  // Set the button border.
		_passiveBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE); // Set the size of the button.
		_passiveBtn.setBorderPainted(false); // Do not paint the border.
		_passiveBtn.setToolTipText(toolTips.getString("passive_btn"));
		_passiveBtn.setMnemonic(KeyEvent.VK_D);

		/* Create and init the user info button. */
			_userInfoBtn = new JButton(imgUtil.getIcon("img_user_info"));
		_userInfoBtn.setBorder(paddedBorder);
		_userInfoBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
		_userInfoBtn.setBorderPainted(false);
		_userInfoBtn.setToolTipText(toolTips.getString("user_info_btn"));
		_userInfoBtn.setMnemonic(KeyEvent.VK_U);

		/* Create and init the private message button. */
			_privateMsgBtn = new JButton(imgUtil.getIcon("img_private_msg"));
		_privateMsgBtn.setBorder(paddedBorder);
		_privateMsgBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
		_privateMsgBtn.setBorderPainted(false);
		_privateMsgBtn.setToolTipText(toolTips.getString("private_msg_btn"));
		_privateMsgBtn.setMnemonic(KeyEvent.VK_P);

		/* Set initial states of the buttons. */
			setBtnsForNoSelection();

		// Build the user button panel gui.
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		//-----------------------------------------------------------LEFT SIDE        
		this.add(_userInfoBtn);
		this.add(_privateMsgBtn);
		// The glue takes all spare width, pushing activate and deactivate to the right edge.
		this.add(Box.createHorizontalGlue());
		//-----------------------------------------------------------RIGHT SIDE
		this.add(_activeBtn);
		this.add(_passiveBtn);
	}

	/**
	 *  Create and register the event listeners for the buttons in this panel.
	 */
	protected void initListeners()
	{
		// Create and register an event listener for the btns.
		_btnPanelActionListener = new BbButtonPanel .BtnPanel_ActionListener();
		_btnPanelKeyListener = new BbButtonPanel.BtnPanel_KeyListener(this);
		_collabBtnMouseListener = new CollabButtonMouseListener();


		// One shared listener of each kind serves all four buttons; handleButtonClicked tells them
		// apart by event source.
		_activeBtn.addActionListener(_btnPanelActionListener);
		_passiveBtn.addActionListener(_btnPanelActionListener);
		_userInfoBtn.addActionListener(_btnPanelActionListener);
		_privateMsgBtn.addActionListener(_btnPanelActionListener);

		_activeBtn.addKeyListener(_btnPanelKeyListener);
		_passiveBtn.addKeyListener(_btnPanelKeyListener);
		_userInfoBtn.addKeyListener(_btnPanelKeyListener);
		_privateMsgBtn.addKeyListener(_btnPanelKeyListener);

		_activeBtn.addMouseListener(_collabBtnMouseListener);
		_passiveBtn.addMouseListener(_collabBtnMouseListener);
		_userInfoBtn.addMouseListener(_collabBtnMouseListener);
		_privateMsgBtn.addMouseListener(_collabBtnMouseListener);
	}

	/**
	 *  Remove the event listeners for the buttons in this panel.
	 */
	protected void removeListeners()
	{
		_activeBtn.removeActionListener(_btnPanelActionListener);
		_passiveBtn.removeActionListener(_btnPanelActionListener);
		_userInfoBtn.removeActionListener(_btnPanelActionListener);
		_privateMsgBtn.removeActionListener(_btnPanelActionListener);

		_activeBtn.removeKeyListener(_btnPanelKeyListener);
		_passiveBtn.removeKeyListener(_btnPanelKeyListener);
		_userInfoBtn.removeKeyListener(_btnPanelKeyListener);
		_privateMsgBtn.removeKeyListener(_btnPanelKeyListener);

		_activeBtn.removeMouseListener(_collabBtnMouseListener);
		_passiveBtn.removeMouseListener(_collabBtnMouseListener);
		_userInfoBtn.removeMouseListener(_collabBtnMouseListener);
		_privateMsgBtn.removeMouseListener(_collabBtnMouseListener);
	}

	/**
	 *  Enable and disable buttons in the panel based on the user selections.
	 *  <p>
	 *  This function will be called whenever the selected user changes.
	 */
	public void setBtnsForNoSelection()
	{
		// With nothing selected no button has a target, so all four are disabled, private message
		// included, whatever the access setting.
		_activeBtn.setEnabled(false);
		_passiveBtn.setEnabled(false);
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
		_activeBtn.setEnabled(true);
		_passiveBtn.setEnabled(true);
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
		_activeBtn.setEnabled(true);
		_passiveBtn.setEnabled(true);
		// User info needs exactly one user, so it is off for multiple selections. Activate and
		// deactivate apply to the whole selection.
		_userInfoBtn.setEnabled(false);
		// Check to determine whether or not a private chat can be initiated.
		if (_accessComponent.isPrivateMsgAllowed(_sessionMgr.getLocalUserRole()))
		{
			_privateMsgBtn.setEnabled(true);
		}
	}

	/**
	 *  Called when the access to private messages change.
	 * 
	 *  @param from The User to which the access status belongs.
	 *  @param access The access of the User to private messages.
	 */
	public void privateMsgAccessUpdated(UserAddress from, CollabEnum.Access access)
	{
		// ALLOWED and MODERATOR_ONLY both enable the button, since this panel is the moderator's.
		// Any other Access value leaves the button as it was, and the from argument is not
		// consulted.
		if (access.equals(CollabEnum.Access.ALLOWED))
		{
			_privateMsgBtn.setEnabled(true);
		}
		else if (access.equals(CollabEnum.Access.NOT_ALLOWED))
		{
			_privateMsgBtn.setEnabled(false);
		}
		else if (access.equals(CollabEnum.Access.MODERATOR_ONLY))
		{
			_privateMsgBtn.setEnabled(true);
		}
	}

	/**
	 * Handles the Active button action.  Because in this case the moderator is
	 * able to actually update the status of a user's active state, those components
	 * of the systems need to be updated.
	 */
	protected void handleActiveBtnClicked()
	{
		System.out.println("ACTIVE BTN CLICKED");
		UserAddress[] users = _parent.getSelectedUserAddresses();
		// Every selected address goes out in one request with TRUE. CallerInfo.CLIENT marks the
		// request as coming from this client.
		_userListComponent.updateUserActiveStatus(users, Boolean.TRUE, CallerInfo.CLIENT);
	}

	/**
	 * Handles the Passive button action.  Because in this case the moderator is
	 * able to actually update the status of a user's active state, those components
	 * of the systems need to be updated.
	 */
	protected void handlePassiveBtnClicked()
	{
		System.out.println("PASSIVE BTN CLICKED");
		UserAddress[] users = _parent.getSelectedUserAddresses();
		// Same request as activation but with FALSE, turning the selected users passive.
		_userListComponent.updateUserActiveStatus(users, Boolean.FALSE, CallerInfo.CLIENT);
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
				// What happens on the GUI if the ACTIVE button is clicked? Call the
				// handle function that only the MODERATOR has the ability to use.
				if (clickedBtn.equals(_activeBtn))
				{
					handleActiveBtnClicked();
				}

				// What happens on the GUI if the PASSIVE button is clicked? Call the
				// handle function that only the MODERATOR has the ability to use.
				else if (clickedBtn.equals(_passiveBtn))
				{
					handlePassiveBtnClicked();
				}

				// What do we do when the PRIVATE MESSAGE button in the button panel is clicked?
				// Use the handle function created in UserButtonPanel.java
				else if (clickedBtn.equals(_privateMsgBtn))
				{
					handlePrivateMsgBtnClicked();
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
