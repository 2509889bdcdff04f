/*
 * Builds the SELECT that loads memberships, joining course_users with course_main, users and
 * data_source so that each row also carries the course, user and data source batch uids.
 * prepareStatement walks the where list twice: first to write the SQL text with placeholders, then
 * to bind values to those placeholders in the same order. Both passes skip entries that have no
 * mapping, and they must agree on which where types take a value. Join conditions always follow
 * the filters, then any ORDER BY.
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

public class MembershipSelectQuery extends AdminSelectQuery
{
  public MembershipSelectQuery(DbBbObjectMap map)
  {
    // The base query is tied to the course_users table, but prepareStatement writes its own FROM
    // list and joins.
    super(map, "course_users");                    
  }

  /**
  * Builds the statement joining the users, data source and course tables.
  *
  */
  protected Statement prepareStatement(Connection con)
    throws SQLException, PersistenceException
  {
    StringBuffer sql = new StringBuffer();
    SimpleSelectQuery.Where where = null;
    SimpleSelectQuery.OrderBy orderBy = null;
    DbMapping mapping = null;

    // The three joined batch_uid columns get aliases, and the map's columns use these alias names.
    // The filter loop below turns them back into qualified column names.
    sql.append("SELECT course_users.*, course_main.batch_uid as p_course_batch_uid, ");
    sql.append(" users.batch_uid as p_user_batch_uid, ");
    sql.append(" data_source.batch_uid as data_src_batch_uid ");
    sql.append(" FROM course_main, data_source, users, course_users ");


    // actualCount counts only where entries that have a mapping, so an unknown property name is
    // skipped without leaving a stray AND. The count decides whether the next condition opens the
    // WHERE clause.
    int actualCount = 0;
    if (_whereList.size() > 0)
    {
      for (int i = 0; i < _whereList.size(); i++)
      {
        where = (SimpleSelectQuery.Where) _whereList.get(i);
        mapping = _map.getMapping(where._strName);
        
        if (mapping != null)
        {
          if (actualCount > 0)
          {
            sql.append(" AND ");
          }
          else
          {
            sql.append(" WHERE ");
          }
          actualCount ++;
          // A mapping can span several columns. Each column becomes its own condition, joined by
          // AND, and all of them use the same where type.
          String []aColumns = mapping.getColumns();
          for(int j=0; j<aColumns.length; j++)
          {
            String strName = aColumns[j];
            // A select alias can't be used in the WHERE clause, so aliased names are turned back
            // into their source columns. Every other column is qualified with course_users, since
            // the joined tables are listed unqualified.
            if (strName.equals("data_src_batch_uid"))
            {
              strName = ("data_source.batch_uid");
            }
            else if (strName.equals("p_user_batch_uid"))
            {
              strName = "users.batch_uid";
            }
            else if (strName.equals("p_course_batch_uid"))
            {
              strName = "course_main.batch_uid";
            }
            else
            {
              strName = "course_users." + strName;
            }

            if (j >0)
            {
              sql.append(" AND ");
            }

            // Any column whose name contains "date" gets a >= comparison, except for the null and
            // less-or-equal where types.
            if (strName.indexOf("date") > -1 && where._type != WHERE_NULL && where._type != WHERE_NOT_NULL
                && where._type != WHERE_DATE_BEFORE)
            {
              // For example, an equals filter on a column whose name contains date becomes
              // course_users.<column> >= ? here. Its value is still bound by marshall in the
              // second pass.
              sql.append(strName + " >=  ? ");
            }
            else
            {
              // 2: like, 4: is not null, 3: is null, 5: less or equal, 6: greater or equal
              if (where._type == WHERE_LIKE)
              {
                sql.append(strName + " LIKE ?");
              }
              else if (where._type == WHERE_NOT_NULL)
              {
                sql.append(strName + " IS NOT NULL");
              }
              else if (where._type == WHERE_NULL)
              {
                sql.append(strName + " IS NULL");
              }
              else if (where._type == WHERE_DATE_BEFORE)
              {
                sql.append(strName + " <=  ? ");
              }
              else if (where._type == WHERE_DATE_AFTER)
              {
                sql.append(strName + " >=  ? ");
              }
              else
              {
                sql.append(strName + " = ?");
              }
            }
          }
        }
      }
    }
    // The join conditions always follow the filters. They open the WHERE clause only when no
    // filter was emitted.
    if (actualCount > 0)
    {
      sql.append(" AND data_source.pk1 = course_main.data_src_pk1 ");
    }
    else
    {
      sql.append(" WHERE data_source.pk1 = course_main.data_src_pk1 ");
    }
    // These two predicates link each membership to its user and its course. Without them the FROM
    // list would be a cross product.
    sql.append(" AND course_users.users_pk1 = users.pk1 ");
    sql.append(" AND course_users.crsmain_pk1 = course_main.pk1 ");


    if (_orderByList.size() > 0)
    {
      sql.append(" ORDER BY ");
      for (int i = 0; i < _orderByList.size(); i++)
      {
        if (i > 0)
        {
          sql.append(", ");
        }
        orderBy = (SimpleSelectQuery.OrderBy) _orderByList.get(i);
        mapping = _map.getMapping(orderBy._strName);

        // Unlike the filters, ORDER BY uses the column names as the map gives them, since SQL
        // allows select aliases there. Every column of one entry gets that entry's direction.
        String[] aColumns = mapping.getColumns();

        // Add column names
        for (int j = 0; j < aColumns.length; j++)
        {
          if (j > 0)
          {
            sql.append(", ");
          }
          sql.append(aColumns[j] + " " + (orderBy._bAscending ? "ASC" : "DESC"));
        }
      }
    }

    PreparedStatement stmt =
      con.prepareStatement(sql.toString());

    // Set all the variables in the where clause
    if (_whereList.size() > 0)
    {
      // Marshall all of the where clause properties
      int nStartPos = 1;
      // This pass must mirror the SQL pass: same order, same skip on a null mapping. NULL and NOT
      // NULL filters bind nothing because their SQL has no placeholder.
      for (int i = 0; i < _whereList.size(); i++)
      {
        where = (SimpleSelectQuery.Where) _whereList.get(i);
        mapping = _map.getMapping(where._strName);
        
        if (mapping != null)
        {
          // 1: normal, 2: like
          if ((where._type == WHERE_EQUALS) || (where._type == WHERE_LIKE))
          {
            // The value marshall returns is added to the position. For example, if it returns 2
            // when called at position 1, the next value is bound at position 3.
            nStartPos += mapping.marshall(
                getContainer(),
                stmt,
                nStartPos,
                where._obj);
          }
          // Range comparisons (5: <=, 6: >=) bind a calendar value
          if ((where._type == WHERE_DATE_BEFORE) || (where._type == WHERE_DATE_AFTER))
          {
            // One Calendar is bound per date-range filter, so the position moves by exactly one.
            DbUtil.setCalendar(stmt, nStartPos, (Calendar)where._obj);
            nStartPos ++;
          }
        }
      }
    }
    return stmt;
  }
}
