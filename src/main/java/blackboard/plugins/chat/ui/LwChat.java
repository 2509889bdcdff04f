/*
 * Runs a chat client applet whose interface lives in a separate JFrame rather than in the applet
 * area. init builds that frame: a top bar with a logo, a role-specific controls panel, a session
 * label and, for moderators, an archive panel, set above a split pane that holds the user list and
 * the chat panel with its status line. init also binds keyboard shortcuts and registers the panels
 * and this object as session listeners with the inherited session manager. start shows the frame
 * unless a fatal init error has already disposed it. Session callbacks update the session label;
 * on leaving, losing the connection or failing to join, they detach the listeners, and the last
 * two then call reconnect.
 */
package blackboard.plugins.chat.ui;

import blackboard.collab.client.BaseClassroomApplet;
import blackboard.collab.client.component.ClientSessionListener;
import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.ui.ArchiveButtonPanel;
import blackboard.collab.client.ui.ChatPanel;
import blackboard.collab.client.ui.ControlsButtonPanel;
import blackboard.collab.client.ui.ModeratorControlsButtonPanel;
import blackboard.collab.client.ui.StudentControlsButtonPanel;
import blackboard.collab.client.ui.VcModeratorControlsButtonPanel;
import blackboard.collab.client.ui.VcStudentControlsButtonPanel;
import blackboard.collab.client.ui.userlist.UserList;
import blackboard.collab.client.util.ApplicationContext;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;
import blackboard.collab.lang.intl.MessageArgList;
import blackboard.collab.lang.intl.MessageArgument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Serves as the ApplicationContext for the panels, exposing the chat frame, the status line and
 * the accessibility flag, and listens to session events to keep its own session label current.
 */
public class LwChat extends BaseClassroomApplet implements ApplicationContext, ClientSessionListener
{

   /**
    * Top-level window holding all of the chat UI; created in init, shown in start, and disposed on
    * close or after a fatal init error.
    */
   private JFrame _chatFrame;

   private JSplitPane _frameSplitPane;

   private ChatPanel _chatPanel;

   private UserList _userList;

   private ArchiveButtonPanel _archiveBtnPanel;

   private JLabel _statusLabel;

   private ControlsButtonPanel _controlsPanel;

   /**
    * Set only after a fatal init error has closed the frame, so that start does not show the
    * disposed window again.
    */
   private boolean _frameDisposed = false;

   /**
    * True only for the accChatTool and macVcTool client types; it selects the Vc control panels
    * and is reported through isAccessibleVersion.
    */
   private boolean _isAccessible = false;

   /**
    * Text changes over the session's life: the id-based join text from init, then the session
    * title from joinSession, then the left-session text from leaveSession.
    */
   private JLabel _sessionNameLbl;

   /**
    * Loaded in init and read by start, the error handler and the session callbacks, so init must
    * run before any of them.
    */
   private CollabResourceBundle _uiText = null;

   /**
    * Kept in a field so that removeListeners can detach the same instance that init attached to
    * the frame.
    */
   FrameWindowListener _frameWindowListener;

   /**
    * Action command strings shared by the shortcut bindings in init and the dispatch in
    * FrameKeyAction; both sides must use the same constant for a shortcut to reach its branch.
    */
   private static final String CHAT_DISPLAY_COMMAND = "chatDisplay";

   private static final String PRIVATE_CHAT_DISPLAY_COMMAND = "privateChatDisplay";

   private static final String CHAT_INPUT_COMMAND = "chatInput";

   private static final String MAXIMIZE_COMMAND = "maximize";

   private static final String MINIMIZE_COMMAND = "minimize";

   private static final String PREFERRED_SIZE_COMMAND = "preferred";

