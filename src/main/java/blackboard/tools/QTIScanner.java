/*
 * Scans QTI_RESULT_DATA in ascending PK1 order, one batch per scan() call, and checks each DATA
 * document with QTIValidator. Settings come from system properties that the constructor reads and
 * parses once, opening one connection that later calls share. main repeats scan() until a batch
 * comes back empty or the running total reaches maxRows, then calls close() and prints every
 * invalid PK1. The last key seen in each batch becomes the lower bound of the next one. When
 * repairRow is true, each invalid row is repaired in memory and written back through updateRow().
 */
package blackboard.tools;

import blackboard.db.DbUtil;

import com.inet.tds.TdsDriver;

import java.io.StringReader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

import oracle.jdbc.driver.OracleDriver;

public class QTIScanner {
    
    /**
     * Exclusive lower bound on PK1 for the next batch; scan() moves it to each row it reads, so
     * calls continue where the last one stopped.
     */
    private int scanStartKey;
    /**
     * Checked by main only between batches, so the total scanned can go past it by up to one
     * batch.
     */
    private int maxRows;
    /**
     * bufferSize specifies how many PK1's to retrieve per loop
     */
    private int bufferSize;
    /**
     * Integer PK1 of every invalid row over all scan() calls, kept until main prints them.
     */
    private ArrayList badkeys = new ArrayList();
    private Connection con = null;
    /**
     * Shared statement used by the Oracle and TDS queries; the MariaDB path prepares its own
     * statement in each scan().
     */
    private Statement stmt = null;
    
    /**
     * Invalid rows found by the latest scan() only; reset when each scan() starts.
     */
    private int invalid;

    public String host = System.getProperty("dbHost","db-test.example");
    public String dbUser = System.getProperty("dbUser","bb_bb60");
    public String dbPass = System.getProperty("dbPass","changeme");
    public String dbSID = System.getProperty("dbSID","bb60");
    public String dbPort = System.getProperty("dbPort","1521");

    public String bufferSizeStr = System.getProperty("bufferSize","100");
    public String scanStartKeyStr = System.getProperty("scanStartKey","0");
    public String maxRowsStr = System.getProperty("maxRows","10");
    public String repairRowStr = System.getProperty("repairRow","false");
    private boolean repairRow = false;
    /**
     * Port 1521 selects the Oracle thin driver and Oracle SQL, port 3306 the MariaDB driver and
     * LIMIT syntax (database dbSID). Any other port selects the inet TDS driver and TOP syntax.
     * scan() and updateRow() branch on the same test.
     */
    public int port = 1521;
    public QTIScanner() {
    	System.out.println("dbHost = " + host);
    	System.out.println("dbUser = " + dbUser);
    	System.out.println("dbPass = ********");
    	System.out.println("dbSID = " + dbSID);
    	
    	// Only the exact string "true" turns on write-back; any other value leaves it off.
    	if (repairRowStr.equals("true")) {
    		repairRow = true;
    	}
    		
    	String dburl = null;
        // Any unparsable number or failed connection ends the process with status 1, so a
        // constructed scanner always holds an open connection and statement.
        try {
        	port = Integer.parseInt(dbPort);
        	System.out.println("dbPort = " + port);
            scanStartKey = Integer.parseInt(scanStartKeyStr);
        	System.out.println("scan start PK1 = " + scanStartKey);
            maxRows = Integer.parseInt(maxRowsStr);
        	System.out.println("maximum Rows retrieved = " + maxRows);
            bufferSize = Integer.parseInt(bufferSizeStr);
        	System.out.println("buffer size = " + bufferSize);

        	
        	System.out.println("Registering driver");
        	if (port == 1521) {
        		dburl = "jdbc:oracle:thin:"+dbUser+"/"+dbPass+"@"+host+":"+port+":"+dbSID;
        		DriverManager.registerDriver(new OracleDriver());
        		System.out.println("getting connection");
        		con = DriverManager.getConnection(dburl);
        	} else if (port == 3306) {
        		dburl = "jdbc:mariadb://"+host+":"+port+"/"+dbSID;
        		con = DriverManager.getConnection(dburl,dbUser,dbPass);
        	} else {
                dburl = "jdbc:inetdae7:"+host+":"+port;
                DriverManager.registerDriver(new TdsDriver());
                con = DriverManager.getConnection(dburl,dbUser,dbPass);        		
        	}
        	System.out.println("Building statement");
            stmt = con.createStatement();
        } catch (NumberFormatException nfe) {
        	System.out.println("Invalid numeric value");
        	System.exit(1);
        } catch (SQLException se) {
            System.out.println("SQLException during jdbc init");
            se.printStackTrace();
            System.exit(1);
        }

    }
        
