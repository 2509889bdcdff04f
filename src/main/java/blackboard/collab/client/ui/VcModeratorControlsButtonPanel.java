/*
 * Extends the moderator button bar with a breakout button and handles the breakoutRoomCreated
 * callback. joinSession stores the session manager, registers this panel with the session's
 * breakout component and then wires the button listeners. Clicks are dispatched by comparing the
 * event source with each button; the controls button and the breakout button open their dialogs
 * from here. When a room is reported, the moderator sees a modal notice, and then a launch URL for
 * that room is assembled and opened in a new frame.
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
 * Virtual Classroom specific implementation of the controls button panel for a
 * moderator. In addition to the options, clear, controls and end buttons,
 * this panel also provides a breakout button for creating breakout sessions of
 * the Virtual Classroom tool.
 */

public class VcModeratorControlsButtonPanel extends ModeratorControlsButtonPanel implements BreakoutComponentListener
{
  private JButton _breakoutBtn;

  public VcModeratorControlsButtonPanel()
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

    // This button is added after whatever the parent constructor placed in the panel, so it sits
    // last.
    add(_breakoutBtn);
  }

  /**
   * This reuses the parent's shared listener instances; the breakout button gets action and mouse
   * listeners only, with no key listener, and removeListeners detaches exactly those two.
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
  
  /**
   * Overrides the parent's handler to open the Virtual Classroom controls dialog, built from the
   * current session manager.
   */
  protected void handleControlsBtnClicked()
  {
    VcSessionControlsDialog controlsDialog = 
      new VcSessionControlsDialog(_sessionMgr);
    controlsDialog.show();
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
      // The shared action listener makes the source the only way to tell buttons apart; a failed
      // cast or any handler exception is caught below and printed.
      AbstractButton clickedBtn = (AbstractButton)e.getSource();
      if(clickedBtn != null)
      {
        /*
         * The options button has been clicked.
         */
        if(clickedBtn.equals(_optionsBtn))
        {
          handleOptionsBtnClicked();
        }
        /*
         * The controls button has been clicked.
         */
        else if(clickedBtn.equals(_controlsBtn))
        {
          handleControlsBtnClicked();
        }
        /*
         * The clear button has been clicked.
         */
        else if(clickedBtn.equals(_clearBtn))
        {
          handleClearBtnClicked();
        }
        /*
         * The "End Session" button has been clicked.
         */
        else if(clickedBtn.equals(_endBtn))
        {
          handleEndBtnClicked();
        }
        /*
         * The breakout button has been clicked.  Display the breakout dialog.
         */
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
    // The manager is stored first because the next line reads it back through _sessionMgr. A
    // second call would attach a second set of button listeners.
    super._sessionMgr = mgr;
    
    // The cast assumes the component registered under "breakout" is a BreakoutComponent; anything
    // else throws ClassCastException here.
    BreakoutComponent breakoutComponent = (BreakoutComponent) _sessionMgr.getComponent("breakout");
    breakoutComponent.addBreakoutComponentListener(this);
    
    initListeners(); 
  }

  public void breakoutRoomCreated(String sessionId, UserAddress from)
  {
    BundleFactory bundleFactory = new BundleFactory();
    CollabResourceBundle uiText = 
      bundleFactory.getBundle("UIText.properties");
    
    // Inform the moderator that the breakout room has been created, and that 
    // they are about to join it.
    JOptionPane.showMessageDialog(
                                  _sessionMgr.getApplicationContext().getApplicationFrame(),
                                  uiText.getString("modcontrols_join_breakout_msg"),
                                  uiText.getString("modcontrols_join_breakout_title"),
                                  JOptionPane.INFORMATION_MESSAGE);

    // The modal message above blocks until it is dismissed, so the URL is built and opened only
    // after the moderator acknowledges it.
    CollabSessionDescriptor sessionDescriptor = _sessionMgr.getSessionDescriptor();
        
    StringBuffer target = new StringBuffer();
    String url = _sessionMgr.getApplicationContext().getReturnBaseUrl();
    String protocol = url.substring(0, url.indexOf("://") + 3);
    target.append(protocol);
    target.append(_sessionMgr.getApplicationContext().getCollabHostname());
    target.append(":");
    target.append(_sessionMgr.getApplicationContext().getHttpPort());
    // Only the username, session id and return URL pass through encodeParam; the port, hostnames,
    // locale and course or group id are appended as they are.
    target.append("/webapps/bb-vcplugin/links/launch_v1_1.jsp?username=");
    target.append(encodeParam(String.valueOf(_sessionMgr.getLocalUser().getUserId())));
    target.append("&role=moderator");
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
    
    // For these two descriptor kinds both id parameters are emitted, and the non-matching one is
    // empty; a course session ends with "&course_id=<id>&group_id=". Any other descriptor type
    // adds neither.
    if (sessionDescriptor instanceof CourseSessionDescriptor)
    {
      String courseId = ((CourseSessionDescriptor)sessionDescriptor).getCourseIdAsExternalString();
      target.append("&course_id=");
      target.append(courseId);
      target.append("&group_id=");
    }
    else if (sessionDescriptor instanceof GroupSessionDescriptor)
    {
      String groupId = ((GroupSessionDescriptor)sessionDescriptor).getGroupIdAsExternalString();
      target.append("&group_id=");
      target.append(groupId);
      target.append("&course_id=");
    }
    
    try
    {
      // If the string is not a valid URL, the trace is printed and no frame opens, although the
      // notice has already been shown.
      _sessionMgr.getApplicationContext().showDocInNewFrame(target.toString());
    }
    catch (MalformedURLException e) 
    {
      e.printStackTrace();
    }
  }

  /**
   * Form-encodes a query value as UTF-8, so "a b&c" becomes "a+b%26c". Every Java platform must
   * support UTF-8, so the raw-value fallback is not expected to run.
   */
  private static String encodeParam(String value)
  {
    try
    {
      return URLEncoder.encode(value, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      return value;
    }
  }
}