   @Override
   public void init()
   {
      super.init();
      // Only these two client type strings switch on the accessible variant; any other value
      // leaves the flag false.
      if (super._clientType.equals("accChatTool")
         || super._clientType.equals("macVcTool"))
      {
         _isAccessible = true;
      }

      BundleFactory bundleMgr = new BundleFactory();
      _uiText = bundleMgr.getBundle("UIText.properties");
      this.setBackground(Color.white);
      _chatFrame = new JFrame();
      _chatFrame.setSize(ClientConstants.DEFAULT_WINDOW_WIDTH, ClientConstants.DEFAULT_WINDOW_HEIGHT);
      _chatFrame.setLocation(100, 100);
      _chatFrame.getContentPane().setLayout(new BorderLayout());
      
      //Create a container for the main chat panel.
      JPanel chatContainer = new JPanel(new BorderLayout());
      _chatPanel = new ChatPanel();
      _chatPanel.requestFocus();
      // The role picks the user list type, and together with _isAccessible it picks one of four
      // control panel classes.
      if (super.isModeratorClient())
      {
         _userList = new UserList(ClientConstants.MODERATOR_CLIENT_TYPE);
         if (_isAccessible)
         {
            _controlsPanel = new VcModeratorControlsButtonPanel();
         }
         else
         {
            _controlsPanel = new ModeratorControlsButtonPanel();
         }
      }
      else
      {
         _userList = new UserList(ClientConstants.STUDENT_CLIENT_TYPE);
         if (_isAccessible)
            _controlsPanel = new VcStudentControlsButtonPanel();
         else
            _controlsPanel = new StudentControlsButtonPanel();
      }
      
      //Create a container for the userList.
      JPanel userListContainer = new JPanel(new BorderLayout());
      userListContainer.add(_userList, BorderLayout.CENTER);
      
      
      //Add the status panel
      JPanel statusPanel = new JPanel();
      statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
      statusPanel.setBorder(BorderFactory.createEtchedBorder());
      _statusLabel = new JLabel("", SwingConstants.LEFT);
      statusPanel.add(_statusLabel);      
      statusPanel.add(Box.createHorizontalGlue()); // Used to compress the statusline to the left.

      chatContainer.add(_chatPanel, BorderLayout.CENTER);
      chatContainer.add(statusPanel, BorderLayout.SOUTH);
      
      // Zero minimum sizes let the split pane divider move all the way to either edge instead of
      // stopping at the panels' own minimums.
      userListContainer.setMinimumSize(new Dimension(0,0));
      chatContainer.setMinimumSize(new Dimension(0,0));
      
      _frameSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, userListContainer, chatContainer);
      // The divider starts 212 pixels from the left, so the user list gets that width when the
      // frame first opens.
      _frameSplitPane.setDividerLocation(212);
      Box northFramePanel = new Box(BoxLayout.X_AXIS);
      _archiveBtnPanel = new ArchiveButtonPanel();

      MessageArgList argList = new MessageArgList();
      // Until the join completes, the label names the session by its id; joinSession later swaps
      // in the session title.
      argList.put("sessionId", new MessageArgument(super._sessionId, MessageArgument.Type.STRING));

      if (super.isModeratorClient())
      {
         _sessionNameLbl = new JLabel(_uiText.getString("titlebar_join_session_label_moderator", argList));
      }
      else
      {
         _sessionNameLbl = new JLabel(_uiText.getString("titlebar_join_session_label_student", argList));
      }
      // This object is registered before the panels; removeListeners detaches the panels first and
      // this object last.
      super._sessionMgr.registerSessionListener(this);

      ImageFactory imgUtil = new ImageFactory();
      ImageIcon bbLogo =  imgUtil.getIcon("img_bb_logo");
      JLabel logoLabel = new JLabel(bbLogo);

      northFramePanel.add(logoLabel);
      northFramePanel.add(_controlsPanel);

      // Glue on both sides of the session label.
      northFramePanel.add(Box.createHorizontalGlue());
      northFramePanel.add(_sessionNameLbl);
      northFramePanel.add(Box.createHorizontalGlue());
      // Only moderators see the archive panel, but it is still created, given shortcuts and
      // registered as a session listener for every role.
      if (super.isModeratorClient())
      {
         northFramePanel.add(_archiveBtnPanel);
      }

      _chatFrame.getContentPane().add(northFramePanel, BorderLayout.NORTH);
      _chatFrame.getContentPane().add(_frameSplitPane, BorderLayout.CENTER);

      // Listen for window events on the chat frame.
      _frameWindowListener = new FrameWindowListener(this);
      _chatFrame.addWindowListener(_frameWindowListener);
      
