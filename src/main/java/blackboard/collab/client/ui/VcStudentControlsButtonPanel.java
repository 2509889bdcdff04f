/*
 * Adds a breakout button to the student button bar and opens a breakout room when
 * breakoutRoomCreated is called. joinSession stores the session manager, registers this panel with
 * the session's breakout component and then wires the button listeners, so the inherited handlers
 * can reach the manager. The click dispatcher compares the event source with the options, clear
 * and breakout buttons in turn. On a new room the student first sees a modal notice, and then a
 * launch URL with the student role is assembled and opened in a new frame.
 */
package blackboard.collab.client.ui;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.CollabSessionDescriptor;
import blackboard.collab.lang.CourseSessionDescriptor;
import blackboard.collab.lang.GroupSessionDescriptor;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.event.virtualclassroom.BreakoutComponentListener;
import blackboard.collab.lang.components.virtualclassroom.BreakoutComponent;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;

import java.awt.AWTEvent;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.border.CompoundBorder;

/**
 * Virtual Classroom specific implementation of the controls button panel for
 * a student. In addition to the options and clear buttons, this panel
 * also provides a breakout button for creating breakout sessions of the 
 * Virtual Classroom tool.
 */
public class VcStudentControlsButtonPanel extends StudentControlsButtonPanel implements BreakoutComponentListener
{
  private JButton _breakoutBtn;

  public VcStudentControlsButtonPanel()
  {
    ImageFactory imgUtil = new ImageFactory();
    BundleFactory bundleFactory = new BundleFactory();
    CollabResourceBundle toolTips = 
      bundleFactory.getBundle("ToolTipText.properties");

    CompoundBorder compoundBorder = 
      BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
                                         BorderFactory.createEmptyBorder(5,5,5,5));
    // Instantiate the UI button components and lay them out in the JPanel.
    _breakoutBtn = new JButton(imgUtil.getIcon("img_breakout"));
    _breakoutBtn.setBorder(compoundBorder);
    _breakoutBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
    _breakoutBtn.setBorderPainted(false);
    _breakoutBtn.setToolTipText(toolTips.getString("breakout_btn"));

    // Added after the two buttons the parent constructor placed, so it sits last in the bar.
    add(_breakoutBtn);
  }

  /**
   * Shares the parent's listener instances; the breakout button gets action and mouse listeners
   * but no key listener, so removeListeners detaches only those two.
   */
  protected void initListeners()
  {
    super.initListeners();
    
    _breakoutBtn.addActionListener(_btnPanelActionListener);
    _breakoutBtn.addMouseListener(_collabBtnMouseListener);
  }
  
  protected void removeListeners()
  {
    super.removeListeners();

    _breakoutBtn.removeActionListener(_btnPanelActionListener);
    _breakoutBtn.removeMouseListener(_collabBtnMouseListener);
  }

  private void handleBreakoutBtnClicked()
  {
    CreateBreakoutDialog breakoutDialog = 
      new CreateBreakoutDialog(_sessionMgr);
    breakoutDialog.show();
  }
  
  protected void handleButtonClicked(AWTEvent e)
  {
    try
    {
      // A source that is not an AbstractButton fails this cast; that and any handler exception end
      // in the catch below, which only prints the trace.
      AbstractButton clickedBtn = (AbstractButton)e.getSource();
      if(clickedBtn != null)
      {
        // Options button has been clicked.
        if(clickedBtn.equals(_optionsBtn))
        {
          handleOptionsBtnClicked();
        }
        // Clear button has been clicked.
        else if(clickedBtn.equals(_clearBtn))
        {
          handleClearBtnClicked();
        }
        else if(clickedBtn.equals(_breakoutBtn))
        {
          handleBreakoutBtnClicked();
        }
      }
    } 
    catch(Exception ex) 
    {
      ex.printStackTrace();
    }
  }

  public void joinSession(ClientSessionManager mgr)
  {
    // Set before anything else, since the breakout lookup and every button handler read
    // _sessionMgr; calling this twice would attach a second set of button listeners.
    super._sessionMgr = mgr;
    
    BreakoutComponent breakoutComponent = (BreakoutComponent) _sessionMgr.getComponent("breakout");
    breakoutComponent.addBreakoutComponentListener(this);
    
    initListeners(); 
  }
  
  public void breakoutRoomCreated(String sessionId, UserAddress from)
  {
    BundleFactory bundleFactory = new BundleFactory();
    CollabResourceBundle uiText = 
      bundleFactory.getBundle("UIText.properties");
    
    // Inform the student that the breakout room has been created, and that 
    // they are about to join it.
    JOptionPane.showMessageDialog(
                                  _sessionMgr.getApplicationContext().getApplicationFrame(),
                                  uiText.getString("studentcontrols_join_breakout_msg"),
                                  uiText.getString("studentcontrols_join_breakout_title"),
                                  JOptionPane.INFORMATION_MESSAGE);

    // Read here but used only at the end, to choose which id parameter to add.
    CollabSessionDescriptor sessionDescriptor = _sessionMgr.getSessionDescriptor();

    StringBuffer target = new StringBuffer();
    String url = _sessionMgr.getApplicationContext().getReturnBaseUrl();
    String protocol = url.substring(0, url.indexOf("://") + 3);
    target.append(protocol);
    target.append(_sessionMgr.getApplicationContext().getCollabHostname());
    target.append(":");
    target.append(_sessionMgr.getApplicationContext().getHttpPort());
    target.append("/webapps/bb-vcplugin/links/launch_v1_1.jsp?username=");
    // Only the username, session id and return URL are encoded; the port, hostnames, locale and
    // ids go in as they are.
    target.append(encodeParam(_sessionMgr.getLocalUser().getUserId()));
    target.append("&role=student");
    target.append("&session_id=");
    target.append(encodeParam(sessionId));
    target.append("&tcp_port=");
    target.append(_sessionMgr.getApplicationContext().getTcpPort());
    target.append("&return_base_url=");
    target.append(encodeParam(_sessionMgr.getApplicationContext().getReturnBaseUrl()));
    target.append("&appName=chatVcApp");
    target.append("&bbhostname=");
    target.append(_sessionMgr.getApplicationContext().getBbHostname());
    target.append("&locale=");
    target.append(_sessionMgr.getApplicationContext().getLocaleString());
    
    // Only the matching id is appended, so a course session sends course_id and no group_id at
    // all; other descriptor types send neither.
    if (sessionDescriptor instanceof CourseSessionDescriptor)
    {
      String courseId = ((CourseSessionDescriptor)sessionDescriptor).getCourseIdAsExternalString();
      target.append("&course_id=");
      target.append(courseId);
    }
    else if (sessionDescriptor instanceof GroupSessionDescriptor)
    {
      String groupId = ((GroupSessionDescriptor)sessionDescriptor).getGroupIdAsExternalString();
      target.append("&group_id=");
      target.append(groupId);
    }

    try
    {
      // A malformed result is only printed, and the notice above has already been shown.
      _sessionMgr.getApplicationContext().showDocInNewFrame(target.toString());
    }
    catch (MalformedURLException e) 
    {
      e.printStackTrace();
    }
  }

  private static String encodeParam(String value)
  {
    // Null is returned unchanged instead of reaching URLEncoder.encode, which throws
    // NullPointerException for it.
    if (value == null)
    {
      return null;
    }
    try
    {
      // UTF-8 form encoding turns spaces into '+' and reserved characters into %XX escapes; "a
      // b&c" becomes "a+b%26c".
      return URLEncoder.encode(value, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      return value;
    }
  }
}
