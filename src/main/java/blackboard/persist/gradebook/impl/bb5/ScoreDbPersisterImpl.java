/*
 * Saves and deletes gradebook scores through the OutcomeDbPersister, which is fetched by name. It
 * passes each Score's underlying Outcome to be saved, or the score id as an outcome id to be
 * deleted. Overloads without a Connection delegate to their Connection variants with null, and the
 * list form reuses one persister for every score.
 */
package blackboard.persist.gradebook.impl.bb5;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.gradebook.Score;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.ScoreDbPersister;
import blackboard.persist.gradebook.impl.OutcomeDbPersister;
import blackboard.persist.impl.NewBaseDbPersister;

import java.sql.Connection;
import java.util.Iterator;

/**
 * ScoreDbPersisterImpl.java
 * 
 * This is a rather lightweight implementation of the score persister.  The work is 
 * done by delegating to the OutcomeDbPersister.
 * 
 */
public class ScoreDbPersisterImpl extends NewBaseDbPersister implements ScoreDbPersister {
  /**
   * @see blackboard.persist.gradebook.ScoreDbPersister#persist(blackboard.data.gradebook.Score)
   */
  public void persist(Score score) throws ValidationException,PersistenceException {
    persist(score, null);
  }

  /**
   * @see blackboard.persist.gradebook.ScoreDbPersister#persist(blackboard.data.gradebook.Score, 
   * java.sql.Connection)
   */
  public void persist(Score score,Connection conn) throws ValidationException,PersistenceException {
    // Validation and persistence errors from the outcome persister reach the caller unchanged.
    getOutcomeDbPersister().persist(score.getOutcome(),conn);
  }

  /**
   * @see blackboard.persist.gradebook.ScoreDbPersister#persist(blackboard.base.BbList)
   */
  public void persist(BbList scores) throws ValidationException,PersistenceException {
    persist(scores, null);
  }

  /**
   * @see blackboard.persist.gradebook.ScoreDbPersister#persist(blackboard.base.BbList, java.sql.Connection)
   */
  public void persist(BbList scores, Connection conn) throws ValidationException,PersistenceException {
    // The persister is fetched once before the loop, and scores are saved in list order. The first
    // exception stops the loop, with earlier scores already passed on.
    OutcomeDbPersister persister = getOutcomeDbPersister();
    for(Iterator i = scores.iterator(); i.hasNext();) {
      // Every element must be a Score, or the cast throws ClassCastException.
      Score score = (Score)i.next();
      persister.persist(score.getOutcome(),conn);
    }
  }

  /**
   * @see blackboard.persist.gradebook.ScoreDbPersister#deleteById(blackboard.persist.Id)
   */
  public void deleteById(Id scoreId) throws KeyNotFoundException,PersistenceException {
    deleteById(scoreId,null);
  }

  /**
   * @see blackboard.persist.gradebook.ScoreDbPersister#deleteById(blackboard.persist.Id, java.sql.Connection)
   */
  public void deleteById(Id scoreId, Connection conn) throws KeyNotFoundException,PersistenceException {
    // The score id is used unchanged as the id of the outcome to delete.
    getOutcomeDbPersister().deleteById(scoreId,conn);
  }
  
  /**
   * Gets the outcome persister through the persistence manager
   * 
   * @return An OutcomeDbPersister object
   */
  private OutcomeDbPersister getOutcomeDbPersister() throws PersistenceException
  {
    // The persister is fetched on every call rather than kept in a field.
    return (OutcomeDbPersister)_pm.getPersister("OutcomeDbPersister");
  }

}
