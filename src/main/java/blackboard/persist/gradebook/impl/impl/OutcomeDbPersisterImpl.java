/*
 * Writes Outcome objects together with their Attempt children, and deletes outcomes by id. persist
 * saves the outcome first, then links and saves each attempt on the same connection. deleteById
 * checks the delete permission before it runs the removal. The permissions are created in init.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.Attempt;
import blackboard.data.gradebook.impl.Outcome;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.impl.OutcomeDbPersister;
import blackboard.persist.impl.DeleteByIdQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

/**
 * The implementation of <code>OutcomeDbPersister</code>
 * 
 * @see blackboard.persist.gradebook.impl.OutcomeDbPersister
 */
public class OutcomeDbPersisterImpl
  extends NewBaseDbPersister
  implements OutcomeDbPersister
{


  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    // The three permission fields are assigned before super.init, so they are already set when the
    // base class initializes.
    _createPermission = new PersistPermission("Outcome", "create");
    _modifyPermission = new PersistPermission("Outcome", "modify");
    _deletePermission = new PersistPermission("Outcome", "delete");
    super.init(pm, appVersion);
  }


  /**
   * @see blackboard.persist.gradebook.impl.OutcomeDbPersister#persist(blackboard.data.gradebook.impl.Outcome)
   */
  public void persist(Outcome outcome)
    throws ValidationException, PersistenceException
  {
    persist(outcome, null);
  }

  /**
   * @see blackboard.persist.gradebook.impl.OutcomeDbPersister#persist(blackboard.data.gradebook.impl.Outcome, Connection)
   */
  public void persist(Outcome outcome, Connection con)
    throws ValidationException, PersistenceException
  {
    // The outcome is written before its attempts, so outcome.getId() below is read after this
    // save.
    super.doPersist(OutcomeDbMap.MAP, outcome, con);
    
    Attempt[] attempts = outcome.getAttempts();
    for (int i = 0; i < attempts.length; i++)
    {
      // attempts not yet linked to an outcome get the outcome's id
      if (!_pm.isValidId(attempts[i].getOutcomeId()))
      {
        attempts[i].setOutcomeId(outcome.getId());
      }
      // An exception here ends the loop, so later attempts are not written while earlier writes on
      // this connection remain.
      super.doPersist(AttemptDbMap.MAP, attempts[i], con);
    }
  }

  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  public void deleteById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SecurityUtil.checkPermission(_deletePermission);
    // The query is built from the name gradebook_grade_rm, not from the mapped table. This method
    // does not delete the outcome's attempts itself.
    DeleteByIdQuery query = new DeleteByIdQuery("gradebook_grade_rm", id);
    super.runQuery(query, con);
  }


}
