/*
 * Rewrites the clob columns of one existing row in two passes on the caller's connection. An
 * UPDATE first sets each input clob column to empty_clob(), then a SELECT ... FOR UPDATE reads
 * those columns back and each clob mapping writes the object's value into them. Both statements
 * find the row by the map's primary-key columns, binding key values from the object's attributes
 * in mapping-list order. bIsInsertCase picks insert or update use for deciding which mappings are
 * input, and both passes apply the same test so the selected columns match the emptied ones.
 */
package blackboard.persist.impl;

import blackboard.data.BbAttributes;
import blackboard.data.BbObject;
import blackboard.db.DbUtil;
import blackboard.persist.Container;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.IDbClobMapping;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Contains method to update a BbObject's Oracle clob fields after an insert or update.
 * The clobs are first set to empty_clob(), then selected for update and filled.
 * Only the clob columns of an existing row are modified; the row is located
 * by its primary key columns.
 */

public class OracleUpdateClobUtil
{

    
  /**
   *  NOTE: this could be improved by only updating those clobs which have changed. 
   */
  public static void updateClobs(DbBbObjectMap map, BbObject obj, Container container, Connection con, boolean bIsInsertCase)
    throws SQLException, PersistenceException
  {
    // Oracle won't allow a select for update outside of a transaction
    boolean bCommit = con.getAutoCommit();

    try
    {
      // Only an auto-committing connection is switched into a transaction here; if the caller
      // already runs a transaction, the two passes and the row lock simply join it.
      if (bCommit)
      {
        con.setAutoCommit(false);
      }
        
      // Order matters: fillClobs writes into the clobs that emptyClobs has just reset.
      emptyClobs(map, obj, container, con, bIsInsertCase);
      fillClobs(map, obj, container, con, bIsInsertCase);
    }
    catch (Exception e)
    {
      // Rollback happens only when this method opened the transaction, so a caller's own
      // transaction is left for the caller to end.
      if (bCommit)
      {
        DbUtil.rollbackConnection(con);
      }

      // Every failure, SQLException included, reaches the caller as a PersistenceException.
      throw new PersistenceException(e);
    }
    finally
    {
      if (bCommit)
      {
        // Under JDBC, turning auto-commit back on in the middle of a transaction commits it, so on
        // success this line commits both passes.
        con.setAutoCommit(true);
      }
    }
  }

  /**
   * 1st part of update: run an update to empty all clobs.
   */
  private static void emptyClobs(DbBbObjectMap  map, 
                                 BbObject       obj, 
                                 Container      container, 
                                 Connection     con,
                                 boolean        bIsInsertCase)
    throws SQLException, PersistenceException
  {
    List                    list = map.getMappingList();
    DbMapping               mapping = null;
    DbMapping.Use           use = null;
    String[]                aColumns = null;
    boolean                 bAddSeparator = false;
    StringBuffer            sql = new StringBuffer();

    // update <tablename> set xxx1 = empty_clob() [,...] where yyy = ?;
    sql.append("UPDATE ");
    sql.append(map.getTableName());
    sql.append(" SET ");
    bAddSeparator = false;
    for (int i = 0; i < list.size(); i++)
    {
      mapping = (DbMapping)list.get(i);
      use = (bIsInsertCase == true) ? mapping.getInsertUse() : mapping.getUpdateUse();

      // Only clob mappings used as input qualify; for clob columns A and B this builds "UPDATE T
      // SET A = empty_clob(), B = empty_clob()".
      if ( (mapping instanceof IDbClobMapping) && (use == DbMapping.Use.INPUT) )
      {
        aColumns = ((IDbClobMapping)mapping).getClobColumns();

        for (int j = 0; j < aColumns.length; j++)
        {
          if (bAddSeparator)
          {
            sql.append(", ");
          }

          sql.append(aColumns[j]);
          sql.append(" = empty_clob()");
          bAddSeparator = true;
        }
      }
    }
    sql.append(" WHERE ");
    // The flag is reset so the first key column has no leading AND; key columns k1 and k2 give
    // "WHERE k1 = ? AND k2 = ?".
    bAddSeparator = false;
    for (int i = 0; i < list.size(); i++)
    {
      mapping = (DbMapping)list.get(i);

      if (mapping.getIsPrimaryKey())
      {
        aColumns = mapping.getColumns();                                           

        for (int j = 0; j < aColumns.length; j++)
        {
          if (bAddSeparator)
          {
            sql.append(" AND ");
          }

          sql.append(aColumns[j] + " = ?");
          bAddSeparator = true;
        }
      }
    }

    PreparedStatement   stmt = null;
    try
    {
      stmt = con.prepareStatement(sql.toString());

      // Each marshall call returns how many placeholders it filled, so a two-column key bound at
      // position 1 returns 2 and the next key starts at 3. This loop walks the list with the same
      // primary-key test as the WHERE loop, so bind order matches placeholder order.
      int nStartPos = 1;
      for (int i = 0; i < list.size(); i++)
      {
        mapping = (DbMapping)list.get(i);
        
        if (mapping.getIsPrimaryKey())
        {
          nStartPos += mapping.marshall(container, stmt, nStartPos, obj.getBbAttributes().getBbAttribute(mapping.getName()).getValue());
        }
      }

      stmt.executeUpdate();
    }
    finally
    {
      if (stmt != null)
      {
        DbUtil.closeStatement(stmt);
      }
    }
  }


