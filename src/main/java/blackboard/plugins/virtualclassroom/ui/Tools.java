package blackboard.plugins.virtualclassroom.ui;

import blackboard.collab.client.BaseClassroomApplet;
import blackboard.collab.client.component.ClientSessionListener;
import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.util.ApplicationContext;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CourseSessionDescriptor;
import blackboard.collab.lang.GroupSessionDescriptor;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.event.virtualclassroom.ClassControllerComponentListener;
import blackboard.collab.lang.components.virtualclassroom.ClassControllerComponent;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;
import blackboard.plugins.virtualclassroom.ClassroomTool;
import blackboard.plugins.virtualclassroom.ClassroomToolContext;
import blackboard.plugins.virtualclassroom.GroupActivityTool;
import blackboard.plugins.virtualclassroom.tools.ActivityCellRenderer;
import blackboard.plugins.virtualclassroom.tools.ToolsCellRenderer;
import blackboard.plugins.virtualclassroom.tools.ToolsListTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URLEncoder;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The applet for displaying and interacting with tools.
 */
public class Tools extends BaseClassroomApplet
                   implements ClassroomToolContext,
                              ApplicationContext,
                              ClassControllerComponentListener,
                              ClientSessionListener {
  private JPanel _toolControlsContainer;
  private JPanel _toolListPanel;
  private JTable _toolList;
  private ToolsListTableModel _tableModel;
  private JScrollPane _scrollPane;
  private ClassroomTool _selectedTool; // interactive tool in use

  private GroupActivityTool _currentActivity; // the current group activity tool

  /**
   * This is set in joinSession and is null before then.
   */
  private ClassControllerComponent _classController;
  CollabResourceBundle _uiText = null;
  private JPanel _activeToolControls;
  /**
   * Because this field is static, every Tools instance in the same class loader shares it.
   * showPanelInBrowser sets it before opening the browser page.
   */
  public static JPanel _activeToolBrowserPanel;

  // -------------------------------------
  //   Initialization and Listeners
  // -------------------------------------

  /**
   * Called from AppletStub to intialize this applet.
   * Creates GUI components and registers as a listener on
   * session manager.
   */
  public void init() {
    super.init();
    super._sessionMgr.registerSessionListener(this);
    this.getContentPane().setLayout(new BorderLayout());

    JPanel mainPanel = new JPanel();
   mainPanel.setLayout(new BorderLayout());

   _toolListPanel = new JPanel();
   _toolListPanel.setLayout(new BorderLayout());

   ImageFactory img = new ImageFactory();

   // Populate the table model with data
   BundleFactory b = new BundleFactory();
   CollabResourceBundle toolTips = b.getBundle("ToolTipText.properties"); // retrieve the ToolTips for column headers
   _uiText = b.getBundle("UIText.properties"); // retrieve the text labels for table headers
   _tableModel = new ToolsListTableModel(this, getRoleId());
    _toolList = new JTable(_tableModel);
    _toolList.setBackground(ClientConstants.TOOLS_LIST_COLOR);
    _toolList.setShowVerticalLines(false);
    _toolList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // a maximum of one row can be selected
    _toolList.getTableHeader().setReorderingAllowed(false); // off - can't rearrange columns
    // The column widths set below, 185 + 30 = 215 pixels, fit this 216-pixel viewport width.
    _toolList.setPreferredScrollableViewportSize(new Dimension(216, 80));

    // Each column gets a cell renderer and a separate header renderer.

    // The first column, with the tool name in it
    TableColumn toolColumn = _toolList.getColumnModel().getColumn(ToolsListTableModel.TOOL_COLUMN);
    toolColumn.setPreferredWidth(185);
    // Each header border leaves out the inner edge, so the two header cells read as one box. The
    // left one has top, left and bottom edges, and the right one has top, bottom and right.
    MatteBorder leftBorder = new MatteBorder(1, 1, 1, 0, Color.gray);

    ToolsCellRenderer toolsCellRenderer = new ToolsCellRenderer();
    toolColumn.setCellRenderer(toolsCellRenderer);

    DefaultTableCellRenderer toolHeaderRenderer = new DefaultTableCellRenderer() {
        // The header value is ignored, and the cell always shows the localized classroom title.
        protected void setValue(Object value) {
            this.setBorder(leftBorder);
            this.setBackground(Color.lightGray);
            setText(_uiText.getString("tools_classroom"));
        }
    };
    toolHeaderRenderer.setToolTipText(toolTips.getString("classroom_tool_list"));
    toolColumn.setHeaderRenderer(toolHeaderRenderer); // use the custom header renderer


    // The right column - it's just the marker that shows if the activity's on
    TableColumn activityColumn = _toolList.getColumnModel().getColumn(ToolsListTableModel.CLASS_ACTIVITY_COLUMN);
    activityColumn.setPreferredWidth(30); // the column's just wide enough for the marker
    activityColumn.setHeaderValue(""); // no text on this cell
    MatteBorder rightBorder = new MatteBorder(1, 0, 1, 1, Color.gray);

    ActivityCellRenderer activityCellRenderer = new ActivityCellRenderer();
    activityColumn.setCellRenderer(activityCellRenderer);

    DefaultTableCellRenderer activityHeaderRenderer = new DefaultTableCellRenderer() {
        protected void setValue(Object value) {
            this.setBorder(rightBorder);
            this.setBackground(Color.lightGray);
        }
    };
    activityHeaderRenderer.setToolTipText(toolTips.getString("classroom_tool_list"));
    activityColumn.setHeaderRenderer(activityHeaderRenderer); // use the custom header renderer
    
    _scrollPane = new JScrollPane(_toolList);
   _toolListPanel.add(_scrollPane, BorderLayout.CENTER);
   _toolListPanel.setMaximumSize(_toolListPanel.getPreferredSize());

   // The container for the active tool's controls
   _toolControlsContainer = new JPanel();
   _toolControlsContainer.setLayout(new BorderLayout());

   // Add sub panels into main panel
    mainPanel.add(_toolListPanel, BorderLayout.NORTH);
   mainPanel.add(_toolControlsContainer, BorderLayout.CENTER);

   // Set mainPanel's border
   Border lineBorder = BorderFactory.createLineBorder(Color.darkGray);
   mainPanel.setBorder(lineBorder);

   this.getContentPane().add(mainPanel, BorderLayout.CENTER);


    this.setLocation(0, 0);

    // Implement row listener on table model so that the selected row
    // fires event handler
    ListSelectionModel rowSelectModel = _toolList.getSelectionModel();
    rowSelectModel.addListSelectionListener(
      new ListSelectionListener() {
        // Programmatic calls to setRowSelectionInterval in this class also fire this listener, so
        // highlighting an activity row selects that tool too. A cleared selection reports -1 and
        // leaves the current tool as it is.
        public void valueChanged(ListSelectionEvent e) {
          // Change the tool selection
      int selectedRow = _toolList.getSelectedRow();
          if (selectedRow != -1) {
            ClassroomTool tool = _tableModel.getToolAt(selectedRow);
        selectTool(tool);
      }
    }
      }
    );
  }

  /**
   * Reselecting the same tool skips deselected() and keeps its controls panel, but still calls
   * selected() again. A different tool is deselected and loses its controls panel first. The tool
   * must not be null.
   */
  private void selectTool(ClassroomTool tool) {
    // First deselect current tool
    if (_selectedTool != null) {
      if (_selectedTool != tool) {
        _selectedTool.deselected();
        if (_activeToolControls != null) {
          _toolControlsContainer.remove(_activeToolControls);
        }
      }
    }

    // Next, select the new one
    _selectedTool = tool;
    tool.selected();
    this.repaint();
  }

  /**
   * This applies an activity change locally only; setCurrentActivity is what informs the class
   * controller. The previous activity loses focus first, and the row selection is saved around
   * setClassActivity and restored after it.
   */
  private void localDoSetCurrentActivity(GroupActivityTool activity) {
    if (_currentActivity != null) {
      _currentActivity.lostClassroomFocus();
    }
    // Preserve row selection on table model
    int selectedRow = _toolList.getSelectedRow();
    _tableModel.setClassActivity(activity.getMetaData().getName());

    // Restore row selection on table model
    if (selectedRow != -1) {
      _toolList.setRowSelectionInterval(selectedRow, selectedRow);
    }

    _currentActivity = activity;
    System.out.println("CURRENT ACTIVITY: " + activity);
    // The flag is true when the selected tool is this activity or any other group activity tool.
    _currentActivity.givenClassroomFocus(
      _selectedTool == _currentActivity ||
      _selectedTool instanceof GroupActivityTool);
  }

  /**
  * Implements the ClientSessionListener interface.
  * @param mgr the current session manager
  */
  public void joinSession(ClientSessionManager mgr) {
    System.out.println("ToolsApplet IN SESSION");
    // The cast requires the component registered as "classController" to be a
    // ClassControllerComponent.
    _classController = (ClassControllerComponent)mgr.getComponent(
        "classController");

    _classController.addClassControllerComponentListener(this);

    _tableModel.initTools(_classController.getToolMetaData());
    // Initialize UI with current activity tool from classController
    ClassroomTool target = _tableModel.getToolByName(_classController.getCurrentGroupActivityName());

    int selectedRow = _tableModel.getToolIndexInList(target.getMetaData().getName());
    localDoSetCurrentActivity((GroupActivityTool)target);
    _toolList.setRowSelectionInterval(selectedRow, selectedRow);
  }

  /**
  * Implements the ClientSessionListener interface.
  * @param mgr the current session manager
  */
  public void leaveSession(ClientSessionManager mgr) {
    System.out.println("ToolsApplet LEFT SESSION");
    // The null check covers leaving a session that was never joined.
    if (_classController != null)
      _classController.removeClassControllerComponentListener(this);
  }

  public void connectionLost(ClientSessionManager mgr) {}
  public void joinSessionFailed(ClientSessionManager mgr, String reason) {}

  public void currentActivityUpdated(UserAddress from, String groupActivityToolName) {
    System.out.println("LOCAL UPDATE TO ACTIVITY: " + groupActivityToolName);
    // Highlight the changed activity's row, then make it the current activity.

    int selectedRow = _tableModel.getToolIndexInList(groupActivityToolName);
    // Because the row is selected first, the row listener runs selectTool before the new
    // activity's focus flag is computed.
    _toolList.setRowSelectionInterval(selectedRow, selectedRow);

    localDoSetCurrentActivity((GroupActivityTool)_tableModel.getToolByName(groupActivityToolName));
  }

  // -------------------------------------------
  //      Implement ClassroomToolContext methods
  // -------------------------------------------

  /**
  * Returns the ApplicationContext that this container provides
  * @return the ApplicationContext for this container
  */
  public ApplicationContext getAppContext() {return this;}

  /**
  * Fetches a reference to the ClientSessionManager
  * @return a reference to the ClientSessionManager
  */
  public ClientSessionManager getSessionManager() {
    return super._sessionMgr;
  }
  /**
   * Returns the activity currently considered the class's activity
   * @return the current GroupActivityTool
   */
  public GroupActivityTool getCurrentActivity() { return _currentActivity; }

  /**
   * Returns the currently selected tool
   * @return the current ClassroomTool
   */
  public ClassroomTool getSelectedTool() { return _selectedTool; }

  /**
   * Update the session indicating the tool is the class's activity
   * @param activity the tool currently selected
   */
  public void setCurrentActivity(GroupActivityTool activity) {
    // This only informs the class controller. The table and the focus change happen in
    // localDoSetCurrentActivity, which currentActivityUpdated calls. It needs joinSession to have
    // run, since _classController is set there.
    _classController.setCurrentActivity(activity.getMetaData().getName(), CallerInfo.CLIENT); // Inform other participants
  }

  /**
   * Does nothing.
   */
  public void returnToCurrentActivity() {
  }

  /**
   * Redirects a URL into the browser
   * @param requestor the ClassroomTool initiating the request
   * @param url String of URL required
   */
  public void showPageInBrowser(ClassroomTool requestor, String url) throws MalformedURLException {
    // The page opens in the frame named "browser".
    super.showDocInFrame(url,
                         "browser");
  }

  /**
   * Push component to the browser frame. Tool calls this if they wants to show a panel in
   * the Browser frame.
   * @param requestor the ClassroomTool requesting to push the component to the browser frame
   * @param panel the requesting panel to be rendered in the browser frame
   */
  public void showPanelInBrowser(ClassroomTool requestor, JPanel panel) {
    if (_activeToolBrowserPanel != null) {
    }

    // The panel is stored before the page that displays it is opened.
    _activeToolBrowserPanel = panel;

    String tempCourseId = "";
    String tempGroupId = "";
    // Course sessions fill course_id. Any other descriptor is cast to a group session and fills
    // group_id. The unused parameter stays empty.
    if (super._sessionMgr.getSessionDescriptor() instanceof CourseSessionDescriptor) {
      tempCourseId = ((CourseSessionDescriptor)super._sessionMgr.getSessionDescriptor()).getCourseIdAsExternalString();
    } else {
      tempGroupId = ((GroupSessionDescriptor)super._sessionMgr.getSessionDescriptor()).getGroupIdAsExternalString();
    }

    // Each parameter value is URL-encoded before it is appended.
    String toolUrl =
          this.getReturnBaseUrl()+"/webapps/collab/vc/links/applets.jsp?app=browserpanel"+
          "&username=" + URLEncoder.encode(String.valueOf(super._sessionMgr.getLocalUser().getUserId())) +
          "&role=" + URLEncoder.encode(String.valueOf(super._sessionMgr.getLocalUserRole().toExternalString())) +
          "&course_id=" + URLEncoder.encode(tempCourseId) +
          "&group_id=" + URLEncoder.encode(tempGroupId) +
          "&session_id=" + URLEncoder.encode(String.valueOf(super._sessionId)) +
          "&appName=" + URLEncoder.encode(String.valueOf(super._appName)) +
          "&returnBaseUrl=" + URLEncoder.encode(super._returnBaseUrl) +
          "&clientType="+"vcTool";

    // On a malformed URL the trace is printed, and _activeToolBrowserPanel stays set to the new
    // panel.
    try {
      showPageInBrowser(requestor, toolUrl);
    } catch (MalformedURLException ignored) {
            ignored.printStackTrace();
        }
    }

  /**
  * The method to include the requesting tool's control panel in the Toolbox.
  * @param requestor the ClassroomTool from which the request is made
  * @param panel the panel to be rendered as tool's controls
  */
  public void showControlsPanel(ClassroomTool requestor, JPanel panel) {
    // Only one tool's controls panel is shown at a time, and a new one replaces the previous one.
    if (_activeToolControls != null) {
      _toolControlsContainer.remove(_activeToolControls);
    }

    // The displayed title is used as a key into UIText, not as the text itself.
    panel.setBorder(BorderFactory.createTitledBorder(
      _uiText.getString(requestor.getMetaData().getDisplayedTitle())));
    _toolControlsContainer.add(panel, BorderLayout.CENTER);
    _activeToolControls = panel;
    panel.revalidate();
    _toolControlsContainer.revalidate();
    panel.repaint();
    this.repaint();
  }

  /**
  * Updates the tool's row in the table, preserving the row selection.
  * @param tool the tool which was updated
  */
  public void updateTool(ClassroomTool tool) {
    // The selected row is saved before setValueAt and restored after it. The tool is written into
    // column 0 of its own row.
    int selection = _toolList.getSelectedRow();
    int index = _tableModel.getToolIndexInList(tool.getMetaData().getName());

    _tableModel.setValueAt(tool, index, ToolsListTableModel.TOOL_COLUMN);
    if (selection != -1) {
      _toolList.setRowSelectionInterval(selection, selection);
    }
  }
}
