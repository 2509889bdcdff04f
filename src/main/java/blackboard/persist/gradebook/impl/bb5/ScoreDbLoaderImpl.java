/*
 * Loads gradebook scores by fetching outcomes through the OutcomeDbLoader and wrapping each one in
 * a Score. Score ids are used directly as outcome ids, course membership ids as course user ids,
 * and line item ids as outcome definition ids, so no id translation happens here. Single lookups
 * wrap one outcome, while list lookups go through outcomesToScores. Each overload without a
 * Connection delegates to its Connection variant with null.
 */
package blackboard.persist.gradebook.impl.bb5;

import blackboard.base.BbList;
import blackboard.data.gradebook.Score;
import blackboard.data.gradebook.impl.Outcome;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.ScoreDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDbLoader;
import blackboard.persist.impl.NewBaseDbLoader;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

/**
 * ScoreDbLoaderImpl.java
 * 
 * Implementation of the ScoreDbLoader.  This really just delegates to the OutcomeDbLoader.
 * 
 */
public class ScoreDbLoaderImpl extends NewBaseDbLoader implements ScoreDbLoader {
  /**
   * @see blackboard.persist.gradebook.ScoreDbLoader#loadById(blackboard.persist.Id)
   */
  public Score loadById(Id id) throws KeyNotFoundException, PersistenceException {
    return loadById(id,null);
  }

  /**
   * @see blackboard.persist.gradebook.ScoreDbLoader#loadById(blackboard.persist.Id, java.sql.Connection)
   */
  public Score loadById(Id id, Connection conn) throws KeyNotFoundException,PersistenceException {
    // The loader is looked up fresh on every call, and any KeyNotFoundException from the outcome
    // loader passes straight to the caller.
    OutcomeDbLoader load = getOutcomeDbLoader();
    return new Score(load.loadById(id,conn));
  }

  /**
   * @see blackboard.persist.gradebook.ScoreDbLoader#loadByCourseMembershipId(blackboard.persist.Id)
   */
  public BbList loadByCourseMembershipId(Id cmId) throws KeyNotFoundException,PersistenceException {
    return loadByCourseMembershipId(cmId, null);
  }

  /**
   * @see blackboard.persist.gradebook.ScoreDbLoader#loadByCourseMembershipId(blackboard.persist.Id, java.sql.Connection)
   */
  public BbList loadByCourseMembershipId(Id cmId, Connection conn) throws KeyNotFoundException,PersistenceException {
    OutcomeDbLoader load = getOutcomeDbLoader();
    // Returns a new BbList instead of the loader's list, so the result holds Score objects rather
    // than Outcome objects.
    return outcomesToScores(load.loadByCourseUserId(cmId,conn));
  }

  /**
   * @see blackboard.persist.gradebook.ScoreDbLoader#loadByLineitemId(blackboard.persist.Id)
   */
  public BbList loadByLineitemId(Id liId) throws KeyNotFoundException,PersistenceException {
    return loadByLineitemId(liId,null);
  }

  /**
   * @see blackboard.persist.gradebook.ScoreDbLoader#loadByLineitemId(blackboard.persist.Id, java.sql.Connection)
   */
  public BbList loadByLineitemId(Id liId, Connection conn) throws KeyNotFoundException,PersistenceException {
    OutcomeDbLoader load = getOutcomeDbLoader();
    return outcomesToScores(load.loadByOutcomeDefinitionId(liId,conn));
  }

  /**
   * @see blackboard.persist.gradebook.ScoreDbLoader#loadByCourseMembershipIdAndLineitemId(blackboard.persist.Id, 
   *        blackboard.persist.Id)
   */
  public Score loadByCourseMembershipIdAndLineitemId(Id cmId,Id liId) 
    throws KeyNotFoundException,PersistenceException {
    return loadByCourseMembershipIdAndLineitemId(cmId,liId,null);
  }

  /**
   * @see blackboard.persist.gradebook.ScoreDbLoader#loadByCourseMembershipIdAndLineitemId(blackboard.persist.Id, 
   *        blackboard.persist.Id, java.sql.Connection)
   */
  public Score loadByCourseMembershipIdAndLineitemId(Id cmId,Id liId, Connection conn)
    throws KeyNotFoundException,PersistenceException
  {
    OutcomeDbLoader load = getOutcomeDbLoader();
    // The argument order flips here: the outcome loader takes the outcome definition id (liId)
    // first and the course user id (cmId) second.
    return new Score(load.loadByOutcomeDefinitionIdAndCourseUserId(liId,cmId,conn));
  }

  /**
   * Gets the Outcome loader through the PersistenceManager.
   * 
   * @return - an initialized OutcomeDbLoader
   */
  private OutcomeDbLoader getOutcomeDbLoader() throws PersistenceException
  {
    // The cast expects the name "OutcomeDbLoader" to resolve to an OutcomeDbLoader; any other
    // object makes it throw ClassCastException.
    return (OutcomeDbLoader)_pm.getLoader("OutcomeDbLoader");
  }
  
  /**
   * Take a list of outcome objects returned from the outcome loader and 
   * create scores out of them. 
   * 
   * @param outcomes - List of Outcome objects
   * @return BbList of Score objects
   */
  private BbList outcomesToScores(List outcomes)
  {
    // The result follows the order of the outcome list's iterator, and every element must be an
    // Outcome or the cast fails. For example, three outcomes give three scores in the same order,
    // and an empty list gives an empty BbList.
    BbList scores = new BbList();
    for(Iterator i = outcomes.iterator();i.hasNext();)
    {
      Outcome outcome = (Outcome)i.next();
      scores.add(new Score(outcome));
    }
    return scores;
  }

}
