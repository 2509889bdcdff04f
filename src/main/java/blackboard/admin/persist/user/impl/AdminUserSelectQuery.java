/*
 * Builds and prepares the SQL that loads rows of the given table joined to data_source, returning
 * every column of the table plus the data source's batch_uid aliased as data_src_batch_uid.
 * prepareStatement writes the text in a fixed order: filters from the where list, then the join
 * condition, then ORDER BY. It prepares the statement on the connection, then walks the where list
 * a second time to bind values. Both passes skip entries with no mapping and must agree on which
 * where types emit a placeholder, or the parameter positions drift.
 */
package blackboard.admin.persist.user.impl;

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

public class AdminUserSelectQuery extends AdminSelectQuery
{
  public AdminUserSelectQuery(DbBbObjectMap map, String strName)
  {
    super(map, strName);
  }

  protected Statement prepareStatement(Connection con) 
    throws SQLException, PersistenceException
  {
    StringBuffer sql = new StringBuffer();
    SimpleSelectQuery.Where where = null;
    SimpleSelectQuery.OrderBy orderBy = null;
    DbMapping mapping = null;
    //There is a special handling which join the data source table.
    sql.append(new StringBuffer("SELECT ").append(_tableName)
    	.append(".*, data_source.batch_uid as data_src_batch_uid ")
      .append(" FROM ").append(_tableName).append(", data_source ")
      .toString());

    // Counts only filters actually written, so a where entry with no mapping neither adds a
    // leading AND nor makes the join condition think a filter precedes it.
    int actualCount = 0;
    if(_whereList.size() > 0)
    {
      sql.append(" WHERE ");
      for(int i = 0; i < _whereList.size(); i++)
      {
        where = (SimpleSelectQuery.Where)_whereList.get(i);
        mapping = _map.getMapping(where._strName);
        if (mapping != null) {
          if (actualCount > 0)
            sql.append(" AND ");
          actualCount++;
          String[] aColumns = mapping.getColumns();
          boolean bAuthorization = false;
          for(int j = 0; j < aColumns.length; j++)
          {
            String queryPrefix = aColumns[j];
            // The alias from the SELECT list cannot be used in WHERE, so the filter goes against
            // the joined table's real column.
            if (queryPrefix.equals("data_src_batch_uid")) {
              queryPrefix = "data_source.batch_uid";
            } else if (queryPrefix.equals("auth_id")) {
              bAuthorization = true;
              queryPrefix = " users.pk1 in ( select users_pk1 from authentications where auth_id ";
            } else {
              queryPrefix = new StringBuffer().append(_tableName).append(".")
                .append(queryPrefix).toString();
            }
            // A mapping spread over several columns produces one condition per column, all of
            // which must hold.
            if(j > 0)
              sql.append(" AND ");

            // where types: 1 equal, 2 like, 3 is null, 4 is not null, 5 less than or equal, 6 greater than or equal
            if (queryPrefix.indexOf("date") > -1 && where._type != WHERE_NULL && where._type != WHERE_NOT_NULL
                && where._type != WHERE_DATE_BEFORE) {
              // Any column whose qualified name contains "date" is compared with >= unless the
              // where type is 3, 4 or 5, so such a filter means on or after the given value.
              sql.append(new StringBuffer().append(queryPrefix).append(" >=  ? ").toString());              
            } else if (where._type == WHERE_LIKE) {
              sql.append(new StringBuffer().append(queryPrefix).append(" LIKE ?").toString());              
            } else if (where._type == WHERE_NOT_NULL) {
              sql.append(new StringBuffer().append(queryPrefix).append(" IS NOT NULL").toString());
            } else if (where._type == WHERE_NULL) {
            	sql.append(new StringBuffer().append(queryPrefix).append(" IS NULL").toString());
            } else if (where._type == WHERE_DATE_BEFORE) {
            	sql.append(new StringBuffer().append(queryPrefix).append(" <=  ? ").toString());
            } else if (where._type == WHERE_DATE_AFTER) {
            	sql.append(new StringBuffer().append(queryPrefix).append(" >=  ? ").toString());
            } else {
              sql.append(new StringBuffer().append(queryPrefix).append(" = ?").toString());
            }
            if (bAuthorization) {
              sql.append(" ) ");
            }
          }
        }
      } 
    }

    //Join the users table with its data source.
    if (_whereList.size() > 0) {
      // The join condition follows the filters, with AND if any filter was written. With no
      // filters it opens the WHERE clause itself.
      sql.append(new StringBuffer().append(actualCount > 0 ? " AND" : "").append(" data_source.pk1 = ").append(_tableName).append(".data_src_pk1 ").toString());
    } else {
      sql.append(new StringBuffer().append(" WHERE data_source.pk1 = ").append(_tableName).append(".data_src_pk1 ").toString());
    }
    
    if(_orderByList.size() > 0)
    {
      sql.append(" ORDER BY ");
      for(int i = 0; i < _orderByList.size(); i++)
      {
        if(i > 0)
          sql.append(", ");
        orderBy = (SimpleSelectQuery.OrderBy)_orderByList.get(i);
        mapping = _map.getMapping(orderBy._strName);
        String[] aColumns = mapping.getColumns();
        for(int j = 0; j < aColumns.length; j++)
        {
          if(j > 0) 
            sql.append(", ");
          sql.append(new StringBuffer().append(aColumns[j]).append(" ")
            .append(orderBy._bAscending ? "ASC" : "DESC").toString());
        }
      }
    }

    PreparedStatement stmt = con.prepareStatement(sql.toString());
          if(_whereList.size() > 0)
          {
            // JDBC parameter indexes start at 1, and marshall returns how many placeholders it
            // filled. For example, an equals filter on a one-column mapping binds index 1 and
            // moves to 2, then a date-after filter binds its Calendar at index 2.
            int nStartPos = 1;
            for(int i = 0; i < _whereList.size(); i++)
            {
              where = (SimpleSelectQuery.Where)_whereList.get(i);
              mapping = _map.getMapping(where._strName);
              if (mapping != null) {
                // Null and not-null filters wrote no placeholder, so they bind nothing here. A
                // date column filtered with an equals type was written as >= ? above but is still
                // bound through marshall.
                if(where._type == WHERE_EQUALS || where._type == WHERE_LIKE)
                {
                  nStartPos += mapping.marshall(getContainer(), stmt, 
                    nStartPos, where._obj);
                }
                // Date-before and date-after values are bound as a Calendar taking exactly one
                // placeholder, so these filters assume a single-column mapping.
                if (where._type == WHERE_DATE_BEFORE || where._type == WHERE_DATE_AFTER) {
                  DbUtil.setCalendar(stmt, nStartPos, (Calendar)where._obj);
                  nStartPos += 1;
                }
              }
            }
          }
    return stmt;
  }
  
}
