/*
 * Builds and runs the call to a "delete_<table>_snap_proc" stored procedure from a table's column
 * mappings, one call per admin object. The constructor registers the procedure's parameters from
 * the mappings. marshallParams binds inputs and registers outputs for the current object. The
 * processResults overloads copy returned values back into that object's attributes.
 * executeBatchQuery runs the call for each object in a list on one connection and collects
 * per-object errors. Parameter naming depends on whether the default database is SQL Server, which
 * is checked once and cached.
 */
package blackboard.admin.snapshot.persist.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.snapshot.persist.Results;
import blackboard.base.BbList;
import blackboard.data.BbAttributes;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.platform.BbServiceManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class SnapshotRemoveProcedureQuery extends StoredProcedureQuery
{
  public SnapshotRemoveProcedureQuery(DbBbObjectMap dbBbObjMap, blackboard.data.BbObject bbObj)
  {
    // For a mapped table "users" the procedure name is "delete_users_snap_proc".
    super("delete_" + dbBbObjMap.getTableName() + "_snap_proc");

    List                  list;
    DbMapping             mapping = null;
    DbMapping.Use         use = null;
    String []             aColumns = null;

    list = dbBbObjMap.getMappingList();
    for (Iterator i = list.iterator(); i.hasNext();)
    {
      mapping = (DbMapping)i.next();
      use = mapping.getInsertUse();
      // Mappings whose insert use is NONE get no parameter, so they take no part in the call.
      if (use != DbMapping.Use.NONE)
      {
        aColumns = mapping.getColumns();

        for (int j = 0; j < aColumns.length; j++)
        {
          if (use == DbMapping.Use.INPUT)
          {
            addInputParameter(aColumns[j]);
          }
          else if (use == DbMapping.Use.OUTPUT)
          {
            // On SQL Server the column name is used as it stands. On other databases output names
            // carry a "p_" prefix.
            if (getUseResultSet())
            {
              addOutputParameter(aColumns[j]);
            }
            else
            {
              // Column "pk1" becomes output "p_pk1", while "p_pk1" is kept as is, so the prefix is
              // never doubled.
              if (aColumns[j].startsWith("p_"))
              {
                addOutputParameter(aColumns[j]);
              }
              else
              {
                addOutputParameter("p_" + aColumns[j]);
              }
            }
          }
          else
          {
            // Any insert use other than INPUT, OUTPUT or NONE aborts construction with a localized
            // message.
            throw new RuntimeException(BbServiceManager.getBundleManager().getBundle("snapshot").getString("db.mapping.invalid") + use.toString());
          }
        }
      }
    }

    // One last input parameter for the data source id.
    addInputParameter("p_data_src_pk1");

    // These are stored after parameter registration and are read by marshallParams and the
    // processResults methods.
    _dbBbObjMap = dbBbObjMap;
    _bbObj = bbObj;
  }

  public boolean getUseResultSet()
  {
    // The database check runs only on first use. If no default database exists, the cache stays
    // null and every later call throws again.
    if (_bUseResultSet == null)
    {
      BbDatabase bbDatabase = BbServiceManager.getJdbcService().getDefaultDatabase();
      if (bbDatabase == null)
      {
        throw new RuntimeException(BbServiceManager.getBundleManager().getBundle("snapshot").getString("db.no.output"));
      }
      else
      {
        // True only when the default database is SQL Server.
        _bUseResultSet = new Boolean(bbDatabase.isSqlServer());
      }
    }
    return _bUseResultSet.booleanValue();
  }

  protected void marshallParams(CallableStatement stmt)
    throws SQLException, SQLException, PersistenceException
  {
    BbAttributes          attribs = _bbObj.getBbAttributes();
    List                  list;
    DbMapping             mapping = null;
    DbMapping.Use         use = null;
    String                mapName = null;
    int                   nStartPos = 0;

    list = _dbBbObjMap.getMappingList();
    for (Iterator i = list.iterator(); i.hasNext();)
    {
      mapping = (DbMapping)i.next();
      use = mapping.getInsertUse();
      // Only the first column's position is looked up; the mapping receives it as its start
      // position.
      mapName = mapping.getColumns()[ 0 ];
      nStartPos = getColumnPosition(mapName);

      if (use == DbMapping.Use.INPUT)
      {
        // The bound value is the object's attribute named after the mapping.
        mapping.marshall(getContainer(), stmt, nStartPos, attribs.getBbAttribute(mapping.getName()).getValue());
      }
      else if (use == DbMapping.Use.OUTPUT)
      {
        // In result-set mode nothing is registered here; outputs are read later by
        // processResults(ResultSet).
        if (!getUseResultSet())
        {
          if (mapName.startsWith("p_"))
          {
            mapping.registerOutParameter(stmt, nStartPos);
          }
          else
          {
            // The name is prefixed the same way as in the constructor, so the registered position
            // matches.
            mapping.registerOutParameter(stmt, getColumnPosition("p_" + mapName));
          }
        }
      }
    }
    // DataSource Id
    Bb5Util.setId(stmt, getColumnPosition("p_data_src_pk1"), ((IAdminObject)_bbObj).getDataSourceId());
  }

  /**
   * Copies each OUTPUT mapping's returned value from the statement into the current object's
   * attributes.
   */
  public void processResults(CallableStatement stmt)
    throws SQLException, PersistenceException
  {
    BbAttributes          attribs = _bbObj.getBbAttributes();
    List                  list;
    DbMapping             mapping = null;
    String                mapName = null;
    Object                obj = null;

    list = _dbBbObjMap.getMappingList();
    for (Iterator i = list.iterator(); i.hasNext();)
    {
      mapping = (DbMapping)i.next();
      mapName = mapping.getColumns()[ 0 ];
      if (mapping.getInsertUse() == DbMapping.Use.OUTPUT)
      {
        // The name is prefixed so it matches the name the output parameter was registered under.
        if (!mapName.startsWith("p_"))
        {
          mapName = "p_" + mapName;
        }
        obj = mapping.unmarshall(getContainer(), stmt, getColumnPosition(mapName));
        DbBbObjectMapUnmarshaller.setAttributeValue(attribs, mapping.getName(), obj);
      }
    }
  }

  /**
   * Here the mapping reads the result set with a null position and resolves its own columns.
   */
  public void processResults(ResultSet rst )
    throws SQLException, PersistenceException
  {
    BbAttributes          attribs = _bbObj.getBbAttributes();
    List                  list;
    DbMapping             mapping = null;
    Object                obj = null;

    list = _dbBbObjMap.getMappingList();
    for (Iterator i = list.iterator(); i.hasNext();)
    {
      mapping = (DbMapping)i.next();
      if (mapping.getInsertUse() == DbMapping.Use.OUTPUT)
      {
        obj = mapping.unmarshall(getContainer(), rst, null);
        DbBbObjectMapUnmarshaller.setAttributeValue(attribs, mapping.getName(), obj);
      }
    }
  }

  public Results executeBatchQuery(BbList objectList)
    throws PersistenceException, ConnectionNotAvailableException
  {
    Connection con = getBbDatabase().getConnectionManager().getConnection();
    Results myResults = new RemoteResults(objectList.size());

    try
    {
      // One prepared statement is reused for every object in the list.
      _stmt = prepareStatement(con);
      for (Iterator iter = objectList.iterator(); iter.hasNext();)
      {
        // _bbObj is replaced on each pass, so marshallParams and processResults act on the object
        // currently being executed.
        _bbObj = (blackboard.data.BbObject)iter.next();
        try
        {
          doExecute(con);
        }
        catch (Exception exc)
        {
          // A failing object is recorded and the loop goes on with the next one.
          myResults.addError(_bbObj, new PersistenceException(exc));
        }
      }
      // One commit covers every object executed in the batch.
      con.commit();
    }
    catch(SQLException sql)
    {
      throw new PersistenceException(sql);
    }
    finally
    {
      // The statement is closed and the connection released even when the batch fails.
      close();
      getBbDatabase().getConnectionManager().releaseConnection(con);
      con = null;
    }

    return myResults;
  }

  private DbBbObjectMap       _dbBbObjMap = null;
  private blackboard.data.BbObject           _bbObj = null;

  private final String         DATA_SRC = "p_data_src_pk1";
}
