/*
 * Builds a one-row toolbar of whiteboard action buttons and keeps their enabled state in step with
 * the selected tool and the session's archive recording state. The constructor gets an ordered
 * list of ActionItem entries from instantiateActionModel and lays them out left to right. "Spacer"
 * entries become a pair of 1-pixel divider labels, and the "Take Snapshot" button is tied to the
 * session's "archive" component through this panel's listener role. setBtnsEnabled and
 * setActionsEnabled switch buttons by matching each item's display name, while the archive
 * callbacks switch only the snapshot button. Each ActionItem creates its WbAction on the first
 * click, by reflection from the class name in its metadata, and hands it the whiteboard.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.gui;

import blackboard.collab.client.ui.CollabButtonMouseListener;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.Role;
import blackboard.collab.lang.components.ArchiveComponent;
import blackboard.collab.lang.components.event.ArchiveComponentListener;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbAction;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbActionMetaData;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbTool;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.tools.SelectTool;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;

/**
 * The panel registers itself with the archive component during construction, so the session
 * manager must already supply an "archive" component when the panel is built.
 */
public class WhiteboardActionPanel extends JPanel implements ArchiveComponentListener
{
  /** Reference to the Whiteboard */
  private Whiteboard _whiteboard;

  /** Vector of ActionItems */
  private Vector _actionItems;

  /**
   * Assigned only when the "Take Snapshot" item is laid out; the archive callbacks and
   * setActionsEnabled use it directly, so they depend on that item being in the model.
   */
  private JButton _snapshotBtn;

  /**
   * Fetched once in the constructor; setActionsEnabled reads its current state each time the
   * buttons are re-enabled.
   */
  private ArchiveComponent _archiveComponent;

  /**
   * This class creates and initializes a WhiteboardActionPanel GUI
   *
   * @param whiteboard Reference to the Whiteboard
   */
  public WhiteboardActionPanel(Whiteboard whiteboard)
  {
    super();
    _whiteboard = whiteboard;
    // The model must exist before layout because the loop below walks it; its order is the
    // on-screen order of the buttons.
    _actionItems = instantiateActionModel();

    // X_AXIS puts every entry in a single horizontal row in model order.
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    Border lineBorder = BorderFactory.createLineBorder(Color.black);
    setBorder(lineBorder);

    // Add the ActionButton to the panel;
    Enumeration enumeration = _actionItems.elements();
    // Three cases: spacers, the snapshot button, and all remaining action buttons.
    while (enumeration.hasMoreElements())
    {
      ActionItem item = (ActionItem)enumeration.nextElement();
      // A spacer is drawn with two fresh 1-pixel labels, not with the item's own button: a
      // dark-gray right edge next to a white left edge gives a grooved divider 30 pixels high.
      if(item.toString().equals("Spacer"))
      {
        JLabel spacer1 = new JLabel(" ");
        spacer1.setPreferredSize(new Dimension(1,30));
        spacer1.setMaximumSize(new Dimension(1,30));
        MatteBorder border1 = new MatteBorder(0,0,0,1,Color.darkGray);
        spacer1.setBorder(border1);

        JLabel spacer2 = new JLabel(" ");
        spacer2.setPreferredSize(new Dimension(1,30));
        spacer2.setMaximumSize(new Dimension(1,30));
        MatteBorder border2 = new MatteBorder(0,1,0,0,Color.white);
        spacer2.setBorder(border2);

        add(spacer1);
        add(spacer2);
      }
      else if(item.toString().equals("Take Snapshot"))
      {
        _snapshotBtn = item.getButton();
        add(_snapshotBtn);
        // The cast assumes the component under "archive" is an ArchiveComponent; after
        // registration this panel receives start, stop, pause and resume events.
        _archiveComponent = (ArchiveComponent)_whiteboard.getSessionManager().getComponent("archive");
        _archiveComponent.addArchiveComponentListener(this);

        // Sets the starting state: the snapshot button is enabled only while recording, and later
        // changes arrive through the callbacks below.
        if(_archiveComponent.getArchiveState() == ArchiveComponent.RECORDING)
          _snapshotBtn.setEnabled(true);
        else
          _snapshotBtn.setEnabled(false);
      }
      else
      {
        add(item.getButton());

        // Actions that act on a selection start disabled until setBtnsEnabled sees the select
        // tool; Select All and Clear start enabled.
        if( item.toString().equals("Cut") ||
          item.toString().equals("Copy") ||
          item.toString().equals("Paste") ||
          item.toString().equals("Delete") ||
          item.toString().equals("Group") ||
          item.toString().equals("Ungroup") ||
          item.toString().equals("Send To Back") ||
          item.toString().equals("Send To Front") ||
          item.toString().equals("Spacer"))

          item.getButton().setEnabled(false);
      }
    }

    // Glue takes up the extra width, so the buttons stay packed at the left edge.
    add(Box.createHorizontalGlue());
  }

