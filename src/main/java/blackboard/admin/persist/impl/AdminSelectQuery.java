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
 * <p>Description: Query for the (client) persistence strategy. This takes
 * care of the usual marshalling of mappings, but searches against the
 * given table name and uses the data source PK1 to weed out superfluous
 * objects.
 * </p>
 */
public class AdminSelectQuery extends SimpleSelectQuery
{
    protected String _tableName;

    /**
     * Constructs the query.
     *
     * @param map the map that has the list of mappings that define the columns
     *            and their object map mappings.
     *
     * @param tableName the table to which the query should be executed against.
     */
    public AdminSelectQuery(DbBbObjectMap map, String tableName)
    {
        super(map);
        // Both the selected columns and the FROM clause are qualified with this table name.
        _tableName = tableName;
    }

    /**
     * Hook method for creating the unmarshaller
     *
     * @return DbUnmarshaller
     */
    protected DbUnmarshaller createUnmarshaller()
    {
        // Rows are turned into objects by the admin unmarshaller, not the default one.
        return new AdminDbBbObjectMapUnmarshaller(_map);
    }

    /**
     * Prepares the statement
     *
     * @param con connection
     * @throws SQLException
     * @throws PersistenceException
     * @return PreparedStatement
     */
    protected Statement prepareStatement(Connection con) throws
            SQLException, PersistenceException
    {
        StringBuffer sql = new StringBuffer();
        Where where = null;
        OrderBy orderBy = null;
        DbMapping mapping = null;
        int actualCount = 0;

        // Every row is joined to data_source, and its batch_uid is exposed as data_src_batch_uid.
        sql.append("SELECT ").append(_tableName)
                .append(".*, data_source.batch_uid as data_src_batch_uid ")
                .append(" FROM ").append(_tableName).append(", data_source ");

        if (_whereList.size() > 0) {
            sql.append(" WHERE ");

            for (int i = 0; i < _whereList.size(); i++) {
                where = (Where) _whereList.get(i);

                mapping = _map.getMapping(where._strName);

                // Where entries with no mapping add no SQL and bind nothing. actualCount ensures "
                // AND " goes only between conditions that were written.
                if (mapping != null) {
                    if (actualCount > 0) {
                        sql.append(" AND ");
                    }

                    actualCount++;

                    String[] aColumns = mapping.getColumns();

                    for (int j = 0; j < aColumns.length; j++) {
                        String strName = aColumns[j];

                        // Special case for batch_uid to be joined to data_source
                        if (strName.equals("data_src_batch_uid")) {
                            // data_src_batch_uid is not a column of the table, so it is addressed
                            // through data_source.
                            strName = "data_source.batch_uid";
                        } else {
                            strName = _tableName + "." + strName;
                        }

                        if (j > 0) {
                            sql.append(" AND ");
                        }

                        // Any column whose name contains "date" gets ">= ?" for equals and LIKE
                        // where types.
                        if (strName.indexOf("date") > -1 &&
                            (where._type == WHERE_EQUALS || where._type == WHERE_LIKE)) {
                            sql.append(strName + " >=  ? ");
                        } else {

                            // where types: 2 LIKE, 4 NOT NULL, 3 NULL, 5 end date, 6 start date
                            if (where._type == WHERE_LIKE) {
                                // The where types are 1 equals (the default), 2 LIKE, 3 IS NULL, 4
                                // IS NOT NULL, 5 end date "<=", and 6 start date ">=".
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
        }

        if (actualCount > 0) {
            // The join condition is always appended. It follows " AND " when a condition was
            // written, and opens a WHERE clause if none was opened.
            sql.append(" AND data_source.pk1 = " + _tableName +
                       ".data_src_pk1 ");
        } else {
            sql.append((_whereList.size() > 0 ? " " : " WHERE ") + "data_source.pk1 = " +
                       _tableName + ".data_src_pk1 ");
        }

        if (_orderByList.size() > 0) {
            sql.append(" ORDER BY ");

            for (int i = 0; i < _orderByList.size(); i++) {
                if (i > 0) {
                    sql.append(", ");
                }

                orderBy = (OrderBy) _orderByList.get(i);
                mapping = _map.getMapping(orderBy._strName);

                // Order-by names must have a mapping. The columns are written without a table
                // qualifier.
                String[] aColumns = mapping.getColumns();

                for (int j = 0; j < aColumns.length; j++) {
                    if (j > 0) {
                        sql.append(", ");
                    }

                    sql.append(aColumns[j] + " " + (orderBy._bAscending ? "ASC" :
                            "DESC"));
                }
            }
        }

        PreparedStatement stmt = con.prepareStatement(sql.toString());

        if (_whereList.size() > 0) {
            // JDBC positions start at 1. Values must be bound in the same order the placeholders
            // were written above.
            int nStartPos = 1;

            for (int i = 0; i < _whereList.size(); i++) {
                where = (Where) _whereList.get(i);

                mapping = _map.getMapping(where._strName);

                if (mapping != null) {
                    // equals (1) or LIKE (2)
                    if ((where._type == WHERE_EQUALS) ||
                        (where._type == WHERE_LIKE)) {
                        // marshall returns how many positions the mapping used, so multi-column
                        // mappings advance the position correctly.
                        nStartPos += mapping.marshall(getContainer(),
                                stmt, nStartPos, where._obj);
                    }

                    // end date (5) or start date (6)
                    if (where._type == WHERE_DATE_BEFORE ||
                        where._type == WHERE_DATE_AFTER) {
                        // The value for types 5 and 6 must be a Calendar. Each one fills exactly
                        // one placeholder.
                        DbUtil.setCalendar(stmt, nStartPos,
                                           (Calendar) where._obj);

                        nStartPos++;
                    }
                }
            }
        }

        return stmt;
    }
}
