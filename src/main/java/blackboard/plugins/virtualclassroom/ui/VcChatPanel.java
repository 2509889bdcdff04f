/*
 * Extends the chat panel with a third pane for question entries, shown next to the public and
 * private chat. The main output sits to the left of a stack with the private pane on top and the
 * question pane below. The flags _showPrivateMsgFrame and _showQuestionFrame decide which panes
 * are visible and where each CollabEntry goes; an entry whose side pane is hidden goes to the main
 * output. joinSession must run before entries arrive, because it fetches the chat, user list,
 * question and access components and registers the panel with each; leaveSession removes those
 * registrations.
 */
package blackboard.plugins.virtualclassroom.ui;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.equation.EquationViewHTMLEditorKit;
import blackboard.collab.client.ui.ChatPanel;
import blackboard.collab.client.ui.CollabButtonMouseListener;
import blackboard.collab.client.ui.DisplayHyperlinkListener;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.CollabEntry;
import blackboard.collab.lang.CollabException;
import blackboard.collab.lang.CollabQuestion;
import blackboard.collab.lang.StudentRole;
import blackboard.collab.lang.components.AccessComponent;
import blackboard.collab.lang.components.ChatComponent;
import blackboard.collab.lang.components.UserListComponent;
import blackboard.collab.lang.components.event.virtualclassroom.QuestionComponentListener;
import blackboard.collab.lang.components.virtualclassroom.QuestionComponent;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.CompoundBorder;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class VcChatPanel extends ChatPanel
   implements QuestionComponentListener {

   /**
    * Question pane, the lower half of _privateSplitPane. It uses a plain HTMLEditorKit, unlike the
    * equation-aware kits of the other two panes.
    */
   protected JTextPane _questionOutput;
   protected HTMLDocument _questionOutputDoc;
   protected JScrollPane _questionScrollPane;
   protected JSplitPane _privateSplitPane;
   protected HTMLEditorKit _questionKit;
   /**
    * Decides whether QUESTION entries go to the question pane or to the main output, and which
    * layout branch is used.
    */
   protected boolean _showQuestionFrame = false;
   /**
    * Number of entries in the question pane. clearChat resets it, each append raises it, and
    * removeQuestionEntries sets it back to _maxEntries.
    */
   protected int _questionCount = 0;

   private QuestionComponent _questionComponent;
   /**
    * Keeps joinSession from adding the input and button listeners a second time when it is called
    * again.
    */
   private boolean _inputListenersAdded = false;
  

  /**
   * Keeps the main output at full width while _splitPane is disabled. setDividerLocation(double)
   * turns the proportion into pixels using the current size, so the divider has to be pinned again
   * after each resize. Both registrations in joinSession test the outer _splitPane, not the pane
   * the listener is attached to.
   */
  protected static class SplitPaneComponentListener extends ComponentAdapter {
     private final VcChatPanel chatPanel;

     protected SplitPaneComponentListener(final VcChatPanel chatPanel) {
        this.chatPanel = chatPanel;
     }
     public void componentResized(ComponentEvent e) {
        if(!chatPanel._splitPane.isEnabled())
           chatPanel._splitPane.setDividerLocation(1.0D);

     }
  }

   public VcChatPanel() {
      setLayout(new BorderLayout());
      CompoundBorder compoundBorder;
      ImageFactory imgUtil;
      CollabResourceBundle toolTips;

      imgUtil = new ImageFactory();
      toolTips = _bundleFactory.getBundle("ToolTipText.properties");

      _output = new JTextPane();
      _privateOutput = new JTextPane();
      _questionOutput = new JTextPane();

      _input = new JTextField();
      _input.setMinimumSize(new Dimension(5, 5));
      _input.setMaximumSize(ClientConstants.TEXTFIELD_MAX_SIZE);
      _input.setToolTipText(toolTips.getString("chat_input"));

      _scrollPane = new JScrollPane(_output);
      _privateScrollPane = new JScrollPane(_privateOutput);
      _questionScrollPane = new JScrollPane(_questionOutput);

      _southPanel = new JPanel();

      compoundBorder = BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5));

      _composeBtn = new JButton(imgUtil.getIcon("img_compose"));
      _composeBtn.setBorder(compoundBorder);
      _composeBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
      _composeBtn.setBorderPainted(false);
      _composeBtn.setToolTipText(toolTips.getString("compose_btn"));

      _sendBtn = new JButton(imgUtil.getIcon("img_send"));
      _sendBtn.setBorder(compoundBorder);
      _sendBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
      _sendBtn.setBorderPainted(false);
      _sendBtn.setEnabled(false);
      _sendBtn.setToolTipText(toolTips.getString("send_btn"));

      // The main and private panes get the equation-aware kit. The question pane gets a plain HTML
      // kit.
      _kit = new EquationViewHTMLEditorKit();
      _privateKit = new EquationViewHTMLEditorKit();
      _questionKit = new HTMLEditorKit();
      _output.setEditorKit(_kit);
      _privateOutput.setEditorKit(_privateKit);
      _questionOutput.setEditorKit(_questionKit);

      try {
         _outputDoc = (HTMLDocument)_kit.createDefaultDocument();
         _privateOutputDoc = (HTMLDocument)_privateKit.createDefaultDocument();
         _questionOutputDoc = (HTMLDocument)_questionKit.createDefaultDocument();
      } catch(Exception e) {
         System.out.println("Setting initial HTML failed.");
         e.printStackTrace();
      }
      _output.setDocument(_outputDoc);
      _output.setEditable(false);
      _privateOutput.setDocument(_privateOutputDoc);
      _privateOutput.setEditable(false);

      _questionOutput.setDocument(_questionOutputDoc);
      _questionOutput.setEditable(false);

      _output.setPreferredSize(new Dimension(500, 200));
      _output.setMinimumSize(new Dimension(0, 0));
      _output.setMaximumSize(new Dimension(1600, 1200));

      _privateOutput.setPreferredSize(new Dimension(200, 200));
      _privateOutput.setMinimumSize(new Dimension(0, 0));
      _questionOutput.setPreferredSize(new Dimension(200, 200));
      _questionOutput.setMinimumSize(new Dimension(0, 0));
      // Orientation 0 stacks the private pane above the question pane.
      _privateSplitPane = new JSplitPane(0, true, _privateScrollPane, _questionScrollPane);
      _privateSplitPane.setDividerLocation(100);

      // Orientation 1 places the main output to the left of the private/question stack.
      _splitPane = new JSplitPane(1, true, _scrollPane, _privateSplitPane);
      _splitPane.setDividerLocation(300);
      // Saved so that showPrivateMsgFrame can restore a divider that was hidden by setting its
      // size to 0.
      default_divider_size = _splitPane.getDividerSize();

      _southPanel.setLayout(new BoxLayout(_southPanel, 0));
      _southPanel.add(_composeBtn);
      _southPanel.add(_input);
      _southPanel.add(_sendBtn);

      add(_splitPane, "Center");
      add(_southPanel, "South");

      // A disabled split with divider size 0 hides a pane. With no side panes, the main split is
      // pinned at 600 pixels. With only private messages, the inner divider goes to the bottom so
      // the private pane fills the right side. With only questions, it goes to the top so the
      // question pane fills it. When both flags are true, no branch runs and both dividers stay
      // where they were set.
      if(!this._showPrivateMsgFrame && !this._showQuestionFrame) {
         _splitPane.setEnabled(false);
         _splitPane.setDividerSize(0);
         _splitPane.setDividerLocation(600);
      }
      else if(this._showPrivateMsgFrame && !this._showQuestionFrame) {
         _privateSplitPane.setDividerSize(0);
         _privateSplitPane.setDividerLocation(1.0);
         _privateSplitPane.setEnabled(false);
      }
      else if(this._showQuestionFrame && !this._showPrivateMsgFrame) {
         _privateSplitPane.setDividerSize(0);
         _privateSplitPane.setDividerLocation(0);
         _privateSplitPane.setEnabled(false);
      }
   }

   /**
    * Drops the oldest question entries only once the pane holds more than ten over _maxEntries, so
    * trimming happens in batches rather than on every append. A _maxEntries of -1 or less turns
    * trimming off. Example: with _maxEntries 50 and _questionCount 61, 61 > 60, so num is 11;
    * eleven entries are walked and removed, and the count becomes 50.
    */
   private void removeQuestionEntries() throws CollabException {
      if(!_showQuestionFrame || _maxEntries <= -1 || _questionCount <= _maxEntries + 10) {
         return;
      }
      int end = 0;
      javax.swing.text.html.HTMLDocument.Iterator iterator = _questionOutputDoc.getIterator(javax.swing.text.html.HTML.Tag.FONT);
      int num = (_questionCount - _maxEntries);

      while(num > 0) {//There is one occurrence of font per entry at least.
         javax.swing.text.AttributeSet attrs = iterator.getAttributes();
         // Only this colour value marks an entry that spans three FONT tags. Each other entry is
         // counted as one tag.
         if(attrs != null && attrs.containsAttribute(javax.swing.text.html.HTML.Attribute.COLOR, "#990066")) {
            //A font tag with color #990066 is followed by two more font tags of the same entry.
            iterator.next();//Skip these next two tags.
            iterator.next();
         }
         // After the loop, this is the end offset of the num-th oldest entry, which is the length
         // of text to cut from the start.
         end = iterator.getEndOffset();
         iterator.next();
         --num;
      }

      try {
         //Removes everything from the beginning of the document up to the end offset of the last
         //entry to be dropped.
         _questionOutputDoc.remove(0, end);
      }
      catch(Exception n) {
         throw new CollabException("Error removing entries.", n);
      }
      // Set directly, because exactly the excess over _maxEntries was removed.
      _questionCount = _maxEntries;

   }

   /**
    * Appends one HTML fragment at the end of the question document under a FONT tag. The scroll
    * values are read before the insert, so the test reflects where the user was looking. If the
    * bottom of the view was within 50 pixels of the maximum, the caret moves to the end to follow
    * new text, and old entries are trimmed. Example: maximum 1000, value 800, visible 160 gives
    * 960, and 960 + 50 >= 1000, so the view follows. When the user has scrolled up, neither step
    * runs.
    */
   private void appendToQuestionOutput(final String s) throws CollabException {
      try {
         JScrollBar scrollbar = _questionScrollPane.getVerticalScrollBar();
         int scrollMax = scrollbar.getMaximum();
         int scrollPos = scrollbar.getValue() + scrollbar.getVisibleAmount();
         _questionKit.insertHTML(_questionOutputDoc, _questionOutputDoc.getLength(), s, 0, 0, javax.swing.text.html.HTML.Tag.FONT);
         if(scrollPos + 50 >= scrollMax) {
            _questionOutput.setCaretPosition(_questionOutputDoc.getLength());
            // Called from addMessage, this runs before the caller raises _questionCount, so the
            // newly inserted entry is not yet counted.
            removeQuestionEntries();
         }
      }
      catch(Exception e) {
         throw new CollabException("Inserting question text failed.", e);
      }
   }

   /**
    * Clears all panes and rebuilds them from the chat component's history. Entries are routed as
    * in addMessage, but each pane's text is collected into one buffer and inserted at once. Here
    * _questionCount rises before the append, so a long history can be trimmed straight away.
    * History items that are not CollabEntry objects are skipped.
    */
   protected void recreateChatDisplay() {
      StringBuffer text = new StringBuffer();
      StringBuffer privateText = new StringBuffer();
      StringBuffer quesText = new StringBuffer();

      clearChat();
      List history = _chatComponent.getChatHistory();

      Iterator i = history.iterator();
      while (i.hasNext()) {
         Object entry = i.next();
         if (entry instanceof CollabEntry) {
            CollabEntry collabEntry = (CollabEntry) entry;
            // A private or question entry falls back to the main output when its pane is hidden.
            // Toggling a pane therefore moves its entries between panes on the next rebuild.
            if (_showPrivateMsgFrame && collabEntry.getEntryType() == CollabEntry.PRIVATE_TEXT) {
               privateText.append(createTextToAppend(collabEntry));
               _privateMsgCount++;
            } else if (_showQuestionFrame && collabEntry.getEntryType() == CollabEntry.QUESTION) {
               quesText.append(createTextToAppend(collabEntry));
               _questionCount++;
            } else {
                  text.append(createTextToAppend((CollabEntry) entry));
                  _mainMsgCount++;
            }
         }
      }

      try {
         appendToOutput(text.toString());
         // The private pane is appended only when shown; otherwise its buffer is empty, because
         // its entries went to the main text.
         if(_showPrivateMsgFrame)
            appendToPrivateOutput(privateText.toString());
         if (_showQuestionFrame) {
            appendToQuestionOutput(quesText.toString());
         }
      } catch(Exception exception) {
         exception.printStackTrace();
      }
   }

   /**
    * The flag is set before the rebuild so that entries are re-routed for the new setting. The
    * dividers are then set for the resulting combination: 0.66 gives the main output two thirds of
    * the width, and 0.5 splits the right side evenly. On the inner split, 1.0 leaves only the
    * private pane and 0 leaves only the question pane. 1.0 on the main split gives the main output
    * the whole width.
    */
   protected void showPrivateMsgFrame(boolean show) {
      _showPrivateMsgFrame = show;
      recreateChatDisplay();

      if(show) {
         _splitPane.setEnabled(true);
         _splitPane.setDividerSize(default_divider_size);
         _splitPane.setDividerLocation(0.66D);
         if (_showQuestionFrame) {
            _privateSplitPane.setEnabled(true);
            _privateSplitPane.setDividerSize(default_divider_size);
            _privateSplitPane.setDividerLocation(0.5D);
         }
         else {
            _privateSplitPane.setEnabled(false);
            _privateSplitPane.setDividerSize(0);
            _privateSplitPane.setDividerLocation(1D);
         }
      } else if (_showQuestionFrame) {
         _splitPane.setEnabled(true);
         _splitPane.setDividerSize(default_divider_size);
         _splitPane.setDividerLocation(0.66D);
         _privateSplitPane.setEnabled(false);
         _privateSplitPane.setDividerSize(0);
         _privateSplitPane.setDividerLocation(0);
      } else {
         _splitPane.setEnabled(false);
         _splitPane.setDividerSize(0);
         _splitPane.setDividerLocation(1D);
      }
   }

   protected void addMessage(CollabEntry newEntry) {

      if(newEntry.getEntryType() == CollabEntry.URL) {
      }
      else if(newEntry.getEntryType() == CollabEntry.IMAGE) {
      }

      // Formats one live entry, appends it to the pane chosen by its type and the visibility
      // flags, and then raises that pane's count.
      String appendText = createTextToAppend(newEntry);
      // append entry appropriately
      try {
         if (newEntry.getEntryType() == CollabEntry.PRIVATE_TEXT &&
             _showPrivateMsgFrame)
         {
            appendToPrivateOutput(appendText);
            _privateMsgCount++;
         } else if (newEntry.getEntryType() == CollabEntry.QUESTION &&
                    _showQuestionFrame)
         {
            appendToQuestionOutput(appendText);
            _questionCount++;
         } else {
            appendToOutput(appendText);
            _mainMsgCount++;
         }
      }
      catch(Exception exception) {
         exception.printStackTrace();
      }
   }
   
   /**
    * Binds the panel to a session. It fetches each component by key, attaches hyperlink handling
    * to all three panes, loads the chat history and registers this panel as a listener with the
    * chat, user list, question and access components.
    */
   public void joinSession(ClientSessionManager mgr) {
     _sessionMgr = mgr;
     _chatComponent = (ChatComponent)mgr.getComponent("chat");
     _userListComponent = (UserListComponent)mgr.getComponent("userList");
     _questionComponent = (QuestionComponent)mgr.getComponent("question");
     _accessComponent = (AccessComponent)mgr.getComponent("access");
     _chatView = mgr.getChatView();
     _output.addHyperlinkListener(new DisplayHyperlinkListener(_sessionMgr));
     _privateOutput.addHyperlinkListener(new DisplayHyperlinkListener(_sessionMgr));
     _questionOutput.addHyperlinkListener(new DisplayHyperlinkListener(_sessionMgr));

     // Panes and counts are emptied before the history is loaded.
     clearChat();

     // add listener for chat component
     _chatComponent.addChatComponentListener(this);
     initChatHistory(_chatComponent.getChatHistory());

     // add listener for user list component
     _userListComponent.addUserListComponentListener(this);

     // add listener for question component
     _questionComponent.addQuestionComponentListener(this);

     // add listener for access component
     _accessComponent.addAccessComponentListener(this);

     // initialize the access behavior for the chat
    if(_sessionMgr.getLocalUserRole() instanceof StudentRole)
    {
      setChatEnabled(_accessComponent.isChatAllowed(_sessionMgr.getLocalUserRole()));
    }

     // add key, action and mouse listeners to the input field and buttons
     if(!_inputListenersAdded) {
     _input.addKeyListener(new ChatPanel.ChatKeyListener(this));
     _input.addActionListener(new ChatActionListener());
     _sendBtn.addActionListener(new ChatActionListener());
     _sendBtn.addMouseListener(new CollabButtonMouseListener());
     _sendBtn.addKeyListener(new ChatKeyListener(this));
     _composeBtn.addActionListener(new ChatActionListener());
     _composeBtn.addMouseListener(new CollabButtonMouseListener());
     _composeBtn.addKeyListener(new ChatKeyListener(this));
     _inputListenersAdded = true;
     }


     _splitPane.addComponentListener(new SplitPaneComponentListener(this));
     _privateSplitPane.addComponentListener(new SplitPaneComponentListener(this));

   }

   /**
    * Each component stays null until joinSession sets it. Leaving without having joined therefore
    * removes nothing.
    */
   public void leaveSession(ClientSessionManager mgr) {
     // remove listener for chat component
     if(_chatComponent != null)
        _chatComponent.removeChatComponentListener(this);

     // remove listener for user list component
     if(_userListComponent != null)
        _userListComponent.removeUserListComponentListener(this);

     // remove listener for question component
     if(_questionComponent != null)
        _questionComponent.removeQuestionComponentListener(this);

     // remove listener for access component
     if(_accessComponent != null)
        _accessComponent.removeAccessComponentListener(this);

   }

   /**
    * Empties all three documents and resets their counts. A failed removal is printed, and the
    * counts are reset anyway.
    */
   protected void clearChat() {
     try {
       _outputDoc.remove(0, _outputDoc.getLength());
       _privateOutputDoc.remove(0, _privateOutputDoc.getLength());
       _questionOutputDoc.remove(0, _questionOutputDoc.getLength());
     }
     catch(Exception e) {
       e.printStackTrace();
     }
     _mainMsgCount = 0;
     _privateMsgCount = 0;
     _questionCount = 0;
   }

   /**
    * The answered question is stored in the chat history before it is shown, so a later
    * recreateChatDisplay keeps it.
    */
   public void questionResponseReceived(CollabQuestion question) {
      _chatComponent.addCollabEntry(question);
      addMessage(question);
   }

   /**
    * Shown only when the local user is the question's author or its responder, matched by user
    * GUID against the local user address.
    */
   public void privateQuestionResponseReceived(CollabQuestion question){
      if (question.getAuthor().getUserGuid().equals(_sessionMgr.getLocalUserAddress().getUserGuid()) ||
         question.getResponder().getUserGuid().equals(_sessionMgr.getLocalUserAddress().getUserGuid())){
         _chatComponent.addCollabEntry(question);
         addMessage(question);
      }
   }
  //Incoming questions are not shown by this panel.
   public void questionReceived(CollabQuestion question) {
   }

}
