/*
 * Builds and prepares a SELECT over the mapped table joined to data_source, so each row also
 * carries the data source batch uid under the alias data_src_batch_uid. prepareStatement walks the
 * inherited where list twice. The first pass writes conditions with ? placeholders, and after
 * preparing, the second pass binds values into them. Both passes must therefore visit entries in
 * the same order and skip the same entries. Rows are read back through
 * AdminDbBbObjectMapUnmarshaller, and the order-by list adds an ORDER BY after the join condition.
 */
package blackboard.admin.persist.impl;

import blackboard.admin.persist.impl.mapping.AdminDbBbObjectMapUnmarshaller;
import blackboard.db.DbUtil;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

/**
 *  Select query implementation
 */
public class AdminSimpleSelectQuery extends SimpleSelectQuery {
    /**
     * Used both as the FROM target and as the qualifier for every filtered column and for the join
     * to data_source.
     */
    String _tableName;

    public AdminSimpleSelectQuery(DbBbObjectMap map, String tableName) {
        super(map);
        this._tableName = tableName;
    }

    protected DbUnmarshaller createUnmarshaller() {
        // Returns the admin unmarshaller built on the same map that supplied the column names.
        return new AdminDbBbObjectMapUnmarshaller(_map);
    }
    
    protected Statement prepareStatement(Connection con) throws SQLException,
    		PersistenceException {
    	StringBuffer sql = new StringBuffer();
    	Where where = null;
    	OrderBy orderBy = null;
    	DbMapping mapping = null;
	
    	// Build the basic SQL
    	sql.append("SELECT " + _tableName + ".*, data_source.batch_uid as data_src_batch_uid " + " FROM " + _tableName + ", data_source ");
	
    	// Add the WHERE clause
    	int actualCount = 0;
    	if (_whereList.size() > 0) {
	    for (int i = 0; i < _whereList.size(); i++) {
		where = (Where) _whereList.get(i);
		// Entries whose name has no mapping are skipped entirely and do not count toward
		// actualCount, so the next written entry still opens the WHERE.
		mapping = _map.getMapping(where._strName);
		if (mapping != null) {
		    // The first written entry opens the WHERE, later ones are joined with AND
		    sql.append(actualCount > 0 ? " AND " : " WHERE ");
		    actualCount ++;

		    String[] aColumns = mapping.getColumns();
		    for (int j = 0; j < aColumns.length; j++) {
			String strName = aColumns[j];
			// The batch uid exists only as a select alias, so a filter on it must name the real
			// data_source column; every other column is qualified with the table name, e.g.
			// user_id on table users becomes users.user_id.
			if (strName.equals("data_src_batch_uid")) {
			    strName = "data_source.batch_uid";
			}
			else {
			    strName = _tableName + "." + strName;
			}
			// A mapping that spans several columns yields one condition per column joined by AND,
			// e.g. columns a and b with an equals filter on table t give "t.a = ? AND t.b = ?".
			if (j > 0) {
			    sql.append(" AND ");
			}
			// Any column whose name contains "date" is filtered with >= unless the where type
			// is 3, 4 or 5.
			if (strName.indexOf("date") > -1 && where._type != WHERE_NULL && where._type != WHERE_NOT_NULL && where._type != WHERE_DATE_BEFORE) {
			    sql.append(strName + " >=  ? ");
			} else if (where._type == WHERE_LIKE) {
			    sql.append(strName + " LIKE ?");
			} else if (where._type == WHERE_NOT_NULL) {
			    sql.append(strName + " IS NOT NULL");
			} else if (where._type == WHERE_NULL) {
			    sql.append(strName + " IS NULL");
			} else if (where._type == WHERE_DATE_BEFORE) {
			    sql.append(strName + " <=  ? ");
			} else if (where._type == WHERE_DATE_AFTER) {
			    sql.append(strName + " >=  ? ");
			}else {
			    sql.append(strName + " = ?");
			}
		    }
		}
	    }
    	}
    	// The join to data_source is always added. It continues the WHERE begun above, or starts
    	// one when no filter was written.
    	if (actualCount > 0) {
    		sql.append(" AND data_source.pk1 = " + _tableName + ".data_src_pk1 "); 
    	}
    	else {
    		// Example: table users with one mapped equals filter on user_id yields "... FROM
    		// users, data_source  WHERE users.user_id = ? AND data_source.pk1 =
    		// users.data_src_pk1".
    		sql.append(" WHERE data_source.pk1 = " + _tableName + ".data_src_pk1 "); 
    	}
    	// Add the ORDER BY clause
    	if (_orderByList.size() > 0) {
    		sql.append(" ORDER BY ");
    		for (int i = 0; i < _orderByList.size(); i++) {
    			if (i > 0) {
    				sql.append(", ");
    			}
    			orderBy = (OrderBy) _orderByList.get(i);
    			// Order-by names are looked up in the same map; each mapped column becomes its own
    			// sort key with the entry's direction, and keys are separated by commas.
    			mapping = _map.getMapping(orderBy._strName);
    			String[] aColumns = mapping.getColumns();
    			for (int j = 0; j < aColumns.length; j++) {
    				if (j > 0) {
    					sql.append(", ");
    				}
    				sql.append(aColumns[j] + " " + (orderBy._bAscending ? "ASC" : "DESC"));
    			}
    		}
    	}
    
    	// Prepare SQL
    	PreparedStatement stmt = con.prepareStatement(sql.toString());
    	
    	// Add the data to complete the SQL statement
    	if (_whereList.size() > 0) {
    		// JDBC parameter indexes start at 1. Null and not-null filters wrote no placeholder,
    		// so they bind nothing and leave the index unchanged.
    		int nStartPos = 1;
    		for (int i = 0; i < _whereList.size(); i++) {
    			where = (Where) _whereList.get(i);
    			mapping = _map.getMapping(where._strName);
    			if (mapping != null) {
    				if (where._type == WHERE_EQUALS || where._type == WHERE_LIKE) {
    					// The index advances by the number that marshall returns, so the next
    					// filter starts after every placeholder this mapping used.
    					nStartPos += mapping.marshall(this.getContainer(), stmt, nStartPos, where._obj);
    				}
    				if( where._type == WHERE_DATE_BEFORE || where._type == WHERE_DATE_AFTER) {
    					// A date bound is a single Calendar taken from the filter object and fills
    					// exactly one placeholder.
    					DbUtil.setCalendar(stmt,nStartPos, (Calendar)where._obj);
    					nStartPos++;
    				}
    			} 
    		}
    	}
    	return stmt;
    }
}
