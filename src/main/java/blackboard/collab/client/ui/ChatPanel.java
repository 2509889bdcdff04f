/*
 * Shows a collaboration session's chat as HTML and sends the user's typed text to it. The
 * constructor builds two read-only HTML panes, a main one and a private one, inside a split pane
 * whose private side starts collapsed. joinSession must run first: it fetches the chat, user-list
 * and access components from the session manager, registers listeners and replays the chat
 * history. Each incoming entry goes through addMessage, which formats it with resource-bundle
 * templates and appends it to one pane; that pane is trimmed once its entry counter passes
 * _maxEntries. Leaving, losing the connection or failing to join all end in exitSession, which
 * unregisters the listeners and drops the panes.
 */
package blackboard.collab.client.ui;

import blackboard.collab.client.component.ChatView;
import blackboard.collab.client.component.ClientSessionListener;
import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.equation.EquationViewHTMLEditorKit;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.ChatEntry;
import blackboard.collab.lang.CollabEntry;
import blackboard.collab.lang.CollabEnum;
import blackboard.collab.lang.CollabException;
import blackboard.collab.lang.CollabQuestion;
import blackboard.collab.lang.CollabRoleEntitlementsMap;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.StudentRole;
import blackboard.collab.lang.UrlEntry;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.AccessComponent;
import blackboard.collab.lang.components.ChatComponent;
import blackboard.collab.lang.components.UserListComponent;
import blackboard.collab.lang.components.event.AccessComponentListener;
import blackboard.collab.lang.components.event.ChatComponentListener;
import blackboard.collab.lang.components.event.UserListComponentListener;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;
import blackboard.collab.lang.intl.MessageArgList;
import blackboard.collab.lang.intl.MessageArgument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.CompoundBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * The Chat panel used for text chat and private messages within a collaboration session.
 */
