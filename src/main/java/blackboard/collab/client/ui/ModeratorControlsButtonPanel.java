/*
 * Builds the moderator's row of four image buttons (options, controls, clear and end) and sends
 * their clicks to the matching handlers. The constructor creates and styles each button, then adds
 * them in display order. initListeners attaches one shared action, key and mouse listener to every
 * button, and removeListeners detaches those same instances. Clicks reach handleButtonClicked,
 * which matches the event source against the button fields. The controls, clear and end handlers
 * each open a new dialog bound to the session manager.
 */
package blackboard.collab.client.ui;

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
import javax.swing.border.CompoundBorder;

public class ModeratorControlsButtonPanel extends ControlsButtonPanel
{
    ////////////////////////////////////////////////////////////////////////////
    //
    // Data
    //
    ////////////////////////////////////////////////////////////////////////////

    protected JButton _controlsBtn;
    /**
     * Only the controls and end buttons are declared here; the options and clear buttons, the
     * session manager and the options handler are inherited from the superclass.
     */
    protected JButton _endBtn;

    /**
     * The listener instances are kept in fields so removeListeners can pass the exact objects that
     * initListeners registered; a fresh instance would not match, and the old one would stay
     * attached.
     */
    protected BtnPanel_ActionListener _btnPanelActionListener;    
    protected BtnPanel_KeyListener _btnPanelKeyListener;    
    protected CollabButtonMouseListener _collabBtnMouseListener;    


    ////////////////////////////////////////////////////////////////////////////
    //
    // Constructor
    //
    ////////////////////////////////////////////////////////////////////////////

    public ModeratorControlsButtonPanel()
    {
	// get the image utility and tool tip text
    ImageFactory imgUtil = new ImageFactory();        
    BundleFactory bundleFactory = new BundleFactory();               
    CollabResourceBundle toolTips = 
	    bundleFactory.getBundle(
            "ToolTipText.properties");
   
	// create the default border (5 pixels empty inset)
	CompoundBorder compoundBorder = 
	    BorderFactory.createCompoundBorder(
		BorderFactory.createRaisedBevelBorder(),
		BorderFactory.createEmptyBorder(5,5,5,5));
    
	// create the options button
	_optionsBtn = 
	    new JButton(imgUtil.getIcon("img_options"));
	// One CompoundBorder instance is shared by all four buttons, and turning border painting off
	// keeps its bevel from being drawn.
	_optionsBtn.setBorder(compoundBorder);
	_optionsBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
    _optionsBtn.setBorderPainted(false);
	_optionsBtn.setToolTipText(toolTips.getString("view_btn"));
    // Each button gets its own mnemonic letter: V options, O controls, L clear, E end.
    _optionsBtn.setMnemonic(KeyEvent.VK_V);    

	// create the controls button
	_controlsBtn = 
	    new JButton(imgUtil.getIcon("img_controls"));
	_controlsBtn.setBorder(compoundBorder);
	_controlsBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
    _controlsBtn.setBorderPainted(false);
	_controlsBtn.setToolTipText(toolTips.getString("controls_btn"));
    _controlsBtn.setMnemonic(KeyEvent.VK_O);    

	// create the clear button
	_clearBtn = 
	    new JButton(imgUtil.getIcon("img_clear"));
	_clearBtn.setBorder(compoundBorder);
	_clearBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
    _clearBtn.setBorderPainted(false);
	_clearBtn.setToolTipText(
	toolTips.getString("clear_btn_moderator"));
    _clearBtn.setMnemonic(KeyEvent.VK_L);    

	// create the end button
	_endBtn = 
	    new JButton(imgUtil.getIcon("img_end"));
	_endBtn.setBorder(compoundBorder);
	_endBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
    _endBtn.setBorderPainted(false);
	_endBtn.setToolTipText(toolTips.getString("end_session"));
    _endBtn.setMnemonic(KeyEvent.VK_E);    

	//// add the buttons to the container
	add(_optionsBtn);
	add(_controlsBtn);
	add(_clearBtn);
	// The end button is added last so the maximum size set below is taken from a preferred size
	// that already counts all four buttons; the new Dimension keeps that cap separate from the
	// object getPreferredSize returned.
	add(_endBtn);

	// set maximum size
	setMaximumSize(new Dimension(getPreferredSize()));
    }