    public static void main(String[] args) {
        QTIScanner scanner = new QTIScanner();
        int rowsScanned = -1;
        int totalScanned = 0;
        int totalInvalid = 0;
        // rowsScanned starts at -1 so the first scan runs. A scan that finds no rows, or that hits
        // an SQLException, returns 0 and ends the loop.
        while (!(rowsScanned == 0) && totalScanned < scanner.maxRows) {
            rowsScanned  = scanner.scan();
            totalScanned  += rowsScanned;
            // Added after each batch because scan() resets its invalid count at the start of every
            // call.
            totalInvalid += scanner.getInvalidRows();
        }
        scanner.close();
        System.out.println("Total Rows scanned = " + totalScanned);
        System.out.println("Total invalid Rows found = " + totalInvalid);
        Iterator iter = scanner.badkeys.iterator();
        while (iter.hasNext()) {
          Integer badkey = (Integer) iter.next();
          System.out.println(badkey.toString());  
        }
    }
        
    public int scan() {
        String sqlGetQTI_RESULT_rows;
        if (port == 1521) {
        	// ROWNUM is applied after the inner ORDER BY, so the rows are the lowest keys above
        	// scanStartKey. Because the test is "<", a bufferSize of 100 returns at most 99 rows.
        	sqlGetQTI_RESULT_rows =
                 "select * from (select PK1, DATA from QTI_RESULT_DATA r where PK1 > " + scanStartKey + " order by PK1) where ROWNUM < " + bufferSize;
        } else if (port == 3306) {
        	// Start key and batch size are bound as parameters here; the other two branches splice
        	// them into the SQL text.
        	sqlGetQTI_RESULT_rows =
                 "select PK1, DATA from qti_result_data where PK1 > ? order by PK1 limit ?";
        } else {
           sqlGetQTI_RESULT_rows =
                 "select TOP " + bufferSize + " PK1, DATA from QTI_RESULT_DATA " +
                 "where PK1 > " + scanStartKey + " order by PK1";
        }

        // A fresh validator per batch; its state is reset again on every validate call.
        QTIValidator validator = new QTIValidator();
        int scanned = 0;
        invalid = 0;
        try
        {
            // A closed connection counts as an empty batch, which stops the loop in main.
            if (con.isClosed())
              return 0;
            ResultSet rs;
            PreparedStatement selectStmt = null;
            if (port == 3306) {
                selectStmt = con.prepareStatement(sqlGetQTI_RESULT_rows);
                selectStmt.setInt(1, scanStartKey);
                selectStmt.setInt(2, bufferSize);
                rs = selectStmt.executeQuery();
            } else {
                rs = stmt.executeQuery(sqlGetQTI_RESULT_rows);
            }
            Clob clobData = null;
            String xmlString = null;
            while (rs.next()) {
                scanned++;
                int pk1 = rs.getInt("PK1");
                // Rows arrive in PK1 order, so after the loop this holds the largest key in the
                // batch.
                scanStartKey = pk1;
                clobData = rs.getClob("DATA");
                // Reads the whole CLOB in one call; the length is cast to int.
                xmlString = clobData.getSubString(1L,(int) clobData.length());
                boolean isValid = validator.validate(xmlString);
                // Serializes the document parsed by the validate call just above, indented, for
                // the printout.
                String xmlFormatted = validator.getXmlString(true);
                if (!isValid) {
                    invalid++;
                    badkeys.add(new Integer(pk1));
                    System.out.println("\nInvalid QTI_RESULT_DATA for " + pk1 + " :\n" + xmlFormatted);
                    if (repairRow) {
                    	System.out.println("\nAttempting to repair QTI_RESULT_DATA");
                    	// Reparses the original text in fix mode, so the document the validator
                    	// holds is now the repaired one.
                    	validator.repair(xmlString);
                		String repairedRow = validator.getXmlString(true);
                		System.out.println("\nRepaired Row:\n"+repairedRow);
                		// The compact form, with no indent or newlines, is what gets stored.
                		updateRow(pk1,validator.getXmlString(false));
                    }
                }
            } // end of result set
            rs.close();
            if (selectStmt != null)
                selectStmt.close();

            System.out.println("Scanned " + scanned + " rows - " +
                    "last key=" + scanStartKey +
                    ((invalid != 0)? " invalid count=" + invalid : "")
            );

        } catch (SQLException se) {
            System.out.println("SQLException during jdbc access");
            se.printStackTrace();
            return 0;
        }
        return(scanned);
    }
    
