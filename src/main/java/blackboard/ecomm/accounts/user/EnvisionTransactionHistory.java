package blackboard.ecomm.accounts.user;

import blackboard.data.user.User;

import com.melnofen.ecomm.EnvisionData;
import com.melnofen.ecomm.envision.server.DataManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 *
 *	Class:		EnvisionTransactionHistory
 *
 *	Implementation:
 *	This class pulls a list of transaction records for a given caga account and
 *	a given timeframe from the server and returns the data when getRecordList()
 *	is called.
 *
 */
public class EnvisionTransactionHistory extends TransactionHistory implements EnvisionData
{
    public EnvisionTransactionHistory (User user, String strAccountId, String strAccountName, int days) throws Exception
    {
        super(user, strAccountId, strAccountName, days);
    }

    public EnvisionTransactionHistory (String userIdentifier, String identifierType,
                                                   String strAccountId, String strAccountName, int days,
                                                   int endDay)
    {
        super(userIdentifier, identifierType, strAccountId, strAccountName, days, endDay);
    }

    public void service() throws Exception
    {
        DataManager dataMgr = DataManager.getInstance();
        // Passes this object itself and uses no return value, so any records come back through
        // this instance.
        dataMgr.getTransactionRecords(this);
    }

    /**
     * add a list of records
     * if _records is null, create a empty array list to hold the new data
     */
    public void addRecords(List records) {
        // Each call appends to the existing list. Nothing is cleared or de-duplicated, so repeated
        // calls with the same records keep both copies.
        if ( _records == null ) {
            _records = new ArrayList();
        }
        _records.addAll(records);
    }

    public void printData()
    {
    }

    /**
     * Returns today's day of the month (1 to 31), not a count of days like getDays(). On the 15th
     * it returns 15.
     */
    public int getStartDay() {
        Calendar today = new GregorianCalendar();
        return today.get(Calendar.DAY_OF_MONTH);
    }
}
