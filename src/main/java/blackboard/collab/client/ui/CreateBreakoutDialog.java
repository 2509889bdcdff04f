package blackboard.collab.client.ui;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.UserListComponent;
import blackboard.collab.lang.components.virtualclassroom.BreakoutComponent;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The dialog that displays the list of participants, allowing the user
 * to select participants to be allocated to the new
 * breakout room.
 */
public class CreateBreakoutDialog
    extends JDialog
    implements ActionListener
{
    /**
    * The hash table of user addresses, keyed by user ids.  Used
    * to look up the addresses of the selected users when
    * creating the breakout room.
    */
    private Hashtable _userlist;
    
    /**
     * A vector of checkboxes added to the dialog.
     */
    private Vector _checkboxes;
    
    /**
     * The OK button.
     */
    private JButton _okBtn;
    
    /**
     * the Cancel button
     */
    private JButton _cancelBtn;

  /**
     * The property that references the ClientSessionManager.
     */
    private ClientSessionManager _sessionMgr;

    
    /**
     * Constructs a new instance of the CreateBreakoutDialog.
     */
    public CreateBreakoutDialog(ClientSessionManager mgr) {
        // The dialog is modal, so showing it blocks input to the application frame until it
        // closes.
        super(mgr.getApplicationContext().getApplicationFrame(), true);
        _sessionMgr = mgr;

        /******************************************************************
        * IMAGE FACTORY
        ******************************************************************/
        ImageFactory imgUtil  = new ImageFactory();
    
        /******************************************************************
        * RESOURCE BUNDLE
        ******************************************************************/
        BundleFactory b = new BundleFactory();
        CollabResourceBundle toolTips = b.getBundle("ToolTipText.properties");
        CollabResourceBundle uiText = b.getBundle("UIText.properties");

        // Set dialog title.
        setTitle(uiText.getString("breakout_dialog_title"));
        
        // The component registered as "userList" must be a UserListComponent, or the cast throws.
        UserListComponent userListComponent =
            (UserListComponent)_sessionMgr.getComponent("userList");
        
        CollabUser[] userArray = userListComponent.getUserList();
        
        // Create the main Panel to hold all the elements of the dialog.
        JPanel mainPanel = new JPanel(new BorderLayout());
        
        JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        JPanel southPanel = new JPanel();
        
        JPanel listPanel = new JPanel();
        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
        listPanel.setBackground(ClientConstants.DIALOG_BG_COLOR);

        JScrollPane listScrollPane = new JScrollPane(listPanel);
        
        // The order of _checkboxes sets the order of addresses sent on OK: the local user first,
        // then the others in user-list order. The panel itself shows the boxes in user-list order.
        _checkboxes = new Vector();
        _userlist = new Hashtable();

        for(int i=0; i<userArray.length; i++) {
            String name = userArray[i].getFirstLastName();
            String userid = userArray[i].getUserId();
            // Users are keyed by id. A repeated id overwrites the earlier address, so both
            // checkboxes resolve to the later one.
            _userlist.put(userid, userArray[i].getAddress());
            
            JCheckBox checkbox = new JCheckBox(name);
            // The action command carries the user id, which is how actionPerformed maps a checked
            // box back to an address.
            checkbox.setActionCommand(userid);
            checkbox.setBackground(ClientConstants.DIALOG_BG_COLOR);
            listPanel.add(checkbox);
            
            // The user id must not be null, or equals throws.
            if(userid.equals(_sessionMgr.getLocalUser().getUserId())) {
                /* The local user is preselected for the new room. */
                checkbox.setSelected(true);
                
                /* Place the local user at the top of the checkbox list */
                _checkboxes.insertElementAt(checkbox, 0);
            } else {
                _checkboxes.addElement(checkbox);
            }
        }
        
        // The buttons show only icons, so the accessible description from the tooltip bundle gives
        // them readable text.
        _okBtn = new JButton(imgUtil.getIcon("img_ok"));
        _okBtn.setBorderPainted(false);
        _okBtn.setMargin(new Insets(0, 0, 0, 0));
        _okBtn.setPressedIcon(imgUtil.getIcon("img_ok_pressed"));
        _okBtn.setContentAreaFilled(false);
        _okBtn.getAccessibleContext().setAccessibleDescription(
                                toolTips.getString("ok_btn"));

        _cancelBtn = new JButton(imgUtil.getIcon("img_cancel"));
        _cancelBtn.setBorderPainted(false);
        _cancelBtn.setMargin(new Insets(0, 0, 0, 0));
        _cancelBtn.setPressedIcon(imgUtil.getIcon("img_cancel_pressed"));
        _cancelBtn.setContentAreaFilled(false);
        _cancelBtn.getAccessibleContext().setAccessibleDescription(
                                toolTips.getString("cancel_btn"));
        
        _okBtn.addActionListener(this);
        _cancelBtn.addActionListener(this);

        // Cancel is added first, so in the flow layout it appears to the left of OK.
        southPanel.add(_cancelBtn);
        southPanel.add(_okBtn);
        
        // Create the label
        JLabel northLabel = new JLabel(uiText.getString("breakout_dialog_label"));

        northPanel.add(northLabel);
        
        mainPanel.add(northPanel, BorderLayout.NORTH);
        mainPanel.add(listScrollPane, BorderLayout.CENTER);
        mainPanel.add(southPanel, BorderLayout.SOUTH);

        // Add the panel 
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel);
        
        // The size is fixed, and longer participant lists scroll inside the scroll pane.
        setSize(200, 500);
    }


    /**
     * Unregister necessary listeners in order to allow the dialog
     * to be destroyed properly, preventing memory leaks.
     */
    public void dispose() {
        super.dispose();

        _okBtn.removeActionListener(this);
        _cancelBtn.removeActionListener(this);
    }

    
    /**
     * Handler for the button.
     */
    public void actionPerformed(ActionEvent e) {
        // If the "OK" button is pressed
        if (e.getSource().equals(_okBtn)) {
            // If no box is checked, a zero-length address array is still passed to
            // createBreakoutRoom.
            ArrayList selectedUsers = new ArrayList();
            JCheckBox next;
            Enumeration list = _checkboxes.elements();

            while(list.hasMoreElements()) {
                next = (JCheckBox)list.nextElement();
                
                if(next.isSelected()) {
                    // Get the user id and its corresponding UserAddress
                    String userId = next.getActionCommand();
                    // The id taken from the action command looks up the address stored in the
                    // constructor.
                    selectedUsers.add(_userlist.get(userId));
                }
            }
            
            // Convert ArrayList to array of UserAddress objects.
            UserAddress[] users = (UserAddress[])
                selectedUsers.toArray(new UserAddress[selectedUsers.size()]);

            BreakoutComponent breakoutComponent =
                (BreakoutComponent)_sessionMgr.getComponent("breakout");

            // The component registered as "breakout" must be a BreakoutComponent, or the cast
            // throws.
            breakoutComponent.createBreakoutRoom(users, CallerInfo.CLIENT);
        }

        // Close the dialog.
        dispose();
    }


}
