package blackboard.collab.client.ui;

import blackboard.collab.client.equation.BbEquationEditor;
import blackboard.collab.client.equation.BbEquationManager;
import blackboard.collab.client.equation.BbEquationProvider;
import blackboard.collab.client.equation.EquationException;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.components.event.EventDispatcher;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URLEncoder;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;

/**
 * A window where a public message can be composed.
 */
public class ComposeMsgWindow 
	extends Frame 
	implements ActionListener 
{

	/**
	 * Set this instance's event listener for composing and sending a public message.
	 * @param f the parent frame
	 * @param eqMgr an instance of BbEquationManager
	 */
	public ComposeMsgWindow( Frame f, BbEquationManager eqMgr ) {
		// The send button's action listener is attached only here, not in the shared constructor.
		// A subclass that uses the protected constructor therefore attaches its own. Registering
		// it in both places would add the same listener twice, and each click would send twice.
		this( f, eqMgr, "compose_dialog_title" ) ;

		this._sendBtn.addActionListener(this);
	}
	
	protected ComposeMsgWindow( Frame f, BbEquationManager eqMgr, String title ) {
		this( f, eqMgr, title, false ) ;
	}
	
	/**
	 * Create a new instance of this window.
	 * @param f the parent frame
	 * @param eqMgr an instance of BbEquationManager
	 * @param title the resource key of the window title
	 * @param editorOnly a boolean to indicate if this compose message window should be restricted
	 * 					 to only the equation editor
	 */
	public ComposeMsgWindow ( Frame f, BbEquationManager eqMgr, String title, boolean editorOnly ) {
		_editorOnly = editorOnly ;
		_listeners = new EventListenerList();

		ImageFactory imgUtil = new ImageFactory();
		BundleFactory b = new BundleFactory();
		CollabResourceBundle toolTips = b.getBundle("ToolTipText.properties");
		CollabResourceBundle uiText = b.getBundle("UIText.properties");


		// set title
		this.setTitle(uiText.getString(title));



		_composePanel = new Panel(new BorderLayout() );
		_composePanel.setSize( new Dimension( DEFAULT_WIDTH, DEFAULT_HEIGHT ));

		_editorPanel = new Panel(new BorderLayout() );
		_editorPanel.setSize( new Dimension( EDITOR_WIDTH, DEFAULT_HEIGHT ));

		_inputArea   = new TextArea("", 10, 10, TextArea.SCROLLBARS_VERTICAL_ONLY );
		_inputArea.setSize( new Dimension( DEFAULT_WIDTH, 176 ));

		_equationBtn = new JButton(imgUtil.getIcon("img_eq_editor"));
		_equationBtn.setMargin(new Insets(5,5,5,5) );
		_equationBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
		_equationBtn.addActionListener(this);
		_equationBtn.setToolTipText(toolTips.getString("equation_editor_btn"));

		_sendBtn	 = new JButton(imgUtil.getIcon("img_send"));
		_sendBtn.setMargin(new Insets(5,5,5,5) );
		_sendBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
		_sendBtn.setToolTipText(toolTips.getString("send_btn"));
		_sendBtn.setMnemonic(KeyEvent.VK_S);
		_sendBtn.setEnabled(false);

		_composeBtnPanel = new Panel();
		_composeBtnPanel.setLayout(new BoxLayout(_composeBtnPanel, BoxLayout.X_AXIS));
		_composeBtnPanel.setBackground(Color.lightGray);
		_composeBtnPanel.setSize( new Dimension( DEFAULT_WIDTH, 44 ));

		_composeBtnPanel.add( this._equationBtn );
		_composeBtnPanel.add( Box.createHorizontalGlue() );
		_composeBtnPanel.add( this._sendBtn );

		_composePanel.add( this._inputArea );
		_composePanel.add( this._composeBtnPanel, BorderLayout.SOUTH );

		_chatKeyListener = new ChatKeyListener( this );

		// Without an equation editor, the equation button is hidden and the insert button, name
		// field and selector stay null. Anything that touches them must check _equationEditor
		// first, as dispose does.
		_equationEditor = eqMgr.getEquationEditor();
		if (_equationEditor != null) {

			_editorBtnPanel = new Panel();
			_editorBtnPanel.setLayout(new BoxLayout(_editorBtnPanel, BoxLayout.X_AXIS));
			_editorBtnPanel.setBackground(Color.lightGray);
			_editorBtnPanel.setSize( new Dimension( EDITOR_WIDTH, 55 ));

			// This is set only when an editor exists. setEquation compares the selected item
			// against it.
			NEW_EQ_SELECTION = uiText.getString("new_equation_selection");

			_insertEquationBtn = new JButton(imgUtil.getIcon("img_insert_eq"));
			_insertEquationBtn.setMargin(new Insets(5,5,5,5) );
			_insertEquationBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
			_insertEquationBtn.setPreferredSize( new Dimension(100, 20));
			_insertEquationBtn.setAlignmentY(0.5f);

			_insertEquationBtn.addActionListener(this);
			_insertEquationBtn.setToolTipText(toolTips.getString("insert_equation_btn"));



			JLabel tfNameLabel = new JLabel(uiText.getString("equation_name_label"));
			tfNameLabel.setAlignmentY(0.5f);

			_tfEquationName = new TextField(20);
			_tfEquationName.selectAll();
			_tfEquationName.setSize(new Dimension(20,25));

			_equationSelector = new Choice();
			_equationSelector.setSize( 100, 100 );
			_eqSelectorItemListener = new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					setEquation();
				}
			};
			_equationSelector.addItemListener(_eqSelectorItemListener);

			// An AWT Choice selects its first item as soon as one is added, so setEquation below
			// loads that equation. With an empty list nothing is selected and setEquation does
			// nothing.
			Enumeration equations = _equationEditor.getEquationList();
			while (equations.hasMoreElements()) _equationSelector.add((String)equations.nextElement());

			setEquation();		// Set the equation to that currently selected and update the name

			_editorBtnPanel.add(tfNameLabel);
			_editorBtnPanel.add(_tfEquationName);
			_editorBtnPanel.add(_insertEquationBtn);
			_editorBtnPanel.add(Box.createHorizontalGlue());
			_editorBtnPanel.add(_equationSelector);

			_equationEditor.getContentPane( this ).setSize( new Dimension( EDITOR_WIDTH, DEFAULT_HEIGHT ));

			_editorPanel.add( _equationEditor.getContentPane( this ), BorderLayout.CENTER);
			_editorPanel.add( _editorBtnPanel, BorderLayout.NORTH );

			_equationBtn.addKeyListener(_chatKeyListener);
		}
		else {
			_equationBtn.setVisible(false);
		}

		_mainPanel = new Panel();
		_mainPanel.setSize( new Dimension( DEFAULT_WIDTH, DEFAULT_WINDOW_HEIGHT));

		this.setLayout(new BorderLayout());
   		// Needs _composePanel and _editorPanel to exist already. The constraints put the compose
   		// panel on row 0 and the editor on row 1, below it, both stretching.
   		setMainPanelConstraints();

		_mainPanel.add(_composePanel);
		_mainPanel.add(_editorPanel);

		this.add(_mainPanel);

		Point parentLoc = f.getLocation();
		// Opens to the right of and below the parent: a parent at (40, 60) puts this window at
		// (340, 160).
		this.setLocation( parentLoc.x + DEFAULT_WIDTH, parentLoc.y + 100 );

		// Add the keyListeners for the send input area to handle the 
		//   Alt-S as a send shortcut and to enable / disable the send button
		this._inputArea.addKeyListener(this._chatKeyListener);
		this._sendBtn.addKeyListener(this._chatKeyListener);
		// The send button also follows text that arrives without a key, by paste or setText.
		this._inputArea.addTextListener(new TextListener() {
			public void textValueChanged(TextEvent e) {
				_sendBtn.setEnabled(getText().length() > 0);
			}
		});

		// Closing the window goes through dispose, so listeners still hear composeWindowDisposed.
		this._windowListener = new WindowAdapter () {
			public void windowClosing( WindowEvent e ) {
				dispose();
			}
		};
		this.addWindowListener( this._windowListener );


		// In editor-only mode the compose panel is removed, but _inputArea stays alive as a hidden
		// buffer: insertEquation writes the tag into it and then sends at once. The width is 650 +
		// 20 = 670.
		if ( _editorOnly ) {
			this._mainPanel.remove( _composePanel );
			this._isEditorVisible = true;
			this.setSize( new Dimension( EDITOR_WIDTH + 20, DEFAULT_WINDOW_HEIGHT ));
			this._equationSelector.select(NEW_EQ_SELECTION);
			this.setEquation();
		}
		else {
			// The editor starts hidden. The equation button toggles it through
			// handleEditorBtnClicked.
			this._editorPanel.setVisible(false);
			this.setSize( new Dimension( DEFAULT_WIDTH, DEFAULT_WINDOW_HEIGHT ));
		}


		this.setVisible(true);
		if (_equationEditor != null) _equationEditor.notifyComponentShown();

		_inputArea.requestFocus();
	}

	/**
	 * Cleanup before disposing of this instance.
	 */
	public void dispose() {
		super.dispose();
		_equationBtn.removeActionListener(this);
		// The insert button and selector exist only when there is an editor, hence the guard.
		if (_equationEditor != null) {
			_insertEquationBtn.removeActionListener(this);
			_equationSelector.removeItemListener(_eqSelectorItemListener);
		}
		_equationBtn.removeKeyListener(_chatKeyListener);
		_inputArea.removeKeyListener(_chatKeyListener);
		_sendBtn.removeKeyListener(_chatKeyListener);
		this.removeWindowListener(this._windowListener);

		// Listeners hear composeWindowDisposed on every call, after any textSent fired by a send.
		EventDispatcher dispatcher = ComposeWindowListener.Dispatcher.dispatchComposeWindowDisposed();
		dispatcher.dispatchToAll(_listeners, ComposeWindowListener.class);
	}

	/**
	 * Add a listener for ComposeWindowEvents.
	 * @param c a ComposeWindowListener
	 */
	public void addComposeWindowListener(ComposeWindowListener c) {
		_listeners.add(ComposeWindowListener.class, c) ;
	}

	/**
	 * Set the equation being edited to that selected in the equation dropdown.
	 */
	public void setEquation() {

		// Needs a non-null _equationEditor. The name field gets a fresh unique name for the
		// new-equation entry, and otherwise the selected equation's own name.
		if (this._equationSelector.getSelectedItem() != null) {
			_equationEditor.setEquationByName(this._equationSelector.getSelectedItem());
			if (this._equationSelector.getSelectedItem().equals(NEW_EQ_SELECTION)) {
				_tfEquationName.setText(this._equationEditor.getUniqueEquationName());
			}
			else {
				_tfEquationName.setText(this._equationSelector.getSelectedItem());
			}
		}
	}

	/**
	 * Return the message text.
	 * @return the message text
	 */
	public String getText() {
		// trim the whitespace from the string
		return _inputArea.getText().trim();
	}

	/**
	 * Insert the equation tag into the input area.
	 */
	public void insertEquation() {

		// The name is trimmed, so surrounding spaces never reach the tag or the saved equation.
		String eqName = _tfEquationName.getText().trim();
		boolean isNewEquation = !_equationEditor.equationExists(eqName);

		try {
			_equationEditor.saveCurrentEquation(eqName);
			// Add to the list of available equations if it doesn't already exist
			if (isNewEquation) _equationSelector.addItem(eqName);
			_equationSelector.select(eqName);
			// The tag replaces the current selection. With no selection, start equals end and the
			// tag is inserted at the caret. The name "eq1" gives "@X@eq1@X@".
			_inputArea.replaceRange(EQ_TAG + eqName + EQ_TAG, _inputArea.getSelectionStart(), _inputArea.getSelectionEnd());

			// Editor-only windows send as soon as an equation is inserted, because their text area
			// is not shown.
			if (_editorOnly) {
				handleSendBtnClicked();
			}
			else {
				_inputArea.requestFocus();
			}
		}
		catch (EquationException ee) {
			JOptionPane.showMessageDialog(this, "Equation is not valid.  Please fill in all parts of the equation.", "Invalid Equation", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Parse the message for embedded equations and replace each embedded equation name
	 * with an html tag that will be used when viewing the equation.
	 * @param msg the text of the message to parse
	 * @return the parsed message with the embedded equation information
	 */
	public String parseMessage( String msg ) {

		// Scans marker pairs from left to right: "a @X@eq1@X@ b" becomes "a " + viewer tag + " b".
		// A pair naming an unknown equation is dropped along with its markers. An unpaired marker
		// and everything after it are copied as they are.
		int startIndex = 0;
		int endIndex = 0;
		int msgIndex = 0;
		StringBuffer newMsg = new StringBuffer();

		// Replace the equation name with html tags
		while (msgIndex > -1) {
			startIndex = msg.indexOf(EQ_TAG, msgIndex);
			if (startIndex > -1) endIndex = msg.indexOf(EQ_TAG, startIndex + EQ_TAG.length());
			else endIndex = -1;

			// Reached when no marker is left or only one is: startIndex >= endIndex covers
			// endIndex == -1.
			if ((startIndex == -1 && endIndex == -1) || (startIndex >= endIndex)) {

				// Finished parsing - copy rest of message
				if (msgIndex < msg.length()) newMsg.append(msg.substring(msgIndex));
				msgIndex = -1;
			}
			else {
				newMsg.append(msg.substring(msgIndex, startIndex));
				String eqName = msg.substring(startIndex + EQ_TAG.length(), endIndex);
				BbEquationProvider equation = _equationEditor.getEquationByName(eqName);
				if (equation != null) {
					Dimension size = equation.getEquationSize();

					// URL encode the mathml
					String tag = createViewerTag( URLEncoder.encode(equation.getMathML()), size );    
					newMsg.append(tag);
				}
				// Resumes after the closing marker, so markers are used in pairs and never shared
				// between two names.
				msgIndex = endIndex + EQ_TAG.length();
			}
		}
		// If nothing was collected, give back the original message
		if (newMsg.length() == 0) newMsg.append(msg);

		// Because of the empty check above, a message made only of an unknown-equation pair comes
		// back unchanged, while "a@X@zz@X@" comes back as "a".
		return newMsg.toString();
	}

	/**
	 * Return an html tag that will be used by the viewer to display this equation.
	 * @param mathml the mathml that defines this equation
	 * @param size the size of the display space
	 * @return the html tag that defines the mathml and the display size
	 */
	public String createViewerTag( String mathml, Dimension size) {
		// mathml goes into a quoted attribute without escaping. Callers pass URL-encoded text,
		// which holds no double quotes. Without a size the box is 200 by 50, written as doubles:
		// width="200.0" height="50.0".
		StringBuffer eqTag = new StringBuffer();

		double width = 200;
		double height = 50;
		if (size != null) {
			width = size.getWidth();
			height = size.getHeight();
		}

		eqTag.append("<equation width=\"");
		eqTag.append(width);
		eqTag.append("\" height=\"");
		eqTag.append(height);
		eqTag.append("\" mathml=\"");
		eqTag.append(mathml);
		eqTag.append("\">");

		return eqTag.toString();
	}

	/*
	 *                       l i s t e n e r s
	 */

	public void handleSendBtnClicked() {
		String s = getText();
		// Caps the trimmed message at 1000 characters before equation markers are expanded, so the
		// limit counts marker text. A pair cut at the boundary leaves an unpaired marker, which
		// goes out literally. The second getText trims again, so the result can be shorter than
		// 1000.
		if (s.length() > 1000) {
			BundleFactory b = new BundleFactory();
			CollabResourceBundle uiText = b.getBundle("UIText.properties");

			this._inputArea.setText( s.substring( 0, 1000 ) );
			JOptionPane.showMessageDialog( this, uiText.getString("compose_dialog_msg_truncated") );
		}

		String text = parseMessage( getText() );
		// textSent is dispatched before dispose, so listeners get it ahead of
		// composeWindowDisposed.
		EventDispatcher dispatcher = ComposeWindowListener.Dispatcher.dispatchTextSent(text);
		dispatcher.dispatchToAll(_listeners, ComposeWindowListener.class) ;
		this.dispose();
	}

	/**
	 * Toggles the editor, which is reachable only when one exists. The flag is flipped last, after
	 * the branch that reads it. Opening widens the compose panel to 650, packs the window and
	 * starts on the new-equation entry. Closing returns the window to 300 by 250.
	 */
	public void handleEditorBtnClicked() {
		if (_isEditorVisible) {
			_editorPanel.setVisible(false);
			_mainPanel.setSize( new Dimension( DEFAULT_WIDTH, DEFAULT_WINDOW_HEIGHT));
			this.setSize( new Dimension( DEFAULT_WIDTH, DEFAULT_WINDOW_HEIGHT) );
			this.setVisible(true);
			_inputArea.requestFocus();
		}
		else {
			_editorPanel.setVisible(true);
			_composePanel.setSize( new Dimension( EDITOR_WIDTH, DEFAULT_HEIGHT));
			_editorPanel.setSize( new Dimension( EDITOR_WIDTH, DEFAULT_HEIGHT));
			this.pack();
			_equationSelector.select(NEW_EQ_SELECTION);
			setEquation();
		}
		_isEditorVisible = !_isEditorVisible;
	}


	/* ===========================================
	 *          l a y o u t   m a n a g e r
	 * ===========================================
	 */

	private void setMainPanelConstraints() {
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		_mainPanel.setLayout(gridbag);

		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridx = 0;
		c.gridy = 0;
		gridbag.setConstraints(this._composePanel, c);


		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridx = 0;
		c.gridy = 1;
		gridbag.setConstraints(this._editorPanel, c);
	}

	/*
	 * action listener
	 */
	public void actionPerformed( ActionEvent e ) {
		// _insertEquationBtn is null without an editor. equals(null) is false, so the chain still
		// reaches the send button.
		if (e.getSource().equals( this._equationBtn)) {
			handleEditorBtnClicked();
		}
		else if (e.getSource().equals( this._insertEquationBtn )) {
			insertEquation();
		}
		else if (e.getSource().equals( this._sendBtn)) {
			this.handleSendBtnClicked();
		}
	}


	/*
	 *                     m e m b e r    v a r i a b l e s
	 */
    protected TextArea _inputArea ;
	protected JButton   _sendBtn ;

	protected JButton _equationBtn ;

	protected Panel    _composePanel ;
	protected Panel		_editorPanel ;

	protected Panel		_composeBtnPanel ;

	protected JButton _insertEquationBtn ;
	protected TextField   _tfEquationName ;

	protected BbEquationEditor _equationEditor ;

	protected Choice      _equationSelector ;
	protected Panel			 _editorBtnPanel ;

	protected Panel		_mainPanel ;

	protected boolean _isEditorVisible = false;

	protected int _defaultDividerSize;

   protected EventListenerList _listeners ;

   protected boolean _editorOnly = false;

   protected ItemListener _eqSelectorItemListener ;
   protected ChatKeyListener _chatKeyListener ;
   protected WindowAdapter _windowListener ;

   protected String NEW_EQ_SELECTION ;

   protected static final int DEFAULT_WIDTH = 300 ;
   protected static final int EDITOR_WIDTH = 650 ;
   protected static final int DEFAULT_HEIGHT = 220 ;
   protected static final int DEFAULT_WINDOW_HEIGHT = 250 ;

   /**
    * Marks both ends of an equation name in the message text: insertEquation writes it and
    * parseMessage reads it. A name that contains it would split early.
    */
   protected static final String EQ_TAG = "@X@";

   protected static class ChatKeyListener extends KeyAdapter {

	   private final ComposeMsgWindow composeWindow ;

	   protected ChatKeyListener( ComposeMsgWindow composeWindow ) {
		   this.composeWindow = composeWindow ;
	   }
		/**
		 * Alt+s is consumed on press and on type, so no 's' lands in the text area. The send
		 * itself fires on release.
		 */
		public void keyPressed( KeyEvent e ) {
			if ( e.isAltDown() && e.getKeyChar() == 's' ) e.consume() ;
		}
		public void keyTyped( KeyEvent e ) {
			if ( e.isAltDown() && e.getKeyChar() == 's' ) e.consume() ;
		}
		public void keyReleased( KeyEvent e ) {
			// The send button's enabled state follows the trimmed text, so input that is all
			// whitespace disables it.
			if ( composeWindow._inputArea.equals( e.getSource() ) ) {

				String text = composeWindow._inputArea.getText().trim() ;
				if ( text.length() > 0 ) {
					composeWindow._sendBtn.setEnabled( true ) ;
				} else {
					composeWindow._sendBtn.setEnabled( false ) ;
				}
								
				if ( e.isAltDown() && e.getKeyChar() == 's' ) {
					e.consume() ;					        
					composeWindow.handleSendBtnClicked() ;
				}
			}
			else if ( composeWindow._sendBtn.equals( e.getSource() ) && e.getKeyCode() == KeyEvent.VK_ENTER ) {
 			   // Enter on the focused send or equation button acts on key release.
 			   composeWindow.handleSendBtnClicked() ;
			}
			else if (composeWindow._equationBtn.equals( e.getSource() ) && e.getKeyCode() == KeyEvent.VK_ENTER) {
				composeWindow.handleEditorBtnClicked();
			}
		}
	}
}