  /**
   * Enables or disables certain Action Buttons based on the selected Tools
   *
   * @param currentTool The currently selected WbTool
   */
  public void setBtnsEnabled(WbTool currentTool)
  {
    // For any tool other than SelectTool, including a null tool because instanceof is false for
    // null, the eight editing actions are disabled and Select All and Clear are enabled. Take
    // Snapshot and spacers are not touched.
    if(!(currentTool instanceof SelectTool))
    {
      Enumeration enumeration = _actionItems.elements();
      while (enumeration.hasMoreElements())
      {
        ActionItem item = (ActionItem)enumeration.nextElement();
        if( item.toString().equals("Cut") ||
          item.toString().equals("Copy") ||
          item.toString().equals("Paste") ||
          item.toString().equals("Delete") ||
          item.toString().equals("Group") ||
          item.toString().equals("Ungroup") ||
          item.toString().equals("Send To Back") ||
          item.toString().equals("Send To Front"))

          item.getButton().setEnabled(false);
        else if(item.toString().equals("Select All") || item.toString().equals("Clear"))
          item.getButton().setEnabled(true);
      }
    }
    else
    {
      // With the select tool, all ten named actions are enabled, Select All and Clear included;
      // the snapshot button is still left to the archive logic.
      Enumeration enumeration = _actionItems.elements();
      while (enumeration.hasMoreElements())
      {
        ActionItem item = (ActionItem)enumeration.nextElement();
        if( item.toString().equals("Cut") ||
          item.toString().equals("Copy") ||
          item.toString().equals("Paste") ||
          item.toString().equals("Delete") ||
          item.toString().equals("Group") ||
          item.toString().equals("Ungroup") ||
          item.toString().equals("Send To Back") ||
          item.toString().equals("Send To Front") ||
          item.toString().equals("Select All") ||
          item.toString().equals("Clear"))

          item.getButton().setEnabled(true);
      }
    }
  }

  /**
   * Enables or disables the Action Buttons; when enabled, the selected Tool and
   * the archive state decide which buttons are active
   *
   * @param enabled Whether the actions are enabled at all
   * @param currentTool The currently selected WbTool
   */
  public void setActionsEnabled(boolean enabled, WbTool currentTool)
  {

    // Disabling is blanket: every item's button is switched off, snapshot included. Spacer items'
    // own buttons are switched off too, although the panel shows labels in their place.
    if(!enabled)
    {
      Enumeration enumeration = _actionItems.elements();
      while (enumeration.hasMoreElements())
      {
        ActionItem item = (ActionItem)enumeration.nextElement();
        item.getButton().setEnabled(false);
      }
    }
    else
    {
      // Tool rules are applied first, then the snapshot button is set from the live archive state,
      // because setBtnsEnabled never changes it.
      setBtnsEnabled(currentTool);
      if(_archiveComponent.getArchiveState() == ArchiveComponent.RECORDING)
        _snapshotBtn.setEnabled(true);
      else
        _snapshotBtn.setEnabled(false);

    }
  }

