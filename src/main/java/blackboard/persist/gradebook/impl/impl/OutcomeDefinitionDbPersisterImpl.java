/*
 * Writes, deletes and reorders outcome definition rows, and after each write or delete it
 * recomputes the category weights of the definition's course on the same connection. Each
 * operation has two public forms. The form without a connection runs the work inside
 * AccessController.doPrivileged and a named DatabaseTransaction, then calls the form that takes a
 * connection. That form does the work directly on the caller's connection, and when given null it
 * falls back to the form without a connection. init must run first because it sets the permission
 * objects, and deleteById checks the delete permission before removing anything.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.db.DatabaseTransaction;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.impl.OutcomeDefinitionDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDefinitionDbPersister;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DeleteByIdQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.platform.security.SecurityUtil;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class OutcomeDefinitionDbPersisterImpl extends NewBaseDbPersister
  implements OutcomeDefinitionDbPersister
{

    /**
     * Initializes the persister with the specified persistence manager and
     * sets up the create, modify and delete permissions.
     *
     * @param pm
     * @param version
     */
    public void init(BbPersistenceManager pm, AppVersion version)
    {
        // These permission fields come from the base class, and each is named for the
        // OutcomeDefinition type and one action. deleteById(id, con) checks _deletePermission
        // before it loads or deletes.
        _createPermission = new PersistPermission("OutcomeDefinition", "create");

        _modifyPermission = new PersistPermission("OutcomeDefinition", "modify");

        _deletePermission = new PersistPermission("OutcomeDefinition", "delete");

        super.init(pm, version);
    }


    /**
     * Saves on a new transaction. The privileged block makes the database work run with this
     * code's own permissions rather than those of the calling stack. Checked exceptions thrown
     * inside come back wrapped in a PrivilegedActionException.
     */
    public void persist(final OutcomeDefinition outcomeDefinition)
            throws ValidationException, PersistenceException
    {
      try
      {
        AccessController.doPrivileged(
          new PrivilegedExceptionAction()
          {
              public Object run() throws ValidationException, PersistenceException
              {
                  _bbDatabase.getConnectionManager().performTransaction(
                    new DatabaseTransaction("OutcomeDefinitionDbPersisterImpl.persist")
                    {
                      public void run(Connection con) throws PersistenceException, ValidationException
                      {
                        // Both the row write and the weight recomputation that follows run on this
                        // transaction's connection.
                        persist(outcomeDefinition, con); // calls doPersist
                      }
                    });
                // PrivilegedExceptionAction has to return a value, and nothing reads this one.
                return null;
              }
          }
          );
      }
      catch (PrivilegedActionException e)
      {
        // Unwraps the cause, so the caller gets the same ValidationException or
        // PersistenceException that the connection form would have thrown. Any other cause is
        // wrapped in a new PersistenceException.
        Throwable rootCause = e.getCause();
        if (rootCause instanceof ValidationException)
        {
          throw (ValidationException)rootCause;
        }
        else if (rootCause instanceof PersistenceException)
        {
          throw (PersistenceException)rootCause;
        }
        else
        {
          throw new PersistenceException(e.getCause());
        }
      }
    }


    public void persist(OutcomeDefinition outcomeDefinition, Connection con)
            throws ValidationException, PersistenceException
  {
    // With a null connection the save goes back through the transactional form, which supplies a
    // connection and calls this method again.
    if(con == null)
      persist(outcomeDefinition);
    else{
      // The base class writes the object using the OutcomeDefinitionDbMap column map. Weights are
      // recomputed only after this write, so the recomputation sees the saved values.
      super.doPersist(OutcomeDefinitionDbMap.MAP, outcomeDefinition, con);
    
      // WEIGHTED CALCULATIONS
      Id courseId = outcomeDefinition.getCourseId();
      
      // Weighted category scores
      OutcomeDefinitionCategoryWeightUpdater.recomputeOutcomeDefinitionWeights(
          courseId,_pm, con);
    }
  }


    /**
     * Deletes the outcome definition with the specified id from the persistent
     * store.
     *
     * @param id
     * @throws KeyNotFoundException
     * @throws PersistenceException
     */
    public void deleteById(final Id id)
        throws KeyNotFoundException, PersistenceException
    {
      try
      {
        AccessController.doPrivileged(
          new PrivilegedExceptionAction()
          {
              public Object run() throws KeyNotFoundException, PersistenceException
              {
                try
                {
                  _bbDatabase.getConnectionManager().performTransaction(
                    new DatabaseTransaction("OutcomeDefinitionDbPersisterImpl.deleteById")
                    {
                      public void run(Connection con) throws PersistenceException
                      {
                        deleteById(id, con); // calls deleteById(id, con)
                      }
                    });
                }
                catch (ValidationException e) {
                  // The transaction callback can raise ValidationException, which this method does
                  // not declare, so it is passed on as a PersistenceException.
                  throw new PersistenceException(e);
                }
                return null;
              }
          }
        );
      }
      catch (PrivilegedActionException e)
      {
        // Same unwrapping as in persist, except that a KeyNotFoundException is rethrown with its
        // own type rather than being wrapped.
        Throwable rootCause = e.getCause();
        if (rootCause instanceof KeyNotFoundException)
        {
          throw (KeyNotFoundException)rootCause;
        }
        else if (rootCause instanceof PersistenceException)
        {
          throw (PersistenceException)rootCause;
        }
        else
        {
          throw new PersistenceException(e.getCause());
        }
      }
    }


    /**
     * Deletes the outcome definition with the specified id from the persistent
     * store.
     *
     * @param id
     * @throws KeyNotFoundException
     * @throws PersistenceException
     */
    public void deleteById(Id id, Connection con)
        throws KeyNotFoundException, PersistenceException
    {
      if(con == null) {
        deleteById(id);
      }
      else {
        // The permission is checked before any read or delete, so a caller without it changes
        // nothing.
        SecurityUtil.checkPermission(_deletePermission);
        
        OutcomeDefinitionDbLoader odLoader = (OutcomeDefinitionDbLoader)_pm.getLoader("OutcomeDefinitionDbLoader");
        // The definition is loaded before the delete because its course id is needed afterwards,
        // and it cannot be read once the row is gone.
        OutcomeDefinition outcomeDefinition = odLoader.loadById(id, con);
        Id courseId = outcomeDefinition.getCourseId();
        // Removes the row by its id through the delete-by-id query built on gradebook_main_rm.
        DeleteByIdQuery query = new DeleteByIdQuery("gradebook_main_rm", id);
        super.runQuery(query, con);
        
        // Recomputes the weights of the course's remaining definitions on the same connection as
        // the delete.
        OutcomeDefinitionCategoryWeightUpdater.recomputeOutcomeDefinitionWeights(
            courseId, _pm, con);
      }
    }
    
    

  /**
   * Change the position of an OutcomeDefinition.
   *
   * @param id
   * @param newPosition
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void reposition(final Id id, final int newPosition)
            throws KeyNotFoundException, PersistenceException
  {
    try
    {
      AccessController.doPrivileged(
          new PrivilegedExceptionAction()
          {
              public Object run() throws KeyNotFoundException, PersistenceException
              {
                try
                {
                  // Same privileged, transactional wrapper as persist and deleteById. The callback
                  // calls the connection form below.
                  _bbDatabase.getConnectionManager().performTransaction(
                    new DatabaseTransaction("OutcomeDefinitionDbPersisterImpl.reposition")
                    {
                      public void run(Connection con) throws PersistenceException
                      {
                        reposition(id, newPosition, con);
                      }
                    });
                }
                catch (ValidationException e) {
                  // The transaction may raise ValidationException, which reposition does not
                  // declare, so it is wrapped in a PersistenceException.
                  throw new PersistenceException(e);
                }
                return null;
              }
          }
      );
    }
    catch (PrivilegedActionException e)
    {
      // The cause is unwrapped as in deleteById: KeyNotFoundException and PersistenceException are
      // rethrown as themselves, and anything else is wrapped.
      Throwable rootCause = e.getCause();
      if (rootCause instanceof KeyNotFoundException)
      {
        throw (KeyNotFoundException)rootCause;
      }
      else if (rootCause instanceof PersistenceException)
      {
        throw (PersistenceException)rootCause;
      }
      else
      {
        throw new PersistenceException(e.getCause());
      }
    }
  }

  /**
   * Change the position of an OutcomeDefinition using the given connection,
   * via the reposition stored procedure.
   *
   * @param id
   * @param newPosition
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void reposition(Id id, int newPosition, Connection con)
          throws KeyNotFoundException, PersistenceException
  {
    if (con == null) {
      reposition(id, newPosition);
    } else {
      // Moving the row is left entirely to the stored procedure. Unlike persist and deleteById,
      // this step runs no weight recomputation.
      RepositionOutcomeDefinitionQuery query = new RepositionOutcomeDefinitionQuery(id, newPosition);
      runQuery(query, con);
    }
  }

  /**
   * Calls the stored procedure reposition_gradebook_main with two input parameters: the
   * definition's id and its new position.
   */
  class RepositionOutcomeDefinitionQuery extends StoredProcedureQuery
  {
    private final static String OUTCOME_DEFINITION_ID_PARAMETER = "gradebook_main_pk1";
    private final static String NEW_POSITION_PARAMETER = "new_position";

    private Id _outcomeDefinitionId;
    private int _newPosition;

    public RepositionOutcomeDefinitionQuery(Id outcomeDefinitionId, int newPosition)
    {
      super("reposition_gradebook_main");
      // marshallParams looks up each parameter's position by these same names, so the names given
      // here and there must match.
      addInputParameter(OUTCOME_DEFINITION_ID_PARAMETER);
      addInputParameter(NEW_POSITION_PARAMETER);

      _outcomeDefinitionId = outcomeDefinitionId;
      _newPosition = newPosition;
    }



    protected void marshallParams(CallableStatement stmt) throws SQLException
    {
      // Binds the id with Bb5Util and the position with DbUtil, each at the position registered
      // for its parameter name.
      Bb5Util.setId(stmt, getColumnPosition(OUTCOME_DEFINITION_ID_PARAMETER), _outcomeDefinitionId);
      DbUtil.setInteger(stmt, getColumnPosition(NEW_POSITION_PARAMETER), _newPosition);
    }

  }

}
