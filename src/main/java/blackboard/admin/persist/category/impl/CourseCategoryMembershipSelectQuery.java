/*
 * Builds the prepared SELECT for course category memberships, joining each membership row to its
 * course, its category and the course's data source. The query's where and order-by entries are
 * turned into SQL through the object map, followed by the fixed join conditions. A second pass
 * over the same where entries binds their values in the same order, so placeholder positions line
 * up with the text built earlier.
 */
package blackboard.admin.persist.category.impl;

import blackboard.admin.persist.impl.AdminSelectQuery;
import blackboard.db.DbUtil;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

public class CourseCategoryMembershipSelectQuery extends AdminSelectQuery {

	
   public CourseCategoryMembershipSelectQuery(DbBbObjectMap map) { 
   	super(map, "gateway_course_categories"); }

	protected Statement prepareStatement(Connection con)
	throws SQLException, PersistenceException
	{
		StringBuffer sql = new StringBuffer();
		SimpleSelectQuery.Where where = null;
		SimpleSelectQuery.OrderBy orderBy = null;
		DbMapping mapping = null;
		
		sql.append("SELECT gateway_course_categories.*, ");
		sql.append(" course_main.batch_uid as p_crsmain_batch_uid, ");
		sql.append(" course_main.pk1 as p_crsmain_pk1, ");
		sql.append(" gateway_categories.batch_uid as p_gatewaycat_batch_uid, ");
		sql.append(" gateway_categories.pk1 as p_gatewaycat_pk1, ");
		sql.append(" data_source.batch_uid as data_src_batch_uid ");
		sql.append(" FROM course_main, data_source, gateway_categories, gateway_course_categories ");
		// Counts the conditions written so far, so the first one opens with WHERE and later ones
		// with AND; the fixed join clauses below reuse it for the same choice.
		int actualCount = 0;
		if(_whereList.size() > 0) {
			for(int i=0;i<_whereList.size();++i) { 
				where = (SimpleSelectQuery.Where)_whereList.get(i);
				mapping = _map.getMapping(where._strName);
				
				// Entries whose name has no mapping add no SQL. The binding loop skips them too,
				// so no placeholder is left without a value.
				if(mapping != null){
					sql.append(actualCount>0 ? " AND " : " WHERE ");
					actualCount++;
					String[] aColumns = mapping.getColumns();
					for(int j=0;j<aColumns.length;++j) {

				String strName = aColumns[j];
						
				// Alias columns from the select list are swapped for their real qualified columns.
				// Any other column is qualified with the membership table: a mapped column
				// batch_uid compared with equals gives "WHERE gateway_course_categories.batch_uid
				// = ?".
				if (strName.equals("data_src_batch_uid")){					
					strName = "data_source.batch_uid";
				} else if (strName.equals("p_gatewaycat_batch_uid")){					
					strName = "gateway_categories.batch_uid";
				} else if (strName.equals("p_gatewaycat_pk1")){					
					strName = "gateway_categories.pk1";
				} else if (strName.equals("p_crsmain_batch_uid")){					
					strName = "course_main.batch_uid";
				} else if (strName.equals("p_crsmain_pk1")){					
					strName = "course_main.pk1";
				} else{					
					strName = new StringBuffer().append("gateway_course_categories.").append(strName).toString();
				}
						
						// A mapping with several columns adds one AND-joined condition per column.
						if(j>0) sql.append(" AND ");
						// Any column whose name contains "date" is compared with >= unless the
						// where type is 3, 4 or 5.
						if(strName.indexOf("date")>-1 && where._type != WHERE_NULL && where._type != WHERE_NOT_NULL && where._type != WHERE_DATE_BEFORE){
							sql.append(strName + " >=  ? ");
						}
						else {
							if(where._type == WHERE_LIKE){
				sql.append(strName + " LIKE ?");
			}
						else if (where._type == WHERE_NOT_NULL){							
							sql.append(strName + " IS NOT NULL");
				}
						else if (where._type == WHERE_NULL){							
							sql.append(strName + " IS NULL");
				}
						else if(where._type == WHERE_DATE_BEFORE){
							sql.append(strName + " <=  ? ");
			}
						else if(where._type == WHERE_DATE_AFTER){
				sql.append(strName + " >=  ? ");
			}
						else{							
				sql.append(strName + " = ?");
			}
	}
				
			}
				}
			}
		}
		// With no usable where entries, the data source join has to open the WHERE clause itself.
		if(actualCount>0){
			sql.append(" AND data_source.pk1 = course_main.data_src_pk1 ");
		}else{
			sql.append(" WHERE data_source.pk1 = course_main.data_src_pk1 ");
		}
		sql.append(" AND gateway_course_categories.gatewaycat_pk1 = gateway_categories.pk1 ");
		sql.append(" AND gateway_course_categories.crsmain_pk1 = course_main.pk1 ");
	
		if(_orderByList.size() > 0) {
			sql.append(" ORDER BY ");
			for(int i=0;i<_orderByList.size();++i) {
				if(i>0) sql.append(", ");
				orderBy = (SimpleSelectQuery.OrderBy)_orderByList.get(i);
				mapping = _map.getMapping(orderBy._strName);


				// Order-by columns go in exactly as the mapping names them, with no table prefix
				// or alias swap.
				String[] aColumns = mapping.getColumns();
				for(int j=0;j<aColumns.length;++j) {
					if(j>0) sql.append(", ");
					sql.append(aColumns[j] + " " + (orderBy._bAscending ? "ASC" : "DESC"));
				}
	}
		}

		PreparedStatement stmt = con.prepareStatement(sql.toString());

		// bind the where values to the statement parameters
		if(_whereList.size() > 0) {
			int nStartPos = 1;
			for(int i=0;i<_whereList.size();++i) {
				where = (SimpleSelectQuery.Where)_whereList.get(i);
				mapping = _map.getMapping(where._strName);
				if(mapping != null){
					if(where._type == WHERE_EQUALS || where._type == WHERE_LIKE){
						// marshall returns how many parameters it filled, which moves the next
						// position past every column of this mapping.
						nStartPos += mapping.marshall(getContainer(), stmt, nStartPos, where._obj);
					}
					// Null and not-null tests wrote no placeholder, so they bind nothing and keep
					// the position unchanged.
					if(where._type == WHERE_DATE_BEFORE || where._type == WHERE_DATE_AFTER){
						DbUtil.setCalendar(stmt, nStartPos, (Calendar)where._obj);
						nStartPos++;
					}
				}
			}
		}

		return stmt;

	}
}
