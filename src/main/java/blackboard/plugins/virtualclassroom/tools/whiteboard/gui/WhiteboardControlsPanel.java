/*
 * Builds a side panel with one numbered toggle button per whiteboard document, plus insert, delete
 * and display buttons that act on the selected document. These actions do not change the document
 * list directly; they fire insert, remove or display events through the model as a distributed
 * component. The panel then rebuilds its buttons when the model calls back its insert, remove or
 * set-current handlers. One selection index is shared by the panel and its nested button class.
 * The display button is enabled from that index, the model's current document and the name of the
 * classroom's current activity, which the class controller also reports.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.gui;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.component.impl.virtualclassroom.WhiteboardComponentClientImpl;
import blackboard.collab.client.ui.CollabButtonMouseListener;
import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.DistributedComponentContext;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.event.virtualclassroom.ClassControllerComponentListener;
import blackboard.collab.lang.components.virtualclassroom.ClassControllerComponent;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;
import blackboard.collab.lang.intl.MessageArgList;
import blackboard.collab.lang.intl.MessageArgument;
import blackboard.plugins.virtualclassroom.ClassroomToolContext;
import blackboard.plugins.virtualclassroom.tools.whiteboard.WhiteboardTool;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.SolidColorBackgroundMedia;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.WhiteboardModel;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.events.DisplayDocumentEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.events.InsertDocumentEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.events.RemoveDocumentEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.events.SetCurrentDocumentEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.events.WhiteboardModelEventListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;

/**
 * This class generates the GUI that allows the user to controls the documents
 * in the whiteboard.
 */