  /**
   * 2nd part of update: select the clobs for update and fill them.
   */
  private static void fillClobs(DbBbObjectMap  map, 
                                BbObject       obj, 
                                Container      container, 
                                Connection     con,
                                boolean        bIsInsertCase)
    throws SQLException, PersistenceException
  {
    List          list = map.getMappingList();
    DbMapping     mapping = null;
    DbMapping.Use use = null;
    String[]      aColumns = null;
    boolean       bAddSeparator = false;
    StringBuffer  sql = new StringBuffer();

    // select xxx1 [, ...] from <tablename> where yyy = ? for update
    sql.append("SELECT ");
    bAddSeparator = false;
    for (int i = 0; i < list.size(); i++)
    {
      mapping = (DbMapping)list.get(i);
      use = (bIsInsertCase == true) ? mapping.getInsertUse() : mapping.getUpdateUse();

      if ( (mapping instanceof IDbClobMapping) && (use == DbMapping.Use.INPUT) )
      {
        aColumns = ((IDbClobMapping)mapping).getClobColumns();

        for (int j = 0; j < aColumns.length; j++)
        {
          if (bAddSeparator)
          {
            sql.append(", ");
          }

          sql.append(aColumns[j]);
          bAddSeparator = true;
        }
      }
    }
    sql.append(" FROM ");
    sql.append(map.getTableName());
    sql.append(" WHERE ");
    bAddSeparator = false;
    for (int i = 0; i < list.size(); i++)
    {
      mapping = (DbMapping)list.get(i);

      if (mapping.getIsPrimaryKey())
      {
        aColumns = mapping.getColumns();                                           

        for (int j = 0; j < aColumns.length; j++)
        {
          if (bAddSeparator)
          {
            sql.append(" AND ");
          }

          sql.append(aColumns[j] + " = ?");
          bAddSeparator = true;
        }
      }
    }
    // FOR UPDATE locks the row until the transaction ends, which is why updateClobs needs
    // auto-commit off.
    sql.append(" FOR UPDATE");

    PreparedStatement   stmt = null;
    try
    {
      stmt = con.prepareStatement(sql.toString());

      int nStartPos = 1;
      for (int i = 0; i < list.size(); i++)
      {
        mapping = (DbMapping)list.get(i);
        
        if (mapping.getIsPrimaryKey())
        {
          nStartPos += mapping.marshall(container, stmt, nStartPos, obj.getBbAttributes().getBbAttribute(mapping.getName()).getValue());
        }
      }

      ResultSet rst = stmt.executeQuery();
      // When no row matches the key, no clob is written and no error is raised.
      if (rst.next())
      {
        BbAttributes attribs = obj.getBbAttributes();
        
        // Result columns are numbered again from 1, and the mappings are visited with the same
        // clob-and-input test as the SELECT list, so each mapping reads exactly the columns it put
        // there.
        nStartPos = 1;
        for (int i = 0; i < list.size(); i++)
        {
          mapping = (DbMapping)list.get(i);
          use = (bIsInsertCase == true) ? mapping.getInsertUse() : mapping.getUpdateUse();

          if ( (mapping instanceof IDbClobMapping) && (use == DbMapping.Use.INPUT) )
          {
            nStartPos += ((IDbClobMapping)mapping).marshall(container, rst, nStartPos, attribs.getBbAttribute(mapping.getName()).getValue());
          }
        }
      }
    }
    finally
    {
      if (stmt != null)
      {
        DbUtil.closeStatement(stmt);
      }
    }
  }
}