public class ChatPanel extends JPanel implements ChatComponentListener,
                                                 ClientSessionListener,
                                                 UserListComponentListener,
                                                 AccessComponentListener,
                                                 ComposeWindowListener 
{
	protected JTextPane _output;
    protected HTMLDocument _outputDoc;
    
    protected JTextPane _privateOutput;
    protected HTMLDocument _privateOutputDoc;
    
	protected JTextField _input;
	protected JScrollPane _scrollPane;
    protected JScrollPane _privateScrollPane;
    protected JSplitPane _splitPane; 
    
    protected JPanel _southPanel;
	protected JButton _composeBtn;
	protected JButton _sendBtn;
	
	protected HTMLEditorKit _kit;
    protected HTMLEditorKit _privateKit;
    
	/**
	 * When true, PRIVATE_TEXT entries are routed to the private pane and the divider is shown.
	 * When false, every entry goes to the main pane.
	 */
	protected boolean _showPrivateMsgFrame = false;
    protected boolean _showAllEntries = true;
    
    /**
     * Counts the entries appended to each pane since the last clearChat. The remove methods
     * compare these counts with _maxEntries to decide how much to trim.
     */
    protected int _mainMsgCount = 0;
    protected int _privateMsgCount = 0;
    /**
     * Upper bound on entries kept per pane. A negative value means no limit, because both remove
     * methods only trim when _maxEntries > -1.
     */
    protected int _maxEntries = 100;
    

	protected ClientSessionManager _sessionMgr;
    protected ChatComponent _chatComponent;
    protected ChatView _chatView;
    protected UserListComponent _userListComponent;
    protected AccessComponent _accessComponent;
    
    /**
     * Holds the divider width the look and feel gives the split pane. Hiding the private pane sets
     * the width to 0, and showPrivateMsgFrame(true) restores this saved value.
     */
    protected int default_divider_size;
    
	/**
	 * Instance of Resource bundle factory.
	 */
    protected BundleFactory _bundleFactory = new BundleFactory();
	
	/**
	 * properties file with entry templates 
	 */ 
	protected CollabResourceBundle _entryBundle;
	 
    protected boolean _highlight;
    protected boolean _privateHighlight;
    
    /**
     * Listener instances are kept in fields so exitSession can remove exactly the objects that
     * joinSession registered.
     */
    protected DisplayHyperlinkListener _hyperlinkListener;
    protected ChatKeyListener _keyListener;
    protected ChatActionListener _actionListener;
    protected CollabButtonMouseListener _collabBtnMouseListener;
    protected SplitPaneComponentListener _splitPaneComponentListener;

	/**
	 * Builds all widgets but attaches no session listeners; those are wired in joinSession, so the
	 * panel stays inert until then.
	 */
	public ChatPanel()
	{
		super();
		
		CollabResourceBundle toolTips = _bundleFactory.getBundle("ToolTipText.properties");
		setLayout(new BorderLayout());
		
		ImageFactory imgUtil = new ImageFactory();
        
        _entryBundle = _bundleFactory.getBundle("CollabEntry.properties");
		        
		_output = new JTextPane();
        _privateOutput = new JTextPane();
        
		_input = new JTextField();
		_input.setMinimumSize(new Dimension(5, 5));
		_input.setMaximumSize(ClientConstants.TEXTFIELD_MAX_SIZE);
		_input.setToolTipText(toolTips.getString("chat_input"));
        _input.getAccessibleContext().setAccessibleName(toolTips.getString("chat_input"));
        JLabel inputLabel = new JLabel();
        inputLabel.setLabelFor(_input);
        inputLabel.setDisplayedMnemonic(KeyEvent.VK_I);
		_input.requestFocus();
		
		_scrollPane = new JScrollPane(_output);
        _scrollPane.getAccessibleContext().setAccessibleName(toolTips.getString("chat_display"));
        
        _privateScrollPane = new JScrollPane(_privateOutput);
        _privateScrollPane.getAccessibleContext().setAccessibleName(toolTips.getString("private_chat_display"));
        
        _southPanel = new JPanel();
		
		CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),BorderFactory.createEmptyBorder(5,5,5,5));
        _composeBtn = new JButton(imgUtil.getIcon("img_compose"));
        _composeBtn.setBorder(compoundBorder);
        _composeBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
        _composeBtn.setBorderPainted(false);
        _composeBtn.setToolTipText(toolTips.getString("compose_btn"));
        _composeBtn.setMnemonic(KeyEvent.VK_C);
		
        _sendBtn = new JButton(imgUtil.getIcon("img_send"));
        _sendBtn.setBorder(compoundBorder);
		_sendBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
		_sendBtn.setBorderPainted(false);
		// Send starts disabled. ChatKeyListener enables it only when the input holds non-blank
		// text, and both send paths check isEnabled, which stops empty messages from being
		// broadcast.
		_sendBtn.setEnabled(false);
        _sendBtn.setToolTipText(toolTips.getString("send_btn"));
        _sendBtn.setMnemonic(KeyEvent.VK_S);
		
        // Each pane gets its own kit and document, so inserting into one never touches the other.
        // appendToOutput and appendToPrivateOutput each pair a kit with its own document.
        _kit = new EquationViewHTMLEditorKit();
        _privateKit = new EquationViewHTMLEditorKit();
		_output.setEditorKit(_kit);
        _privateOutput.setEditorKit(_privateKit);
		try {
			// The cast holds because an HTMLEditorKit creates HTMLDocument instances; insertHTML
			// and the FONT iterators used later need that type.
			_outputDoc = (HTMLDocument)_kit.createDefaultDocument();
            _privateOutputDoc = (HTMLDocument)_privateKit.createDefaultDocument();
			
			_output.setDocument(_outputDoc);
			_output.setEditable(false);
            
            _privateOutput.setDocument(_privateOutputDoc);
            _privateOutput.setEditable(false);

		} catch (Exception e) { 
			System.out.println("Setting initial HTML failed.");
			e.printStackTrace();
		}
        
		_output.setPreferredSize(new Dimension(500, 200));
		_output.setMinimumSize(new Dimension(0, 0));
        _output.setMaximumSize(new Dimension(1600, 1200));
        
        _privateOutput.setPreferredSize(new Dimension(200, 200));
        _privateOutput.setMinimumSize(new Dimension(0, 0));
		
        // The true argument turns on continuous layout, so both panes are redrawn while the
        // divider is dragged.
        _splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, _scrollPane, _privateScrollPane);
        _splitPane.setDividerLocation(300);
        default_divider_size = _splitPane.getDividerSize();
        
		_southPanel.setLayout(new BoxLayout(_southPanel, BoxLayout.X_AXIS));
		_southPanel.add(_composeBtn);
        _southPanel.add(inputLabel);
		_southPanel.add(_input);
		_southPanel.add(_sendBtn);
		add(_southPanel, BorderLayout.SOUTH);
		add(_splitPane, BorderLayout.CENTER);
        
        //we start out with the split pane not showing (there are no private messages)
        if(!_showPrivateMsgFrame)
        {
            _splitPane.setEnabled(false);
            _splitPane.setDividerSize(0);
            _splitPane.setDividerLocation(600);
        }
    }
	   
    /**
     * Order matters: clearChat and initChatHistory need the chat and user-list components, because
     * createTextToAppend looks users up in the user list. Input listeners are attached only after
     * the display is filled.
     */
    public void joinSession( ClientSessionManager mgr )
    {   
    	_sessionMgr = mgr;

    	_chatComponent = (ChatComponent)mgr.getComponent( "chat" );
        _userListComponent = (UserListComponent)mgr.getComponent( "userList" );
        _accessComponent = (AccessComponent)mgr.getComponent( "access" );
        _chatView = mgr.getChatView();
        
        _hyperlinkListener = new DisplayHyperlinkListener(_sessionMgr);
        _keyListener = new ChatKeyListener(this);
        _actionListener = new ChatActionListener();
        _collabBtnMouseListener = new CollabButtonMouseListener();
        _splitPaneComponentListener = new SplitPaneComponentListener(this);
        
        _output.addHyperlinkListener(_hyperlinkListener);
        _privateOutput.addHyperlinkListener(_hyperlinkListener);
        
        _chatComponent.addChatComponentListener( this );
        // initChatHistory clears the panes again itself, so this call only resets the counters a
        // second time.
        clearChat();
        //add the chat history from chat component to the chat panel
        initChatHistory(_chatComponent.getChatHistory());
        
        _userListComponent.addUserListComponentListener(this);
        _accessComponent.addAccessComponentListener(this);
        
        _input.addKeyListener(_keyListener);
        _input.addActionListener(_actionListener);

        _sendBtn.addActionListener(_actionListener);
		_sendBtn.addMouseListener(_collabBtnMouseListener);
		_sendBtn.addKeyListener(_keyListener);
		
        _composeBtn.addActionListener(_actionListener);
        _composeBtn.addMouseListener(_collabBtnMouseListener);
		_composeBtn.addKeyListener(_keyListener);
        
        _splitPane.addComponentListener(_splitPaneComponentListener);
        
        // Only student roles have their input gated by the access component; other roles keep the
        // input enabled as built.
        if(_sessionMgr.getLocalUserRole() instanceof StudentRole)
        {
			setChatEnabled(_accessComponent.isChatAllowed(_sessionMgr.getLocalUserRole()));
        }
    }

	
    public void leaveSession( ClientSessionManager mgr )
    {
    	exitSession();
    }
	
	
    public void connectionLost( ClientSessionManager mgr )
    {
    	exitSession();
    }
	
	
    public void joinSessionFailed( ClientSessionManager mgr, String reason )
    {
    	exitSession();
    }
	
    
	/**
	 * The null checks cover joinSessionFailed or connectionLost arriving before joinSession
	 * assigned the components. Afterwards the documents and text panes are null, and nothing in
	 * this class rebuilds them.
	 */
	private void exitSession()
	{
    	if( _chatComponent != null )
            _chatComponent.removeChatComponentListener( this );
    	
        if(_userListComponent != null)
            _userListComponent.removeUserListComponentListener(this);
        
        if(_accessComponent != null)
            _accessComponent.removeAccessComponentListener(this);
    	
        _output.removeHyperlinkListener(_hyperlinkListener);
        _privateOutput.removeHyperlinkListener(_hyperlinkListener);
        
        _input.removeKeyListener(_keyListener);
        _input.removeActionListener(_actionListener);
        _sendBtn.removeActionListener(_actionListener);
		_sendBtn.removeMouseListener(_collabBtnMouseListener);
		_sendBtn.removeKeyListener(_keyListener);
		_composeBtn.removeActionListener(_actionListener);
		_composeBtn.removeMouseListener(_collabBtnMouseListener);
		_composeBtn.removeKeyListener(_keyListener);
        _splitPane.removeComponentListener(_splitPaneComponentListener);
        
    	_outputDoc = null;
        _privateOutputDoc = null;
        
		_output = null;
        _privateOutput = null;
	}

    
    /**
     * Rebuilds both panes from the chat history in the component, for example after private
     * routing is toggled. All HTML is gathered into one string per pane, so each document gets a
     * single insert. Unlike addMessage, this loop does not skip URL or image entries.
     */
    protected void recreateChatDisplay()
    {
        StringBuffer text = new StringBuffer();
        StringBuffer privateText = new StringBuffer();
        
        clearChat();
        
        List history = _chatComponent.getChatHistory();
        
        Iterator i = history.iterator();
        while(i.hasNext())
        {
            Object entry = i.next();
            if( !(entry instanceof CollabEntry))
                continue;
            
            CollabEntry collabEntry = (CollabEntry)entry; 
            // type 2 is a private message
            if(_showPrivateMsgFrame && collabEntry.getEntryType() == CollabEntry.PRIVATE_TEXT)
            {
                privateText.append(createTextToAppend(collabEntry));
                _privateMsgCount++;
            }
            else
            {
                text.append(createTextToAppend((CollabEntry)entry));
                _mainMsgCount++;
            }
        }
        
        // Private text is appended only when the frame is shown; while it is hidden, privateText
        // stays empty because the branch above never fills it.
        try{
            appendToOutput(text.toString());
            if(_showPrivateMsgFrame)
                appendToPrivateOutput(privateText.toString());
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
       
    /**
     * initially load the chat history into the chat panel 
     * 
     * @param chatHistory the chat history to be loaded in.
     */
    protected void initChatHistory(List chatHistory)
    {
        // Works like recreateChatDisplay for the main pane only, and then adds a join notice for
        // the local user.
        StringBuffer text = new StringBuffer();
        
        clearChat();
        
        Iterator i = chatHistory.iterator();
        while(i.hasNext())
        {
            Object entry = i.next();
            if( !(entry instanceof CollabEntry))
                continue;
        
            text.append(createTextToAppend((CollabEntry)entry));
            _mainMsgCount++;
        }
        
        //add "you joined the chat" entry
        Date timestamp = new Date();
        // The join notice is also stored in the chat component, so later history rebuilds include
        // it. Its action text is a bundle key that getTextByEntryType resolves.
        ChatEntry newEntry = new ChatEntry(null, _sessionMgr.getLocalUserAddress(), timestamp, CollabEntry.ACTION, 
            "user_joined_event_text", _sessionMgr.getLocalUser().getFirstLastName());
        _chatComponent.addCollabEntry(newEntry);
        
        text.append(createTextToAppend((CollabEntry)newEntry));
        _mainMsgCount++;
        
        try{
            appendToOutput(text.toString());
        }catch(Exception e){
            e.printStackTrace();
        }

        // Moves the caret to the end so the newest entry is in view after the initial load.
        _output.setCaretPosition(_outputDoc.getLength());
    }
    
    
    /**
     * Disables or enables the input field/button of the chat panel
     * @param newEnabled - if true, enable chat input, otherwise disable
     */
    protected void setChatEnabled(boolean newEnabled)
	{
        // Enabling never turns Send back on here; that happens only when the key listener sees
        // non-blank text. Disabling clears any pending text and turns Send off.
        _composeBtn.setEnabled(newEnabled);
        _input.setEnabled(newEnabled);
        if (!_input.isEnabled())
        {
        	_input.setText("");
        	_sendBtn.setEnabled(false);
        }
	}

    
    public void focusChatDisplay()
    {
        _output.requestFocus();
    }
    
    public void focusPrivateChatDisplay()
    {
		_privateOutput.requestFocus();
	}
		
	public void focusChatInput()
	{
		_input.requestFocus();
	}
    
	
	/**
	 * Trims the main pane from the top once the count passes the limit by more than 10, so
	 * trimming runs in batches and not on every message. Example: limit 100, count 111, so num is
	 * 11. The loop walks 11 entries, taking each entry as one FONT element. When an element
	 * carries the checked color attribute, it skips two further FONT elements as part of the same
	 * entry. Text from 0 to the last end offset is removed, and the count is reset to 100.
	 */
	private void removeMainEntries() throws CollabException
	{
		if ((_maxEntries > -1) && (_mainMsgCount > (_maxEntries + 10)))
		{
			HTMLDocument.Iterator iterator = _outputDoc.getIterator(HTML.Tag.FONT);
			int end = 0;
			int num = _mainMsgCount - _maxEntries;
			while (num > 0)
			{
				AttributeSet attrs = iterator.getAttributes();
				if (attrs != null)
				{
					if (attrs.containsAttribute(HTML.Attribute.COLOR, "#990066"))
					{
						iterator.next();
						iterator.next();
					}
				}
				// end is the end offset of the last FONT element counted, so the removal below
				// runs from the document start through that whole entry.
				end = iterator.getEndOffset();
				iterator.next();
				num--;
			}

			try
			{
				_outputDoc.remove(0, end);
			}
			catch (Exception n)
			{
				throw new CollabException("Error removing entries.", n);
			}
			// Resetting to the limit assumes exactly num entries were removed; the count is not
			// recomputed from the document.
			_mainMsgCount = _maxEntries;
		}
	}
	
    
	/**
	 * Same batched trimming as removeMainEntries, applied to the private pane and only while that
	 * pane is shown.
	 */
	private void removePrivateEntries() throws CollabException
	{            
		if ((_showPrivateMsgFrame) && (_maxEntries > -1) && (_privateMsgCount > (_maxEntries + 10)))
		{
			HTMLDocument.Iterator iterator = _privateOutputDoc.getIterator(HTML.Tag.FONT);
			int end = 0;
			int num = _privateMsgCount - _maxEntries;
			while (num > 0)
			{
				AttributeSet attrs = iterator.getAttributes();
				if (attrs != null)
				{
					if (attrs.containsAttribute(HTML.Attribute.COLOR, "#990066"))
					{
						iterator.next();
						iterator.next();
					}
				}
				end = iterator.getEndOffset();
				iterator.next();
				num--;
			}

			try
			{
				_privateOutputDoc.remove(0, end);
			}
			catch (Exception n)
			{
				throw new CollabException("Error removing entries.", n);
			}
			_privateMsgCount = _maxEntries;
		}
	}
    
		
	/**
	 * Reads the scroll position before inserting. If the bottom of the view is within 50 units of
	 * the maximum, the user counts as reading the newest text: the caret follows the new end and
	 * trimming runs. Example: maximum 1000, value 900, visible 60 gives 960 + 50 >= 1000, so the
	 * pane follows. If the user has scrolled up, neither happens, and the count can exceed the
	 * limit until a later append arrives at the bottom.
	 */
	protected void appendToOutput(String s) throws CollabException
	{   	
        int scrollMax;
		int scrollPos;
		
		try
		{
			JScrollBar scrollbar = _scrollPane.getVerticalScrollBar();
			scrollMax = scrollbar.getMaximum();
			scrollPos = scrollbar.getValue() + scrollbar.getVisibleAmount();
			// Appends at the document end with pop and push depth 0 and FONT as the insert tag;
			// the trimming iterators walk those FONT elements.
			_kit.insertHTML(_outputDoc, _outputDoc.getLength(), s, 0, 0, HTML.Tag.FONT);
			if ((scrollPos + 50) >= scrollMax)
			{
				_output.setCaretPosition(_outputDoc.getLength());
				removeMainEntries();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new CollabException("Inserting text failed.", e);
		}
	}

    /**
     * Private counterpart of appendToOutput, with the same 50-unit follow rule and trimming
     * through removePrivateEntries.
     */
    protected void appendToPrivateOutput(String s) throws CollabException
    {
		int scrollMax;
		int scrollPos;
		
		try
		{
			JScrollBar scrollbar = _privateScrollPane.getVerticalScrollBar();
			scrollMax = scrollbar.getMaximum();
			scrollPos = scrollbar.getValue() + scrollbar.getVisibleAmount();
			_privateKit.insertHTML(_privateOutputDoc, _privateOutputDoc.getLength(), s, 0, 0, HTML.Tag.FONT);
			if ((scrollPos + 50) >= scrollMax)
			{
				_privateOutput.setCaretPosition(_privateOutputDoc.getLength());

				removePrivateEntries();
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new CollabException("Inserting private text failed.", e);
		}
        
    }
    
	/**
	 * Returns the text with leading and trailing whitespace removed; this is what gets broadcast.
	 */
	public String getInputText()
	{
		return _input.getText().trim();
	}

	public void setInputText(String s)
	{
		_input.setText(s);
	}
    
    
    /**
     * Shows and hides the private chat display panel based on whether we should 
     * be seeing private messages or not. The method also sets the divider location so
     * the two panels are shown at a 2:1 ratio.
     * 
     * @param show - true to show private messages, false to hide them.
     */
    protected void showPrivateMsgFrame(boolean show)
    {
        // The flag is set before the rebuild so recreateChatDisplay routes private entries by the
        // new setting. The divider changes follow, so the panes are already filled when they
        // appear.
        _showPrivateMsgFrame = show;
        recreateChatDisplay();
        if(show)
        {
            _splitPane.setEnabled(true);
            _splitPane.setDividerSize(default_divider_size);
            // 0.66 places the divider about two thirds across the current width, giving the 2:1
            // split; the proportional form depends on the pane already having a size.
            _splitPane.setDividerLocation(.66);
        }
        else
        {
            _splitPane.setEnabled(false);
            _splitPane.setDividerSize(0);
            _splitPane.setDividerLocation(1.0);
        }
    }
    

    /**
     * Registers this panel as the window's listener, so the composed text comes back through
     * textSent and closing the window returns focus to the input through composeWindowDisposed.
     */
    protected void handleComposeBtnClicked()
    {
    	ComposeMsgWindow composeWindow = new ComposeMsgWindow(_sessionMgr.getApplicationContext().getApplicationFrame(),
        														_sessionMgr.getEquationManager());
    
       	composeWindow.addComposeWindowListener(this);
       	composeWindow.show();
    }
    
    
	/**
	 * Formats one entry and sends it to the matching pane. The count is incremented after the
	 * append, so any trim inside the append sees the count without this entry. For example, a trim
	 * at count 111 with limit 100 leaves the count at 101. Append failures are discarded here, and
	 * in that case the counter is not incremented.
	 */
	protected void addMessage( CollabEntry newEntry )
	{
		// URL (6) and image URL (7) entries are only shown in the accessible version
		if ((newEntry.getEntryType() == CollabEntry.URL ||
			 newEntry.getEntryType() == CollabEntry.IMAGE) && 
            !(_sessionMgr.getApplicationContext().isAccessibleVersion()))
		{
			return;
		}
		
		String appendText = createTextToAppend(newEntry);
		
        try{
            // Private entries go to the main pane whenever the private pane is hidden, so they are
            // never lost from view.
            if(newEntry.getEntryType() == CollabEntry.PRIVATE_TEXT && _showPrivateMsgFrame)
            {
                appendToPrivateOutput(appendText);
                _privateMsgCount++;
            }
            else
            {
                appendToOutput(appendText);
                _mainMsgCount++;
            }
        }
        catch(Exception e)
        {}
	}
    
    
    /**
     * Prefers the current name from the user list. For an author no longer listed, such as a user
     * who has left, it falls back to the name stored in the entry.
     */
    protected String createTextToAppend(CollabEntry newEntry)
    {
        String sFromUser = "";
		int entryType = newEntry.getEntryType();
		CollabUser from = _userListComponent.getUser(newEntry.getAuthor());
		if(from != null)
			sFromUser = from.getFirstLastName();
		else // user not in the user list: use the author name kept in the entry
		{
			sFromUser = newEntry.getAuthorName();
		}
		
			
		return getTextByEntryType(entryType, sFromUser, newEntry);
	}
	
	/**
	 * Returns an empty string when the bundle is missing or the type matches no case, and
	 * appending empty HTML adds nothing visible. Each case fills named arguments that the matching
	 * template in CollabEntry.properties refers to.
	 */
	protected String getTextByEntryType(int entryType, String sFromUser, CollabEntry newEntry)
	{
		String appendText = "";
        String text = "";
        String actionText = "";
		MessageArgList argList = new MessageArgList();
		if (_entryBundle == null)
		{
			System.out.println("CHAT PANEL: BUNDLE IS NULL");
		}
		else 
		{// _entryBundle is not null
			//use the default locale date and time format
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
			
			switch (entryType)
			{
				case CollabEntry.PUBLIC_TEXT: // public message
				{
					ChatEntry publicEntry = (ChatEntry)newEntry; 
					argList.put("author", new MessageArgument(sFromUser, MessageArgument.Type.STRING));
                    argList.put("timestamp", new MessageArgument(df.format(publicEntry.getTimestamp()),
															 MessageArgument.Type.STRING));
					argList.put("text", new MessageArgument(publicEntry.getText(), MessageArgument.Type.STRING));
					//retrieve the displayed text from the resource file
                    appendText = _entryBundle.getString("public_entry_template", argList);				
					break;
				}
				case CollabEntry.PRIVATE_TEXT: // private message
				{
					ChatEntry privateEntry = (ChatEntry)newEntry;
					argList.put("author", new MessageArgument(sFromUser, MessageArgument.Type.STRING));
					argList.put("timestamp", new MessageArgument(df.format(privateEntry.getTimestamp()),
																 MessageArgument.Type.STRING));
					argList.put("text", new MessageArgument(privateEntry.getText(), MessageArgument.Type.STRING));
					appendText = _entryBundle.getString("private_entry_template", argList); 
					break;
				}
				case CollabEntry.ACTION: // action
				{
					ChatEntry actionEntry = (ChatEntry)newEntry;
					// For actions, the stored action text is itself a bundle key, such as the join
					// and leave keys, and is resolved before being placed in the template.
					actionText = _entryBundle.getString(actionEntry.getActionText());

					argList.put("user", new MessageArgument(sFromUser, MessageArgument.Type.STRING));
					argList.put("timestamp", new MessageArgument(df.format(actionEntry.getTimestamp()),
																 MessageArgument.Type.STRING));
					argList.put("text", new MessageArgument(actionText, MessageArgument.Type.STRING));
					appendText = _entryBundle.getString("action_entry_template", argList);
					break;
				}
				case CollabEntry.QUESTION: // question
				{
                    CollabQuestion questionEntry = (CollabQuestion)newEntry;
					
                    argList.put("question_author", new MessageArgument(sFromUser, MessageArgument.Type.STRING));
					argList.put("question_timestamp", new MessageArgument(df.format(questionEntry.getTimestamp()),
																 MessageArgument.Type.STRING));
                    argList.put("question", new MessageArgument(questionEntry.getQuestionText(),
																 MessageArgument.Type.STRING));
                    argList.put("response_author", new MessageArgument(questionEntry.getResponderName(),
																 MessageArgument.Type.STRING));
                    argList.put("response", new MessageArgument(questionEntry.getResponseText(),
																 MessageArgument.Type.STRING));
                    argList.put("response_timestamp",new MessageArgument(df.format(questionEntry.getTimestamp()),
																 MessageArgument.Type.STRING));
					// Private responses use a separate template; both templates receive the same
					// arguments.
					if (questionEntry.isPrivateResponse())
                    	appendText = _entryBundle.getString("private_question_entry_template", argList); 
					else
                    	appendText = _entryBundle.getString("question_entry_template", argList); 
					break;
				}	
				case CollabEntry.BOOKMARK: // bookmark
				{
					ChatEntry bookmarkEntry = (ChatEntry)newEntry; 
					argList.put("author", new MessageArgument(sFromUser, MessageArgument.Type.STRING));
					argList.put("timestamp", new MessageArgument(df.format(bookmarkEntry.getTimestamp()),
																 MessageArgument.Type.STRING));
					argList.put("bookmark_name", new MessageArgument(bookmarkEntry.getText(),
																	  MessageArgument.Type.STRING));
					//retrieve the displayed text from the resource file
					appendText = _entryBundle.getString("bookmark_entry_template", argList);				
					break;
				}
				// URL entries only reach this point through addMessage in the accessible version,
				// because addMessage filters them out otherwise. History rebuilds can still format
				// them.
				case CollabEntry.URL: // URL
				{
                    UrlEntry urlEntry = (UrlEntry)newEntry;
                    actionText = _entryBundle.getString(urlEntry.getActionText());
                    String url = urlEntry.getUrl();
                    // A URL starting with "/" is relative to the server, so the application's
                    // return base URL is put in front of it. Other URLs are used as given.
                    if (url.startsWith("/"))
                    {
                        url = 
                        		new StringBuffer()
                        				.append(_sessionMgr.getApplicationContext()
                        					.getReturnBaseUrl())
                        				.append(url)
                        				.toString();
                    }
					argList.put("user", new MessageArgument(sFromUser, MessageArgument.Type.STRING));
					argList.put("timestamp", new MessageArgument(df.format(urlEntry.getTimestamp()),
																 MessageArgument.Type.STRING));
					argList.put("text", new MessageArgument(actionText, MessageArgument.Type.STRING));
                    argList.put("url", new MessageArgument(url, MessageArgument.Type.STRING));
					appendText = _entryBundle.getString("url_template", argList);
					break;
				}
				case CollabEntry.IMAGE: // image URL
				{
					UrlEntry imageEntry = (UrlEntry)newEntry;
					actionText = _entryBundle.getString(imageEntry.getActionText());
					String imageUrl = imageEntry.getUrl();
					if (imageUrl.startsWith("/"))
					{
						imageUrl = 
								new StringBuffer()
										.append("http://")
										.append(_sessionMgr.getApplicationContext()
											.getBbHostname())
										.append(imageUrl)
										.toString();
					}
					argList.put("user", new MessageArgument(sFromUser, MessageArgument.Type.STRING));
					argList.put("timestamp", new MessageArgument(df.format(imageEntry.getTimestamp()),
																 MessageArgument.Type.STRING));
					argList.put("text", new MessageArgument(actionText, MessageArgument.Type.STRING));
					argList.put("url", new MessageArgument(imageUrl, MessageArgument.Type.STRING));
					// Only the accessible version renders images through image_template; otherwise
					// the image is shown as a link through url_template.
					if (_sessionMgr.getApplicationContext()
						.isAccessibleVersion())
					{
						appendText = _entryBundle.getString("image_template", argList);
					}
					else
					{
						appendText = _entryBundle.getString("url_template", argList);
					}
					break;
				}
			}//switch
		}//else _entryBundle is not null
		return appendText;
	}
    
    /**
     * Called back by the compose window; it broadcasts the composed text exactly as passed,
     * without the trimming done for the input field.
     */
    public void textSent(String text)
    {
    	ChatComponent chatComponent = (ChatComponent)_sessionMgr.getComponent( "chat" );
		chatComponent.broadcastChatMessage(ChatComponent.SERIAL, text, CallerInfo.CLIENT);
    }
    
    
    public void composeWindowDisposed()
    {
        focusChatInput();
    }
    
	public void chatMessageAdded( CollabEntry newEntry )
	{
		addMessage( newEntry );
	}

	
	/**
	 * Empties both documents and resets both counters; the chat history in the chat component is
	 * left untouched.
	 */
	protected void clearChat()
	{
        try{
            _outputDoc.remove(0,_outputDoc.getLength());
            _privateOutputDoc.remove(0, _privateOutputDoc.getLength());
        }catch(Exception e){
            e.printStackTrace();
        }
        _mainMsgCount = 0;
        _privateMsgCount = 0;
	}
	
	
	public void chatCleared( UserAddress from )
	{
		clearChat();
	}
	

	public void privateMsgDisplayChanged(Boolean separateFrame)
	{
		showPrivateMsgFrame(separateFrame.booleanValue());
	}


	/**
	 * A trimmed entry cannot be brought back from the document, so raising the limit or removing
	 * it rebuilds the display from history. Example: limit 100 raised to 200 with 350 history
	 * items clears the panes and re-adds items 150 to 349. Lowering the limit, or setting one when
	 * there was none, only trims the panes in place.
	 */
	public void showNumMessagesChanged(int newMax)
	{
		if(newMax < 0 || (_maxEntries > -1 && newMax > _maxEntries))
		{
			clearChat();
			_maxEntries = newMax;

			List history = _chatComponent.getChatHistory();
			Iterator i = history.iterator();
			if (newMax < 0)
			{
				while(i.hasNext())
				{
					addMessage((CollabEntry)i.next());
				}
			}
			else
			{				
				Vector vHistory = new Vector();
				while(i.hasNext())
				{
					vHistory.addElement(i.next());
				}

				int historyCount = vHistory.size();
				// Math.max keeps the start index at 0 when the history is shorter than the new
				// limit, for example 50 items with a limit of 200.
				List display = vHistory.subList(Math.max(0, historyCount-newMax), historyCount);

				i = display.iterator();
				while(i.hasNext())
				{
					addMessage((CollabEntry)i.next());
				}
			}
		}
		else
		{
			try
			{
				_maxEntries = newMax;
				removeMainEntries();
				removePrivateEntries();
			}
			catch (CollabException e)
			{
				e.printStackTrace();
			}
		}
	}


    /**
     * Moves focus to the component after the compose button, which in the south panel's order is
     * the input label or field.
     */
    public void handleFocusGained()
    {
    	requestDefaultFocus();
    	FocusManager.getCurrentManager().focusNextComponent(_composeBtn);
    }
	
	/**
	 * Each entitlement or active-status change re-checks whether the local role may chat; unlike
	 * joinSession, this runs for every role.
	 */
	public void studentEntitlementsUpdated( CollabRoleEntitlementsMap map )
	{
		setChatEnabled(_accessComponent.isChatAllowed(_sessionMgr.getLocalUserRole()));
	}

	
	public void studentHandStatusUpdated( UserAddress[] users )
	{
	}
	

	public void userActiveStatusUpdated( UserAddress[] users, boolean makeUsersActive )
	{
		setChatEnabled(_accessComponent.isChatAllowed(_sessionMgr.getLocalUserRole()));
	}
	

	public void sessionControlStatusUpdated( UserAddress moderatorAddress, boolean makeSessionControlled )
	{
	}

    
	public void privateMsgAccessUpdated( UserAddress from, CollabEnum.Access newAccess )
	{
	}

	
	public void sessionEnded( CollabUser from )
	{
	}	
	
	
	/**
	 * The join notice is stored in the chat component before being displayed, so history rebuilds
	 * and limit changes include it.
	 */
	public void userAdded( CollabUser user )
	{
        //create and add the user joined entry to the model
        Date timestamp = new Date();
        ChatEntry newEntry = new ChatEntry(null, user.getAddress(), timestamp, CollabEntry.ACTION, 
            "user_joined_event_text", user.getFirstLastName());
        _chatComponent.addCollabEntry(newEntry);
        
        addMessage(newEntry);
	}
	

	/**
	 * Stored in the model like the join notice; the user's name is taken from the event, so it
	 * does not depend on the user list still holding the user.
	 */
	public void userRemoved( CollabUser user, CollabEnum.Reason reason )
	{
        //create and add the user left entry to the model
        Date timestamp = new Date();
        ChatEntry newEntry = new ChatEntry(null, user.getAddress(), timestamp, CollabEntry.ACTION, 
            "user_left_event_text", user.getFirstLastName());
        _chatComponent.addCollabEntry(newEntry);
        
        addMessage(newEntry);
	}
    
    /**
     * Handles key releases. In the input field it keeps Send enabled only while there is non-blank
     * text. On a focused Send or Compose button, Enter triggers the same action as clicking it. It
     * is static and reaches the panel's fields through the reference it is given.
     */
    public static class ChatKeyListener extends KeyAdapter 
	{
    	private final ChatPanel panel;
    	public ChatKeyListener(ChatPanel panel)
		{
			this.panel = panel;
		}
        public void keyReleased(KeyEvent e)
        {
        	if(this.panel._input.equals(e.getSource()))
        	{
        		String text = this.panel._input.getText().trim();
				if (text.length() > 0)
        		{
        			this.panel._sendBtn.setEnabled(true);
        		}
				else
        		{
        			this.panel._sendBtn.setEnabled(false);
        		}				        		 			
        	}
        	else if(e.getKeyCode() == KeyEvent.VK_ENTER)
        	{
        		// Checks isEnabled so that pressing Enter on a disabled Send button, with empty
        		// input, broadcasts nothing.
        		if(this.panel._sendBtn.equals(e.getSource()))
        		{
					if(this.panel._sendBtn.isEnabled())
					{
						this.panel._chatComponent.broadcastChatMessage(ChatComponent.SERIAL, this.panel.getInputText(), CallerInfo.CLIENT);
						this.panel.setInputText("");
						this.panel._sendBtn.setEnabled(false);
					}
				}
				else if (this.panel._composeBtn.equals(e.getSource()))
				{
					this.panel.handleComposeBtnClicked();
				}
			}
        }
   	}
    
    /**
     * Handles Enter in the input field, which fires an ActionEvent on a JTextField, and clicks on
     * both buttons. Sending requires Send to be enabled, so blank input is never broadcast; after
     * sending, the field is cleared and Send is disabled.
     */
    public class ChatActionListener implements ActionListener 
	{
        public void actionPerformed(ActionEvent e)
        {
        	if(_input.equals(e.getSource()) || _sendBtn.equals(e.getSource()))
        	{
				if(_sendBtn.isEnabled())
				{
					_chatComponent.broadcastChatMessage(ChatComponent.SERIAL, getInputText(), CallerInfo.CLIENT);
					setInputText("");
					_sendBtn.setEnabled(false);
				}
			}
			else if (_composeBtn.equals(e.getSource()))
			{
				handleComposeBtnClicked();
			}
        }
   	}
    
    /**
     * The hidden state sets the divider by proportion, and a proportional location is not kept
     * across resizes. Reapplying 1.0 after every resize keeps the collapsed private pane out of
     * view.
     */
    public static class SplitPaneComponentListener extends ComponentAdapter
    {
        private final ChatPanel panel;
        
        public SplitPaneComponentListener(ChatPanel panel)
        {
            this.panel = panel;
        }
        
        public void componentResized(ComponentEvent e)
        {
            if(!this.panel._splitPane.isEnabled())
                this.panel._splitPane.setDividerLocation(1.0);
        }

    }
}
