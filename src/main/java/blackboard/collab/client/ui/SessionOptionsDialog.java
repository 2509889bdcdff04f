/*
 * Shows a modal dialog that picks how the local chat view shows private messages, either inline or
 * in a separate frame. The two radio buttons share a ButtonGroup and start from the chat view's
 * current setting. OK, or Enter on OK, writes the chosen mode to the chat view and closes the
 * dialog. Cancel closes it without changing anything.
 */
package blackboard.collab.client.ui;

import blackboard.collab.client.component.ChatView;
import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
  * Allows control of the Private Message view (type)
**/
public class SessionOptionsDialog extends JDialog {
  private JRadioButton _inlinePM, _sepFramePM;
  private JRadioButton _showAllChatView, _showLastChatView;
  private ButtonGroup _pmBtnGroup, _chatViewBtnGroup;
  private JTextField _chatViewMsgField;
  private JButton _okBtn, _cancelBtn;
  private ChatView _chatView;
  
  //Action Listeners
  private ActionListener _okBtnActionListener;
  private ActionListener _cancelBtnActionListener;
  
  private BtnKeyListener _btnKeyListener;

  public SessionOptionsDialog(ClientSessionManager mgr) {
    super(mgr.getApplicationContext().getApplicationFrame(), true);

    // The chat view is fetched once here; it is read at the end of the constructor and written in
    // submit().
    _chatView = mgr.getChatView();
      
    ImageFactory imgUtil = new ImageFactory();
    BundleFactory bundleFactory = new BundleFactory();
    CollabResourceBundle toolTips = bundleFactory.getBundle("ToolTipText.properties");
    CollabResourceBundle uiText = bundleFactory.getBundle("UIText.properties");
     
    this.setTitle(uiText.getString("options_dialog_title"));
      
    JLabel privateMsgLabel = new JLabel(uiText.getString("options_private_msg_label"));
    new JLabel(uiText.getString("options_chat_view_label"));
    JLabel msgsLabel = new JLabel(uiText.getString("options_msgs_label"));
      
    msgsLabel.setForeground(Color.black);
    // Inline starts selected, but the chat view's current setting at the end of the constructor
    // decides the final choice.
    _inlinePM = new JRadioButton(uiText.getString("options_inline_pm"), true);
    _sepFramePM = new JRadioButton(uiText.getString("options_sep_frame_pm"));
    _inlinePM.setBackground(Color.white);
    _sepFramePM.setBackground(Color.white);
    _inlinePM.setToolTipText(toolTips.getString("private_msg_inline"));
    _sepFramePM.setToolTipText(toolTips.getString("private_msg_sep_frame"));      
    _inlinePM.setMnemonic('I');
    _sepFramePM.setMnemonic('F');
    // The group keeps at most one of the two modes selected; selecting one deselects the other.
    _pmBtnGroup = new ButtonGroup();
    _pmBtnGroup.add(_inlinePM);
    _pmBtnGroup.add(_sepFramePM);      
      
    _okBtn = new JButton(imgUtil.getIcon("img_ok"));
    _okBtn.setPressedIcon(imgUtil.getIcon("img_ok_pressed"));
    _okBtn.setBorderPainted(false);
    _okBtn.setMargin(new Insets(0, 0, 0, 0));
    _okBtn.setContentAreaFilled(false);
    _okBtn.getAccessibleContext().setAccessibleDescription(toolTips.getString("ok_btn"));
    _okBtn.setMnemonic('S');
    _cancelBtn = new JButton(imgUtil.getIcon("img_cancel"));
    _cancelBtn.setPressedIcon(imgUtil.getIcon("img_cancel_pressed"));
    _cancelBtn.setBorderPainted(false);
    _cancelBtn.setMargin(new Insets(0, 0, 0, 0));
    _cancelBtn.setContentAreaFilled(false);
    _cancelBtn.getAccessibleContext().setAccessibleDescription(toolTips.getString("cancel_btn"));
    _cancelBtn.setMnemonic('C');
    // Cancel only disposes, so the chat view keeps its current mode.
    _cancelBtnActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          dispose();
        }
      };
    _cancelBtn.addActionListener(_cancelBtnActionListener);
      
    JPanel mainPanel = new JPanel();
    JPanel privateMsgPanel = new JPanel();
    JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
  
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
    privateMsgPanel.setLayout(new BoxLayout(privateMsgPanel, BoxLayout.Y_AXIS));

    mainPanel.setBackground(ClientConstants.DIALOG_BG_COLOR);
    privateMsgPanel.setBackground(ClientConstants.DIALOG_BG_COLOR);
    southPanel.setBackground(ClientConstants.DIALOG_BG_COLOR);
    _inlinePM.setBackground(ClientConstants.DIALOG_BG_COLOR);
    _sepFramePM.setBackground(ClientConstants.DIALOG_BG_COLOR);

    privateMsgPanel.setAlignmentX(LEFT_ALIGNMENT);
    privateMsgPanel.add(privateMsgLabel);
    privateMsgPanel.add(_inlinePM);
    privateMsgPanel.add(_sepFramePM);
  
    southPanel.add(_cancelBtn);
    southPanel.add(_okBtn);
  
    mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    // A 20-pixel gap sits above the private-message choices; the vertical glue below pushes them
    // to the top.
    mainPanel.add(Box.createRigidArea(new Dimension(0, 20)));
    mainPanel.add(privateMsgPanel);
    mainPanel.add(Box.createVerticalGlue());
      
    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    this.getContentPane().add(southPanel, BorderLayout.SOUTH);
      
    // Fixed 250x200 size with resizing off.
    this.setSize(250, 200);
    this.setLocationRelativeTo(mgr.getApplicationContext().getApplicationFrame());
    this.setResizable(false);

    _okBtnActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          submit();
        }
      };
    _okBtn.addActionListener(_okBtnActionListener);
    
    // The shared key listener goes on the OK button and both radio buttons, so Enter on a radio
    // button selects it and Enter on OK submits.
    _btnKeyListener = new BtnKeyListener(this);
    _okBtn.addKeyListener(_btnKeyListener);
    _inlinePM.addKeyListener(_btnKeyListener);
    _sepFramePM.addKeyListener(_btnKeyListener);
    
    // Only a value equal to SEPARATE_FRAME selects the separate-frame button; any other value
    // selects inline.
    Boolean pmDisplay = _chatView.getLocalPrivateMsgDisplay();
    if(pmDisplay.equals(ChatView.SEPARATE_FRAME)) {
      _sepFramePM.setSelected(true);
    } else {
      _inlinePM.setSelected(true);
    }
  }
      
  /**
   * Overrides JDialog.dispose so that closing by cancel, OK or Enter also detaches the listeners
   * added in the constructor.
   */
  public void dispose() {
    super.dispose();
    
    _okBtn.removeActionListener(_okBtnActionListener);
    _cancelBtn.removeActionListener(_cancelBtnActionListener);
    _okBtn.removeKeyListener(_btnKeyListener);
    _inlinePM.removeKeyListener(_btnKeyListener);
    _sepFramePM.removeKeyListener(_btnKeyListener);
  }
  
  /**
   * Maps the selected radio model to a chat-view mode: the inline button gives IN_LINE and any
   * other selection gives SEPARATE_FRAME. If nothing is selected, the chat view is left unchanged,
   * but the dialog still closes.
   */
  private void submit() {
    ButtonModel pmModel = _pmBtnGroup.getSelection();
    
    if (pmModel != null) {
      if(pmModel.equals(_inlinePM.getModel())) {
        _chatView.setLocalPrivateMsgDisplay(ChatView.IN_LINE);
      } else { 
        _chatView.setLocalPrivateMsgDisplay(ChatView.SEPARATE_FRAME);      
      }
    }
    dispose();
  }
  
  /**
   * Handles Enter on key release. The OK button submits and the cancel button disposes. Any other
   * button is selected without submitting, and the ButtonGroup then clears the other radio button.
   */
  private static class BtnKeyListener extends KeyAdapter {

    private final SessionOptionsDialog dialog;

    private BtnKeyListener(SessionOptionsDialog dialog) {
      this.dialog = dialog;
    }

    public void keyReleased(KeyEvent e) {
      if (e.getSource() instanceof AbstractButton && e.getKeyCode() == KeyEvent.VK_ENTER) {
        AbstractButton btn = (AbstractButton)e.getSource();
          
        if (btn.equals(dialog._okBtn)) {
          dialog.submit();
        } else if (btn.equals(dialog._cancelBtn)) {
          dialog.dispose();
        } else {
          btn.setSelected(true);
        }
      }
    }
  }
}
