package blackboard.ecomm.accounts.user;

import blackboard.data.user.User;
import blackboard.ecomm.communication.ReferenceIdUtil;

import com.melnofen.ecomm.envision.server.DataManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class TransactionHistoryStatement implements Serializable {
    protected String _userIdentifier = null;
    protected String _identifierType = null;
    
    /**
     * Package-visible and initially empty, so subclasses and classes in this package append to it
     * directly. TransactionHistory sets it to null, so that its getRecordList() loads the records.
     */
    List _records = new ArrayList();

    public TransactionHistoryStatement(String userIdentifier, String identifierType) {
	_userIdentifier = userIdentifier;
	_identifierType = identifierType;
    }

    public TransactionHistoryStatement(User user ) throws Exception {
	// Resolves the user to an identifier and identifier key. Any failure there propagates from the
	// constructor.
	this(ReferenceIdUtil.getIdentifier(user),ReferenceIdUtil.getIdentifierKey());
    }

    public String getUserIdentifier() {
	return _userIdentifier;
    }

    public String getIdentifierType() {
	return _identifierType;
    }
    
    public void service() throws Exception
    {
        // Only obtains the DataManager instance. Subclasses override this to actually fetch data.
        DataManager.getInstance();
    }

    public void printData()
    {
    }
}
