/*
 * Builds a modal dialog in which a moderator sets, for each tool, whether students hold a passive
 * or an active right, with checkboxes seeded from the access component's current student
 * entitlements. The OK button, or Enter on it, runs submit(). It gathers the checked boxes into
 * two entitlement lists, sends them to the access component, and can then hide this dialog and
 * open an end-session dialog. Each ControlsTool links its two checkboxes, so checking passive
 * forces active on and locks it. A shared key listener turns Enter on a button into OK, cancel or
 * a click.
 */
package blackboard.collab.client.ui;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabEntitlement;
import blackboard.collab.lang.CollabEntitlementList;
import blackboard.collab.lang.CollabRoleEntitlementsMap;
import blackboard.collab.lang.components.AccessComponent;
import blackboard.collab.lang.components.UserListComponent;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;

import java.util.Vector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Dialog in which moderator controls the user rights.
 * 
 */
public class SessionControlsDialog extends JDialog {
  /**
   * Used to look up the named components and the application frame that owns and centres this
   * dialog and the end-session dialog.
   */
  protected ClientSessionManager _sessionMgr;
  private UserListComponent _userListComponent;
  private AccessComponent _accessComponent;
  
  private JCheckBox _endSessionCheck;
  private JButton _okBtn, _cancelBtn;
  /**
   * Holds ControlsTool rows in display order; tool i is laid out on grid row i + 2, below the two
   * header rows.
   */
  private Vector _tools;
  
  //Action Listeners
  private ActionListener _okBtnActionListener;
  private ActionListener _cancelBtnActionListener;

  private BtnKeyListener _btnKeyListener;
  
  //Resource Bundles
  protected CollabResourceBundle _toolTips = null;
  protected CollabResourceBundle _uiText = null;

