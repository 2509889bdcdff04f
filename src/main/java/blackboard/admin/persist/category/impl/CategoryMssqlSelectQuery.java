/*
 * Builds the SQL Server select for category rows. The table is joined to data_source, and to
 * itself under the alias parent, so each row also carries its data source batch uid and its
 * parent's batch uid. prepareStatement writes a WHERE from the inherited where list, adds the
 * joins, and appends an ORDER BY from the order-by list. It then binds parameters in a second pass
 * over the same where list. Both passes must skip and count entries in the same way, or
 * placeholders and values fall out of step.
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

public class CategoryMssqlSelectQuery
  extends AdminSelectQuery
{
  /**
   * The table is read for the main rows and read again under the alias parent for the self join;
   * _parentKey is its column holding the parent row's pk1.
   */
  String _tableName;
  String _parentKey;
  
  public CategoryMssqlSelectQuery(DbBbObjectMap map, String tableName, String parentKey)
  {
    super(map, tableName);
    _parentKey = parentKey;
    _tableName = tableName;
  }
  
  protected Statement prepareStatement(Connection con) throws SQLException, PersistenceException {
    StringBuffer sql = new StringBuffer();
    SimpleSelectQuery.Where where = null;
    SimpleSelectQuery.OrderBy orderBy = null;
    DbMapping mapping = null;
    
    sql.append("SELECT " + _tableName + 
      ".*, parent.batch_uid as parent_batch_uid, " + 
      " data_source.batch_uid as data_src_batch_uid " + 
      " FROM " + _tableName + ", data_source, " + _tableName + 
      " as parent ");
    
    // Counts the where entries that produced SQL, so the first one opens WHERE and later ones are
    // joined with AND. Entries whose name has no mapping are skipped here and again when binding.
    int actualCount = 0;
    if (_whereList.size() > 0) {
      for (int i = 0; i < _whereList.size(); i++) {
        where = (SimpleSelectQuery.Where)_whereList.get(i);
        mapping = _map.getMapping(where._strName);
        if (mapping != null) {
          sql.append(actualCount > 0 ? " AND " : " WHERE ");
          actualCount++;
          String[] aColumns = mapping.getColumns();
          for (int j = 0; j < aColumns.length; j++) {
            String strName = aColumns[j];
            // The two select-list aliases can't be referenced in WHERE, so they are rewritten to
            // the joined columns. Every other column is qualified with the table name so it can't
            // be confused with the parent copy.
            if (strName.equals("data_src_batch_uid")) {
              strName = "data_source.batch_uid";
            } else if (strName.equals("parent_batch_uid")) {
              strName = "parent.batch_uid";
            } else {
              strName = _tableName + "." + strName;
            }
            // Several columns in one mapping are chained with AND. For example, an equals entry
            // mapped to columns a and b gives "T.a = ? AND T.b = ?" for table T.
            if (j > 0) {
              sql.append(" AND ");
            }
            // Any column whose name contains "date" becomes ">= ?" unless the where type is 3, 4
            // or 5.
            if (strName.indexOf("date") > -1 && where._type != WHERE_NULL && where._type != WHERE_NOT_NULL && where._type != WHERE_DATE_BEFORE) {
              sql.append(strName + " >= " + " ? ");
            } else if (where._type == WHERE_LIKE) {
              sql.append(strName + " LIKE ?");
            } else if (where._type == WHERE_NOT_NULL) {
              sql.append(strName + " IS NOT NULL");
            } else if (where._type == WHERE_NULL) {
              sql.append(strName + " IS NULL");
            } else if (where._type == WHERE_DATE_BEFORE) {
              sql.append(strName + " <= " + " ? ");
            } else if (where._type == WHERE_DATE_AFTER) {
              sql.append(strName + " >= " + " ? ");
            } else
              sql.append(strName + " = ?");
          }
        }
      }
    }
    // The data_source join reuses the WHERE opened above, or opens one if no condition was
    // written.
    if (actualCount > 0) {
      sql.append(" AND data_source.pk1 = " + _tableName + ".data_src_pk1 ");
    } else {
      sql.append(" WHERE data_source.pk1 = " + _tableName + ".data_src_pk1 ");
    }
    // SQL Server outer join, so categories without a parent are kept
    sql.append(" AND " + _tableName + "." + _parentKey + " *= parent.pk1 ");
    
    // Each mapped column of an order-by entry takes that entry's direction. For example, a
    // descending entry with columns c1 and c2, then an ascending entry with c3, gives "c1 DESC, c2
    // DESC, c3 ASC".
    if (_orderByList.size() > 0) {
      sql.append(" ORDER BY ");
      for (int i = 0; i < _orderByList.size(); i++) {
        if (i > 0) {
          sql.append(", ");
        }
        orderBy = (SimpleSelectQuery.OrderBy)_orderByList.get(i);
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
    
    PreparedStatement stmt = con.prepareStatement(sql.toString());
    
    // Binding walks the where list in the same order as the SQL build. Null and not-null entries
    // added no placeholder, so they bind nothing. Equals and like entries let the mapping bind
    // their values, and the position advances by the count the mapping returns. Date before and
    // after entries each bind one Calendar at the current position.
    if (_whereList.size() > 0) {
      int nStartPos = 1;
      for (int i = 0; i < _whereList.size(); i++) {
        where = (SimpleSelectQuery.Where)_whereList.get(i);
        mapping = _map.getMapping(where._strName);
        if (mapping != null) {
          if ((where._type == WHERE_EQUALS) || (where._type == WHERE_LIKE)) {
            nStartPos += mapping.marshall(getContainer(), stmt, nStartPos, where._obj);
          }
          if ((where._type == WHERE_DATE_BEFORE) || (where._type == WHERE_DATE_AFTER)) {
            DbUtil.setCalendar(stmt, nStartPos, (Calendar)where._obj);
            nStartPos++;
          }
        }
      }
    }
    
    return stmt;
  }
}
