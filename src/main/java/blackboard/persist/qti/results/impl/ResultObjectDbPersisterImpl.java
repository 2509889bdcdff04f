/*
 * Writes and deletes result objects in qti_result_data through the shared column map and stored
 * procedures. Each single-argument method passes a null connection to its two-argument form.
 * Saving first stamps the object's modified date with the current time, then persists the row. By
 * default it then calls the update_qti_res_bbmd_dtmod procedure with the saved object's id.
 * Deletes match on the primary key, on qti_asi_data_pk1 through the qti_result_data_rm procedure,
 * or on asi_plirid.
 */
package blackboard.persist.qti.results.impl;

import blackboard.data.ValidationException;
import blackboard.data.qti.results.ResultObject;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.SimpleDeleteQuery;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.persist.qti.results.ResultObjectDbPersister;
import blackboard.util.ImsResourceIdentifier;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;

public class ResultObjectDbPersisterImpl extends NewBaseDbPersister implements ResultObjectDbPersister
{
  public void persist(ResultObject asiObject)
    throws ValidationException, PersistenceException
  {
    persist(asiObject, null);
  }

  public void persist(ResultObject asiObject, Connection con)
    throws ValidationException, PersistenceException
  {
    persist(asiObject, con, true);
  }

  public void persist(ResultObject resultObject, Connection con, boolean updateParent)
    throws ValidationException, PersistenceException
  {
    // Set before doPersist so the stored bbmd_date_modified column receives the new time in this
    // same save.
    resultObject.getMetadata().setDateModified(Calendar.getInstance());
    super.doPersist(ResultObjectDbMap.RESULT_OBJECT_MAP, resultObject, con);
    if (updateParent)
    {
      // Runs after the save and uses the id the object holds at that point. Pass updateParent as
      // false to skip this extra procedure call.
      updateParentDateModified(resultObject.getId(), con);
    }

  }

  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  public void deleteById(Id id, Connection con) throws KeyNotFoundException,
    PersistenceException
  {
    DeleteProcedureQuery query = new DeleteProcedureQuery(ResultObjectDbMap.RESULT_OBJECT_MAP);
    // "Id" is the logical name of the pk1 mapping in RESULT_OBJECT_MAP.
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }

  public void deleteByAsiObjectId(Id id) throws KeyNotFoundException, PersistenceException
  {
    deleteByAsiObjectId(id, null);
  }

  public void deleteByAsiObjectId(Id id, Connection con) throws KeyNotFoundException,
  	PersistenceException
  {
    DeleteByAsiObjectQuery query = new DeleteByAsiObjectQuery(this, id);
    super.runQuery(query, con);
  }

  public void deleteByImsResourceId(ImsResourceIdentifier id)
    throws KeyNotFoundException, PersistenceException
  {
    deleteByImsResourceId(id, null);
  }

  public void deleteByImsResourceId(ImsResourceIdentifier id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleDeleteQuery query = new SimpleDeleteQuery(ResultObjectDbMap.RESULT_OBJECT_MAP);
    // Matches the asi_plirid column against the identifier's string form. A null identifier throws
    // NullPointerException here.
    query.addWhere("AsiPlirId", id.toString());
    super.runQuery(query, con);
  }

  static class UpdateResultObjectParentBbmdDateModifiedQuery extends StoredProcedureQuery
  {
    private static final String RESULT_OBJECT_ID_PARAMETER = "pk1";
    private Id _resultObjectId;
    private final ResultObjectDbPersisterImpl owner;
  
    public UpdateResultObjectParentBbmdDateModifiedQuery(ResultObjectDbPersisterImpl owner, Id resultObjectId)
    {
      super("update_qti_res_bbmd_dtmod");
      this.owner = owner;
      // marshallParams looks up the position by this same name, so the two names must match.
      addInputParameter(RESULT_OBJECT_ID_PARAMETER);
      _resultObjectId = resultObjectId;
    }

    protected void marshallParams(CallableStatement stmt) throws SQLException
    {
      Bb5Util.setId(stmt, getColumnPosition(RESULT_OBJECT_ID_PARAMETER), _resultObjectId);
    }
  }
  
  static class DeleteByAsiObjectQuery extends StoredProcedureQuery
  {
    private Id _asiObjectId;
    private final ResultObjectDbPersisterImpl owner;
    
    public DeleteByAsiObjectQuery(ResultObjectDbPersisterImpl owner, Id asiObjectId)
    {
      super("qti_result_data_rm");
      this.owner = owner;
      // This parameter name must match the one used in marshallParams below, or the id is bound to
      // the wrong position.
      addInputParameter("qti_asi_data_pk1");
      _asiObjectId = asiObjectId;
    }

    protected void marshallParams(CallableStatement stmt) throws SQLException
    {
      Bb5Util.setId(stmt, getColumnPosition("qti_asi_data_pk1"), _asiObjectId);
    }
  }

  /**
   * Can be called on its own, for example after persist with updateParent set to false, to run the
   * parent date procedure for the given result id.
   */
  public void updateParentDateModified(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    UpdateResultObjectParentBbmdDateModifiedQuery updtDmQuery = new UpdateResultObjectParentBbmdDateModifiedQuery(this, id);
    runQuery(updtDmQuery, con);
    return ;
  }
}
