/*
 * Builds a two-button bar for students, with an options button and a clear button, and sends each
 * click to the matching handler. The constructor only creates and lays out the buttons.
 * initListeners attaches the listeners and removeListeners detaches them, so the two must mirror
 * each other. Clicks reach handleButtonClicked, which picks a handler by comparing the event
 * source with the button fields. Clearing asks for confirmation and then empties the local chat
 * display through the session manager's chat view.
 */
package blackboard.collab.client.ui;

import blackboard.collab.client.component.ChatView;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.border.CompoundBorder;

/**
 * Controls panel which allows a student to clear the text from the chat display
 * and also provides the capability to start the View component.
 */
public class StudentControlsButtonPanel extends ControlsButtonPanel
{
  protected BtnPanel_ActionListener _btnPanelActionListener;
  protected BtnPanel_KeyListener _btnPanelKeyListener;
  
  protected CollabButtonMouseListener _collabBtnMouseListener;
  
  public StudentControlsButtonPanel()
  {
    ImageFactory imgUtil = new ImageFactory();
    BundleFactory bundleFactory = new BundleFactory();
    CollabResourceBundle toolTips = 
      bundleFactory.getBundle("ToolTipText.properties");
    
    // One border instance is shared by both buttons: a raised bevel around 5 pixels of empty
    // padding on each side.
    CompoundBorder compoundBorder = 
      BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
                                         BorderFactory.createEmptyBorder(5,5,5,5));
    
    // Instantiate the UI button components and lay them out in the JPanel.
    _optionsBtn = new JButton(imgUtil.getIcon("img_options"));
    _optionsBtn.setBorder(compoundBorder);
    _optionsBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
    _optionsBtn.setBorderPainted(false);
    _optionsBtn.setToolTipText(toolTips.getString("view_btn"));
    // Mnemonics let the buttons be pressed from the keyboard: V for options, L for clear.
    _optionsBtn.setMnemonic(KeyEvent.VK_V);
    
    _clearBtn = new JButton(imgUtil.getIcon("img_clear"));
    _clearBtn.setBorder(compoundBorder);
    _clearBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
    _clearBtn.setBorderPainted(false);
    _clearBtn.setToolTipText(toolTips.getString("clear_btn_student"));
    _clearBtn.setMnemonic(KeyEvent.VK_L);

    add(_optionsBtn);
    add(_clearBtn);

    // This runs after both buttons are added, so the preferred size used as the cap covers them;
    // the panel then does not grow past it in layouts that honour maximum size.
    setMaximumSize(new Dimension(getPreferredSize()));
  }

  /**
   * A second call would attach a second set of listener instances and overwrite the fields, and
   * removeListeners could then no longer detach the first set.
   */
  protected void initListeners()
  {
    _btnPanelActionListener = new BtnPanel_ActionListener();
    _btnPanelKeyListener = new BtnPanel_KeyListener(this);
    _collabBtnMouseListener = new CollabButtonMouseListener();
    
    _optionsBtn.addActionListener(_btnPanelActionListener);
    _clearBtn.addActionListener(_btnPanelActionListener);
    
    _optionsBtn.addMouseListener(_collabBtnMouseListener);
    _clearBtn.addMouseListener(_collabBtnMouseListener);
    
    _optionsBtn.addKeyListener(_btnPanelKeyListener);
    _clearBtn.addKeyListener(_btnPanelKeyListener);
  }
  
  /**
   * Swing removes listeners by identity, so this works only while the fields still hold the
   * instances that initListeners attached.
   */
  protected void removeListeners()
  {
    _optionsBtn.removeActionListener(_btnPanelActionListener);
    _clearBtn.removeActionListener(_btnPanelActionListener);
    
    _optionsBtn.removeMouseListener(_collabBtnMouseListener);
    _clearBtn.removeMouseListener(_collabBtnMouseListener);
    
    _optionsBtn.removeKeyListener(_btnPanelKeyListener);
    _clearBtn.removeKeyListener(_btnPanelKeyListener);
  }
  
  /**
   * Called when the clear all messages button is clicked. Displays a 
   * confirmation dialog and if the user has clicked the OK option, then
   * all chat messages are cleared from the local display.
   */
  protected void handleClearBtnClicked()
  {
    BundleFactory bundleFactory = new BundleFactory();
    CollabResourceBundle uiText = 
      bundleFactory.getBundle("UIText.properties");

    String clearConfirmMsg = uiText.getString("clear_display_confirm_msg");
    String clearConfirmTitle = uiText.getString("clear_display_confirm_title");
    int result = JOptionPane.showConfirmDialog(this, clearConfirmMsg, 
                                                      clearConfirmTitle, 
                                                      JOptionPane.OK_CANCEL_OPTION,
                                                      JOptionPane.WARNING_MESSAGE);
    // Only OK clears the display; Cancel or closing the dialog (CLOSED_OPTION) leaves the chat
    // untouched.
    if(result == JOptionPane.OK_OPTION)
    {
      // _sessionMgr is inherited and must be set before the first click; if it is null this
      // throws, and the caller's catch prints the trace.
      ChatView chatView = _sessionMgr.getChatView();
      chatView.clearLocalChatDisplay();
    }
  }
  
  protected void handleButtonClicked(AWTEvent e)
  {
    try
    {
      // One action listener serves every button, so the source decides the handler. A source that
      // is not an AbstractButton fails this cast and ends in the catch below, as does any
      // exception from a handler; both are only printed.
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
         * The clear button has been clicked.
         */
        else if(clickedBtn.equals(_clearBtn))
        {
          handleClearBtnClicked();
        }
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    
  }

}
