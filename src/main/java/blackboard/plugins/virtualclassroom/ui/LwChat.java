/*
 * Builds a chat applet window with a horizontal split pane: a user list on the left, and a chat
 * panel above a status bar on the right. init chooses the user-list type from whether this client
 * is a moderator. It then registers the chat panel, the user list and the applet itself with the
 * inherited session manager. When the connection drops or a join fails, the applet passes a
 * message to the inherited reconnect. setStatus copies status text into the label under the chat.
 */
package blackboard.plugins.virtualclassroom.ui;

import blackboard.collab.client.BaseClassroomApplet;
import blackboard.collab.client.component.ClientSessionListener;
import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.ui.ArchiveButtonPanel;
import blackboard.collab.client.ui.userlist.UserList;
import blackboard.collab.client.util.ApplicationContext;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class LwChat extends BaseClassroomApplet
                    implements ApplicationContext, ClientSessionListener {

  private JSplitPane _frameSplitPane;
  private VcChatPanel _chatPanel;
  private UserList _userList;
  private ArchiveButtonPanel _archiveBtnPanel;
  private JLabel _statusLabel;


  public void init() {
    super.init();
    this.setBackground(Color.white);
    this.setLocation(0, 0);
    this.getContentPane().setLayout(new BorderLayout());

    JPanel chatContainer = new JPanel(new BorderLayout());

    _chatPanel = new VcChatPanel();

    // The user list is built with the client type matching this applet's role, moderator or
    // student, so each role gets its own list behaviour.
    if (super.isModeratorClient()) {
      _userList = new UserList(ClientConstants.MODERATOR_CLIENT_TYPE);
    } else {
      _userList = new UserList(ClientConstants.STUDENT_CLIENT_TYPE);
    }
    JPanel userListContainer = new JPanel(new BorderLayout());
    userListContainer.add(_userList, BorderLayout.CENTER);

    JPanel statusPanel = new JPanel();
    statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
    statusPanel.setBorder(BorderFactory.createEtchedBorder());

    // The label starts empty and only gets text through setStatus.
    _statusLabel = new JLabel("", JLabel.LEFT);
    statusPanel.add(_statusLabel);
    statusPanel.add(Box.createHorizontalGlue());

    chatContainer.add(_chatPanel, BorderLayout.CENTER);
    chatContainer.add(statusPanel, BorderLayout.SOUTH);

    // Provide minimum sizes for the two components in the split pane
    userListContainer.setMinimumSize(new Dimension(0,0));
    // JSplitPane will not shrink a side below its minimum size, so a zero minimum lets the divider
    // be dragged fully to either edge.
    chatContainer.setMinimumSize(new Dimension(0,0));

    // The true argument turns on continuous layout, so both sides are redrawn while the divider is
    // dragged rather than only when it is released.
    _frameSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                     true,
                                     userListContainer,
                                     chatContainer);

    // The divider starts 253 pixels from the left edge, which sets the initial width of the user
    // list.
    _frameSplitPane.setDividerLocation(253);    

    Box box = new Box(BoxLayout.X_AXIS);

    this.getContentPane().add(_frameSplitPane, BorderLayout.CENTER);

    // Listeners are registered only after every component exists, and the chat panel and user list
    // take session events straight from the manager.
    super._sessionMgr.registerSessionListener(_chatPanel);
    super._sessionMgr.registerSessionListener(_userList);
    super._sessionMgr.registerSessionListener(this);
  }

  /**
   * Implements method from ClientSessionListener
   * @param mgr ClientSessionManager
   */
  public void joinSession(ClientSessionManager mgr) {
    System.out.println(this.getClass().toString() + " IN SESSION");
  }

  /**
   * Implements method from ClientSessionListener
   * @param mgr ClientSessionManager
   */
  public void leaveSession(ClientSessionManager mgr) {
    System.out.println("LwChat LEFT SESSION");
  }

  /**
   * Implements method from ClientSessionListener
   * @param mgr ClientSessionManager
   */
  public void connectionLost(ClientSessionManager mgr) {
    // The text is looked up by key in the UIText bundle each time the connection is lost.
    BundleFactory bundleFactory = new BundleFactory();
    CollabResourceBundle uiText = bundleFactory.getBundle("UIText.properties");
    String msg = uiText.getString("lwchat_connection_lost_message");
    reconnect(msg);
  }

  /**
   * Implements method from ClientSessionListener
   * @param mgr ClientSessionManager
   * @param reason the reason the join failed
   */
  public void joinSessionFailed(ClientSessionManager mgr, String reason) {
    // The manager's failure reason is passed to reconnect unchanged, whereas connectionLost
    // supplies its own bundle text.
    reconnect(reason);
  }

  /**
   * Sets the status text in the applet.
   * @param status the status text
   */
  public void setStatus(String status) {
    // The base applet's status is set first, then the same text is shown in the label.
    // _statusLabel is only created in init, so this must not be called before init.
    super.setStatus(status);
    _statusLabel.setText(status);
  }


}