  /**
   * Creates the ActionItems for the WhiteboardActionPanel
   *
   * @return Vector of initialized ActionItems
   */
  private Vector instantiateActionModel()
  {
    Vector items = new Vector();

    BundleFactory bundleFactory = new BundleFactory();
    // Tooltip strings come from this bundle under keys such as "wbaction_cut", one per non-spacer
    // entry.
    CollabResourceBundle bundle = bundleFactory.getBundle("ToolTipText.properties");

    // Each action class is resolved once, cached in its static field, and only its name is stored.
    // A missing class throws NoClassDefFoundError from classForName, so the whole panel fails to
    // construct.
    items.add(new ActionItem(
        new WbActionMetaData("Cut",
            (cutActionClass == null
                ? (cutActionClass = classForName("blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions.CutAction"))
                : cutActionClass).getName(),
            "img_wb_action_cut", Role.STUDENT_AND_MODERATOR),
        bundle.getString("wbaction_cut")));
    items.add(new ActionItem(
        new WbActionMetaData("Copy",
            (copyActionClass == null
                ? (copyActionClass = classForName("blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions.CopyAction"))
                : copyActionClass).getName(),
            "img_wb_action_copy", Role.STUDENT_AND_MODERATOR),
        bundle.getString("wbaction_copy")));
    items.add(new ActionItem(
        new WbActionMetaData("Paste",
            (pasteActionClass == null
                ? (pasteActionClass = classForName("blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions.PasteAction"))
                : pasteActionClass).getName(),
            "img_wb_action_paste", Role.STUDENT_AND_MODERATOR),
        bundle.getString("wbaction_paste")));
    items.add(new ActionItem(
        new WbActionMetaData("Delete",
            (deleteFigureActionClass == null
                ? (deleteFigureActionClass = classForName("blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions.DeleteFigureAction"))
                : deleteFigureActionClass).getName(),
            "img_wb_action_delete", Role.STUDENT_AND_MODERATOR),
        bundle.getString("wbaction_delete")));
    // Spacer metadata has no class, icon or role, and the item gets no tooltip; ActionItem checks
    // the name before touching the icon, so nothing is loaded for it.
    items.add(new ActionItem(
        new WbActionMetaData("Spacer", null, null, null),null));
    items.add(new ActionItem(
        new WbActionMetaData("Group",
            (groupActionClass == null
                ? (groupActionClass = classForName("blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions.GroupAction"))
                : groupActionClass).getName(),
            "img_wb_action_group", Role.STUDENT_AND_MODERATOR),
        bundle.getString("wbaction_group")));
    items.add(new ActionItem(
        new WbActionMetaData("Ungroup",
            (ungroupActionClass == null
                ? (ungroupActionClass = classForName("blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions.UngroupAction"))
                : ungroupActionClass).getName(),
            "img_wb_action_ungroup", Role.STUDENT_AND_MODERATOR),
        bundle.getString("wbaction_ungroup")));
    items.add(new ActionItem(
        new WbActionMetaData("Spacer", null, null, null),null));
    items.add(new ActionItem(
        new WbActionMetaData("Send To Back",
            (sendToBackActionClass == null
                ? (sendToBackActionClass = classForName("blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions.SendToBackAction"))
                : sendToBackActionClass).getName(),
            "img_wb_action_send_back", Role.STUDENT_AND_MODERATOR),
        bundle.getString("wbaction_send_back")));
    items.add(new ActionItem(
        new WbActionMetaData("Send To Front",
            (sendToFrontActionClass == null
                ? (sendToFrontActionClass = classForName("blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions.SendToFrontAction"))
                : sendToFrontActionClass).getName(),
            "img_wb_action_send_front", Role.STUDENT_AND_MODERATOR),
        bundle.getString("wbaction_send_front")));

    items.add(new ActionItem(
        new WbActionMetaData("Spacer", null, null, null),null));
    items.add(new ActionItem(
        new WbActionMetaData("Select All",
            (selectAllActionClass == null
                ? (selectAllActionClass = classForName("blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions.SelectAllAction"))
                : selectAllActionClass).getName(),
            "img_wb_action_select_all", Role.STUDENT_AND_MODERATOR),
        bundle.getString("wbaction_select_all")));
    // This entry must stay in the list, because the constructor takes _snapshotBtn and the archive
    // wiring from it.
    items.add(new ActionItem(
        new WbActionMetaData("Take Snapshot",
            (takeSnapshotActionClass == null
                ? (takeSnapshotActionClass = classForName("blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions.TakeSnapshotAction"))
                : takeSnapshotActionClass).getName(),
            "img_wb_action_snapshot", Role.STUDENT_AND_MODERATOR),
        bundle.getString("wbaction_snapshot")));

    items.add(new ActionItem(
        new WbActionMetaData("Clear",
            (clearWbDocumentActionClass == null
                ? (clearWbDocumentActionClass = classForName("blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions.ClearWbDocumentAction"))
                : clearWbDocumentActionClass).getName(),
            "img_wb_action_clear", Role.STUDENT_AND_MODERATOR),
        bundle.getString("wbaction_clear")));

    // The resulting order is Cut, Copy, Paste, Delete, divider, Group, Ungroup, divider, Send To
    // Back, Send To Front, divider, Select All, Take Snapshot, Clear.
    return items;
  }

  /**
   * Recording started, so snapshots become available; the argument is ignored.
   */
  public void archiveStarted(String str)
  {
    _snapshotBtn.setEnabled(true);
  }

  /**
   * Bookmarks do not change whether recording is active, so the button is left as it is.
   */
  public void archiveBookmarked(String str)
  {
  }

  /**
   * Stopped and paused states both disable snapshots, and started and resumed states both enable
   * them, matching the RECORDING check used elsewhere.
   */
  public void archiveStopped()
  {
    _snapshotBtn.setEnabled(false);
  }

  public void archivePaused()
  {
    _snapshotBtn.setEnabled(false);
  }

  public void archiveResumed()
  {
    _snapshotBtn.setEnabled(true);
  }

  /**
   * An internal representation of the ActionButton used in the WhiteboardActionPanel
   */
  class ActionItem implements ActionListener
  {
    /**
     * Spacer items still get a bordered empty button, so their getButton is not null. For other
     * items it stays null if building the button fails.
     */
    private JButton _btn;
    /** Meta data for the Action Interface */
    private WbActionMetaData _metaData;
    /** The WbAction's instance */
    private WbAction _instance;

