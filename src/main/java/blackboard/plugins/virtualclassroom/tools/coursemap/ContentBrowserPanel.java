/*
 * Shows the course map's content items as a Swing tree and lets the user act on the selected item,
 * either through an action drop-down and Go button or by double-clicking an item that is not a
 * folder. The tree is filled on joinSession: it fetches the "coursemap" component, registers this
 * panel as its listener and builds the whole tree from the component's content list. Later,
 * contentTreeUpdated rebuilds only the changed folders. Displaying to the class goes through the
 * component's openContentItem, while contentItemOpened callbacks show a URL in the frame named
 * "browser". The owning tool calls setActionsEnabled to turn the controls and double-click
 * handling on or off.
 */
package blackboard.plugins.virtualclassroom.tools.coursemap;

import blackboard.collab.client.component.ClientSessionListener;
import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.ui.CollabButtonMouseListener;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.ContentInfo;
import blackboard.collab.lang.ContentInfoFolder;
import blackboard.collab.lang.ContentInfoList;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.event.virtualclassroom.CourseMapComponentListener;
import blackboard.collab.lang.components.virtualclassroom.CourseMapComponent;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.plugins.virtualclassroom.ClassroomToolContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.util.Enumeration;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class ContentBrowserPanel extends JPanel implements ClientSessionListener, CourseMapComponentListener
{
  private JScrollPane _treePane;
  private JTree _treeDisplay;
  private DefaultMutableTreeNode _root;
  private JComboBox<String> _actionList;
  private JButton _goBtn;
  private DefaultTreeModel _treeModel;

  private ClientSessionManager _sessionMgr;
  private CourseMapComponent _courseMapComponent;
  private ClassroomToolContext _context;
  private CourseMapTool _tool;

  /**
   * Kept in a field so setActionsEnabled can remove and re-add this same listener object.
   */
  private TreeMouseListener _mouseListener = new TreeMouseListener();

  /**
   * Kept after construction because BtnActionListener chooses an action by comparing the selected
   * item with strings from this bundle.
   */
  private CollabResourceBundle _uiText;
  
  public ContentBrowserPanel(CourseMapTool tool, ClassroomToolContext context)
  {
    _tool = tool;
    _context = context;
    BundleFactory b = new BundleFactory();
    CollabResourceBundle toolTips = b.getBundle("ToolTipText.properties");
    _uiText = b.getBundle("UIText.properties");

    Font font = ClientConstants.getPlainFont(11);

    // The root's user object is a localized String, not a ContentInfo, so code that reads user
    // objects must skip the root or test with instanceof.
    _root = new DefaultMutableTreeNode(_uiText.getString("course_map_content_root"));
    _treeModel = new DefaultTreeModel(_root);
    _treeDisplay = new JTree(_treeModel);
    // With single selection, getLastSelectedPathComponent names the one item that an action
    // applies to.
    _treeDisplay.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    _treeDisplay.setShowsRootHandles(true);
    _treeDisplay.putClientProperty("JTree.lineStyle", "Angled");
    // The custom renderer gives empty folders a folder icon instead of a leaf icon.
    _treeDisplay.setCellRenderer(new CourseMapCellRenderer());
    _treeDisplay.setFont(font);
    // Double-click handling starts enabled, and the owning tool may later remove it through
    // setActionsEnabled.
    _treeDisplay.addMouseListener(_mouseListener);

    // put tree into a scroll pane
    _treePane = new JScrollPane(_treeDisplay);
    _treePane.setPreferredSize(new Dimension(216, 200));

    _actionList = new JComboBox<String>();
    // The text of these items matters: actionPerformed compares the selected string with the same
    // bundle values to decide what to do.
    _actionList.addItem(_uiText.getString("browser_display_to_class"));
    _actionList.addItem(_uiText.getString("browser_preview_in_new_window"));
    _actionList.addItem(_uiText.getString("course_map_refresh_tree"));
    _actionList.setBackground(Color.white);
    _actionList.setToolTipText(toolTips.getString("coursemap_action_list"));
    _actionList.setFont(font);

    _goBtn = new JButton(_uiText.getString("panel_go"));
    _goBtn.setBorder(ClientConstants.BTN_COMPOUND_BORDER);
    _goBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
    _goBtn.setBorderPainted(false);
    _goBtn.addMouseListener(new CollabButtonMouseListener());
    _goBtn.addActionListener(new BtnActionListener());
    _goBtn.setToolTipText(toolTips.getString("ok_btn"));

    _actionList.setPreferredSize(new Dimension(50, 30));
    JPanel southPanel = new JPanel();
    southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.X_AXIS));
    southPanel.add(_actionList);
    southPanel.add(_goBtn);

    setLayout(new BorderLayout());
    add(_treePane, BorderLayout.CENTER);
    add(southPanel, BorderLayout.SOUTH);

    // Caps the whole panel at the scroll pane's preferred size of 216 by 200.
    setMaximumSize(_treePane.getPreferredSize());
  }
  
  /**
   * Replaces the root's children with the full content list, then reloads the model so the JTree
   * redraws the new structure.
   */
  private void createNodes(ContentInfoList tree)
  {
    // clear out old content tree
    createChildren(_root, tree);
    _treeModel.reload();
  }

  /**
   * Each changed folder is matched to its existing node by content id, and that node's subtree is
   * rebuilt from the folder's children. Every entry is cast to ContentInfoFolder, so the list must
   * hold only folders. A single reload at the end refreshes the view.
   */
  private void updateNodes(ContentInfoList changedFolders)
  {
    ContentInfoList.Iterator iterator = changedFolders.getContentInfoIterator();
    while (iterator.hasNext())
    {
      ContentInfoFolder next = (ContentInfoFolder)iterator.next();
      DefaultMutableTreeNode nodeFolder = getNodeByContentId(next.getContentId());
      createChildren(nodeFolder, next.getChildren());
    }

    _treeModel.reload();    
  }
  
  /**
   * Existing children are removed first, so calling this again replaces a subtree rather than
   * appending to it. Each ContentInfo becomes one node's user object, and folders recurse: a
   * folder F holding A and B under the root gives root, F, then A and B under F.
   */
  private void createChildren(DefaultMutableTreeNode currentFolder, ContentInfoList tree)
  {
    DefaultMutableTreeNode currentItem = null;
    currentFolder.removeAllChildren();

    ContentInfoList.Iterator list = tree.getContentInfoIterator();
    while (list.hasNext())
    {
      ContentInfo tempInfo = list.next();

      currentItem = new DefaultMutableTreeNode(tempInfo);
      currentFolder.add(currentItem);

      // if it is a folder, add the folder's children
      if (tempInfo.isFolder())
      {
        ContentInfoFolder folder = (ContentInfoFolder)tempInfo;
        createChildren(currentItem, folder.getChildren());
      }
    }
  }

  /**
   * Makes this tool the current classroom activity, then asks the course map component to open the
   * item, passing its content id and its unprefixed URL. An item with a null URL only changes the
   * activity.
   */
  private void displayContentToAll(ContentInfo item)
  { 
    // Always send the document to the main class by setting the focus to the
    // main class.
    _context.setCurrentActivity(_tool);

    if (item.getContentURL() != null)
    {
      String returnBaseUrl = _sessionMgr.getApplicationContext().getReturnBaseUrl();
      String fullUrl = item.getContentURL();
      _courseMapComponent.openContentItem(item.getContentId(), fullUrl, CallerInfo.CLIENT);
    }
  }

  // given a content id, find the matching node in the tree
  private DefaultMutableTreeNode getNodeByContentId(String contentId)
  {
    DefaultMutableTreeNode returnNode = null;
    Enumeration e = _root.preorderEnumeration();
    // skip the root node
    e.nextElement(); 
    
    while (e.hasMoreElements())
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
      // This cast holds only because the root was skipped; every other node gets a ContentInfo
      // from createChildren.
      ContentInfo contentInfo = (ContentInfo)node.getUserObject();

      if (contentInfo.getContentId().equals(contentId)) 
      {
        returnNode = node;
        break;
      }
    }

    return returnNode;
  }

  /**
   * Turns the action drop-down, the Go button and double-click opening on or off together.
   */
  public void setActionsEnabled(boolean isEnabled)
  {
    _actionList.setEnabled(isEnabled);
    _goBtn.setEnabled(isEnabled);

    if (isEnabled)
    {
      // Removing first keeps the listener registered only once when enabling is repeated; a
      // listener added twice would run twice per click.
      _treeDisplay.removeMouseListener(_mouseListener);
      _treeDisplay.addMouseListener(_mouseListener);
    }
    else
    {
      _treeDisplay.removeMouseListener(_mouseListener);
    }
  }

  // ClientSessionListener methods
  public void joinSession(ClientSessionManager mgr)
  {
    _sessionMgr = mgr;

    // Registers for course map events before building the tree, so later tree updates and opened
    // items reach this panel.
    _courseMapComponent = (CourseMapComponent)_sessionMgr.getComponent("coursemap");
    _courseMapComponent.addCourseMapComponentListener(this);

    createNodes(_courseMapComponent.getContentTree());
  }

  public void leaveSession(ClientSessionManager mgr)
  {
    // The guard covers leaving a session before joinSession has set the component.
    if (_courseMapComponent != null)
    _courseMapComponent.removeCourseMapComponentListener(this);
  }

  public void connectionLost(ClientSessionManager mgr) {}

  public void joinSessionFailed(ClientSessionManager mgr, String reason) {}

  // CourseMapComponentListener methods
  public void contentItemOpened(UserAddress from, String contentId, String url)
  {
    try
    {
      // The incoming URL is relative and is prefixed with the application's return base URL, so
      // base "B" and url "/doc" give "B/doc".
      String fullUrl = _sessionMgr.getApplicationContext().getReturnBaseUrl() + url;
      _sessionMgr.getApplicationContext().showDocInFrame(fullUrl, "browser");
    }
    catch (MalformedURLException e)
    {
      // A malformed URL is only printed, and nothing is shown.
      e.printStackTrace();
    }
  }

  // Method to find the node for changed folders and update those folders
  public void contentTreeUpdated(ContentInfoList tree)
  {
    updateNodes(tree);
  }
  
  /**
   * Runs the drop-down's selected action when Go is pressed. Matching is by localized text, so the
   * combo items and these comparisons must use the same bundle keys.
   */
  private class BtnActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      if (e.getSource().equals(_goBtn))
      {
        String action = (String)_actionList.getSelectedItem();
        DefaultMutableTreeNode node;
        Object nodeInfo;
        ContentInfo item;

        if (action.equals(_uiText.getString("browser_display_to_class")))
        {
          // Acts only when a node is selected and holds a ContentInfo, so an empty selection or
          // the root label does nothing.
          node = (DefaultMutableTreeNode)_treeDisplay.getLastSelectedPathComponent();
          if (node != null && node.getUserObject() instanceof ContentInfo)
          {
            nodeInfo = node.getUserObject();
            item = (ContentInfo)nodeInfo;
            displayContentToAll(item);
          }
        }
        else if (action.equals(_uiText.getString("browser_preview_in_new_window")))
        {
          // send item to new browser window
          node = (DefaultMutableTreeNode)_treeDisplay.getLastSelectedPathComponent();
          if (node != null && node.getUserObject() instanceof ContentInfo)
          {
            nodeInfo = node.getUserObject();
            item = (ContentInfo)nodeInfo;
            try
            {
              if (item.getContentURL() != null)
              {
                String returnBaseUrl = _sessionMgr.getApplicationContext().getReturnBaseUrl();
                // Unlike displaying to the class, preview prefixes the return base URL here and
                // opens the document in a new frame without going through the course map
                // component.
                String fullUrl = returnBaseUrl + item.getContentURL();
                _sessionMgr.getApplicationContext().showDocInNewFrame(fullUrl);
              }
            }
            catch (MalformedURLException m)
            {
              m.printStackTrace();
            }
          }
        }
        else if (action.equals(_uiText.getString("course_map_refresh_tree")))
        {
          // tell course map component to update tree
          _courseMapComponent.updateContentTree(CallerInfo.CLIENT);
        }
      }
    }
  }

  /**
   * A double-click on an item that is not a folder displays it to the class. Folders are left to
   * the JTree's own expand and collapse. The item is taken from the current selection rather than
   * the click point.
   */
  private class TreeMouseListener extends MouseAdapter
  {
    public void mouseClicked(MouseEvent e)
    {        
      if (e.getClickCount() == 2)
      {
        DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)_treeDisplay.getLastSelectedPathComponent();

        if (node != null)
        {
          Object nodeInfo = node.getUserObject();

          if (nodeInfo instanceof ContentInfo)
          {
            ContentInfo item = (ContentInfo)nodeInfo;
            if (!item.isFolder())
              displayContentToAll(item);
          }
        }
      }
    }
  }

  /**
   * Draws cells as DefaultTreeCellRenderer does, except that a folder with no children, which the
   * JTree treats as a leaf, gets the closed-folder icon instead of the leaf icon.
   */
  private class CourseMapCellRenderer extends DefaultTreeCellRenderer
  {
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel, boolean expanded, boolean leaf,
                                                  int row, boolean hasFocus)
    {
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

      // if leaf is also a folder
      if (leaf && isContentFolder(value))
        setIcon(getDefaultClosedIcon());

      return this;
    }

    private boolean isContentFolder(Object value)
    {
      // The cast holds because the model is built only from DefaultMutableTreeNode objects. A
      // non-ContentInfo user object, such as the root's String, counts as not a folder.
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;

      if (node.getUserObject() instanceof ContentInfo)
      {
        ContentInfo item = (ContentInfo)node.getUserObject();
        return item.isFolder();
      }
      else
      {
        return false;
      }
    }
  }
}
