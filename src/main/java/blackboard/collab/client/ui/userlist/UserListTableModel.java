package blackboard.collab.client.ui.userlist;

import blackboard.collab.lang.CollabException;
import blackboard.collab.lang.CollabSorter;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.SortException;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.intl.ImageFactory;

import java.util.Vector;

import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * UserListTableModel model of the table for the BB Collab client.
 */
public class UserListTableModel extends AbstractTableModel {
    
    //	Constants
    public static final int NAME_COLUMN = 0;
    public static final int ROLE_COLUMN = 1;
    public static final int REQUEST_COLUMN = 2;
    
    // Private members
    private Vector _users;
    private int _clientType;
    private int _currentSortColumn = NAME_COLUMN; 
    private boolean _sortAscending = true;
    private boolean _sortByLastName = true;
    private CollabSorter _sorter = new CollabSorter();
    
    


    /**
     * Constructs the user list using the passed CollabUser array.
     * @param users user list
     * @param clientType identifying Student or Moderator
     */
    public UserListTableModel(CollabUser[] users, int clientType) {
        // Stored but never read in the methods shown here.
        _clientType = clientType;
        
        // The vector is copied so that later sorts and removals leave the caller's array
        // untouched. A null array throws here.
        _users = new Vector(users.length);
        
        for (int i = 0; i<users.length; i++) {
            _users.addElement(users[i]);
        }
    }
    
    