  public SessionControlsDialog(ClientSessionManager mgr) {
    // Passing true makes the dialog modal over the application frame.
    super(mgr.getApplicationContext().getApplicationFrame(), true);
    _sessionMgr = mgr;
    _userListComponent = (UserListComponent) _sessionMgr.getComponent("userList");
    // Must be set before instantiateTools runs, because each ControlsTool constructor reads the
    // current student entitlements through this component.
    _accessComponent = (AccessComponent) _sessionMgr.getComponent("access");

    BundleFactory bundleFactory = new BundleFactory();
    _toolTips = bundleFactory.getBundle("ToolTipText.properties");
    _uiText = bundleFactory.getBundle("UIText.properties");
     
    this.setTitle(_uiText.getString("controls_title"));
    this.getContentPane().setBackground(ClientConstants.DIALOG_BG_COLOR);

    // Has to follow the bundle loading and the component lookups above, since every ControlsTool
    // needs _uiText for its label and _accessComponent for its initial check state.
    _tools = instantiateTools();

    JLabel userRightsLabel = new JLabel(_uiText.getString("controls_user_rights_label"));
    userRightsLabel.setHorizontalAlignment(JLabel.LEFT);
    userRightsLabel.setAlignmentX(LEFT_ALIGNMENT);
    
    JLabel userRightsDesc = new JLabel(_uiText.getString("controls_user_rights_desc"));
    userRightsDesc.setForeground(Color.black);
    userRightsDesc.setFont(new Font("Arial", Font.PLAIN, 12));
    userRightsDesc.setHorizontalAlignment(JLabel.LEFT);
    userRightsDesc.setAlignmentX(LEFT_ALIGNMENT);
    
    JLabel endSessionLabel = new JLabel(_uiText.getString("controls_end_session_label"));

    JPanel mainPanel = new JPanel();
    JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
  
    mainPanel.setBackground(getContentPane().getBackground());
    southPanel.setBackground(getContentPane().getBackground());
  
    Box userRightsPanel = Box.createVerticalBox();
    Box endSessionPanel = Box.createVerticalBox();
  
    userRightsPanel.setBackground(getContentPane().getBackground());
    endSessionPanel.setBackground(getContentPane().getBackground());
  
    JLabel activeLabel = new JLabel(_uiText.getString("controls_active_label"));
    JLabel nonActiveLabel = new JLabel(_uiText.getString("controls_nonactive_label"));
    JLabel userLabel1 = new JLabel(_uiText.getString("controls_user_label"));
    JLabel userLabel2 = new JLabel(_uiText.getString("controls_user_label"));
    activeLabel.setForeground(Color.black);
    nonActiveLabel.setForeground(Color.black);
    userLabel1.setForeground(Color.black);
    userLabel2.setForeground(Color.black);
    activeLabel.setAlignmentX(CENTER_ALIGNMENT);
    nonActiveLabel.setAlignmentX(CENTER_ALIGNMENT);
    userLabel1.setAlignmentX(CENTER_ALIGNMENT);
    userLabel2.setAlignmentX(CENTER_ALIGNMENT);
    
    JPanel toolsList = new JPanel();
    toolsList.setAlignmentX(LEFT_ALIGNMENT);
    toolsList.setBackground(getContentPane().getBackground());

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    toolsList.setLayout(gridbag);
    
    // Rows 0 and 1 are headers: the passive ("nonactive") heading sits over column 1 and the
    // active heading over column 2, matching the checkbox columns filled below.
    c.gridx = 1; c.gridy = 0;
    c.anchor = GridBagConstraints.CENTER;
    gridbag.setConstraints(nonActiveLabel, c);
    toolsList.add(nonActiveLabel);
    c.gridx = 2;
    gridbag.setConstraints(activeLabel, c);
    toolsList.add(activeLabel);
    
    c.gridx = 1; c.gridy = 1;
    c.anchor = GridBagConstraints.CENTER;
    gridbag.setConstraints(userLabel1, c);
    toolsList.add(userLabel1);
    c.gridx = 2;    
    gridbag.setConstraints(userLabel2, c);
    toolsList.add(userLabel2);
    
    // One GridBagConstraints object is reused, so a field set here carries over to every later add
    // until changed. Column 0 gets weightx 1.0, so most spare width goes to the tool labels. For
    // example, the first tool's label lands at column 0, row 2.
    c.gridx = 0;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1.0;

      for(int i = 0; i < _tools.size(); i++) {
        c.gridy = i + 2;
        gridbag.setConstraints(((ControlsTool)_tools.elementAt(i)).getToolLabel(), c);
        toolsList.add(((ControlsTool)_tools.elementAt(i)).getToolLabel());
      }
      // Both checkbox columns share weightx 0.5 and stay centred; passive boxes go in column 1 and
      // active boxes in column 2, under their headings.
      c.gridx = 1;
      c.anchor = GridBagConstraints.CENTER;
      c.weightx = 0.5;
      for(int i = 0; i < _tools.size(); i++) {
        c.gridy = i + 2;
        gridbag.setConstraints(((ControlsTool)_tools.elementAt(i)).getPassiveCheckBox(), c);
        toolsList.add(((ControlsTool)_tools.elementAt(i)).getPassiveCheckBox());
      }
      c.gridx = 2;
      for(int i = 0; i < _tools.size(); i++) {
        c.gridy = i + 2;
        gridbag.setConstraints(((ControlsTool)_tools.elementAt(i)).getActiveCheckBox(), c);
        toolsList.add(((ControlsTool)_tools.elementAt(i)).getActiveCheckBox());
      }
    
    userRightsPanel.add(userRightsLabel);
    userRightsPanel.add(userRightsDesc);
    // Fixed 10-pixel gap between the description text and the tool grid.
    userRightsPanel.add(Box.createRigidArea(new Dimension(0, 10)));
    userRightsPanel.add(toolsList);
    userRightsPanel.add(Box.createVerticalGlue());
    
    _endSessionCheck = new JCheckBox(_uiText.getString("controls_end_session_checkbox"));
    _endSessionCheck.setToolTipText(_toolTips.getString("end_session"));
    _endSessionCheck.setBackground(getContentPane().getBackground());
    _endSessionCheck.setMnemonic('E');
    endSessionPanel.add(endSessionLabel);
    endSessionPanel.add(_endSessionCheck);
    endSessionPanel.add(Box.createVerticalGlue());

    mainPanel.setBackground(getContentPane().getBackground());
    mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    mainPanel.add(userRightsPanel);
    mainPanel.add(Box.createRigidArea(new Dimension(0, 20)));
    mainPanel.add(endSessionPanel);
    
    ImageFactory imgUtil = new ImageFactory();
    _okBtn = new JButton(imgUtil.getIcon("img_ok"));
    _okBtn.setBorderPainted(false);
    _okBtn.setMargin(new Insets(0, 0, 0, 0));
    _okBtn.setPressedIcon(imgUtil.getIcon("img_ok_pressed"));
    _okBtn.setContentAreaFilled(false);
    _okBtn.getAccessibleContext().setAccessibleDescription(_toolTips.getString("ok_btn"));
    _okBtn.setMnemonic('S');
    _okBtnActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          submit();
        }
      };
    _okBtn.addActionListener(_okBtnActionListener);
    
    _cancelBtn = new JButton(imgUtil.getIcon("img_cancel"));
    _cancelBtn.setPressedIcon(imgUtil.getIcon("img_cancel_pressed"));
    _cancelBtn.setBorderPainted(false);
    _cancelBtn.setMargin(new Insets(0, 0, 0, 0));
    _cancelBtn.setContentAreaFilled(false);
    _cancelBtn.getAccessibleContext().setAccessibleDescription(_toolTips.getString("cancel_btn"));
    _cancelBtn.setMnemonic('C');
    // Cancel only disposes, so no entitlement change is sent.
    _cancelBtnActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
		  dispose();
		}
     };
    _cancelBtn.addActionListener(_cancelBtnActionListener);
    
    // This one listener instance is shared by the OK, cancel and end-session controls; each tool
    // checkbox gets its own instance in ControlsTool.
    _btnKeyListener = new BtnKeyListener(this);
    _okBtn.addKeyListener(_btnKeyListener);
    _cancelBtn.addKeyListener(_btnKeyListener);
    _endSessionCheck.addKeyListener(_btnKeyListener);
    

    southPanel.setBackground(getContentPane().getBackground());
    southPanel.add(_cancelBtn);
    southPanel.add(_okBtn);
    
    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    this.getContentPane().add(southPanel, BorderLayout.SOUTH);
    
    // Fixed 300x300 size with resizing turned off, so the grid must fit within that size.
    this.setSize(300, 300);
    this.setLocationRelativeTo(mgr.getApplicationContext().getApplicationFrame());
    this.setResizable(false);

  }
      
  /**
   * Overrides JDialog.dispose so that every close path, including cancel, submit and Enter, also
   * detaches the action and key listeners added to the OK, cancel and end-session controls.
   */
  public void dispose() {
    super.dispose();
    _okBtn.removeActionListener(_okBtnActionListener);
    _cancelBtn.removeActionListener(_cancelBtnActionListener);
    _okBtn.removeKeyListener(_btnKeyListener);
    _cancelBtn.removeKeyListener(_btnKeyListener);
    _endSessionCheck.removeKeyListener(_btnKeyListener);
  }
  
  /**
   * Turns the checkbox states into entitlements and sends them. Each entitlement pairs the tool's
   * display label with its entitlement key. Checking passive also checks active, so a tool checked
   * as passive goes into both lists. For example, chat checked passive and private messages
   * checked active only gives active = {chat, private messages} and passive = {chat}.
   */
  private void submit() {
    CollabEntitlementList activeEntitlements = new CollabEntitlementList();    
    CollabEntitlementList passiveEntitlements = new CollabEntitlementList();
    
    for(int i = 0; i < _tools.size(); i++) {
      ControlsTool tool = ((ControlsTool)_tools.elementAt(i));
      if(tool.isPassiveChecked()) {
        passiveEntitlements.add(new CollabEntitlement(tool.getToolName(), tool.getEntitlementKey()));
      }
      
      if(tool.isActiveChecked()) {
        activeEntitlements.add(new CollabEntitlement(tool.getToolName(), tool.getEntitlementKey()));
      }
    }

    // Both keys are always filled, even with empty lists, so unchecking every box sends empty
    // student lists rather than leaving the old ones out.
    CollabRoleEntitlementsMap map = new CollabRoleEntitlementsMap();
    map.put("student.active", activeEntitlements);
    map.put("student.passive", passiveEntitlements);
    
    // The rights are sent before the end-session choice is handled, so they are applied even when
    // the session is then ended.
    _accessComponent.updateStudentEntitlements(map, CallerInfo.CLIENT);

    // This dialog is hidden before the end-session dialog is shown, and is disposed afterwards
    // either way.
    if(_endSessionCheck.isSelected()) {

      setVisible(false);
      EndSessionDialog endDialog = 
        new EndSessionDialog(_sessionMgr.getApplicationContext().getApplicationFrame(), _sessionMgr);
      endDialog.show();

    }
    this.dispose();
  }


  /**
   * Protected so that a subclass can supply other rows. The order added here becomes the row order
   * in the grid, and each row carries a UI label from _uiText and a fixed entitlement key.
   */
  protected Vector instantiateTools() {
    Vector tools = new Vector();
    tools.add(new ControlsTool(_uiText.getString("controls_chat_rights_label"), "tool.chat.base"));
    tools.add(new ControlsTool(_uiText.getString("controls_private_msg_rights_label"), "tool.privatemsg.base"));
  
    return tools;
  }
 
  /**
   * One tool row: a label plus passive and active checkboxes. It is an inner class because it uses
   * the dialog's content-pane colour and its _accessComponent.
   */
  protected class ControlsTool implements ActionListener {
    private JCheckBox _activeCheck;
    private JCheckBox _passiveCheck;
    private JLabel _toolLabel;
    private String _toolName;
    private String _entitlementKey;
    
    public ControlsTool(String toolName, String entitlementKey) {
      _activeCheck = new JCheckBox();
      _passiveCheck = new JCheckBox();
      
      _entitlementKey = entitlementKey;
      _toolName = toolName;
      _toolLabel = new JLabel(_toolName);
      _toolLabel.setForeground(Color.black);
      _toolLabel.setAlignmentX(LEFT_ALIGNMENT);
      
      // The action commands let actionPerformed tell the two boxes apart, since both share this
      // one listener.
      _activeCheck.setActionCommand("active");
      _activeCheck.setBackground(getContentPane().getBackground());
      _activeCheck.setAlignmentX(CENTER_ALIGNMENT);
      _activeCheck.addActionListener(this);
      // With this listener, Enter on a checkbox runs doClick(0), which toggles the box and fires
      // actionPerformed like a mouse click.
      _activeCheck.addKeyListener(new BtnKeyListener(SessionControlsDialog.this));

      _passiveCheck.setActionCommand("passive");
      _passiveCheck.setBackground(getContentPane().getBackground());
      _passiveCheck.setAlignmentX(CENTER_ALIGNMENT);
      _passiveCheck.addActionListener(this);
      _passiveCheck.addKeyListener(new BtnKeyListener(SessionControlsDialog.this));

      // The flag picks the list: true gives the students' active entitlements and false the
      // passive ones. Either may be null.
      CollabEntitlementList activeEntitlements = _accessComponent.getEntitlementsMap().getStudentEntitlements(true);
      CollabEntitlementList passiveEntitlements = _accessComponent.getEntitlementsMap().getStudentEntitlements(false);
      // If the passive list has the key, both boxes are checked and active is locked. If it lacks
      // the key, or there is no passive list, active follows the active list when that list
      // exists. If both lists are null, both boxes stay unchecked.
      if(passiveEntitlements != null) {
        _passiveCheck.setSelected(passiveEntitlements.has(_entitlementKey));
        if(_passiveCheck.isSelected()) {
          _activeCheck.setSelected(true);
          _activeCheck.setEnabled(false);
        } else if(activeEntitlements != null) {
          _activeCheck.setSelected(activeEntitlements.has(_entitlementKey));
        }
      } else if(activeEntitlements != null) {
        _activeCheck.setSelected(activeEntitlements.has(_entitlementKey));
      }
    }
    
    
    public JCheckBox getActiveCheckBox() {return _activeCheck;}
    public JCheckBox getPassiveCheckBox() {return _passiveCheck;}
    public JLabel getToolLabel() {return _toolLabel;}
    public String getToolName() {return _toolName;}
    public String getEntitlementKey() {return _entitlementKey;}
    
    public boolean isActiveChecked() {return _activeCheck.isSelected();}
    public boolean isPassiveChecked() {return _passiveCheck.isSelected();}
    
    /**
     * Only the passive box has an effect. Checking it checks and disables active. Unchecking it
     * re-enables active but leaves active checked, so the user has to clear active separately.
     */
    public void actionPerformed(ActionEvent e) {
      JCheckBox check = (JCheckBox)e.getSource();
      if(check.getActionCommand().equals("passive")) {
        if(check.isSelected()) {
          _activeCheck.setSelected(true);
          _activeCheck.setEnabled(false);
        } else {
          _activeCheck.setEnabled(true);
        }
      }
    }
  }
  
  //Listeners
  private class UserRightsActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {

    }
  }
  
  
  /**
   * Static, so it reaches the dialog only through the reference passed in. It acts on key release
   * of Enter over any AbstractButton: the OK button submits, the cancel button disposes, and any
   * other button, such as a checkbox, is clicked at once.
   */
  private static class BtnKeyListener extends KeyAdapter {

    private final SessionControlsDialog dialog;

    private BtnKeyListener(SessionControlsDialog dialog) {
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
          btn.doClick(0);
        }
      }
    }
  }
}
