/*
 * Shows the participants of a collaboration session in a three-column Swing table (name, role,
 * requests), with a one-row indicator table above it for sorting and a button panel below it. The
 * constructor builds the widgets, and joinSession then wires in the session manager, the user-list
 * and access components, and the selection and mouse listeners. Callbacks from those components
 * update the table model, then recount the header totals and restore the prior selection by user
 * rather than by row. The participant mouse listener is added or removed as private-messaging
 * access changes, and removeListeners undoes the wiring when the session is left, lost or fails.
 */
package blackboard.collab.client.ui.userlist;

import blackboard.collab.client.component.ClientSessionListener;
import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.ui.ComposePrivateMsgWindow;
import blackboard.collab.client.ui.TextWithIcon;
import blackboard.collab.client.ui.TextWithIconCellRenderer;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.client.util.CollabMediaUtil;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabEnum;
import blackboard.collab.lang.CollabRoleEntitlementsMap;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.StudentRole;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.AccessComponent;
import blackboard.collab.lang.components.UserListComponent;
import blackboard.collab.lang.components.event.AccessComponentListener;
import blackboard.collab.lang.components.event.UserListComponentListener;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;
import blackboard.collab.lang.intl.MessageArgList;
import blackboard.collab.lang.intl.MessageArgument;

import java.util.Vector;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Top level component of the User List panel.  Contains a JTable of the list of users in the current session.
 * <p/> Provides sections for the different areas of the user list including: list of participants, role, and
 * current requests.  The active participants can be sorted by name, role, or current requests.  The participant
 * list allows one or more participants to be selected and can be used for instant messaging or getting further
 * information about a particular participant.
 */