    /**
     * Creates fresh listener instances and overwrites the fields, so each call should be paired
     * with removeListeners; a second call first would leave the earlier instances attached and out
     * of reach.
     */
    protected void initListeners()
    {
        // add the listeners
        _btnPanelActionListener = new BtnPanel_ActionListener();
        // Unlike the other two listeners, the key listener is given this panel.
        _btnPanelKeyListener = new BtnPanel_KeyListener(this);
        _collabBtnMouseListener = new CollabButtonMouseListener();

	    _optionsBtn.addActionListener(_btnPanelActionListener);
	    _controlsBtn.addActionListener(_btnPanelActionListener);
	    _clearBtn.addActionListener(_btnPanelActionListener);
	    _endBtn.addActionListener(_btnPanelActionListener);

	    _optionsBtn.addKeyListener(_btnPanelKeyListener);
	    _controlsBtn.addKeyListener(_btnPanelKeyListener);
	    _clearBtn.addKeyListener(_btnPanelKeyListener);
	    _endBtn.addKeyListener(_btnPanelKeyListener);

	    _optionsBtn.addMouseListener(_collabBtnMouseListener);
	    _controlsBtn.addMouseListener(_collabBtnMouseListener);
	    _clearBtn.addMouseListener(_collabBtnMouseListener);
	    _endBtn.addMouseListener(_collabBtnMouseListener);
    }

    /**
     * Removes only the instances now held in the fields. If initListeners never ran, the fields
     * are null, and Swing's remove methods ignore a null listener, so nothing changes.
     */
    protected void removeListeners()
    {
        _optionsBtn.removeActionListener(_btnPanelActionListener);
        _controlsBtn.removeActionListener(_btnPanelActionListener);
        _clearBtn.removeActionListener(_btnPanelActionListener);
        _endBtn.removeActionListener(_btnPanelActionListener);
        
        _optionsBtn.removeKeyListener(_btnPanelKeyListener);
        _controlsBtn.removeKeyListener(_btnPanelKeyListener);
        _clearBtn.removeKeyListener(_btnPanelKeyListener);
        _endBtn.removeKeyListener(_btnPanelKeyListener);
        
        _optionsBtn.removeMouseListener(_collabBtnMouseListener);
        _controlsBtn.removeMouseListener(_collabBtnMouseListener);
        _clearBtn.removeMouseListener(_collabBtnMouseListener);
        _endBtn.removeMouseListener(_collabBtnMouseListener);
    }


    ////////////////////////////////////////////////////////////////////////////
    //
    // Methods used to handle button clicks
    //
    ////////////////////////////////////////////////////////////////////////////

    protected void handleControlsBtnClicked()
    {
	// A new dialog is built on every click, so no dialog state carries over between openings.
	SessionControlsDialog controlsDialog = 
	    new SessionControlsDialog(_sessionMgr);
	controlsDialog.show();
    }
    
    protected void handleClearBtnClicked()
    {
	ClearDisplayDialog clearDialog = 
	    new ClearDisplayDialog(
		_sessionMgr.getApplicationContext().getApplicationFrame(),
		_sessionMgr);
	clearDialog.show();
    }

    protected void handleEndBtnClicked()
    {
	EndSessionDialog endDialog = 
	    new EndSessionDialog(
	    _sessionMgr.getApplicationContext().getApplicationFrame(),
		_sessionMgr);
	endDialog.show();
    }


    /**
     * JButton does not override equals, so each branch matches only its own button instance, and a
     * source that is none of the four does nothing. A source that is not an AbstractButton throws
     * ClassCastException. That exception, like any other thrown by a handler, is caught and
     * printed, so it does not propagate from this method.
     */
    @Override
    protected void handleButtonClicked(AWTEvent e)
    {
        try
        {
	        AbstractButton clickedBtn = (AbstractButton)e.getSource();
	        if (clickedBtn != null)
	        {
	            if (clickedBtn.equals(_optionsBtn))
	            {
	        	    handleOptionsBtnClicked();
	            }
	            else if (clickedBtn.equals(_controlsBtn))
	            {
	        	    handleControlsBtnClicked();
	            }
	            else if (clickedBtn.equals(_clearBtn))
	            {
	        	    handleClearBtnClicked();
	            }
	            else if (clickedBtn.equals(_endBtn))
	            {
	        	    handleEndBtnClicked();
	            }
	        }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
