/*
 * Manual checks of the "envisionpool" database pool. main loads the customer table and logs its
 * size. testConnectionPool and getCustomerTable follow the same pattern: borrow a connection, run
 * one query, read each row, then close the result set and statement and return the connection in a
 * finally block. Query errors are logged, not thrown.
 */
package com.melnofen.ecomm.envision.test;

import com.melnofen.ecomm.envision.data.AccountInfo;
import com.melnofen.ecomm.envision.data.CardCustomer;
import com.melnofen.ecomm.util.DbConnectionManager;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class TestStoredProc {

    public static void main(String[] args) {
        TestStoredProc test_proc = new TestStoredProc();
        String id = "0000000000000000000518";
        AccountInfo account = new AccountInfo();
        account.setCustNumber(id);

        try {
            OrderedHashtable oht = test_proc.getCustomerTable();
            LogWriter.logDebug("Number of customers "+oht.size());
        } catch (Exception e) {
            LogWriter.logError("Error getting date:"+e);
        }

    }

    /**
     * Logs the descript column of every aprolog row.
     */
    public static void testConnectionPool() {
        DbConnectionManager poolmgr = new DbConnectionManager("envisionpool");
        Connection conn = poolmgr.getConnection();
        Statement stmt = null;
        ResultSet rset = null;
        try {
        stmt = conn.createStatement();
        rset = stmt.executeQuery("select descript from  aprolog");
        while (rset.next()) {
                LogWriter.logDebug(rset.getString(1));
        }
        } catch (Exception e) {
        LogWriter.logError("Error getting data from db "+e);
        } finally {
          try {
            // If the query never ran, rset is null and is skipped so that stmt is still closed.
            // The connection is returned below.
            if (rset != null) rset.close();
            stmt.close();
            } catch(Exception ignored) {}
            // This call sits outside the inner try, so the connection is returned to the pool even
            // when closing the statement fails.
            poolmgr.close(conn);
	}
    }

    /**
     * Builds one CardCustomer per OLCO_CUSTOMERS row, keyed by its integer CUST_ID. If a query or
     * read error occurs, the rows read so far are returned and the error is only logged.
     */
    public OrderedHashtable getCustomerTable() {
        String query = "select CUST_ID, CUSTNUM, FIRSTNAME, LASTNAME, FULLNAME from OLCO_CUSTOMERS";

        DbConnectionManager poolmgr = new DbConnectionManager("envisionpool");
        Connection conn = poolmgr.getConnection();
        Statement stmt = null;
        OrderedHashtable customers = new OrderedHashtable();
        CardCustomer cc;
        ResultSet rs = null;
        try
        {
            stmt = conn.createStatement();
            stmt.execute(query);
            // getResultSet can return null, and the loop condition checks for that before calling
            // next().
            rs = stmt.getResultSet();

            while (rs != null && rs.next()) {
                cc = new CardCustomer();
                cc.setId(rs.getInt("CUST_ID"));
                cc.setCustNumber(rs.getString("CUSTNUM"));
                cc.setFirstName(rs.getString("FIRSTNAME"));
                cc.setLastName(rs.getString("LASTNAME"));
                cc.setFullName(rs.getString("FULLNAME"));
                customers.put(new Integer(cc.getId()), cc);
                LogWriter.logDebug(" one record with id:"+cc.getId());
            }
        }
        catch (Exception e)
        {
       	    LogWriter.logError("Error getting customer table:"+e);
        }
        finally {
            try {
                if (rs != null) rs.close();
                // If createStatement failed, stmt is null and this close throws; the exception is
                // swallowed so that the pool still gets the connection back on the next line.
                stmt.close();
            } catch (Exception ignored) {}
            poolmgr.close(conn);
        }
        return customers;
    }

}