    /**
     * This writes out a new version into the QTI_RESULT_DATA row
     */
    private void updateRow(int pk1, String replacementXml) {
    	boolean needRollback = false;
    	try
    	{
    		// Oracle writes the CLOB in two steps inside one transaction: empty the column, then
    		// lock the row and write through the selected value.
    		if (port == 1521) {
    			con.setAutoCommit(false);
    			// write out an empty clob first
    			String sql = "update QTI_RESULT_DATA set DATA=empty_clob() where PK1 = "+pk1;
    			System.out.println("Update sql:"+sql);
    			// From here until the commit a failure would leave the column emptied, so the
    			// catch block rolls back.
    			needRollback = true;
                Statement clearStmt = con.createStatement();
                clearStmt.executeUpdate(sql);
                clearStmt.close();
                sql = "select DATA from QTI_RESULT_DATA where PK1 = "+pk1+" for update of DATA";
    			System.out.println("SELECT FOR UPDATE sql:"+sql);
        		PreparedStatement updateStmt = con.prepareStatement(sql);
                ResultSet rs = updateStmt.executeQuery();
                // If no row matches pk1 nothing is written, but the emptied CLOB is still
                // committed.
                if (rs.next()) {
                     DbUtil.setClob(rs,1,replacementXml);
                }
                con.commit();
                needRollback = false;
                rs.close();
                updateStmt.close();
        		
    		} else {
        		// The statement differs between the two branches only in the case of the table
        		// name.
        		String sql = (port == 3306) ? "update qti_result_data set DATA = ? where PK1 = ?" : "update QTI_RESULT_DATA set DATA = ? where PK1 = ?";
        		PreparedStatement updateStmt = con.prepareStatement(sql);
        		int len = replacementXml.length();
        		System.out.println("replacement length is "+len);
        		StringReader sr = new StringReader(replacementXml);
        		// The length passed is the string's length in characters.
        		updateStmt.setCharacterStream(1,sr,len);
        		updateStmt.setInt(2,pk1);
        		int count = updateStmt.executeUpdate();
        		updateStmt.close();
        		System.out.println("count from update is "+count);
    		}
    		
    	} catch (SQLException se) {
    		// Rollback is attempted only on the Oracle path after the first write; a failure of
    		// the rollback itself is ignored.
    		if (needRollback) {
    			try {
                    con.rollback();    			    
    			} catch (SQLException se1) {
    				// its already hosed
    			}
    		}
            System.out.println("SQLException during jdbc access");
            se.printStackTrace();
        }
        return;    	
    }

     /**
      * Closes the shared statement, then the connection; SQLExceptions are swallowed so shutdown
      * always finishes.
      */
     public void close() {
        try {
            if (stmt != null)
              stmt.close();
            if (con != null)
              con.close();
        } catch (SQLException ignored) {
        }
    }
    
    /**
     * Refers only to the most recent scan() call.
     */
    public int getInvalidRows() {
        return (invalid);
    }
   
}
