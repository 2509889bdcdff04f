/*
 * Builds a SELECT over course_main joined to data_source and classifications, turning the
 * inherited where and order-by lists into SQL and bound parameters. prepareStatement makes two
 * passes over _whereList. The first appends one condition per mapped column, and the second binds
 * values in the same order. Both passes skip where entries whose name has no mapping, which keeps
 * placeholders and bindings aligned. The join conditions always follow the caller's filters.
 */
package blackboard.admin.persist.course.impl;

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

/**
 * Select query for courses, joined with their data source and
 * classification.
 */
public class CourseSelectQuery extends AdminSelectQuery {

	/**
	 * Constructor
	 */
	public CourseSelectQuery(final DbBbObjectMap map) {
		// course_main is the table name handed to the base query.
		super(map, "course_main");
	}

	/**
	 * Prepares the statement with a Connection
	 * 
	 * @param con
	 *            Connection
	 * @return Statement
	 * @exception SQLException
	 * @exception PersistenceException
	 */
	protected Statement prepareStatement(final Connection con)
			throws SQLException, PersistenceException {
		final StringBuffer sql = new StringBuffer();
		SimpleSelectQuery.Where where = null;
		SimpleSelectQuery.OrderBy orderBy = null;
		DbMapping mapping = null;
		// The two batch uids are aliased so that map columns named classify_batch_uid and
		// data_src_batch_uid can be rewritten back to the joined tables below.
		sql.append("SELECT course_main.*, classifications.batch_uid as classify_batch_uid, "
				+ " data_source.batch_uid as data_src_batch_uid  FROM course_main, data_source, classifications ");
		String strName = null;
		int actualCount = 0;
		// Where entries whose name has no mapping are silently dropped. actualCount records
		// whether WHERE has already been emitted, so later filters use AND.
		if (_whereList.size() > 0) {
			for (int i = 0; i < _whereList.size(); i++) {

				where = (SimpleSelectQuery.Where) _whereList.get(i);

				mapping = _map.getMapping(where._strName);

				if (mapping != null) {
					sql.append(actualCount > 0 ? " AND " : " WHERE ");
					actualCount++;
					// A mapping with several columns produces one condition per column, joined
					// with AND.
					final String[] aColumns = mapping.getColumns();
					for (int j = 0; j < aColumns.length; j++) {
						strName = aColumns[j];

						// Aliased names are rewritten to their real joined columns. Every other
						// column is prefixed with course_main so it names that table's column.
						if (strName.equals("data_src_batch_uid")) {
							strName = "data_source.batch_uid";
						} else if (strName.equals("classify_batch_uid")) {
							strName = "classifications.batch_uid";
						} else {
							strName = "course_main." + strName;
						}

						if (j > 0) {
							sql.append(" AND ");
						}
						// Date columns are compared as lower bounds unless null-checked or upper-bounded
						if (strName.indexOf("date") > -1 && where._type != WHERE_NULL && where._type != WHERE_NOT_NULL
								&& where._type != WHERE_DATE_BEFORE) {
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
						} else {
							sql.append(strName + " = ?");
						}
					}
				}
			}
		}

		// The join to data_source is emitted as the first condition when no filter matched, and
		// joined with AND otherwise.
		if (actualCount > 0) {
			sql.append(" AND data_source.pk1 = course_main.data_src_pk1 ");
		} else {
			sql.append(" WHERE data_source.pk1 = course_main.data_src_pk1 ");
		}

		sql.append(" AND classifications.pk1 = course_main.classifications_pk1 ");

		// Order-by columns are used raw, with no table prefix or alias rewrite. getColumns is
		// called on the lookup without a null check, so every order-by name must have a mapping.
		if (_orderByList.size() > 0) {
			sql.append(" ORDER BY ");

			for (int i = 0; i < _orderByList.size(); i++) {
				if (i > 0) {
					sql.append(", ");
				}
				orderBy = (SimpleSelectQuery.OrderBy) _orderByList.get(i);
				mapping = _map.getMapping(orderBy._strName);
				final String[] aColumns = mapping.getColumns();
				for (int j = 0; j < aColumns.length; j++) {
					if (j > 0) {
						sql.append(", ");
					}
					sql.append(aColumns[j] + " " + (orderBy._bAscending ? "ASC" : "DESC"));
				}
			}
		}

		final PreparedStatement stmt = con.prepareStatement(sql.toString());

		// Only EQUALS and LIKE entries marshall through the mapping, and nStartPos advances by
		// marshall's return value. Null and not-null tests bind nothing, matching their
		// placeholder-free SQL. Example: an EQUALS on one column followed by a DATE_BEFORE uses
		// positions 1 and 2.
		if (_whereList.size() > 0) {
			int nStartPos = 1;
			for (int i = 0; i < _whereList.size(); i++) {
				where = (SimpleSelectQuery.Where) _whereList.get(i);

				mapping = _map.getMapping(where._strName);

				if (mapping != null) {
					if ((where._type == WHERE_EQUALS) || (where._type == WHERE_LIKE)) {
						nStartPos += mapping.marshall(getContainer(), stmt, nStartPos, where._obj);
					}
					if ((where._type == WHERE_DATE_BEFORE) || (where._type == WHERE_DATE_AFTER)) {
						// Date-bounded entries must carry a Calendar; any other object fails this
						// cast. Each binds exactly one placeholder.
						DbUtil.setCalendar(stmt, nStartPos, (Calendar) where._obj);
						nStartPos++;
					}
				}
			}
		}
		return stmt;
	}
}
