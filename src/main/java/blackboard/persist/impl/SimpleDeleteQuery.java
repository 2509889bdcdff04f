package blackboard.persist.impl;

import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a simple, basic SQL delete query.  It should be used only where
 * a protected procedure does not exist.  Programmers should inspect
 * a class's DDS before using this class to insure procedures cannot be used.
 */

public class SimpleDeleteQuery extends ModificationQuery
{
  DbBbObjectMap   _map = null;
  /**
   * Clause order is binding order, because the SQL and the parameters are both built by walking
   * this list from the start.
   */
  List            _whereList = new ArrayList();
  
  /**
   * Inner class that describes a where clause
   */
  protected class Where
  {
    protected String        _strName = null;
    protected Object        _obj = null;
    protected int           _type = WHERE_EQUALS;

    protected Where(String strName, Object obj, int type)
    {
      _strName = strName;
      _obj = obj;
      _type = type;
    }
  }

  private static final int  WHERE_EQUALS = 1;
  private static final int  WHERE_LIKE = 2;

  public SimpleDeleteQuery(DbBbObjectMap map)
  {
    _map = map;
  }


  /**
   * Add a where clause based on equality. Each column in the name's mapping
   * will be turned into an 'and' where my placeholder. You will be 
   * responsible for knowing what information maps in what order.
   * Each object passed in here must correspond directly to the
   * java type expected for the marshalling of this attribute.
   */
  public void addWhere(String strName, Object obj)
  {
    _whereList.add(new Where(strName, obj, WHERE_EQUALS));
  }

  
  /**
   * Add a where clause based on a LIKE match.
   */
  public void addLikeWhere(String strName, Object obj)
  {
    _whereList.add(new Where(strName, obj, WHERE_LIKE));
  }




  //
  // ModificationQuery methods
  //
  protected Statement prepareStatement(Connection con) 
                             throws SQLException, PersistenceException
  {
    // With no clauses added, no WHERE is written and the statement deletes every row in the table.
    StringBuffer    sql = new StringBuffer();
    Where           where = null;
    DbMapping       mapping = null;

    // Build the sql statement
    
    sql.append("DELETE FROM " + _map.getTableName());

    // Loop through the where names.
    if (_whereList.size() > 0)
    {
      sql.append(" WHERE ");
            
      for (int i = 0; i < _whereList.size(); i++)
      {
        if (i > 0)
        {
          sql.append(" AND ");
        }
        
        where = (Where)_whereList.get(i);
        mapping = _map.getMapping(where._strName);
        String[] aColumns = mapping.getColumns();
        
        // A mapping over several columns adds one ANDed condition per column. A LIKE clause
        // applies LIKE to each of those columns.
        for (int j = 0; j < aColumns.length; j++)
        {
          // Now loop through each mapped column.
          if (j > 0)
          {
            sql.append(" AND ");
          }
          
          if (where._type == SimpleDeleteQuery.WHERE_LIKE)
          {
            sql.append(aColumns[j] + " LIKE ?");
          }
          else
          {
            // Add the column, and '='
            sql.append(aColumns[j] + " = ?");
          }
        }
      }
    }
    
    
    // create the prepared statement
    PreparedStatement stmt = con.prepareStatement(sql.toString());
    // Held at once, so executeQuery closes it even if a marshall below throws.
    _stmt = stmt;
  
    // Now fill in the positions marked with a ?
    if (_whereList.size() > 0)
    {                     
      int nStartPos = 1;
      
      for (int i = 0; i < _whereList.size(); i++)
      {
        where = (Where)_whereList.get(i);
        mapping = _map.getMapping(where._strName);
        // marshall binds the clause's object to all of its mapping's columns and returns how many
        // it used. For example, a two-column clause followed by a one-column clause binds
        // positions 1 and 2, then 3. The object must be the Java type that the mapping marshals.
        nStartPos += mapping.marshall(getContainer(), stmt, nStartPos, where._obj);
      }
    }

    return stmt;    
  }
}
