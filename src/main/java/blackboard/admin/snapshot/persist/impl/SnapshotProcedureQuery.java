package blackboard.admin.snapshot.persist.impl;

import blackboard.admin.snapshot.persist.Results;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.base.BbList;
import blackboard.data.BbAttribute;
import blackboard.data.BbAttributes;
import blackboard.data.BbObject;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.DbUtil;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.platform.BbServiceManager;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.List;

/**
 * Runs process_<table>_integration for each object. Each input column gets a value parameter and,
 * unless its name is already p_-prefixed, an f_ parameter carrying the attribute's dirty state.
 */
public class SnapshotProcedureQuery
    extends StoredProcedureQuery
{
  private static String BATCH_UID = "BatchUid";
  private static String REPLACEMENT_BATCH_UID = "ReplacementBatchUid";

  private DbBbObjectMap _dbBbObjMap = null;
  private BbObject _bbObj = null;
  private final String SESSION = "p_session_id";

  private String _strSessionId;
  

  public SnapshotProcedureQuery(DbBbObjectMap map, BbObject obj, String sessionId)
  {
      // For example, table "users" gives "process_users_integration".
      super("process_" + map.getTableName() + "_integration");
      _strSessionId = sessionId;
      
      List list = map.getMappingList();
      DbMapping mapping = null;
      DbMapping.Use use = null;
      String[] aColumns = null;

      // scan all mapped columns
      for (Iterator i = list.iterator(); i.hasNext(); )
      {
          mapping = (DbMapping) i.next();
          use = mapping.getInsertUse();
          // Columns with no insert use get no parameter.
          if(use == DbMapping.Use.NONE)
              continue;

          aColumns = mapping.getColumns();
          //if there is more than one column then we need to set the param
          //position here.  The setting and retrieving of data will skip
          //the position of the input or output param respectively
          for(int j = 0; j < aColumns.length; j++)
          {
            if(use == DbMapping.Use.INPUT)
            {
              //if its an input param then create a flag right after it
              String mapName = aColumns[j];
              //need to munch the data_src_pk1 to different name for stored proc
              if( mapName.equals("data_src_pk1") )
            	  mapName = "p_data_src_pk1";
              
              if( mapName.startsWith("p_") )
            	  addInputParameter(mapName);                              
              else
              {
            	  // For example, column "row_status" registers "p_row_status" and then
            	  // "f_row_status", and marshallParams looks up both names.
            	  addInputParameter("p_" + mapName);            	  
            	  addInputParameter("f_" + mapName);
              }
            }
            else if(use == DbMapping.Use.OUTPUT)
            {
              // In result-set mode, output columns keep their bare names. Otherwise they get a p_
              // prefix, which processResults(CallableStatement) relies on.
              if(getUseResultSet())
                addOutputParameter(aColumns[j]);
              else if( aColumns[j].startsWith("p_") )
            	  addOutputParameter(aColumns[j]);
              else
            	  addOutputParameter("p_" + aColumns[j]);
            }
            else
                throw new RuntimeException(BbServiceManager.getBundleManager().getBundle("snapshot").getString("db.mapping.invalid") + use.toString());
          }
      }

      // The session id is registered after all mapped columns.
      addInputParameter(SESSION);
      
      _dbBbObjMap = map;
      _bbObj = obj;
  }

  /**
   * Decided once and cached: true only when the default database is SQL Server. Throws if there is
   * no default database.
   */
  public boolean getUseResultSet()
  {
      if(_bUseResultSet == null)
      {
          BbDatabase bbDatabase = BbServiceManager.getJdbcService().getDefaultDatabase();
          if(bbDatabase == null)
              throw new RuntimeException(BbServiceManager.getBundleManager().getBundle("snapshot").getString("db.no.output.type"));

          //if it is Sql we can use result set no matter what the macro
          //says since we know if we are using Sql for sure by the
          //current DB mbuilder
          _bUseResultSet = new Boolean(bbDatabase.isSqlServer());
      }

      return _bUseResultSet.booleanValue();
  }

  protected void marshallParams(CallableStatement stmt)
      throws SQLException, SQLException,PersistenceException
  {

      BbAttributes attribs = _bbObj.getBbAttributes();
      List list = _dbBbObjMap.getMappingList();

      DbMapping mapping = null;
      DbMapping.Use use = null;
      int nStartPos = 0;
      
      for (Iterator i = list.iterator(); i.hasNext(); )
      {
          mapping = (DbMapping) i.next();
          use = mapping.getInsertUse();

          //need to get the column for the param but just use the index
          String mapName = mapping.getColumns()[0];
          if( mapName.equals("data_src_pk1") )
        	  mapName = "p_data_src_pk1";
          
          // Only the first column of each mapping is used here, even though the constructor
          // registers every column.
          nStartPos = getColumnPosition(mapName);
          
          // we are NOT setting inputs directly, we pass in the attribute of the BbObject
          // then the DB procedure should handle
          
          if (use == DbMapping.Use.INPUT)
          {
              if( mapName.startsWith("p_") ) // non-nullable, just set the attribute
              {
            	  // p_ names carry a value but no dirty flag.
            	  mapping.marshall(getContainer(),
                          stmt,
                          nStartPos,
                          attribs.getBbAttribute( mapping.getName() ).getValue());
              	}
              else if( mapName.equals("row_status") )
              {
                  // row_status gets a value only when dirty, and SQL NULL as an integer otherwise.
                  // Its f_ flag is set either way.
                  boolean bDirty = attribs.getBbAttribute( mapping.getName() ).getIsDirty();
                  if( bDirty ) // set the attribute if dirty
                  {
                      mapping.marshall(getContainer(),
                              stmt,
                              getColumnPosition( "p_" + mapName ),
                              attribs.getBbAttribute( mapping.getName() ).getValue());
                  }
                  else
                  {
                      stmt.setNull( getColumnPosition( "p_"+mapName ), Types.INTEGER );
                  }  
            	  DbUtil.setInteger(stmt,
            			  getColumnPosition("f_" + mapName),
                          ConversionUtility.booleanToInt( attribs.getBbAttribute( mapping.getName() ).getIsDirty() ));
                  
              }
              else
              {
            	  mapping.marshall(getContainer(),
                          stmt,
                          getColumnPosition( "p_" + mapName ),
                          attribs.getBbAttribute( mapping.getName() ).getValue());
            	  
                  // The flag is the attribute's dirty state converted to an integer.
                  DbUtil.setInteger(stmt,
        			  getColumnPosition("f_" + mapName),
                      ConversionUtility.booleanToInt( attribs.getBbAttribute( mapping.getName() ).getIsDirty() ));
                  
                  
               }
          }
          else if (use == DbMapping.Use.OUTPUT && !getUseResultSet())
          {
              if( mapName.startsWith("p_") )
            	  mapping.registerOutParameter(stmt, nStartPos);                                                 
              else
            	  mapping.registerOutParameter(stmt,getColumnPosition("p_" + mapName));            	              	      
          }          
      }
      nStartPos = getColumnPosition(SESSION);
      DbUtil.setString(stmt, nStartPos, _strSessionId);      
  }

  public void processResults(CallableStatement stmt)
      throws SQLException, PersistenceException
  {
    //if the return type is CallableStatements then marshall the return
    //from the statement
    BbAttributes attribs = _bbObj.getBbAttributes();
    List list = _dbBbObjMap.getMappingList();

    DbMapping mapping = null;

    //the attribute created for the object here
    Object obj = null;

    for (Iterator i = list.iterator(); i.hasNext(); )
    {
          mapping = (DbMapping) i.next();
      String mapName = mapping.getColumns()[0];

          // Reads back the p_-prefixed output names the constructor registered and writes them
          // into the current object's attributes.
          if (mapping.getInsertUse() == DbMapping.Use.OUTPUT)
          {
              //need to get the column for the param but just use the index
            if(!mapName.startsWith("p_"))
                mapName = "p_" + mapName;
        obj = mapping.unmarshall(getContainer(), stmt, getColumnPosition(mapName));
        DbBbObjectMapUnmarshaller.setAttributeValue(attribs, mapping.getName(), obj);
      }
    }
  }
  
  public void processResults(ResultSet rst)
      throws SQLException, PersistenceException
    {
      //if the return type is result set then marshall the result from
      //the rst passed in
      BbAttributes attribs = _bbObj.getBbAttributes();

      List list = _dbBbObjMap.getMappingList();

      DbMapping mapping = null;

      //the attribute created for the object here
      Object obj = null;

      for (Iterator i = list.iterator(); i.hasNext(); )
      {
          mapping = (DbMapping) i.next();

          if (mapping.getInsertUse() == DbMapping.Use.OUTPUT)

          {
              //the second parameter is the position and we will pass
              //in null for use result set

              obj = mapping.unmarshall(getContainer(), rst, null);
              DbBbObjectMapUnmarshaller.setAttributeValue(attribs, mapping.getName(), obj);
          }
        }
  }

  /**
   * Execute a batch of query on the passed in BbObjectList.
   *
   * @param list list of BbObjects to persist
   * @return  Results (Results interface instance)
   */
  public Results executeBatchQuery(BbList list)
      throws PersistenceException, ConnectionNotAvailableException
  {
      Connection con = null;
      try
      {
          // The connection is obtained inside doPrivileged. castException always throws, so con is
          // non-null past this block.
          con = (Connection) AccessController.doPrivileged(new DbConnectivityPrivilege(getBbDatabase()));
      }
      catch(PrivilegedActionException pae)
      {
          castException(pae);
      }

      Results myResults = new RemoteResults(list.size());
      try
      {
          // All objects share one connection and a single commit at the end. With autocommit off,
          // no object is committed on its own.
          con.setAutoCommit(false);
          _stmt = prepareStatement(con);

          for (Iterator iter = list.iterator(); iter.hasNext();)
          {
              // marshallParams and processResults read _bbObj, so it must be set before doExecute.
              _bbObj = (BbObject)iter.next();
              try
              {
            	  _bbObj.validate();
                  doExecute(con);
                  // Runs only when validation and execution succeeded for this object.
                  resolveReplacementBatchUid(_bbObj);
              }
              catch(Exception exc)
              {
                  // A failure for one object is recorded and the loop moves on. The remaining
                  // objects still run, and the commit still happens.
                  myResults.addError(_bbObj,  new PersistenceException(exc));
              }
          }
          con.commit();
      }
      catch(SQLException sql)
      {
          // Failures outside the per-object try (autocommit, prepare, commit) abort the whole
          // call.
          throw new PersistenceException(sql);
      }
      finally
      {
          // The statement is closed and the connection released on every path.
          close();
          getBbDatabase().getConnectionManager().releaseConnection(con);
          con = null;
      }

      return myResults;
  }

  /**
   * If the object carries a dirty "ReplacementBatchUid" attribute, its value
   * replaces the "BatchUid" attribute of the object.
   * @param obj
   */
  private void resolveReplacementBatchUid(BbObject obj)
  {
      BbAttribute att = obj.getBbAttributes().getBbAttribute(REPLACEMENT_BATCH_UID);
      if(att == null)
          return;
      if(!att.getIsDirty())
          return;
      obj.getBbAttributes().setString(BATCH_UID, (String)att.getValue());
  }

  private void castException(PrivilegedActionException pae)
     throws PersistenceException, ConnectionNotAvailableException
  {
      // Always throws. KeyNotFoundException and ConnectionNotAvailableException propagate as they
      // are, SQLException is wrapped, and anything else wraps the PrivilegedActionException
      // itself.
      Exception pException = pae.getException();
      if(pException instanceof KeyNotFoundException)
          throw (KeyNotFoundException)pException;
      if(pException instanceof SQLException)
          throw new PersistenceException(pException);
      if(pException instanceof ConnectionNotAvailableException)
          throw (ConnectionNotAvailableException)pException;
      else
          throw new PersistenceException(pae);
  }

  private class DbConnectivityPrivilege
    implements PrivilegedExceptionAction
  {
      private BbDatabase _bbd;
      private DbConnectivityPrivilege(BbDatabase bbd)
      {
          _bbd = bbd;
      }
      public Object run() throws Exception
      {
          return _bbd.getConnectionManager().getConnection();
      }
  }
}
