/*
 * Builds a one-row title bar applet holding a logo, a role-specific controls panel, the session
 * label and, for moderators only, an archive button panel. The session label first shows a join
 * message filled with the session id. An anonymous session listener replaces that text with the
 * session title on join, and with a "left" message on leave. The controls panel, and the archive
 * panel when present, are registered with the inherited session manager so they react to session
 * events themselves.
 */
package blackboard.plugins.virtualclassroom.ui;

import blackboard.collab.client.BaseClassroomApplet;
import blackboard.collab.client.component.ClientSessionListener;
import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.ui.ArchiveButtonPanel;
import blackboard.collab.client.ui.ControlsButtonPanel;
import blackboard.collab.client.ui.VcModeratorControlsButtonPanel;
import blackboard.collab.client.ui.VcStudentControlsButtonPanel;
import blackboard.collab.client.util.ApplicationContext;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;
import blackboard.collab.lang.intl.MessageArgList;
import blackboard.collab.lang.intl.MessageArgument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class Titlebar extends BaseClassroomApplet
                      implements ApplicationContext, ActionListener {

  private ControlsButtonPanel _controlsPanel;
  private ArchiveButtonPanel _archivePanel;
  private JLabel _sessionNameLbl;

  public void init() {
    super.init();
    this.getContentPane().setLayout(new BorderLayout());
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));

    /****************
      Create button panels
     ****************/
    if (isModeratorClient()) {
      // The controls panel class depends on the role, so moderators and students get different
      // button sets in the same slot.
      _controlsPanel = new VcModeratorControlsButtonPanel();
    } else {
      _controlsPanel = new VcStudentControlsButtonPanel();
    }

    /****************
      Create session label
     ****************/
    BundleFactory bf = new BundleFactory();
    // The anonymous listener below reads uiText when session events arrive, so the variable must
    // stay effectively final and must not be reassigned.
    CollabResourceBundle uiText = bf.getBundle("UIText.properties");
    MessageArgList argList = new MessageArgList();
    // _sessionId comes from the base applet and fills the sessionId placeholder in the join
    // message.
    argList.put("sessionId", new MessageArgument(_sessionId, MessageArgument.Type.STRING));

    if (super.isModeratorClient()) {
      // Until a session is joined, the label shows a role-specific join message rather than the
      // session title.
      _sessionNameLbl = new JLabel(uiText.getString("titlebar_join_session_label_moderator", argList));
    } else {
      _sessionNameLbl = new JLabel(uiText.getString("titlebar_join_session_label_student", argList));
    }

    // Only join and leave events rewrite the label. Connection loss and failed joins leave
    // whatever text it had.
    super._sessionMgr.registerSessionListener(new ClientSessionListener() {

      public void joinSession(ClientSessionManager mgr) {
        String roleType = "";
        MessageArgList args = new MessageArgList();
        // The session title from the manager's descriptor fills the session_label placeholder, and
        // the key is chosen by role just as for the join message.
        args.put("session_label", new MessageArgument(mgr.getSessionDescriptor().getSessionTitle(), MessageArgument.Type.STRING));
        if (isModeratorClient()) {
          _sessionNameLbl.setText(uiText.getString("titlebar_session_label_moderator", args));
        } else {
          _sessionNameLbl.setText(uiText.getString("titlebar_session_label_student", args));
        }
      }

      public void leaveSession(ClientSessionManager mgr) {
        // After leaving, the label shows fixed bundle text and no longer shows the session title.
        String sessionName = uiText.getString("titlebar_session_left");
        _sessionNameLbl.setText(sessionName);
      }

      public void connectionLost(ClientSessionManager mgr) {}

      public void joinSessionFailed(ClientSessionManager mgr, String reason) {}

    } );

    /****************
      Create BlackBoard logo label
     ****************/
    ImageFactory imgUtil = new ImageFactory();
    ImageIcon bbLogo = imgUtil.getIcon("img_bb_logo");
    JLabel logoLabel = new JLabel(bbLogo);

    /******************
      Add panels to the main panel
    *******************/
    mainPanel.add(logoLabel);
    mainPanel.add(_controlsPanel);
    // Glue on both sides of the label shares out the spare width, keeping the label between the
    // controls and the right end or the archive panel.
    mainPanel.add(Box.createHorizontalGlue());

    mainPanel.add(_sessionNameLbl);

    mainPanel.add(Box.createHorizontalGlue());
    if (isModeratorClient()) {
      // Only moderators get an archive panel, and it is registered for session events as soon as
      // it is created.
      _archivePanel = new ArchiveButtonPanel();      
      super._sessionMgr.registerSessionListener(_archivePanel);
      mainPanel.add(_archivePanel);
    }

    Border lineBorder = BorderFactory.createLineBorder(Color.darkGray);
    mainPanel.setBorder(lineBorder);

    // The controls panel also listens to the session manager directly, so its buttons can follow
    // session changes without this applet relaying them.
    super._sessionMgr.registerSessionListener(_controlsPanel);

    /******************
      Adjust the applet display
    *******************/
    this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    this.setLocation(0, 0);

  }

  /**
   * No action events are handled here.
   */
  public void actionPerformed(ActionEvent e) {
  }

}