public class UserList extends JPanel
        implements ClientSessionListener, UserListComponentListener, AccessComponentListener {

    /**
     * Main participant table, backed by _tableModel; its selected rows drive the button panel
     * through RowSelectionListener.
     */
    private JTable _table;

    private JScrollPane _scrollPane;

    /**
     * Student or moderator variant, chosen in the constructor from the client type; it is also
     * registered as a session listener in joinSession.
     */
    private UserButtonPanel _btnPanel;

    private UserListTableModel _tableModel;

    /**
     * Opens a private message on a double click of a name; it is attached or detached from _table
     * as private-messaging access changes, and attached at most once.
     */
    private ParticipantMouseListener _participantListener;

    /**
     * One-row table of sort icons placed above the scroll pane; clicks on it, not on the real
     * header, trigger sorting.
     */
    private JTable _sortIndTable;

    /**
     * Null until joinSession runs, so updateHeaders and updateTable must not run before a session
     * is joined.
     */
    private UserListComponent _userListComponent;

    private AccessComponent _accessComponent;

    private ClientSessionManager _sessionMgr;

    /**
     * Compared against ClientConstants.STUDENT_CLIENT_TYPE and MODERATOR_CLIENT_TYPE to choose
     * buttons and decide private-messaging and role-toggle rights.
     */
    private int _clientType;

    /**
     * Kept for updateHeaders, which rebuilds the header text with each change in user count.
     */
    private CollabResourceBundle _uiText;

    private RowSelectionListener _rowSelectionListener;

    private RoleRequestMouseListener _roleRequestMouseListener;

    private HeaderMouseListener _headerMouseListener;

    /**
     * Constructs a user list for the specified client type
     *
     * @param clientType 1 for a student client or 2 for a moderator client
     */
    public UserList(int clientType) {
        // Stored for the listeners and access checks that run after construction.
        _clientType = clientType;
        setLayout(new BorderLayout());

        ImageFactory imgUtil = new ImageFactory();

        // Load UI text resource bundle
        BundleFactory bundleFactory = new BundleFactory();
        // Tooltips are only needed while the constructor builds the headers, so this bundle stays
        // local; the UI text bundle is kept for later header updates.
        final CollabResourceBundle toolTips = bundleFactory.getBundle("ToolTipText.properties");
        _uiText = bundleFactory.getBundle("UIText.properties");

        // Construct user list table
        _tableModel = new UserListTableModel(new CollabUser[0], clientType);
        // Starts with no users; the rows are filled only in joinSession.
        _table = new JTable(_tableModel);
        _table.setBackground(ClientConstants.USER_LIST_COLOR);
        _table.setShowVerticalLines(false);
        _table.getTableHeader().setReorderingAllowed(false);
        // Name
        TableColumn nameColumn = _table.getColumnModel().getColumn(UserListTableModel.NAME_COLUMN);
        // Name gets most of the width; the role and request columns ask for 10 each.
        nameColumn.setPreferredWidth(100);
        UserNameCellRenderer nameCellRenderer = new UserNameCellRenderer();
        nameColumn.setCellRenderer(nameCellRenderer);

        final BevelBorder bevelBorder = new BevelBorder(BevelBorder.RAISED, Color.lightGray, Color.gray);
        // Header renderer that draws the header value as plain text on a raised grey bevel,
        // matching the sort indicator row.
        DefaultTableCellRenderer n = new DefaultTableCellRenderer() {

            protected void setValue(Object value) {
                setBorder(bevelBorder);
                setText(value.toString());
                setBackground(Color.lightGray);
            }
        };
        nameColumn.setHeaderRenderer(n);

        MessageArgList nameArgList = new MessageArgList();
        nameArgList.put("participant_count",
                        new MessageArgument(new Integer(0), MessageArgument.Type.NUMBER, "integer"));
        // The participant count starts at 0 here; updateHeaders replaces this text with the real
        // count once users are known.
        String nameHeaderValue = _uiText.getString("userlist_participant_header", nameArgList);
        nameColumn.setHeaderValue(nameHeaderValue);
        n.setToolTipText(toolTips.getString("participants"));
        // Role
        TableColumn roleColumn = _table.getColumnModel().getColumn(UserListTableModel.ROLE_COLUMN);
        roleColumn.setPreferredWidth(10);
        UserRoleCellRenderer roleCellRenderer = new UserRoleCellRenderer();
        roleColumn.setCellRenderer(roleCellRenderer);

        DefaultTableCellRenderer r = new DefaultTableCellRenderer() {

            protected void setValue(Object value) {
                setBorder(bevelBorder);
                setText(value.toString());
                setHorizontalAlignment(SwingConstants.CENTER);
                setBackground(Color.lightGray);
            }
        };
        roleColumn.setHeaderRenderer(r);

        // Role header has no count, so it is set once and never rebuilt.
        roleColumn.setHeaderValue(_uiText.getString("userlist_role_header"));
        r.setToolTipText(toolTips.getString("role"));

        // Requests
        TableColumn reqColumn = _table.getColumnModel().getColumn(UserListTableModel.REQUEST_COLUMN);
        reqColumn.setPreferredWidth(10);
        UserRequestCellRenderer requestCellRenderer = new UserRequestCellRenderer();
        // Request header shows an icon plus text, so it uses TextWithIconCellRenderer instead of a
        // plain-text override.
        TextWithIconCellRenderer requestHeaderRenderer = new TextWithIconCellRenderer();
        reqColumn.setCellRenderer(requestCellRenderer);
        reqColumn.setHeaderRenderer(requestHeaderRenderer);
        requestHeaderRenderer.setToolTipText(toolTips.getString("request"));

        MessageArgList reqArgList = new MessageArgList();
        reqArgList.put("request_count",
                       new MessageArgument(new Integer(0), MessageArgument.Type.NUMBER, "integer"));
        String reqHeaderValue = _uiText.getString("userlist_request_header", reqArgList);
        // Same key and icon that updateHeaders uses, so the header looks the same before and after
        // the first count.
        TextWithIcon requestHeader = new TextWithIcon(reqHeaderValue, imgUtil.getIcon("img_hand_raised"));
        reqColumn.setHeaderValue(requestHeader);

        // scroll pane for user list
        _scrollPane = new JScrollPane(_table);

        // create table with one row and three columns to display
        // the sort indicator for each column header

        Object[][] data = {{imgUtil.getIcon("img_sort_on"), imgUtil.getIcon("img_sort_off"),
                            imgUtil.getIcon("img_sort_off")}};

        // Empty names because the indicator table's own header is not what is shown; its single
        // row of icons carries the meaning.
        String[] colNames = {"", "", ""};

        // Made read-only so a double click on an indicator icon does not start a cell editor.
        DefaultTableModel sortModel = new DefaultTableModel(data, colNames) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        // The first column starts with the sort-on icon and the other two with sort-off.
        _sortIndTable = new JTable(sortModel);
        _sortIndTable.setBackground(ClientConstants.USER_LIST_COLOR);
        _sortIndTable.setShowVerticalLines(false);
        // Same background and reordering rules as the main table so the two parts look like one
        // component.
        _sortIndTable.getTableHeader().setReorderingAllowed(false);

        // Name
        TableColumn sortNameCol = _sortIndTable.getColumnModel().getColumn(UserListTableModel.NAME_COLUMN);
        // Column widths repeat those of the user table (100, 10, 10) so each indicator stands over
        // its column.
        sortNameCol.setPreferredWidth(100);

        // Role
        TableColumn sortRoleCol = _sortIndTable.getColumnModel().getColumn(UserListTableModel.ROLE_COLUMN);
        sortRoleCol.setPreferredWidth(10);

        // Requests
        TableColumn sortReqCol = _sortIndTable.getColumnModel().getColumn(UserListTableModel.REQUEST_COLUMN);
        sortReqCol.setPreferredWidth(10);

        // One renderer shared by all three indicator cells; it only sets an icon when the cell
        // value is an Icon.
        DefaultTableCellRenderer x = new DefaultTableCellRenderer() {

            protected void setValue(Object value) {
                setBorder(bevelBorder);
                setBackground(Color.lightGray);
                if (value != null && (value instanceof Icon)) {
                    setIcon((Icon) value);
                    setHorizontalAlignment(SwingConstants.CENTER);
                }
            }
        };

        sortNameCol.setCellRenderer(x);
        sortRoleCol.setCellRenderer(x);
        sortReqCol.setCellRenderer(x);


        // Determine whether to show student or moderator buttons
        if (clientType == ClientConstants.STUDENT_CLIENT_TYPE) {
            // Students get a panel with a hand-raise button; moderators get their own panel.
            _btnPanel = new StudentUserButtonPanel(this);
        } else if (clientType == ClientConstants.MODERATOR_CLIENT_TYPE) {
            _btnPanel = new ModeratorUserButtonPanel(this);
        }
        _btnPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        // Indicator row on top, scrolling table in the middle, buttons at the bottom.
        add(_sortIndTable, BorderLayout.NORTH);
        add(_scrollPane, BorderLayout.CENTER);
        add(_btnPanel, BorderLayout.SOUTH);
    }

    /**
     * Returns the {@link JTable} representing this component
     *
     * @return _table
     */
    JTable getTable() {
        return _table;
    }

    /**
     * Returns the table model containing the user data
     *
     * @return _tableModel
     */
    UserListTableModel getUserListTableModel() {
        return _tableModel;
    }

    /**
     * Retrieves the {@link CollabUser} objects for the current user selections
     *
     * @return array of CollabUser objects
     */
    public CollabUser[] getSelectedUsers() {
        // Rows are read from the table selection and turned into users by the model, so the result
        // follows the table's current order; with nothing selected it is an empty array.
        Vector users = new Vector();
        int[] rows = _table.getSelectedRows();

        for (int i = 0; i < rows.length; i++) {
            CollabUser user = _tableModel.getUserAt(rows[i]);
            users.addElement(user);
        }

        CollabUser[] selectedUsers = new CollabUser[users.size()];
        selectedUsers = (CollabUser[]) users.toArray(selectedUsers);
        return selectedUsers;
    }

    /**
     * Retrieves the {@link UserAddress} for the current user selections
     *
     * @return array of UserAddress objects
     */
    public UserAddress[] getSelectedUserAddresses() {
        // Gives one address per selected user, in the same order as getSelectedUsers.
        CollabUser[] users = getSelectedUsers();
        UserAddress[] ret = new UserAddress[users.length];
        for (int i = 0; i < users.length; i++) {
            ret[i] = users[i].getAddress();
        }
        return ret;
    }

    /**
     * Updates the table and headers for the specified {@link UserAddress} objects
     *
     * @param users array of UserAddress objects
     */
    private void updateTable(UserAddress[] users) {
        // Turns the changed addresses into current CollabUser objects from the user-list component
        // before handing them to the model.
        CollabUser[] changedUsers = new CollabUser[users.length];
        // get any selected users
        CollabUser[] selectedUsers = getSelectedUsers();
        for (int i = 0; i < users.length; i++) {
            changedUsers[i] = _userListComponent.getUser(users[i]);
        }
        _tableModel.updateUsers(changedUsers);
        updateHeaders();
        selectUsers(selectedUsers);
    }

    /**
     * Recalculates the statistics for the column headers
     */
    private void updateHeaders() {
        // Counts only users whose role is a StudentRole with a raised hand; other roles never add
        // to the request total.
        int handCount = 0;

        ImageFactory imgUtil = new ImageFactory();
        // Totals come from the user-list component, not the table model. For example 5 users, 2 of
        // them students with raised hands, give a participant count of 5 and a request count of 2.
        CollabUser[] userList = _userListComponent.getUserList();

        for (int i = 0; i < userList.length; i++) {
            if (userList[i].getRole() instanceof StudentRole) {
                StudentRole student = (StudentRole) userList[i].getRole();
                if (student.isHandRaised()) {
                    handCount++;
                }
            }
        }

        // Name - participant count
        TableColumn nameColumn = _table.getColumnModel().getColumn(UserListTableModel.NAME_COLUMN);
        MessageArgList nameArgList = new MessageArgList();
        nameArgList.put("participant_count",
                        new MessageArgument(new Integer(userList.length),
                                            MessageArgument.Type.NUMBER, "integer"));
        String nameHeaderValue = _uiText.getString("userlist_participant_header", nameArgList);
        nameColumn.setHeaderValue(nameHeaderValue);

        // Requests - request count

        TableColumn reqColumn = _table.getColumnModel().getColumn(UserListTableModel.REQUEST_COLUMN);
        MessageArgList reqArgList = new MessageArgList();
        reqArgList.put("request_count",
                       new MessageArgument(new Integer(handCount), MessageArgument.Type.NUMBER, "integer"));
        String reqHeaderValue = _uiText.getString("userlist_request_header", reqArgList);
        TextWithIcon requestHeader = new TextWithIcon(reqHeaderValue, imgUtil.getIcon("img_hand_raised"));
        // A fresh TextWithIcon replaces the header value so the request renderer picks up the new
        // count.
        reqColumn.setHeaderValue(requestHeader);

        // Header values are set directly on the columns, so a repaint is requested to show the new
        // text.
        repaint();
    }

    /**
     * Displays the {@link UserInfoWindow}
     *
     * @param user user for whom user info should be displayed
     */
    public void displayUserInfo(CollabUser user) {
        // Each call opens a new window; nothing here tracks or reuses earlier ones.
        UserInfoWindow infoWindow = new UserInfoWindow(user, _sessionMgr);
        infoWindow.show();
    }

    /**
     * Opens compose private message window for users
     *
     * @param users the {@link CollabUser} objects to receive the private message
     */
    public void composePrivateMessage(CollabUser[] users) {
        // The window receives the session manager along with the recipients.
        ComposePrivateMsgWindow composeBox = new ComposePrivateMsgWindow(users, _sessionMgr);
        composeBox.show();
    }

    /**
     * {@inheritDoc}
     */
    public void joinSession(ClientSessionManager mgr) {
        // Stored first because later callbacks and removeListeners rely on it.
        _sessionMgr = mgr;
        _sessionMgr.registerSessionListener(_btnPanel);

        // Components are looked up by the keys "userList" and "access" and cast to their
        // interfaces.
        _userListComponent = (UserListComponent) _sessionMgr.getComponent("userList");
        _userListComponent.addUserListComponentListener(this);

        _accessComponent = (AccessComponent) _sessionMgr.getComponent("access");
        _accessComponent.addAccessComponentListener(this);

        ListSelectionModel rowSelectModel = _table.getSelectionModel();
        _rowSelectionListener = new RowSelectionListener();
        // Added before the rows are filled so the initial row selection below already updates the
        // button panel.
        rowSelectModel.addListSelectionListener(_rowSelectionListener);

        _participantListener = new ParticipantMouseListener(this);
        _table.addMouseListener(_participantListener);

        _roleRequestMouseListener = new RoleRequestMouseListener(this);
        _table.addMouseListener(_roleRequestMouseListener);

        _headerMouseListener = new HeaderMouseListener(this);
        // Sorting listens on the indicator row, not on _table's header.
        _sortIndTable.addMouseListener(_headerMouseListener);

        // The participant listener was just added; NOT_ALLOWED removes it for everyone, and
        // MODERATOR_ONLY removes it only for students.
        CollabEnum.Access access = _userListComponent.getPrivateMessagingAccess();
        if (access.equals(CollabEnum.Access.NOT_ALLOWED)) {
            _table.removeMouseListener(_participantListener);
        } else if (access.equals(CollabEnum.Access.MODERATOR_ONLY)) {
            if (_clientType == ClientConstants.STUDENT_CLIENT_TYPE) {
                _table.removeMouseListener(_participantListener);
            }
        }

        // Reset hand raised button
        if (_clientType == ClientConstants.STUDENT_CLIENT_TYPE) {
            // Student clients can cast the local role to StudentRole; the hand button is disabled
            // while the student is active and enabled otherwise.
            StudentRole role = (StudentRole) _sessionMgr.getLocalUserRole();
            if (role.isActive()) {
                ((StudentUserButtonPanel) _btnPanel).setHandBtnEnabled(false);
            } else {
                ((StudentUserButtonPanel) _btnPanel).setHandBtnEnabled(true);
            }
        }

        // Clears the model so a rejoin does not leave stale or duplicate rows, then reloads from
        // the component.
        _tableModel.removeAllUsers();
        CollabUser[] users = _userListComponent.getUserList();
        for (int i = 0; i < users.length; i++) {
            _tableModel.addUser(users[i]);
        }
        // Selects the first row so a single-selection button state is set as soon as the list
        // appears.
        _table.setRowSelectionInterval(0, 0);

        updateHeaders();

        // Status line text comes from the UI bundle.
        _sessionMgr.getApplicationContext().setStatus(
                _uiText.getString("userlist_join_session_status"));
    }

    /**
     * {@inheritDoc}
     */
    public void leaveSession(ClientSessionManager mgr) {
        // Leaving, losing the connection and a failed join all detach the same listeners.
        removeListeners();
    }

    /**
     * {@inheritDoc}
     */
    public void connectionLost(ClientSessionManager mgr) {
        removeListeners();
    }

    /**
     * {@inheritDoc}
     */
    public void joinSessionFailed(ClientSessionManager mgr, String reason) {
        removeListeners();
    }

    /**
     * Removes listeners from all components
     */
    private void removeListeners() {
        // Null checks cover a failed join, where these fields may never have been set.
        if (_sessionMgr != null) {
            _sessionMgr.removeClientSessionListener(_btnPanel);
        }
        if (_userListComponent != null) {
            _userListComponent.removeUserListComponentListener(this);
        }
        if (_accessComponent != null) {
            _accessComponent.removeAccessComponentListener(this);
        }
        // Detaches the table and indicator listeners created in joinSession.
        _table.getSelectionModel().removeListSelectionListener(_rowSelectionListener);
        _table.removeMouseListener(_participantListener);
        _table.removeMouseListener(_roleRequestMouseListener);
        _sortIndTable.removeMouseListener(_headerMouseListener);
    }

    /**
     * {@inheritDoc}
     */
    public void userAdded(CollabUser user) {
        // Same pattern as updateTable: save the selection, change the model, refresh the counts,
        // reselect.
        CollabUser[] selectedUsers = getSelectedUsers();
        _tableModel.addUser(user);
        updateHeaders();
        selectUsers(selectedUsers);
        // The application context is cast to Applet for audio playback.
        CollabMediaUtil.playAudioFile(CollabMediaUtil.SoundType.USER_ENTERED, (Applet) _sessionMgr.getApplicationContext());
    }

    /**
     * {@inheritDoc}
     */
    public void userRemoved(CollabUser user, CollabEnum.Reason reason) {
        // Removal of the local user is matched by comparing the user's id with the local address's
        // GUID.
        if (user.getUserId().equals(_sessionMgr.getLocalUserAddress().getUserGuid())) {
            // With a null reason nothing happens; any non-null reason closes the window, after a
            // warning dialog only for expulsion or a login elsewhere.
            if (reason != null) {
                BundleFactory bf = new BundleFactory();
                CollabResourceBundle uiText = bf.getBundle("UIText.properties");

                if (reason.equals(CollabEnum.Reason.USER_EXPELLED)) {
                    JOptionPane.showMessageDialog(_sessionMgr.getApplicationContext().getApplicationFrame(),
                                                  uiText.getString("userlist_expelled_msg"),
                                                  uiText.getString("userlist_expelled_title"), JOptionPane.WARNING_MESSAGE);
                } else if (reason.equals(CollabEnum.Reason.USER_LOGGED_IN)) {
                    JOptionPane.showMessageDialog(_sessionMgr.getApplicationContext().getApplicationFrame(),
                                                  uiText.getString("userlist_already_loggedin_msg"),
                                                  uiText.getString("userlist_already_loggedin_title"), JOptionPane.WARNING_MESSAGE);
                }
                _sessionMgr.getApplicationContext().closeApplicationWindow();
            }
        } else {
            // Another user left: drop that row, keep the rest of the selection, and play the exit
            // sound.
            CollabUser[] selectedUsers = getSelectedUsers();
            _tableModel.removeUserByAddress(user.getAddress());
            updateHeaders();
            selectUsers(selectedUsers);
            CollabMediaUtil.playAudioFile(CollabMediaUtil.SoundType.USER_EXITED, (Applet) _sessionMgr.getApplicationContext());
        }
    }

    /**
     * {@inheritDoc}
     */
    public void studentHandStatusUpdated(UserAddress[] users) {
        // Raised or lowered hands change the request column and the request count, both handled by
        // updateTable.
        updateTable(users);
    }

    /**
     * {@inheritDoc}
     */
    public void userActiveStatusUpdated(UserAddress[] users, boolean makeUsersActive) {
        // After the rows refresh, a change to the local user's active status re-evaluates
        // private-messaging rights through updatePrivateMsgAccess.
        updateTable(users);
        for (int i = 0; i < users.length; i++) {
            if (users[i].getUserGuid().equals(_sessionMgr.getLocalUserAddress().getUserGuid())) {
                updatePrivateMsgAccess();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void sessionEnded(CollabUser from) {
        BundleFactory bf = new BundleFactory();
        CollabResourceBundle uiText = bf.getBundle("UIText.properties");
        MessageArgList argList = new MessageArgList();
        // The name of the user who ended the session goes into the message as the username
        // argument.
        argList.put("username",
                    new MessageArgument(from.getFirstLastName(), MessageArgument.Type.STRING));

        JOptionPane.showMessageDialog(_sessionMgr.getApplicationContext().getApplicationFrame(),
                                      uiText.getString("userlist_session_ended_msg", argList),
                                      uiText.getString("userlist_session_ended_title"), JOptionPane.WARNING_MESSAGE);

        // The window closes after the dialog is dismissed.
        _sessionMgr.getApplicationContext().closeApplicationWindow();
    }

    /**
     * Reselects the users in the table
     *
     * @param selectedUsers array of users to select in the table
     */
    private void selectUsers(CollabUser[] selectedUsers) {
        int row = 0;
        // Clears first, then adds one interval per user; users whose row is now -1, for example
        // removed ones, are skipped.
        _table.clearSelection();
        for (int i = 0; i < selectedUsers.length; i++) {
            row = _tableModel.getRowForUser(selectedUsers[i]);
            if (row != -1) {
                _table.addRowSelectionInterval(row, row);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void sessionControlStatusUpdated(UserAddress moderatorAddress, boolean makeSessionControlled) {
        // Once session control is lifted, make sure the participant listener is registered exactly once
        if (!makeSessionControlled) {
            // Swing allows one listener to be added more than once, which would give duplicate
            // notifications, so a remove always comes before the add.
            _table.removeMouseListener(_participantListener);
            _table.addMouseListener(_participantListener);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void privateMsgAccessUpdated(UserAddress from, CollabEnum.Access access) {
        // ALLOWED attaches the listener for both client types, NOT_ALLOWED detaches it for both,
        // and MODERATOR_ONLY attaches it only for moderators.
        if (access.equals(CollabEnum.Access.ALLOWED)) {
            _table.removeMouseListener(_participantListener);
            _table.addMouseListener(_participantListener);
        } else if (access.equals(CollabEnum.Access.NOT_ALLOWED)) {
            _table.removeMouseListener(_participantListener);
        } else if (access.equals(CollabEnum.Access.MODERATOR_ONLY)) {
            if (_clientType == ClientConstants.MODERATOR_CLIENT_TYPE) {
                _table.removeMouseListener(_participantListener);
                _table.addMouseListener(_participantListener);
            } else {
                _table.removeMouseListener(_participantListener);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void studentEntitlementsUpdated(CollabRoleEntitlementsMap map) {
        // Changed student entitlements may change whether the local student may message privately.
        updatePrivateMsgAccess();
    }

    /**
     * Sets the mouse listener for student users on the private messaging access
     */
    private void updatePrivateMsgAccess() {
        // Only student clients are checked; a moderator's listener is left as it is.
        if (_clientType == ClientConstants.STUDENT_CLIENT_TYPE) {
            // The access component decides from the local user's current role; the remove-then-add
            // keeps at most one registration.
            if (_accessComponent.isPrivateMsgAllowed(_sessionMgr.getLocalUserRole())) {
                _table.removeMouseListener(_participantListener);
                _table.addMouseListener(_participantListener);
            } else {
                _table.removeMouseListener(_participantListener);
            }
        }
    }

    /**
     * This class listens for selection changes to the user list.
     */
    private class RowSelectionListener implements ListSelectionListener {

        /**
         * {@inheritDoc}
         */
        public void valueChanged(ListSelectionEvent e) {
            // The button state depends only on the count of selected rows: none, one, or more than
            // one.
            int[] selectedRows = _table.getSelectedRows();
            if (selectedRows.length > 0) {
                if (selectedRows.length > 1) {
                    _btnPanel.setBtnsForMultipleSelection();
                } else {
                    _btnPanel.setBtnsForSingleSelection();
                }
            } else {
                _btnPanel.setBtnsForNoSelection();
            }

        }
    }

    /**
     * This class listens to mouse clicks on the table.
     * <p/> If a moderator is in the session, a double click on a student's role or request cell toggles the active
     * status of that student.
     */
    private static class RoleRequestMouseListener extends MouseAdapter {

        private final UserList userList;

        private RoleRequestMouseListener(UserList userList) {
            this.userList = userList;
        }

        /**
         * {@inheritDoc}
         */
        public void mouseClicked(MouseEvent e) {
            // Only double (or higher) clicks act; single clicks just change the selection through
            // JTable.
            if (e.getClickCount() > 1) {
                // Row comes from the selection, which the first click of the double click has
                // already set; the column comes from the click's x position, and is -1 past the
                // last column.
                int row = userList._table.getSelectedRow();
                int col = userList._table.getColumnModel().getColumnIndexAtX(e.getX());
                // only the role and request columns react to the click
                if (col == UserListTableModel.ROLE_COLUMN ||
                        col == UserListTableModel.REQUEST_COLUMN) {

                    // Only moderator clients may toggle another user's active status.
                    if (userList._clientType == ClientConstants.MODERATOR_CLIENT_TYPE) {
                        // For these columns the model's cell value is the CollabUser itself, hence
                        // the cast.
                        CollabUser clickedUser = (CollabUser) userList._tableModel.getValueAt(row, col);
                        if (clickedUser != null && clickedUser.getRole() instanceof StudentRole) {
                            boolean isActive = ((StudentRole) clickedUser.getRole()).isActive();
                            UserAddress[] users = {clickedUser.getAddress()};
                            // Sends the opposite of the student's current active state for that
                            // one address; the table changes later through
                            // userActiveStatusUpdated.
                            userList._userListComponent.updateUserActiveStatus(users, new Boolean(!isActive), CallerInfo.CLIENT);
                        }

                    }
                }
            }
        }
    }

    /**
     * This mouse listener pops up a private message box for a user on a double click such as a zephyr/pager
     */
    private static class ParticipantMouseListener extends MouseAdapter {

        private final UserList userList;

        private ParticipantMouseListener(UserList userList) {
            this.userList = userList;
        }

        /**
         * {@inheritDoc}
         */
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() > 1) {
                int row = userList._table.getSelectedRow();
                int col = userList._table.getColumnModel().getColumnIndexAtX(e.getX());
                // Only double clicks in the name column start a message, addressed to the single
                // user in the selected row.
                if (col == UserListTableModel.NAME_COLUMN) {
                    CollabUser[] users = {(CollabUser) userList._tableModel.getValueAt(row, col)};
                    userList.composePrivateMessage(users);
                }
            }
        }
    }

    /**
     * This mouse listener sorts the user list for the column header that was clicked by calling the sortData() method
     * of the table model
     */
    private static class HeaderMouseListener extends MouseAdapter {

        private final UserList userList;

        private HeaderMouseListener(UserList userList) {
            this.userList = userList;
        }

        /**
         * {@inheritDoc}
         */
        public void mouseClicked(MouseEvent e) {
            // Selection is saved before sorting and restored by user afterwards, since sorting
            // moves rows.
            CollabUser[] selectedUsers = userList.getSelectedUsers();
            // Column index is taken from the click's x in the indicator table and, together with
            // that table, passed to the model's sortData.
            int col = userList._sortIndTable.getColumnModel().getColumnIndexAtX(e.getX());
            userList._tableModel.sortData(col, userList._sortIndTable);
            userList.selectUsers(selectedUsers);
        }
    }
}
