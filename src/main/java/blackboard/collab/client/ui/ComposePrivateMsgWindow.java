package blackboard.collab.client.ui;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.StudentRole;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.ChatComponent;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.MessageArgList;
import blackboard.collab.lang.intl.MessageArgument;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Vector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
* The <code>ComposePrivateMsgWindow</code> displays a popup window that allows
* users to compose a private message to be sent to one or more recipients.
*/
public class ComposePrivateMsgWindow
    extends ComposeMsgWindow
    implements ActionListener
{
    /**
     * The label displaying the addressees of the message.
     */
    private JLabel _toLabel;

    /**
     * The list of users who will receive the message.
     */
    private ArrayList _recipients;
    
    /**
     * The property that references the ClientSessionManager.
     */
    private ClientSessionManager _sessionMgr;

    /**
     * This Vector holds references to any
     * ComposePrivateMsgWindows that were created by
     * users connecting with the "student" role.
     */
    private static Vector studentWindows = new Vector();

    /**
     * This Vector holds references to any
     * ComposePrivateMsgWindows that were created by
     * users connecting with a non-"student" role.
     */
    private static Vector moderatorWindows = new Vector();


    /**
     * Constructor which initializes the window.
     */
    public ComposePrivateMsgWindow(CollabUser[] recipients, ClientSessionManager mgr) {
        // The owner frame and the equation manager both come from mgr, so mgr must not be null.
        super(mgr.getApplicationContext().getApplicationFrame(), mgr.getEquationManager(), "private_msg_title");
        String addresseeLabel = "";

        // Save reference for session manager.
        _sessionMgr = mgr;

        // Copy the recipients array to the ArrayList.
        _recipients = new ArrayList();
        // The window keeps its own list, so later changes to the caller's array don't change who
        // receives the message. A null array throws here.
        for (int i = 0; i < recipients.length; i++) {
            _recipients.add(recipients[i]);
        }

        // Retrieve window label.
        try {
            // If building the label throws ClassCastException, the label stays the empty string
            // and the window still opens.
            addresseeLabel = createRecipientLabel();

        } catch (ClassCastException e) {
            e.printStackTrace();

        }
        // Create JLabel for top of window.
        _toLabel = new JLabel(addresseeLabel);

        // Create Panel to place label in.
        Panel northPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
        northPanel.setBackground(Color.lightGray);

        // Add label to Panel.
        northPanel.add(_toLabel);

        // Add panel to dialog.
        this.add(northPanel, BorderLayout.NORTH);

        // Add listeners.
        _sendBtn.addActionListener(this);

        // Store a reference to this ComposePrivateMsgWindow in the
        // appropriate Vector object, determined by user's role.
        if (_sessionMgr.getLocalUserRole() instanceof StudentRole) {
            // The role is read once, here. The window stays in the vector chosen now until it is
            // disposed, and that vector decides which of the static close methods disposes it.
            studentWindows.addElement(this);

        } else {
            moderatorWindows.addElement(this);

        }

        // The window is shown only after the label and the Send listener are in place.
        setVisible(true);
    }

    /**
     * Disposes the window and stops listening to the Send button.
     */
    public void dispose() {
        super.dispose();

        // Once disposed, clicking Send no longer reaches this window.
        _sendBtn.removeActionListener(this);
        studentWindows.removeElement(this);
        moderatorWindows.removeElement(this);
    }
    
    /**
     * Gets the window label.
     * 
     * @exception ClassCastException throws if CollabUser object in list is invalid
     * @return the window label
     */
    private String createRecipientLabel() throws ClassCastException {
        /******************************************************************
        * RESOURCE BUNDLE
        ******************************************************************/
        BundleFactory bundleFactory = new BundleFactory();
        CollabResourceBundle uiText = bundleFactory.getBundle("UIText.properties");

        /******************************************************************
        * RecipientLabel:  the recipients' names joined by separators
        ******************************************************************/
        StringBuffer addressees = new StringBuffer();

        // Example for recipients A, B, C: "A" + name separator + "B" + final separator + "C". Two
        // recipients give "A" + final separator + "B". One gives just "A". No recipients give an
        // empty string.
        ListIterator recipientIterator = _recipients.listIterator();
        CollabUser recipient;
        String recipientName = "";

        // Iterate through list of recipients and put names together
        // into sentence-like format.
        boolean notFirstRecipient = false;
        while(recipientIterator.hasNext()) {
            try {
                // This must be read before next(). It is false only for the first element, so no
                // separator goes before the first name.
                notFirstRecipient = recipientIterator.hasPrevious();

                recipient = (CollabUser)recipientIterator.next();
                recipientName = recipient.getFirstLastName();
    
                if (notFirstRecipient) {
                    // Read after next(), so it is false only when the name just taken is the last
                    // one. The last name therefore gets the final separator.
                    if (recipientIterator.hasNext()) {
                        addressees.append(uiText.getString("private_msg_name_separator"));
    
                    } else {
                        addressees.append(uiText.getString("private_msg_final_name_separator"));
                    }
                } 
    
                addressees.append(recipientName);

            } catch (ClassCastException e) {
                // Recipient object in list is invalid.
                throw new ClassCastException("CollabUser object in list of message recipients is invalid.");
            }
        }

        /******************************************************************
        * Compose label built from the recipients' names
        ******************************************************************/
        MessageArgList args = new MessageArgList();

        // The joined names fill the "usernames" argument of the compose label text.
        args.put("usernames", new MessageArgument(addressees.toString(), MessageArgument.Type.STRING));

        return uiText.getString("private_msg_compose_label", args);
    }

    
    /**
     * Gets the intended recipients of the private message.
     * 
     * @return the list of CollabUser items that are intended
     *         to receive the private message composed in this window
     */
    public CollabUser[] getRecipients() {
        // Passing a correctly sized CollabUser array makes toArray return that type, so the cast
        // holds. The array is newly allocated on each call, so callers can change it without
        // touching _recipients.
        CollabUser[] users = new CollabUser[_recipients.size()];
        users = (CollabUser[]) _recipients.toArray(users);

        return users;
    }

    
    /**
     * Closes the ComposePrivateMsgWindow opened by students, if any.
     */
    public static void closeStudentWindows() {
        // Every window that was registered under a student role when it was built is disposed.
        Enumeration e = new Vector(studentWindows).elements();

        while(e.hasMoreElements()) {
            ComposePrivateMsgWindow window = (ComposePrivateMsgWindow)e.nextElement();
            window.dispose();
        }
    }

    /**
     * Closes the ComposePrivateMsgWindow opened by a non-"student" user, if any.
     */
    public static void closeModeratorWindows() {
        // Every window that was registered under a non-student role when it was built is disposed.
        Enumeration e = new Vector(moderatorWindows).elements();

        while(e.hasMoreElements()) {
            ComposePrivateMsgWindow window = (ComposePrivateMsgWindow)e.nextElement();
            window.dispose();
        }
    }

    /**
     * Handler that is called when the Send button is clicked.
     * Sends the private message to the recipients.
     */
    public void handleSendBtnClicked() {
        // First construct an array of UserAddress items representing the recipients.
        Vector vAddrList = new Vector();
        UserAddress[] addressList = new UserAddress[0];

        // Always include the local user as a recipient.
        vAddrList.addElement(_sessionMgr.getLocalUserAddress());

        // Extract user addresses from the recipients ArrayList.
        ListIterator recipientIterator = _recipients.listIterator();
        CollabUser user = null;

        // Iterate through list of recipients and build array of recipient addresses.
        while(recipientIterator.hasNext()) {
            user = (CollabUser)recipientIterator.next();

            // The local user was already added first. Skipping it here keeps it from appearing
            // twice. For example, recipients {local, B} give addresses [local, B].
            if (!user.getAddress().equals(_sessionMgr.getLocalUserAddress())) {
                vAddrList.addElement(user.getAddress());
            }
        }

        // Convert the recipients Vector to an array.
        addressList = new UserAddress[vAddrList.size()];
        addressList = (UserAddress[])vAddrList.toArray(addressList);

        // Truncate the message to 1000 characters if necessary and
        // tell the user, so the input area matches the text being sent.
        String msgText = getText();
        // A 1200-character message is cut to its first 1000 characters. getText() is read again
        // below, so the shortened text is what gets parsed and sent.
        if (msgText.length() > 1000) {
            /******************************************************************
            * RESOURCE BUNDLE
            ******************************************************************/
            BundleFactory bundleFactory = new BundleFactory();
            CollabResourceBundle uiText = bundleFactory.getBundle("UIText.properties");

            // Truncate the inputArea's text
            _inputArea.setText(msgText.substring(0, 1000));
            JOptionPane.showMessageDialog(this, uiText.getString("compose_dialog_msg_truncated"));
        }

        // Parse message before sending.
        String text = parseMessage(getText());

        // Send private message to addressees.
        ChatComponent chatComponent = (ChatComponent)_sessionMgr.getComponent("chat");
        // The component registered as "chat" must be a ChatComponent, or the cast throws before
        // anything is sent.
        chatComponent.sendPrivateChatMessage(addressList, new Boolean(true) , 
                                             ChatComponent.SERIAL, text, CallerInfo.CLIENT);

        // Close the dialog.
        dispose();
    }
}
