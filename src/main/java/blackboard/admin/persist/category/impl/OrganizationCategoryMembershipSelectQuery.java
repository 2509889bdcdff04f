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

/**
 * Selects memberships joined with course_main, community_categories and data_source, so that
 * parent batch uids and pk1 values come back under the p_ and data_src_ aliases.
 */
public class OrganizationCategoryMembershipSelectQuery extends
		AdminSelectQuery {
	/**
	 * 
	 * @param map -
	 *            The DbBbObjectMap that the query will return objects for
	 */
	public OrganizationCategoryMembershipSelectQuery(DbBbObjectMap map) {
		// Base table name for this query.
		super(map, "community_course_categories");
	}

	/**
	 * 
	 * @param con -
	 *            The Connection to prepare the statement on
	 * @return The PreparedStatement
	 * @throws SQLException
	 * @throws PersistenceException
	 */
	@Override
	protected Statement prepareStatement(Connection con) throws SQLException,
			PersistenceException {
		StringBuffer sql = new StringBuffer();
		SimpleSelectQuery.Where where = null;
		SimpleSelectQuery.OrderBy orderBy = null;
		DbMapping mapping = null;

		// Now we're going to construct a sql-statement for our where and orderBy
		// - list
		sql
				.append("SELECT community_course_categories.*, "
						+ " course_main.batch_uid as p_crsmain_batch_uid, "
						+ " course_main.pk1 as p_crsmain_pk1, "
						+ " community_categories.batch_uid as p_commcat_batch_uid, "
						+ " community_categories.pk1 as p_commcat_pk1, "
						+ " data_source.batch_uid as data_src_batch_uid "
						+ " FROM course_main, data_source, community_categories, "
						+ "community_course_categories ");

		// Counts only the where entries that have a mapping. Entries without one are skipped,
		// and AND goes only between emitted conditions.
		int actualCount = 0;
		// If the user as given a where - clause
		if (_whereList.size() > 0) {
			// Prepare each condition and add it to sql

			for (int i = 0; i < _whereList.size(); i++) {
				where = (SimpleSelectQuery.Where) _whereList.get(i);

				mapping = _map.getMapping(where._strName);

				if (mapping != null) {
					sql.append(actualCount > 0 ? " AND " : " WHERE ");

					actualCount++;

					// get a list of columns this where corresponds to
					String[] aColumns = mapping.getColumns();
					String strName;

					// add each mapping to our query
					for (int j = 0; j < aColumns.length; j++) {
						strName = aColumns[j];

						// Select-list aliases cannot be used in a WHERE clause, so each alias is
						// translated back to the joined column. Every other name is qualified with
						// the membership table.
						if (strName.equals("data_src_batch_uid"))
							strName = "data_source.batch_uid";
						else if (strName.equals("p_commcat_batch_uid"))
							strName = "community_categories.batch_uid";
						else if (strName.equals("p_commcat_pk1"))
							strName = "community_categories.pk1";
						else if (strName.equals("p_crsmain_batch_uid"))
							strName = "course_main.batch_uid";
						else if (strName.equals("p_crsmain_pk1"))
							strName = "course_main.pk1";
						else
							strName = "community_course_categories."
									+ strName;

						// prepend an and to separate our list and to separate
						// from other where-clause
						if (j > 0)
							sql.append(" AND ");

						// A column with "date" in its name gets >= unless the where type is 3, 4
						// or 5.
						if (strName.indexOf("date") > -1 && where._type != WHERE_NULL && where._type != WHERE_NOT_NULL && where._type != WHERE_DATE_BEFORE) {
							// Columns whose name contains "date" are matched
							// with >=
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
							// plain equality
							sql.append(strName + " = ?");
						}
					}
				}
			}
		}

		// Obtain the pk1 of the course and data source
		if (actualCount > 0) {
			// WHERE was already written only if at least one condition was emitted.
			sql.append(" AND data_source.pk1 = course_main.data_src_pk1 ");
		} else {
			sql.append(" WHERE data_source.pk1 = course_main.data_src_pk1 ");
		}

		// Add the condition which pks of categories and course
		sql
				.append(" AND community_course_categories.commcat_pk1 = community_categories.pk1 ");
		// These join conditions are always appended, so a membership whose course, category or
		// data source row is missing never appears in the results.
		sql.append(" AND community_course_categories.crsmain_pk1 = course_main.pk1 ");

		// If we appended at least one item to order by....
		if (_orderByList.size() > 0) {
			sql.append(" ORDER BY ");

			// add the orderBy-fields to our list
			for (int i = 0; i < _orderByList.size(); i++) {
				if (i > 0)
					sql.append(", ");

				orderBy = (SimpleSelectQuery.OrderBy) _orderByList.get(i);
				mapping = _map.getMapping(orderBy._strName);
				// ORDER BY uses the mapped column names as they stand, without the prefix or alias
				// translation applied in WHERE.
				String[] aColumns = mapping.getColumns();

				for (int j = 0; j < aColumns.length; j++) {
					if (j > 0)
						sql.append(", ");

					// append the name followed by ASC or DESC
					sql.append(aColumns[j] + " "
							+ (orderBy._bAscending ? "ASC" : "DESC"));
				}
			}
		}

		// Prepare the sql-statement
		PreparedStatement stmt = con.prepareStatement(sql.toString());

		// Fill in all known values
		// If we have to marshall the container for the mapping we also pass the
		// container
		if (_whereList.size() > 0) {
			// for each for our 'where' condition
			int nStartPos = 1;

			// Placeholders must be bound in the same order the SQL was built, and JDBC indexes
			// start at 1. For example, a type 1 entry whose mapping binds two columns fills
			// positions 1 and 2. A following type 5 entry then binds its Calendar at position 3.
			for (int i = 0; i < _whereList.size(); i++) {
				where = (SimpleSelectQuery.Where) _whereList.get(i);

				mapping = _map.getMapping(where._strName);

				if (mapping != null) {
					if ((where._type == WHERE_EQUALS)
							|| (where._type == WHERE_LIKE)) {
						// Advances by the number of parameters the mapping reports it bound, which
						// can be more than one for a multi-column mapping.
						nStartPos += mapping
								.marshall(getContainer(), stmt, nStartPos,
										where._obj);
					}

					if ((where._type == WHERE_DATE_BEFORE)
							|| (where._type == WHERE_DATE_AFTER)) {
						DbUtil.setCalendar(stmt, nStartPos++,
								(Calendar) where._obj);
					}
				}
			}
		}

		return stmt;
	}
}