    /**
     * Gets the index of the given CollabUser in the _users vector. 
     * @param user the CollabUser in the _users Vector 
     * @return the index of the give CollabUser in the _users Vector.
     */
    public int getRowForUser(CollabUser user) {
        // Rows are matched on user id, not on object identity, so a newer copy of the same user
        // still finds its row. The result is -1 when no row matches.
        String userId = user.getUserId(); 
        for(int i = 0; i < _users.size(); i++) {
            CollabUser userAt = getUserAt(i);
            if (userId.equals(userAt.getUserId())) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Remove user by matching on address equality
     * @param address user address
     */ 
    public void removeUserByAddress(UserAddress address) {
    	
        // Removing an address that is not in the list still re-sorts and fires a change event.
        CollabUser target = getUserByAddress(address);
    	if (target != null) {
            _users.remove(target);	
        } 
        // Toggle first so that sortData keeps the current sort order
        _sortAscending = !_sortAscending;
        // sortData toggles the direction again when asked for the current column, so the pair
        // keeps the direction as it was. For example, ascending becomes false here and true again
        // inside sortData.
        sortData(_currentSortColumn, null);            
        fireTableDataChanged();
    }
    
    
    /**
     * Remove all users from user list
     */  
    public void removeAllUsers() {
        _users.removeAllElements();
        
        fireTableDataChanged();
    }
    
    /**
     * Get user using address equality matching
     * @param address
     * @return user with address
     */
    private CollabUser getUserByAddress(UserAddress address) {
        // Only the first user whose address equals the given one is returned.
        Enumeration e = _users.elements();
        while (e.hasMoreElements()) {
            CollabUser next = (CollabUser)e.nextElement();
            if (next.getAddress().equals(address)) {
                return next;
            }
        }
        
        return null;
    }
    
    
    /**
     * Adds a user to the user list
     * @param newUser
     */
    public void addUser(CollabUser newUser) {
        // A user is skipped if contains() already finds it in the list, but the list is still
        // re-sorted.
        if (!_users.contains(newUser)) {
            _users.addElement(newUser);
        } 
        
        // The last user entered ends up in the proper sort order.
        _sortAscending = !_sortAscending; 
        // Same double toggle as in removeUserByAddress, so the new user lands in place under the
        // current order.
        sortData(_currentSortColumn, null);  
        fireTableDataChanged();
    }
    
    
    /**
     * Updates the user list.
     * @param users
     */
    public void updateUsers(CollabUser[] users) { 
    	
        int handCount = 0;
	for (int i = 0; i<users.length; i++) { 
            // Only users already in the list are updated. New users here are ignored, not added.
            if (_users.contains(users[i])) {
                int row = getRowForUser(users[i]);
                if (row != -1) {
                    // The whole CollabUser replaces the row, because every column reads from the
                    // same object.
                    this.setValueAt(users[i], row, REQUEST_COLUMN);
                }
            }
	}
        // Force resorting on the current column
        _sortAscending = !_sortAscending; 
        sortData(_currentSortColumn, null);  
        fireTableDataChanged();           
    }
    
	
    /**
     * Sorts the user data by the given column
     * @param col the column to sort
     * @param sortTable when not null, sort indicator header is updated
     */
    public void sortData(int col, JTable sortTable) {
        
    	// Clicking the current column reverses the direction. Clicking a new column always starts
    	// ascending.
    	if (col == NAME_COLUMN) {
            if (_currentSortColumn == NAME_COLUMN) {
                _sortAscending = !_sortAscending;
                // Called before _currentSortColumn changes, so setSortIndicator can still reach
                // the old column and switch its icon off.
                setSortIndicator(sortTable, col, true);
            } else {
                _sortAscending = true;
                setSortIndicator(sortTable, col, false);
                _currentSortColumn = NAME_COLUMN;
            }
            
            try {
                if (_sortByLastName) {
                    _users = (Vector)_sorter.sortByLastName(_users, _sortAscending);
                } else {
                    // This branch takes no direction argument.
                    _users = (Vector)_sorter.sortByFirstName(_users);
                }
                
            } catch (SortException e) {
                // On a sort failure the assignment is skipped, so _users keeps its previous order.
                e.printStackTrace();
            }
        } else if (col == ROLE_COLUMN) {
            if (_currentSortColumn == ROLE_COLUMN) { 
                _sortAscending = !_sortAscending;
                setSortIndicator(sortTable, col, true);
            } else {
                _sortAscending = true;
                setSortIndicator(sortTable, col, false);
            	_currentSortColumn = ROLE_COLUMN;
            } 
            
            try {
                _users = (Vector)_sorter.sortByRole(_users, _sortAscending);
            } catch (SortException e) {
                e.printStackTrace();
            }
            
        } else if (col == REQUEST_COLUMN) {
            if (_currentSortColumn == REQUEST_COLUMN) {
                _sortAscending = !_sortAscending;
                setSortIndicator(sortTable, col, true);
            } else {
                _sortAscending = true;
                setSortIndicator(sortTable, col, false);
            	_currentSortColumn = REQUEST_COLUMN;
            }
        	
            try {
                _users = (Vector)_sorter.sortByRequest(_users, _sortAscending);
            } catch (SortException e) {
                e.printStackTrace();
            }
        } 
        
        // Fires even when col matches none of the three columns and nothing was sorted.
        fireTableDataChanged();
    }
    
    
    /**
     * Sets the table header to reflect the proper sort image
     * @param sortTable the JTable object
     * @param col the column to change the icon of
     * @param isSameColumn set if it is the same column
     */
    private void setSortIndicator(JTable sortTable, int col, boolean isSameColumn) {
    	    	
        // A null table means the caller only wants the data re-sorted, so no header icons change.
        if (sortTable != null) {
            ImageFactory imgUtil = new ImageFactory();
            if (isSameColumn) {
                if (_sortAscending) { 
                    sortTable.setValueAt(imgUtil.getIcon("img_sort_on"), 0, col);
                } else { 
                    sortTable.setValueAt(imgUtil.getIcon("img_sort_on_up"), 0, col);
                }               
            } else {
                if (_sortAscending) { 
                    sortTable.setValueAt(imgUtil.getIcon("img_sort_on"), 0, col);
                } else {
                    sortTable.setValueAt(imgUtil.getIcon("img_sort_on_up"), 0, col);
                }
                // Only a new column clears the icon on the previously sorted one.
                sortTable.setValueAt(imgUtil.getIcon("img_sort_off"), 0, _currentSortColumn);
            } // else
           // The header icons live in the other table's model, so that model must fire its own
           // change event.
           AbstractTableModel sortModel = (AbstractTableModel)sortTable.getModel();
           sortModel.fireTableDataChanged();
        } // if                
    }
    
    
    /**
     * Gets the user at the passed index
     * @param row the row of the table to get the CollabUser from
     * @return the CollabUser from the given row
     */
    public CollabUser getUserAt(int row) {
        return (CollabUser)_users.elementAt(row);
    }
    
    
    /**
     * Returns the value at the given location
     * @param row the row in the table to get the value of
     * @param col the column in the table to get the value of
     * @return the value at the given location
     */
    public Object getValueAt(int row, int col) {
        // Every column returns the whole CollabUser. The column renderers pick which field to
        // show. Rows past the end give null.
        if (_users != null && row < _users.size()) {
            return _users.elementAt(row);
        }
        
        return null;
    }
    
    
    /**
     * Sets the value 
     * @param aValue the new value at the location
     * @param rowIndex the row in the table to change the value of
     * @param columnIndex the column in the table to change the value of
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (aValue instanceof CollabUser) {
            // The column index is ignored and the whole row is replaced. Values that are not a
            // CollabUser leave the row unchanged.
            _users.setElementAt(aValue, rowIndex);
        } else {
            System.out.println("UserListTableModel.setValueAt(): value was not set.");
            System.out.println("ERROR UserListTableModel.setValueAt(): value is not an instance of blackboard.collab.lang.CollabUser");
        }
    }
    
    
    /**
     * Gets the column class
     * @param columnIndex the index of the column
     * @return the class of the column at the given.
     */
    public Class getColumnClass(int columnIndex) {
        // The class comes from row 0. An empty table falls back to Object, loaded once and cached
        // in objectClass.
        Object obj = getValueAt(0, columnIndex);
        
        if (obj != null) {
            return obj.getClass();
        }
        
        return (objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass;
    }
    
    
    /**
     * Gets the column count
     * @return the number of colume returned in getValueAt()
     */
    public int getColumnCount() { 
        // Must match the three column constants NAME_COLUMN, ROLE_COLUMN and REQUEST_COLUMN.
        return 3;
    }
    

    /**
     * Gets the row count
     * @return the number rows returned in getValueAt()
     */
    public int getRowCount() {
        return _users.size();
    }
    
    
    /**
     * Returns the Class object
     * @param s the fully qualified name of the class to find
     * @return the Class object
     */
    static Class classForName(String s) {
        
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static Class objectClass;
}
