/*
 * Writes and removes ApplicationLabel rows through the NewBaseDbPersister base, using the shared
 * ApplicationLabelDbMap.MAP. The one-argument methods forward to their Connection overloads with a
 * null connection. persist hands the whole object and the map to doPersist, while deleteById
 * builds a DeleteProcedureQuery over the same map.
 */
package blackboard.persist.navigation.impl;

import blackboard.data.ValidationException;
import blackboard.data.navigation.ApplicationLabel;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.navigation.ApplicationLabelDbPersister;

import java.sql.Connection;

public class ApplicationLabelDbPersisterImpl extends NewBaseDbPersister  implements ApplicationLabelDbPersister
{
  /**
   * @see blackboard.persist.navigation.ApplicationLabelDbPersister#persist(blackboard.data.navigation.ApplicationLabel)
   */
  public void persist(ApplicationLabel target) throws ValidationException, PersistenceException
  {
    persist(target, null);
  }

  /**
   * @see blackboard.persist.navigation.ApplicationLabelDbPersister#persist(blackboard.data.navigation.ApplicationLabel,
   *      java.sql.Connection)
   */
  public void persist(ApplicationLabel target, Connection con) throws ValidationException,
      PersistenceException
  {
    super.doPersist(ApplicationLabelDbMap.MAP, target, con);
  }

  /**
   * @see blackboard.persist.navigation.ApplicationLabelDbPersister#deleteById(blackboard.persist.Id)
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  /**
   * @see blackboard.persist.navigation.ApplicationLabelDbPersister#deleteById(blackboard.persist.Id,
   *      java.sql.Connection)
   */
  public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    DeleteProcedureQuery query = new DeleteProcedureQuery(ApplicationLabelDbMap.MAP);
    // The parameter name "Id" must match the field name registered in ApplicationLabelDbMap, the
    // same key the loader's loadById filters on.
    query.addParameter("Id", id);
    // The delete runs on the connection passed in, which is null when called through the
    // one-argument form.
    super.runQuery(query, con);
  }
}
