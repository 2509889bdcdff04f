/*
 * Saves and deletes gradebook line items by working on the outcome definition each line item
 * wraps. Before saving, it looks up the course's scale titled "Score.title" through the
 * OutcomeDefinitionScaleDbLoader and sets that scale's id on the outcome definition. It then hands
 * the outcome definition to the OutcomeDefinitionDbPersister. Deletion passes the line item id
 * unchanged to that persister as an outcome definition id. Each overload without a Connection
 * delegates to its Connection variant with null.
 */
package blackboard.persist.gradebook.impl.bb5;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.gradebook.Lineitem;
import blackboard.data.gradebook.impl.OutcomeDefinitionScale;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.LineitemDbPersister;
import blackboard.persist.gradebook.impl.OutcomeDefinitionDbPersister;
import blackboard.persist.gradebook.impl.OutcomeDefinitionScaleDbLoader;
import blackboard.persist.impl.NewBaseDbPersister;

import java.sql.Connection;
import java.util.Iterator;

/**
 * LineitemDbPersisterImpl.java
 * 
 * Implementation of the LineitemDbPersister
 * 
 */
public class LineitemDbPersisterImpl extends NewBaseDbPersister implements LineitemDbPersister {
  /**
   * @see blackboard.persist.gradebook.LineitemDbPersister#persist(blackboard.data.gradebook.Lineitem)
   */
  public void persist(Lineitem li) throws ValidationException, PersistenceException {
    persist(li, null);
  }

  /**
   * @see blackboard.persist.gradebook.LineitemDbPersister#persist(blackboard.data.gradebook.Lineitem,
   *      java.sql.Connection)
   */
  public void persist(Lineitem li, Connection conn) throws ValidationException, PersistenceException {
    try {
      // If the course has no scale with this title, the KeyNotFoundException is caught and
      // ignored. The outcome definition then keeps whatever scale id it already had, and the save
      // below still runs.
      OutcomeDefinitionScaleDbLoader odsLoader = (OutcomeDefinitionScaleDbLoader)_pm
          .getLoader("OutcomeDefinitionScaleDbLoader");
      // the scale title is hardcoded
      OutcomeDefinitionScale ods = odsLoader.loadByCourseIdAndTitle(li.getCourseId(), "Score." + "title");
      li.getOutcomeDefinition().setScaleId(ods.getId());
    }
    catch (KeyNotFoundException knfe) {
    }

    // Scale assignment runs first so that the outcome definition is saved with the scale id just
    // looked up.
    OutcomeDefinitionDbPersister persister = (OutcomeDefinitionDbPersister)_pm
        .getPersister("OutcomeDefinitionDbPersister");
    persister.persist(li.getOutcomeDefinition(), conn);
  }

  /**
   * @see blackboard.persist.gradebook.LineitemDbPersister#persist(blackboard.base.BbList)
   */
  public void persist(BbList lineitems) throws ValidationException, PersistenceException {
    persist(lineitems, null);
  }

  /**
   * @see blackboard.persist.gradebook.LineitemDbPersister#persist(blackboard.base.BbList, java.sql.Connection)
   */
  public void persist(BbList lineitems, Connection conn) throws ValidationException, PersistenceException {
    // The try wraps the whole loop, so a KeyNotFoundException for one line item also ends the
    // scale lookups for every item after it. The save loop below still runs over all items.
    try {
      for (Iterator i = lineitems.iterator(); i.hasNext();) {
        Lineitem li = (Lineitem)i.next();
        OutcomeDefinitionScaleDbLoader odsLoader = (OutcomeDefinitionScaleDbLoader)_pm
            .getLoader("OutcomeDefinitionScaleDbLoader");
        // the scale title is hardcoded
        OutcomeDefinitionScale ods = odsLoader.loadByCourseIdAndTitle(li.getCourseId(), "Score." + "title");
        li.getOutcomeDefinition().setScaleId(ods.getId());
      }
    }
    catch (KeyNotFoundException knfe) {
    }

    OutcomeDefinitionDbPersister persister = (OutcomeDefinitionDbPersister)_pm
        .getPersister("OutcomeDefinitionDbPersister");
    // A second pass saves the outcome definitions one by one with the same Connection. A
    // ValidationException or PersistenceException stops this pass, and earlier items have already
    // been handed to the persister.
    for (Iterator i = lineitems.iterator(); i.hasNext();) {
      Lineitem li = (Lineitem)i.next();
      // cascade the change down to the persister level
      persister.persist(li.getOutcomeDefinition(), conn);
    }
  }

  /**
   * @see blackboard.persist.gradebook.LineitemDbPersister#deleteById(blackboard.persist.Id)
   */
  public void deleteById(Id liId) throws KeyNotFoundException, PersistenceException {
    deleteById(liId, null);
  }

  /**
   * @see blackboard.persist.gradebook.LineitemDbPersister#deleteById(blackboard.persist.Id, java.sql.Connection)
   */
  public void deleteById(Id liId, Connection conn) throws KeyNotFoundException, PersistenceException {
    OutcomeDefinitionDbPersister persister = (OutcomeDefinitionDbPersister)_pm
        .getPersister("OutcomeDefinitionDbPersister");
    persister.deleteById(liId, conn);
  }

}