    /**
     * This class creates and initializes a ActionItem
     *
     * @param metaData Meta data for the Action Interface
     * @param toolTipText The ToolTipText for the WhiteboardActionPanel Button
     */
    public ActionItem(WbActionMetaData metaData, String toolTipText)
    {
      _metaData = metaData;

      // The name is checked before any metadata lookup, because spacer metadata has no icon or
      // class.
      if(!metaData.getName().equals("Spacer"))
      {
        try
        {
          // Create a border for the button
          CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(
              BorderFactory.createRaisedBevelBorder(),
              BorderFactory.createEmptyBorder(3,5,3,5));

          // Within this block, getIcon is the call that can raise the ClassNotFoundException
          // caught below. In that case the trace is printed and the item is left without a button.
          _btn = new JButton(_metaData.getIcon());
          _btn.setBorder(compoundBorder);
          _btn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
          // The bevel border is assigned but starts hidden.
          _btn.setBorderPainted(false);
          _btn.setToolTipText(toolTipText);
          // Clicks are routed to actionPerformed below, which creates the action on first use.
          _btn.addActionListener(this);
          _btn.addMouseListener(new CollabButtonMouseListener());
        }
        catch(ClassNotFoundException ex)
        {
          ex.printStackTrace();
        }
      }
      else
      {
        BevelBorder border = new BevelBorder(BevelBorder.LOWERED, Color.lightGray, Color.gray);
        _btn = new JButton();
        _btn.setBorder(border);
        // A zero maximum width lets a box layout collapse this button to nothing horizontally.
        _btn.setMaximumSize(new Dimension(0,30));
      }

    }

    /**
     * This method gets the WhiteboardActionPanel Button
     *
     * @return JButton the WhiteboardActionPanel Button
     */
    public JButton getButton()
    {
      return _btn;
    }

    /**
     * This method gets the name of the WhiteboardAction
     *
     * @return String the name of the WhiteboardAction
     */
    public String toString()
    {
      // The panel's enable rules compare against this exact string, so renaming an entry in
      // instantiateActionModel changes which rules apply to it.
      return _metaData.getName();
    }

    /**
     * This method gets the WbAction's instance
     *
     * @return WbAction the requested WbAction instance
     */
    public WbAction getActionInstance()
    {
      // Created on first use and then reused. If Class.forName or newInstance fails, _instance
      // stays null and the next call tries again. If initWbAction throws, the created instance is
      // kept anyway.
      if (_instance == null)
      {
        try
        {
          // The implementation class needs an accessible no-argument constructor; its name comes
          // from the cached Class object's getName, so it resolves to the same class.
          _instance = (WbAction) Class.forName(_metaData.getImplClassName()).newInstance();
          // Each action is bound to this panel's whiteboard once, right after creation.
          _instance.initWbAction(_whiteboard);
        }
        catch (Exception ex)
        {
          System.out.println("Can't instantiate tool: " + _metaData.getName());
          ex.printStackTrace();
        }
      }
      return _instance;
    }

    /**
     * This method handles the button pressed action
     *
     * @param e Information about the event
     */
    public void actionPerformed(ActionEvent e)
    {
      // Every click on the same button reuses one action instance.
      WbAction action = getActionInstance();
      action.doAction();
    }

  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked error so the lookup can be used
   * inline inside the metadata expressions.
   */
  static Class classForName(String className)
  {
      try
      {
          return Class.forName(className);
      }
      catch (ClassNotFoundException exception)
      {
          // Only the message is kept; the original exception is not attached as a cause.
          throw new NoClassDefFoundError(exception.getMessage());
      }
  }

  /**
   * Cached action class - used for meta data
   */
  static Class cutActionClass;
  /**
   * Cached action class - used for meta data
   */
  static Class copyActionClass;
  /**
   * Cached action class - used for meta data
   */
  static Class pasteActionClass;
  /**
   * Cached action class - used for meta data
   */
  static Class deleteFigureActionClass;
  /**
   * Cached action class - used for meta data
   */
  static Class groupActionClass;
  /**
   * Cached action class - used for meta data
   */
  static Class ungroupActionClass;
  /**
   * Cached action class - used for meta data
   */
  static Class sendToBackActionClass;
  /**
   * Cached action class - used for meta data
   */
  static Class sendToFrontActionClass;
  /**
   * Cached action class - used for meta data
   */
  static Class selectAllActionClass;
  /**
   * Cached action class - used for meta data
   */
  static Class takeSnapshotActionClass;
  /**
   * Cached action class - used for meta data
   */
  static Class clearWbDocumentActionClass;
}
