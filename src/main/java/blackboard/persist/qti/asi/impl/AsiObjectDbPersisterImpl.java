package blackboard.persist.qti.asi.impl;

import blackboard.data.ValidationException;
import blackboard.data.qti.asi.AsiObject;
import blackboard.db.DbUtil;
import blackboard.persist.Container;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.SimpleDeleteQuery;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.persist.qti.asi.AsiObjectDbPersister;
import blackboard.util.ImsResourceIdentifier;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;

/**
 * Persists AsiObject rows through AsiObjectDbMap.ASI_OBJECT_MAP and a set of stored procedures.
 * Each operation has a second overload without a Connection, and that overload always passes null
 * for the connection. Which connection is then used is decided by the NewBaseDbPersister helpers.
 */
public class AsiObjectDbPersisterImpl extends NewBaseDbPersister
                                      implements AsiObjectDbPersister
{
  /**
   * Persists the specified <code>AsiObject</code>.
   *
   * @param object The <code>AsiObject</code>.
   * @throws ValidationException is thrown when the specified <code>AsiObject</code> is not valid.
   * @throws PersistenceException is thrown when the specified <code>AsiObject</code>
   *         cannot be persisted.
   */
  public void persist(AsiObject object)
  throws ValidationException, PersistenceException
  {
    // Delegates with a null connection. All the follow-up procedures below run with that same
    // null.
    this.persist(object,null);
  }

  /**
   * Persists the specified <code>AsiObject</code>.
   *
   * @param object The <code>AsiObject</code>.
   * @param connection The <code>Connection</code>.
   * @throws ValidationException is thrown when the specified <code>AsiObject</code> is not valid.
   * @throws PersistenceException is thrown when the specified <code>AsiObject</code>
   *          cannot be persisted.
   */
  public void persist(AsiObject object, Connection connection)
  throws ValidationException, PersistenceException
  {
    // Stamps the current time, in the default time zone, on every persist call, for both new and
    // existing objects. The stamp goes onto the object before the write so that the write stores
    // it.
    object.getMetadata().setDateModified(Calendar.getInstance());
    // The two parent procedures below are keyed by object.getId(), so they must run after this
    // write. If this call throws, neither parent update runs.
    super.doPersist(AsiObjectDbMap.ASI_OBJECT_MAP, object, connection);

    // Updates the "bbmd_date_modified" column of the parent data objects of this
    // object in the database.
    UpdateAsiObjectParentBbmdDateModifiedQuery updtDmQuery =
      new UpdateAsiObjectParentBbmdDateModifiedQuery(this, object.getId());
    // Runs on the same connection argument as the write above. If this call throws, the write
    // stays as it is, because this method undoes nothing.
    runQuery(updtDmQuery, connection);

    // Updates the "absolute score max" data of the parent data objects of this
    // object in the database.
    UpdateAsiObjectParentQmdAbsoluteScoreMaxQuery updtAsmQuery =
      new UpdateAsiObjectParentQmdAbsoluteScoreMaxQuery(this, object.getId());
    // Runs last, after the date update. A failure here leaves both the object write and the parent
    // date update as they are.
    runQuery(updtAsmQuery, connection);
  }

  /**
   * Deletes a <code>AsiObject</code> corresponding to the given key.
   *
   * @param key The <code>Id</code> of the object to be deleted.
   * @throws KeyNotFoundException is thrown when the <code>AsiObject</code>
   *         corresponding to <code>key</code> is not found.
   * @throws PersistenceException is thrown when the specified <code>AsiObject</code>
   *         cannot be deleted.
   */
  public void deleteById(Id key)
  throws KeyNotFoundException, PersistenceException
  {
    // Delegates with a null connection.
    deleteById(key, null);
  }

  /**
   * Deletes a <code>AsiObject</code> corresponding to the given key.
   *
   * @param key The <code>Id</code> of the object to be deleted.
   * @param connection The <code>Connection</code>.
   * @throws KeyNotFoundException is thrown when the <code>AsiObject</code>
   *         corresponding to <code>key</code> is not found.
   * @throws PersistenceException is thrown when the specified <code>AsiObject</code>
   *         cannot be deleted.
   */
  public void deleteById(Id key, Connection connection)
  throws KeyNotFoundException, PersistenceException
  {
    // Removal goes through the map's delete procedure, keyed by the "Id" parameter. This is unlike
    // deleteByImsResourceId, which uses a plain delete.
    DeleteProcedureQuery dpq = new DeleteProcedureQuery(AsiObjectDbMap.ASI_OBJECT_MAP);
    dpq.addParameter("Id", key);
    super.runQuery(dpq, connection);
  }

  /**
   * Deletes an <code>AsiObject</code> corresponding to the given
   * <code>ImsResourceIdentifier</code>.
   *
   * @param imsResId The <code>ImsResourceIdentifier</code>.
   * @throws KeyNotFoundException is thrown when the <code>AsiObject</code>
   *         corresponding to <code>imsResId</code> is not found.
   * @throws PersistenceException is thrown when the specified <code>AsiObject</code>
   *         cannot be deleted.
   */
  public void deleteByImsResourceId(ImsResourceIdentifier imsResId)
  throws KeyNotFoundException, PersistenceException
  {
    deleteByImsResourceId(imsResId,null);
  }

  /**
   * Deletes an <code>AsiObject</code> corresponding to the given
   * <code>ImsResourceIdentifier</code>.
   *
   * @param imsResId The <code>ImsResourceIdentifier</code>.
   * @param connection The <code>Connection</code>.
   * @throws KeyNotFoundException is thrown when the <code>AsiObject</code>
   *         corresponding to <code>imsResId</code> is not found.
   * @throws PersistenceException is thrown when the specified <code>AsiObject</code>
   *         cannot be deleted.
   */
  public void deleteByImsResourceId(ImsResourceIdentifier imsResId, Connection connection)
  throws KeyNotFoundException, PersistenceException
  {
    SimpleDeleteQuery sdq = new SimpleDeleteQuery(AsiObjectDbMap.ASI_OBJECT_MAP);
    // Matches rows on the PlirId column. This plain delete does not go through the delete
    // procedure that deleteById uses.
    sdq.addWhere("PlirId", imsResId.toString());
    super.runQuery(sdq, connection);
  }

  /**
   * Repositions the specified <code>AsiObject</code>.
   *
   * @param id The ID of the associated AsiObject.
   * @param newPosition The new position index.
   * @throws KeyNotFoundException is thrown when the <code>AsiObject</code>
   *         corresponding to <code>id</code> is not found.
   * @throws PersistenceException is thrown when the <code>ASI Object</code> cannot be
   *         repositioned.
   */
  public void reposition(Id id, int newPosition)
  throws KeyNotFoundException, PersistenceException
  {
    // Delegates with a null connection.
    reposition(id, newPosition, null);
  }

  /**
   * Repositions the specified <code>AsiObject</code>.
   *
   * @param id The ID of the associated AsiObject.
   * @param newPosition The new position index.
   * @param connection The <code>Connection</code>.
   * @throws KeyNotFoundException is thrown when the <code>AsiObject</code>
   *         corresponding to <code>id</code> is not found.
   * @throws PersistenceException is thrown when the <code>ASI Object</code> cannot be
   *         repositioned.
   */
  public void reposition(Id id, int newPosition, Connection connection)
  throws KeyNotFoundException, PersistenceException
  {
    // The meaning of newPosition, and how the other positions shift, is decided by the
    // reposition_qti_asi_data procedure.
    RepositionAsiObjectQuery raoq =
      new RepositionAsiObjectQuery(this, id, newPosition);
    runQuery(raoq, connection);
  }

  /**
   * Clones the specified <code>AsiObject</code>.
   *
   * @param asiObjectId The ID of the associated AsiObject.
   * @param parentId The ID of the parent of the new cloned object.
   * @param courseId The ID of the associated Course.
   * @return An <code>Id</code> corresponding to the newly cloned <code>AsiObject</code>.
   * @throws KeyNotFoundException is thrown when the <code>AsiObject</code>
   *         corresponding to <code>asiObjectId</code> is not found.
   * @throws PersistenceException is thrown when the <code>ASI Object</code> cannot be
   *         cloned.
   */
  public Id clone(Id asiObjectId, Id parentId, Id courseId)
  throws KeyNotFoundException, PersistenceException
  {
    // Delegates with a null connection.
    return clone(asiObjectId, parentId, courseId, null);
  }

  /**
   * Clones the specified <code>AsiObject</code>.
   *
   * @param asiObjectId The ID of the associated AsiObject.
   * @param parentId The ID of the parent of the new cloned object.
   * @param courseId The ID of the associated Course.
   * @param connection The <code>Connection</code>.
   * @return An <code>Id</code> corresponding to the newly cloned <code>AsiObject</code>.
   * @throws KeyNotFoundException is thrown when the <code>AsiObject</code>
   *         corresponding to <code>asiObjectId</code> is not found.
   * @throws PersistenceException is thrown when the <code>ASI Object</code> cannot be
   *         cloned.
   */
  public Id clone(Id asiObjectId, Id parentId, Id courseId, Connection connection)
  throws KeyNotFoundException, PersistenceException
  {
    CloneAsiObjectQuery caoq =
      new CloneAsiObjectQuery(this, asiObjectId, parentId, courseId);
    runQuery(caoq, connection);
    // The id of the clone is only set once runQuery has called processResults. Reading it before
    // that returns null.
    return caoq.getId();
  }

  /**
   * Implements logic required to reposition an asi data.
   */
  static class RepositionAsiObjectQuery extends StoredProcedureQuery
  {
    /**
     * These names are resolved through getColumnPosition in marshallParams. Each name must have
     * been registered in the constructor.
     */
    private static final String ASI_OBJECT_ID_PARAMETER = "qti_asi_data_pk1";
    private static final String NEW_POSITION_PARAMETER = "new_position";
    private Id _asiObjectId;
    private int _newPosition;
    private final AsiObjectDbPersisterImpl persister;

    /**
     * Constructor.
     *
     * @param persister The persister.
     * @param asiObjectId The asi data ID of the object to reposition.
     * @param newPosition The new position of the object.
     */
    public RepositionAsiObjectQuery(AsiObjectDbPersisterImpl persister,
                                   Id asiObjectId, int newPosition)
    {
      // Name of the stored procedure that is called.
      super("reposition_qti_asi_data");
      this.persister = persister;
      // marshallParams binds each value at the position of the name registered here. Adding a
      // parameter therefore needs both a registration here and a bind there.
      addInputParameter(ASI_OBJECT_ID_PARAMETER);
      addInputParameter(NEW_POSITION_PARAMETER);
      _asiObjectId = asiObjectId;
      _newPosition = newPosition;
    }

    /**
     * Marshalls the parameters.
     *
     * @param stmt The <code>CallableStatement</code>.
     * @throws SQLException is thrown if an error occurs.
     */
    protected void marshallParams(CallableStatement stmt)
    throws SQLException
    {
      // The id is bound with Bb5Util, and the position with DbUtil as a plain int.
      Bb5Util.setId(stmt, getColumnPosition(ASI_OBJECT_ID_PARAMETER), _asiObjectId);
      DbUtil.setInteger(stmt, getColumnPosition(NEW_POSITION_PARAMETER), _newPosition);
    }

  }

  /**
   * Implements logic required to update parent BbmdDateModified of an ASI Object.
   */
  static class UpdateAsiObjectParentBbmdDateModifiedQuery
    extends StoredProcedureQuery
  {
    /**
     * Here "pk1" is the id of the ASI object that was saved. In CloneAsiObjectQuery the same name
     * is the output id of the clone.
     */
    private static final String ASI_OBJECT_ID_PARAMETER = "pk1";
    private Id _asiObjectId;
    private final AsiObjectDbPersisterImpl persister;

    /**
     * Constructor.
     *
     * @param persister The persister.
     * @param asiObjectId The ID of the ASI Object.
     */
    public UpdateAsiObjectParentBbmdDateModifiedQuery(
      AsiObjectDbPersisterImpl persister, Id asiObjectId)
    {
      // Name of the stored procedure that is called.
      super("update_qti_bbmd_dtmod");
      this.persister = persister;
      // This is the only parameter, so the procedure receives nothing but the id of the saved
      // object.
      addInputParameter(ASI_OBJECT_ID_PARAMETER);
      _asiObjectId = asiObjectId;
    }

    /**
     * Marshalls the parameters.
     *
     * @param stmt The <code>CallableStatement</code>.
     * @throws SQLException is thrown if an error occurs.
     */
    protected void marshallParams(CallableStatement stmt)
    throws SQLException
    {
      Bb5Util.setId(stmt, getColumnPosition(ASI_OBJECT_ID_PARAMETER), _asiObjectId);
    }

  }

  /**
   * Implements logic required to update parent QtiAbsoluteScoreMax of an ASI Object.
   */
  static class UpdateAsiObjectParentQmdAbsoluteScoreMaxQuery
    extends StoredProcedureQuery
  {
    private static final String ASI_OBJECT_ID_PARAMETER = "pk1";
    private Id _asiObjectId;
    private final AsiObjectDbPersisterImpl persister;

    /**
     * Constructor.
     *
     * @param persister The persister.
     * @param asiObjectId The ID of the ASI Object.
     */
    public UpdateAsiObjectParentQmdAbsoluteScoreMaxQuery(
      AsiObjectDbPersisterImpl persister, Id asiObjectId)
    {
      // Name of the stored procedure that is called.
      super("update_qti_absscore_max");
      this.persister = persister;
      // This is the only parameter, so the procedure receives nothing but the id of the saved
      // object.
      addInputParameter(ASI_OBJECT_ID_PARAMETER);
      _asiObjectId = asiObjectId;
    }

    /**
     * Marshalls the parameters.
     *
     * @param stmt The <code>CallableStatement</code>.
     * @throws SQLException is thrown if an error occurs.
     */
    protected void marshallParams(CallableStatement stmt)
    throws SQLException
    {
      Bb5Util.setId(stmt, getColumnPosition(ASI_OBJECT_ID_PARAMETER), _asiObjectId);
    }

  }

  /**
   * Implements logic for cloning an ASI Object.
   */
  static class CloneAsiObjectQuery extends StoredProcedureQuery
  {
    /**
     * "pk1" is registered as an output parameter and carries the id of the new clone. The other
     * three names are inputs.
     */
    private static final String ID_PARAMETER = "pk1";
    private static final String ASI_OBJECT_ID_PARAMETER = "qti_asi_data_pk1";
    private static final String PARENT_ID_PARAMETER = "parent_pk1";
    private static final String COURSE_ID_PARAMETER = "crsmain_pk1";
    private Id _asiObjectId;
    private Id _parentId;
    private Id _courseId;
    private Id _id;
    private final AsiObjectDbPersisterImpl persister;

    /**
     * Constructor.
     *
     * @param persister The persister.
     * @param asiObjectId The ID of the ASI OBject.
     * @param parentId The ID of the parent of the new cloned object.
     * @param courseId The ID of the associated Course.
     */
    public CloneAsiObjectQuery(AsiObjectDbPersisterImpl persister,
                               Id asiObjectId, Id parentId, Id courseId)
    {
      // Name of the stored procedure that is called.
      super("qti_asi_data_clone");
      this.persister = persister;
      // There are three inputs, registered in this order, followed by one output.
      addInputParameter(ASI_OBJECT_ID_PARAMETER);
      addInputParameter(PARENT_ID_PARAMETER);
      addInputParameter(COURSE_ID_PARAMETER);
      addOutputParameter(ID_PARAMETER);
      _asiObjectId = asiObjectId;
      _parentId = parentId;
      _courseId = courseId;
    }

    /**
     * Retrieves the Id for this object.
     *
     * @return The Id for this object.
     */
    public Id getId()
    {
      // Returns null until processResults has run.
      return _id;
    }

    /**
     * Binds the three input ids at the positions of their registered names.
     */
    protected void marshallParams(CallableStatement stmt)
    throws SQLException
    {
      Bb5Util.setId(stmt, getColumnPosition(ASI_OBJECT_ID_PARAMETER), _asiObjectId);
      Bb5Util.setId(stmt, getColumnPosition(PARENT_ID_PARAMETER), _parentId);
      Bb5Util.setId(stmt, getColumnPosition(COURSE_ID_PARAMETER), _courseId);
      // In result-set mode no out parameter is registered. The id is then read by
      // processResults(ResultSet) from a column named "pk1".
      if (!this.getUseResultSet())
      {
        // The clone id comes back as an SQL INTEGER.
        stmt.registerOutParameter(getColumnPosition(ID_PARAMETER), Types.INTEGER);
      }
    }

    public void processResults(CallableStatement stmt)
    throws SQLException, PersistenceException
    {
      // Reads the id from the out parameter at the position of "pk1".
      _id = (Id) unmarshall(this.getContainer(), stmt, getColumnPosition(ID_PARAMETER));
    }

    public void processResults(ResultSet rst)
    throws SQLException, PersistenceException
    {
      // No table alias is passed. The column is looked up by the bare name "pk1".
      _id = (Id) unmarshall(this.getContainer(), rst, null);
    }

    public Object unmarshall(Container container, ResultSet rst, String strTableAlias)
    throws SQLException, PersistenceException
    {
      // The id is typed as AsiObject.DATA_TYPE, so the caller gets an AsiObject id.
      return Bb5Util.unmarshallId(rst, ID_PARAMETER,
                                 AsiObject.DATA_TYPE, container);
    }

    public Object unmarshall(Container container, CallableStatement stmt, int nStartPos)
    throws SQLException, PersistenceException
    {
      // Reads the id at nStartPos and types it as AsiObject.DATA_TYPE.
      return Bb5Util.unmarshallId(stmt, nStartPos,
                                 AsiObject.DATA_TYPE, container);
    }

  }

}
