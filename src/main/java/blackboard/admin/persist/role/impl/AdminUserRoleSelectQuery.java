package blackboard.admin.persist.role.impl;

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
 * This custom Query joins the table with data_source and handles custom where behavior: <br>
 * If there is a where on column 'p_person_batch_uid' then a sub query is created against users
 * matching 'user_roles.users_pk1' on 'users.batch_uid' <br>
 * If there is a where on column 'p_portal_role_batch_uid' then a sub query is created against
 * institution_roles matching 'user_roles.institution_roles_pk1' on 'institution_roles.batch_uid' <br>
 * A where on column 'data_src_batch_uid' is translated to data_source.batch_uid <br>
 */

public class AdminUserRoleSelectQuery extends AdminSelectQuery {
    public AdminUserRoleSelectQuery(DbBbObjectMap map, String strTableName) {
        super(map, strTableName);
    }

    @SuppressWarnings("unchecked")
    protected Statement prepareStatement(Connection con) throws SQLException, PersistenceException {
        StringBuffer sql = new StringBuffer();
        SimpleSelectQuery.Where where = null;
        SimpleSelectQuery.OrderBy orderBy = null;
        DbMapping mapping = null;

        // Every row is joined with data_source so data_src_batch_uid can be selected; the join
        // condition itself is appended after the filters.
        sql.append("SELECT " + _tableName + ".*, "
                + "data_source.batch_uid as data_src_batch_uid " + " FROM " + _tableName
                + ", data_source ");
        int actualCount = 0;
        if (_whereList.size() > 0) {
            sql.append(" WHERE ");

            for (int i = 0; i < _whereList.size(); i++) {
                where = (SimpleSelectQuery.Where) _whereList.get(i);

                // if the map contains this field then proceed, otherwise ignore this transaction object
                mapping = _map.getMapping(where._strName);
                // Entries with no mapping are skipped here and again when binding, so placeholders
                // and bound values stay in step.
                if (mapping != null) {
                    // actualCount, not i, decides the separator, so skipped entries earlier in the
                    // list leave no leading AND.
                    if (actualCount > 0) {
                        sql.append(" AND ");
                    }
                    actualCount++;

                    String[] aColumns = mapping.getColumns();
                    boolean bPersonBatchUid = false;
                    boolean bRoleBatchUid = false;
                    // A mapping may span several columns; each becomes its own condition joined
                    // with AND.
                    for (int j = 0; j < aColumns.length; j++) {
                        String queryPrefix = aColumns[j];

                        // The batch-uid pseudo-columns are not on the table. The person and role
                        // ones open an IN subquery that turns a batch_uid into pk1, for example
                        // "user_roles.users_pk1 in ( select pk1 from users where batch_uid = ? )".
                        if (queryPrefix.equals("data_src_batch_uid")) {
                            queryPrefix = "data_source.batch_uid";
                        } else if (queryPrefix.equals("p_person_batch_uid")) {
                            bPersonBatchUid = true;
                            queryPrefix =
                                    " user_roles.users_pk1 in ( select pk1 from users where batch_uid ";
                        } else if (queryPrefix.equals("p_portal_role_batch_uid")) {
                            bRoleBatchUid = true;
                            queryPrefix =
                                    " user_roles.institution_roles_pk1 in ( select pk1 from institution_roles where batch_uid ";
                        } else {
                            queryPrefix = _tableName + "." + queryPrefix;
                        }

                        if (j > 0) {
                            sql.append(" AND ");
                        }

                        // A column whose name contains "date" becomes a lower bound (>=) unless the
                        // where type is 3, 4 or 5.
                        if (queryPrefix.indexOf("date") > -1 && where._type != WHERE_NULL && where._type != WHERE_NOT_NULL && where._type != WHERE_DATE_BEFORE) {
                            sql.append(queryPrefix + " >=  ? ");
                        } else if (where._type == WHERE_LIKE) {
                            sql.append(queryPrefix + " LIKE ?");
                        } else if (where._type == WHERE_NOT_NULL) {
                            sql.append(queryPrefix + " IS NOT NULL");
                        } else if (where._type == WHERE_NULL) {
                            sql.append(queryPrefix + " IS NULL");
                        } else if (where._type == WHERE_DATE_BEFORE) {
                            sql.append(queryPrefix + " <=  ? ");
                        } else if (where._type == WHERE_DATE_AFTER) {
                            sql.append(queryPrefix + " >=  ? ");
                        } else {
                            sql.append(queryPrefix + " = ?");
                        }

                        // Closes the subquery opened for a person or role batch uid.
                        if (bPersonBatchUid || bRoleBatchUid) {
                            sql.append(" ) ");
                        }
                    }
                }
            }
        }

        // When filters were given, WHERE is already present, so the join condition is joined with
        // AND if any filter was written.
        if (_whereList.size() > 0) {
            sql.append((actualCount > 0 ? " AND" : "") + " data_source.pk1 = " + _tableName + ".data_src_pk1 ");
        } else {
            sql.append(" WHERE data_source.pk1 = " + _tableName + ".data_src_pk1 ");
        }

        if (_orderByList.size() > 0) {
            sql.append(" ORDER BY ");

            for (int i = 0; i < _orderByList.size(); i++) {
                if (i > 0) {
                    sql.append(", ");
                }

                orderBy = (SimpleSelectQuery.OrderBy) _orderByList.get(i);

                mapping = _map.getMapping(orderBy._strName);

                // Order-by columns are written without a table prefix.
                String[] aColumns = mapping.getColumns();
                for (int j = 0; j < aColumns.length; j++) {
                    if (j > 0) {
                        sql.append(", ");
                    }
                    sql.append(aColumns[j] + " " + (orderBy._bAscending ? "ASC" : "DESC"));
                }
            }
        }

        PreparedStatement stmt = con.prepareStatement(sql.toString());

        // set the where clause replace values into prepared statement
        if (_whereList.size() > 0) {
            // JDBC parameters start at 1. marshall returns how many placeholders it filled, so a
            // mapping with several columns moves the position on by that many.
            int nStartPos = 1;
            for (int i = 0; i < _whereList.size(); i++) {
                where = (SimpleSelectQuery.Where) _whereList.get(i);

                // if the map contains this field then proceed, otherwise ignore this transaction object
                mapping = _map.getMapping(where._strName);
                if (mapping != null) {
                    // only equality and LIKE values are marshalled through the mapping
                    if (where._type == WHERE_EQUALS || where._type == WHERE_LIKE) {
                        nStartPos += mapping.marshall(getContainer(), stmt, nStartPos, where._obj);
                    }

                    // date bounds are bound as calendars
                    if (where._type == WHERE_DATE_BEFORE || where._type == WHERE_DATE_AFTER) {
                        // Bound types expect a Calendar in where._obj; any other object fails with
                        // ClassCastException.
                        DbUtil.setCalendar(stmt, nStartPos, (Calendar) where._obj);
                        nStartPos++;
                    }
                }
            }
        }

        return stmt;
    }
}