      //Register the macro keyboard actions for the window
      FrameKeyAction keyAction = new FrameKeyAction(this);
      chatContainer.registerKeyboardAction(keyAction,
                                   CHAT_DISPLAY_COMMAND,
                                   KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.ALT_MASK),
                                   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      userListContainer.registerKeyboardAction(keyAction, 
                                    CHAT_DISPLAY_COMMAND,
                                    KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.ALT_MASK),
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      _controlsPanel.registerKeyboardAction(keyAction,
                        CHAT_DISPLAY_COMMAND,
                        KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.ALT_MASK),
                        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      _archiveBtnPanel.registerKeyboardAction(keyAction,
                        CHAT_DISPLAY_COMMAND,
                        KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.ALT_MASK),
                        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      
      chatContainer.registerKeyboardAction(keyAction,
                                   PRIVATE_CHAT_DISPLAY_COMMAND,
                                   KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.ALT_MASK),
                                   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      userListContainer.registerKeyboardAction(keyAction,
                                    PRIVATE_CHAT_DISPLAY_COMMAND,
                                    KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.ALT_MASK),
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      _controlsPanel.registerKeyboardAction(keyAction,
                        PRIVATE_CHAT_DISPLAY_COMMAND,
                        KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.ALT_MASK),
                        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      _archiveBtnPanel.registerKeyboardAction(keyAction,
                        PRIVATE_CHAT_DISPLAY_COMMAND,
                        KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.ALT_MASK),
                        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      
      chatContainer.registerKeyboardAction(keyAction,
            CHAT_INPUT_COMMAND,
                KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.ALT_MASK),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      userListContainer.registerKeyboardAction(keyAction,
            CHAT_INPUT_COMMAND,
                KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.ALT_MASK),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      _controlsPanel.registerKeyboardAction(keyAction,
            CHAT_INPUT_COMMAND,
                  KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.ALT_MASK),
                  JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      _archiveBtnPanel.registerKeyboardAction(keyAction,
            CHAT_INPUT_COMMAND,
                  KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.ALT_MASK),
                  JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      
      // Alt+Space maximizes, Ctrl+Alt+Space minimizes and Alt+Shift+Space restores the normal
      // size. Swing matches the full modifier set, so Alt+Space alone triggers only maximize.
      chatContainer.registerKeyboardAction(keyAction, 
            MAXIMIZE_COMMAND,
                KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.ALT_MASK),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      userListContainer.registerKeyboardAction(keyAction, 
            MAXIMIZE_COMMAND,
                KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.ALT_MASK),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      _controlsPanel.registerKeyboardAction(keyAction, 
            MAXIMIZE_COMMAND,
                  KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.ALT_MASK),
                  JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      _archiveBtnPanel.registerKeyboardAction(keyAction, 
            MAXIMIZE_COMMAND,
                  KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.ALT_MASK),
                  JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      
      chatContainer.registerKeyboardAction(keyAction, 
            MINIMIZE_COMMAND,
                KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.ALT_MASK | InputEvent.CTRL_MASK),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      userListContainer.registerKeyboardAction(keyAction, 
            MINIMIZE_COMMAND,
                KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.ALT_MASK | InputEvent.CTRL_MASK),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      _controlsPanel.registerKeyboardAction(keyAction, 
            MINIMIZE_COMMAND,
                  KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.ALT_MASK | InputEvent.CTRL_MASK),
                  JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      _archiveBtnPanel.registerKeyboardAction(keyAction, 
            MINIMIZE_COMMAND,
                  KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.ALT_MASK | InputEvent.CTRL_MASK),
                  JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      
      chatContainer.registerKeyboardAction(keyAction, 
            PREFERRED_SIZE_COMMAND,
                KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      userListContainer.registerKeyboardAction(keyAction, 
            PREFERRED_SIZE_COMMAND,
                KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      _controlsPanel.registerKeyboardAction(keyAction, 
            PREFERRED_SIZE_COMMAND,
                  KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK),
                  JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      _archiveBtnPanel.registerKeyboardAction(keyAction, 
            PREFERRED_SIZE_COMMAND,
                  KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK),
                  JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      
      // Register each GUI component as a session listener.
      super._sessionMgr.registerSessionListener(_chatPanel);
      // Together with this object, registered earlier in init, these four panels are the five
      // listeners that removeListeners removes from the manager.
      super._sessionMgr.registerSessionListener(_userList);
      super._sessionMgr.registerSessionListener(_controlsPanel);
      super._sessionMgr.registerSessionListener(_archiveBtnPanel);

   }

   @Override
   public void start()
   {
      super.start();
      // The title is set just after the frame is shown; if init hit a fatal error, the frame was
      // disposed and stays hidden.
      if (!_frameDisposed) {
         _chatFrame.show();
         _chatFrame.setTitle(_uiText.getString("lwchat_window_title"));
      }
   }


   /**
    * Show a connection error and close the chat window.
    * @param e
    */
   protected void handleFatalInitError(Exception e)
   {
   	super.handleFatalInitError(e);
      MessageArgList argList = new MessageArgList();
      // The warning names the host the applet was loaded from, taken from getCodeBase.
      argList.put("collabhost", new MessageArgument(getCodeBase().getHost(),
         MessageArgument.Type.STRING));
      String msg = _uiText.getString("lwchat_connection_error", argList);
      String title = _uiText.getString("lwchat_connection_error_title");

      // Display an error alert and then close the window.
      JOptionPane.showMessageDialog(this.getApplicationFrame(),
                                    msg,
                                    title,
                                    JOptionPane.WARNING_MESSAGE);
      // showMessageDialog is modal, so the frame is disposed only after the user dismisses the
      // alert.
      closeApplicationWindow();

      // Without this flag, a later start call would show the disposed frame again.
      _frameDisposed = true;
   }


   //Implementation of ApplicationContext methods
   public Frame getApplicationFrame()
   {
      return _chatFrame;
   }

   @Override
   public void setStatus(String status)
   {
      super.setStatus(status);
      // Besides whatever the base class does with the status, it is mirrored into the frame's own
      // status line.
      _statusLabel.setText(status);
   }

   public void closeApplicationWindow()
   {
      // Disposing the frame does not stop the applet; only the window-closing handler in
      // FrameWindowListener calls stop.
      getApplicationFrame().dispose();
   }

   public boolean isAccessibleVersion()
   {
      return _isAccessible;
   }

   //Implementation of ClientSession Listener Methods
   public void joinSession(ClientSessionManager mgr)
   {
      String roleType = "";
      MessageArgList args = new MessageArgList();
      // The session title comes from the manager's session descriptor, and the role picks between
      // the moderator and student message keys.
      args.put("session_label", new MessageArgument(
         mgr.getSessionDescriptor().getSessionTitle(),
         MessageArgument.Type.STRING));

      if (super.isModeratorClient())
      {
         _sessionNameLbl.setText(_uiText.getString("titlebar_session_label_moderator", args));
      }
      else
      {
         _sessionNameLbl.setText(_uiText.getString("titlebar_session_label_student", args));
      }

   }

   public void leaveSession(ClientSessionManager mgr)
   {
      String sessionName = _uiText.getString("titlebar_session_left");
      _sessionNameLbl.setText(sessionName);
      // The label is updated before the listeners are removed, so it keeps the left-session text
      // afterwards.
      removeListeners(mgr);
   }

   public void connectionLost(ClientSessionManager mgr)
   {
      // The listeners are removed before reconnecting, so the current panels and this object stop
      // getting callbacks from mgr; the base class reconnect then receives the localized
      // connection-lost text.
      removeListeners(mgr);
      String msg =_uiText.getString("lwchat_connection_lost_message");
      super.reconnect(msg);
   }

   public void joinSessionFailed(ClientSessionManager mgr, String failureMessage)
   {
      removeListeners(mgr);
      // Same order as connectionLost, but the manager's own failure message is passed to reconnect
      // unchanged.
      reconnect(failureMessage);
   }

   /**
    * Detaches the frame's window listener first, so closing the frame no longer hides it, disposes
    * it and stops the applet, and focus events no longer reach the chat panel. Then it removes the
    * four panels and this object from mgr.
    */
   private void removeListeners(ClientSessionManager mgr)
   {
      _chatFrame.removeWindowListener(_frameWindowListener);
      mgr.removeClientSessionListener(_chatPanel);
      mgr.removeClientSessionListener(_userList);
      mgr.removeClientSessionListener(_controlsPanel);
      mgr.removeClientSessionListener(_archiveBtnPanel);
      mgr.removeClientSessionListener(this);
   }

   // Sets the chat frame's extended state through reflection.
   private void sizeWindow(int state)
   {
      // setExtendedState is looked up and called by reflection instead of directly; the state is
      // boxed into an Integer because Method.invoke takes Object arguments and unboxes it for the
      // int parameter.
      try {
         Class frameClass = _chatFrame.getClass();
         Class states[] =
         {
            Integer.class
         };
         
         Method extendedStateMethod = findMethod(frameClass, "setExtendedState");
         Object args[] = {new Integer(state)};
         // If findMethod returns null, invoke throws a NullPointerException; that, like any
         // reflection failure, is caught below and only printed, leaving the window size
         // unchanged.
         extendedStateMethod.invoke(_chatFrame, args);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   private Method findMethod(Class frameClass, String methodName)
   {
      // getMethods returns public methods, inherited ones included, so setExtendedState declared
      // on Frame is found from the JFrame class.
      Method[] methods = frameClass.getMethods();
      // Only names are compared, not parameter types; with overloads the first match in the array
      // wins, and getMethods gives no fixed order. If nothing matches, the result is null.
      for(int i = 0; i < methods.length; i++)
         if(methods[i].getName().equals(methodName))
            return methods[i];
      return null;
   }



   /**
    * A single instance handles every shortcut and tells them apart only by the action command
    * string bound to each keystroke; an unknown command does nothing.
    */
   private static class FrameKeyAction extends AbstractAction
   {
      private final LwChat owner;

      private FrameKeyAction(LwChat owner)
      {
         this.owner = owner;
      }

      public void actionPerformed(ActionEvent e)
      {
         if (e.getActionCommand().equals(CHAT_DISPLAY_COMMAND))
         {
            owner._chatPanel.focusChatDisplay();
         }
         else if (e.getActionCommand().equals(PRIVATE_CHAT_DISPLAY_COMMAND))
         {
            owner._chatPanel.focusPrivateChatDisplay();
         }
         else if (e.getActionCommand().equals(CHAT_INPUT_COMMAND))
         {
            owner._chatPanel.focusChatInput();
         }
         else if (e.getActionCommand().equals(MAXIMIZE_COMMAND))
         {
            // Maximize and restore go through sizeWindow with Frame.MAXIMIZED_BOTH and
            // Frame.NORMAL, while minimize calls setState with ICONIFIED directly.
            owner.sizeWindow(Frame.MAXIMIZED_BOTH);
         }
         else if (e.getActionCommand().equals(MINIMIZE_COMMAND))
         {
            owner._chatFrame.setState(Frame.ICONIFIED);
         }
         else if (e.getActionCommand().equals(PREFERRED_SIZE_COMMAND))
         {
            owner.sizeWindow(Frame.NORMAL);
         }
      }
   }
   
   /**
    * Attached to the chat frame in init and detached in removeListeners, so these handlers run
    * only while a session's listeners are still in place.
    */
   private static class FrameWindowListener extends WindowAdapter
   {
      private final LwChat owner;

      private FrameWindowListener(LwChat owner)
      {
         this.owner = owner;
      }

      public void windowClosing(WindowEvent e)
      {
         // Closing the window hides and disposes the frame and then stops the applet, so closing
         // the chat window ends the client.
         owner._chatFrame.setVisible(false);
         owner._chatFrame.dispose();

         //stop the applet
         owner.stop();
      }

      public void windowOpened(WindowEvent e)
      {
         // Opening, activating and restoring the frame all call the chat panel's
         // handleFocusGained, so the panel reacts each time the window comes back into use.
         owner._chatPanel.handleFocusGained();
      }

      public void windowActivated(WindowEvent e)
      {
         owner._chatPanel.handleFocusGained();
      }

      public void windowDeiconified(WindowEvent e)
      {
         owner._chatPanel.handleFocusGained();
      }
   }
}