public class WhiteboardControlsPanel extends JPanel implements ActionListener,
  WhiteboardModelEventListener,
  ClassControllerComponentListener
{
  private ClientSessionManager _sessionMgr;
  private ClassroomToolContext _context;
  private WhiteboardTool _tool;
  private WhiteboardModel _model;
  private DistributedComponentContext _distContext;
  private JButton _displayBtn;
  private JButton _deleteBtn;
  private JButton _insertBtn;
  private JPanel _mainPanel;
  /**
   * Zero-based index of the selected document, or -1 once a document button reports itself
   * unselected; written by refreshDocButtons and by DocumentButton clicks.
   */
  private int _selectedDocIndex;

  public WhiteboardControlsPanel(WhiteboardTool tool,
    ClassroomToolContext context)
  {
    _tool = tool;
    _context = context;
    _sessionMgr = context.getSessionManager();

    // The same whiteboard component supplies the model and serves as the distributed context.
    WhiteboardComponentClientImpl wbComponent =
      (WhiteboardComponentClientImpl) _sessionMgr.getComponent("whiteboard");

    _model = (WhiteboardModel) wbComponent.getModel();
    // Once registered, later model events reach the handle methods below, which rebuild the
    // buttons.
    _model.addModelEventListener(this);
    _distContext = wbComponent;
    ((ClassControllerComponent)
    _sessionMgr.getComponent("classController")).
    addClassControllerComponentListener(this);

    ImageFactory imgUtil = new ImageFactory();
    BundleFactory bundleMgr = new BundleFactory();
    CollabResourceBundle toolTipText = bundleMgr.getBundle("ToolTipText.properties");


    _mainPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    _mainPanel.setBackground(Color.white);
    _mainPanel.setBorder(BorderFactory.createLineBorder(Color.darkGray));
    // A width of 168 fits three 50-pixel document buttons per row; the height starts at 0 and only
    // refreshDocButtons raises it.
    _mainPanel.setPreferredSize(new Dimension(168, 0));

    // With horizontal scrolling off, the FlowLayout wraps buttons into rows and the pane scrolls
    // only vertically.
    JScrollPane scrollpane = new JScrollPane(_mainPanel,
      JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    JPanel southPanel = new JPanel();
    JPanel northPanel = new JPanel();
    southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.X_AXIS));
    northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.X_AXIS));

    _displayBtn = new JButton(imgUtil.getIcon("img_display_doc"));
    _deleteBtn = new JButton(imgUtil.getIcon("img_delete"));
    _insertBtn = new JButton(imgUtil.getIcon("img_insert_doc"));
    CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(
      BorderFactory.createRaisedBevelBorder(),
      BorderFactory.createEmptyBorder(1, 3, 1, 3));

    _displayBtn.setBorder(compoundBorder);
    _deleteBtn.setBorder(compoundBorder);
    _insertBtn.setBorder(compoundBorder);
    _displayBtn.setBorderPainted(false);
    _deleteBtn.setBorderPainted(false);
    _insertBtn.setBorderPainted(false);

    _displayBtn.setToolTipText(toolTipText.getString("wbcontrols_display_doc"));
    _deleteBtn.setToolTipText(toolTipText.getString("wbcontrols_delete_doc"));
    _insertBtn.setToolTipText(toolTipText.getString("wbcontrols_insert_doc"));

    _displayBtn.addMouseListener(new CollabButtonMouseListener());
    _deleteBtn.addMouseListener(new CollabButtonMouseListener());
    _insertBtn.addMouseListener(new CollabButtonMouseListener());

    _displayBtn.addActionListener(this);
    _deleteBtn.addActionListener(this);
    _insertBtn.addActionListener(this);

    northPanel.add(Box.createHorizontalGlue());
    northPanel.add(_insertBtn);
    northPanel.add(_deleteBtn);
    northPanel.add(Box.createHorizontalStrut(10));

    southPanel.add(Box.createHorizontalGlue());
    southPanel.add(_displayBtn);
    southPanel.add(Box.createHorizontalStrut(10));

    this.setLayout(new BorderLayout());
    this.add(northPanel, BorderLayout.NORTH);
    this.add(scrollpane, BorderLayout.CENTER);
    this.add(southPanel, BorderLayout.SOUTH);
    // Empty west and east panels pad the scroll pane on both sides.
    this.add(new JPanel(), BorderLayout.WEST);
    this.add(new JPanel(), BorderLayout.EAST);
    // Builds the first set of buttons with the first document selected, which sets
    // _selectedDocIndex to 0 when at least one document exists.
    refreshDocButtons(0);
  }

  /**
   * This method sends the event to the whiteboard to display the selected
   * document.
   */
  public void displayDocument()
  {
    ((DistributedComponent) _model).
      fireEvent(new DisplayDocumentEvent(_model,
        ((DistributedComponent) getSelectedDocument()).getGuid()),
  (_displayListenerClass == null) ? (_displayListenerClass = classForName("blackboard.collab.lang.DistributedComponentEventListener")): _displayListenerClass);

    // After the display event is fired, the whiteboard tool is made the classroom activity if no
    // activity or a different one is current.
    if (_context.getCurrentActivity() == null
      || !_context.getCurrentActivity().equals(_tool))
    {
      _tool.makeClassroomActivity();
    }
  }

  /**
   * This method shows the DeleteDocumentDialog only if more than one document
   * exists, it doesn't make any sense to allow user to delete the last
   * document.
   */
  public void deleteDocument()
  {

    // With one document the dialog is never shown, matching refreshDocButtons, which disables the
    // delete button at a count of 1.
    if (_model.getDocumentCount() > 1)
    {
      DeleteDocumentDialog confirmDialog =
        new DeleteDocumentDialog(_sessionMgr.getApplicationContext()
          .getApplicationFrame(),
          _sessionMgr);
      confirmDialog.show();
      // The remove event names the selected document by GUID; the buttons are rebuilt later in
      // handleRemoveDocumentEvent, not here.
      if (confirmDialog.getOkClicked())
      {
        ((DistributedComponent) _model).
          fireEvent(new RemoveDocumentEvent(_model,
            ((DistributedComponent) getSelectedDocument()).getGuid()),
      (_removeListenerClass == null) ? (_removeListenerClass = classForName("blackboard.collab.lang.DistributedComponentEventListener")): _removeListenerClass);
      }

    }
  }

  /**
   * This method add a new document to the current whiteboard by firing
   * off a model event.
   */
  public void insertDocument()
  {
    // Creates a white-background document and inserts it right after the selection, so with index
    // 2 selected it lands at index 3, and with no selection (-1) it goes first at index 0.
    WbDocument newDoc =
        _model.getDocumentInstance(new SolidColorBackgroundMedia(Color.white));
      ((DistributedComponent)_model).
        fireEvent(new InsertDocumentEvent(_model, newDoc,
            _selectedDocIndex + 1),
          (_insertListenerClass==null) ? (_insertListenerClass = classForName(
            "blackboard.collab.lang.DistributedComponentEventListener")) : _insertListenerClass);

  }

  /**
   * This method returns the selected WbDocument
   * @return  selected document
   */
  public WbDocument getSelectedDocument()
  {
    WbDocument doc = null;
    // Returns null when no button is selected, that is when the index is -1.
    if (_selectedDocIndex > -1)
    {
      doc = _model.getDocumentAt(_selectedDocIndex);
    }
    return doc;
  }

  /**
   * This method refreshes all the GUI components related to the
  currently selected whiteboard.
   */
  private void refreshDocButtons(int selectedBtnIndex)
  {
    // Every call discards all document buttons and builds a new set, so each DocumentButton's page
    // number matches its position in the model.
    _mainPanel.removeAll();

    ButtonGroup btnGroup = new ButtonGroup();
    if (_model.getDocumentCount() == 1)
    {
      _deleteBtn.setEnabled(false);
    }else{
      _deleteBtn.setEnabled(true);
    }
    // The insert button stays disabled from 99 documents upward.
    if (_model.getDocumentCount() >= 99)
    {
      _insertBtn.setEnabled(false);
    }else {
      _insertBtn.setEnabled(true);
    }
    // From 12 documents on, the panel gets the height of its rows of buttons (three 50x30 buttons
    // to a 35-pixel row at the width of 168) so the scroll pane can scroll through them. Below 12
    // this method leaves the height unchanged.
    if (_model.getDocumentCount() >= 12)
    {
      // For 13 documents: (13 + 2) / 3 = 5 rows, and 5 * 35 + 7 = 182 pixels of height.
      _mainPanel.setPreferredSize(new Dimension(168, (_model.getDocumentCount() + 2) / 3 * 35 + 7));
    }


    for (int i = 0; i < _model.getDocumentCount(); i++)
    {
      DocumentButton docBtn = new DocumentButton(this,i + 1);
      btnGroup.add(docBtn);
      _mainPanel.add(docBtn);
      // If selectedBtnIndex matches no button, none is selected and _selectedDocIndex keeps its
      // previous value.
      if (i == selectedBtnIndex)
      {
        docBtn.setSelected(true);
        _selectedDocIndex = i;
        _mainPanel.scrollRectToVisible(docBtn.getBounds());
      }
    }

    //toggle display doc
    String currentActivityName = _context.getCurrentActivity() == null ?
        _tool.getMetaData().getName() :
        _context.getCurrentActivity().
        getMetaData().getName();
    // With no current activity, the whiteboard tool's own name is used, so the display button is
    // judged as if the whiteboard were active.
    setDisplayBtnEnabled(currentActivityName);

    // Needed after removeAll and add so the new buttons are laid out and drawn.
    _mainPanel.revalidate();
    _mainPanel.repaint();
  }

  /**
   * Handles only the three action buttons, which are told apart by event source; document buttons
   * handle their own clicks.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource().equals(_displayBtn))
    {
      displayDocument();
    }
    else if (e.getSource().equals(_deleteBtn))
    {
      deleteDocument();
    }
    else if (e.getSource().equals(_insertBtn))
    {
      insertDocument();
    }

  }

  /**
   * This method enables and disables the display button.
   * @param currentActivityName name of the current classroom activity
   */
  private void setDisplayBtnEnabled(String currentActivityName)
  {
    // Disabled only when the selected document is already the model's current one and the
    // whiteboard is the current activity. For example, selection 2, current document at 2 and the
    // whiteboard active gives disabled. With selection -1 the index test fails, so the button
    // stays enabled.
    if (_model.getDocumentIndex(((DistributedComponent)_model.
        getCurrentDocument()).getGuid()) ==
      _selectedDocIndex &&
      currentActivityName.
      equals(_tool.getMetaData().getName()))
    {
      _displayBtn.setEnabled(false);
    }
    else
    {
      _displayBtn.setEnabled(true);
    }
  }

  public void handleInsertDocumentEvent(InsertDocumentEvent e)
  {
     InsertDocumentEvent event = e;
     // The inserted document is found by GUID, so its new button becomes the selection.
     int docIndex = _model.getDocumentIndex(
         ((DistributedComponent)event.getDocument()).getGuid());
     refreshDocButtons(docIndex);
  }

  /**
   * Display events leave the button list unchanged.
   */
  public void handleDisplayDocumentEvent(DisplayDocumentEvent e) {}

  public void handleRemoveDocumentEvent(RemoveDocumentEvent e)
  {
    // Keeps the same index after a removal but clamps it to the last document. Removing the last
    // of 5 documents with index 4 selected leaves a count of 4, so the selection moves to index 3.
    if (_model.getCurrentDocument() != null)
    {
      int newDocIndex = _selectedDocIndex;
      if (_selectedDocIndex >= _model.getDocumentCount())
      {
        newDocIndex = _model.getDocumentCount() - 1;
      }
      refreshDocButtons(newDocIndex);
    }
  }

  public void handleSetCurrentDocumentEvent(SetCurrentDocumentEvent e)
  {

     SetCurrentDocumentEvent event = e;
     // Selects the button of the document the model now names as current.
     int docIndex = _model.getDocumentIndex(event.getDocumentId());
     refreshDocButtons(docIndex);
  }

  public void currentActivityUpdated(UserAddress from,
    String groupActivityToolName)
  {
    // Uses the activity name carried by the controller event rather than asking the context.
    setDisplayBtnEnabled(groupActivityToolName);
  }

  /**
   * Cached Class objects for the listener type passed to fireEvent; each is filled on first use
   * through classForName and reused afterwards.
   */
  static Class _displayListenerClass;
  static Class _removeListenerClass;
  static Class _insertListenerClass;
  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException e)
    {
      // A missing class surfaces as an Error, so the callers need no checked-exception handling.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Toggle button for one document, labelled and tooltipped from localized bundles using its
   * one-based page number.
   */
  private static class DocumentButton extends JToggleButton implements ActionListener
  {
    private int _pageNum;
    private final WhiteboardControlsPanel owner;

    public DocumentButton(WhiteboardControlsPanel owner, int pageNum)
    {
      this.owner = owner;
      // One-based, so the matching model index is _pageNum - 1.
      _pageNum = pageNum;
      setBackground(Color.white);
      setFocusPainted(true);
      BundleFactory bundleMgr = new BundleFactory();
      CollabResourceBundle toolTipText = bundleMgr.getBundle("ToolTipText.properties");
      CollabResourceBundle uiText = bundleMgr.getBundle("UIText.properties");
      MessageArgList argList = new MessageArgList();
      MessageArgument msgArg = new MessageArgument(String.valueOf(pageNum),
          MessageArgument.Type.STRING);
      argList.put("page_num", msgArg);
      setToolTipText(toolTipText.getString("wbcontrols_doc_btn", argList));
      setText(uiText.getString("wb_controls_doc_btn", argList));
      setFont(new Font("Arial", Font.PLAIN, 11));
      setMargin(new java.awt.Insets(5,2,5,2));
      setPreferredSize(new Dimension(50, 30));
      addActionListener(this);
    }

    public void actionPerformed(ActionEvent e)
    {
      // Writes the owner's shared selection field directly and then re-evaluates the display
      // button; no model event is fired.
      if (this.isSelected())
      {
        owner._selectedDocIndex = _pageNum - 1;
      }
      else
      {
        owner._selectedDocIndex = -1;
      }
      //toggle display doc
      String currentActivityName = owner._context.getCurrentActivity() == null ?
          owner._tool.getMetaData().getName() :
          owner._context.getCurrentActivity().
          getMetaData().getName();
      owner.setDisplayBtnEnabled(currentActivityName);
    }
  }
}
