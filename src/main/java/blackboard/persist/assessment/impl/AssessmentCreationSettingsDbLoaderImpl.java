/*
 * Loads AssessmentCreationSettings rows by building a SimpleSelectQuery over
 * AssessmentCreationSettingsDbMap.MAP and passing it to the inherited loadObject. The query
 * filters either on the settings' own Id or on the linked QTI assessment Id. Each one-argument
 * overload forwards with a null Connection, so both lookups share the query code in their
 * two-argument forms.
 */
package blackboard.persist.assessment.impl;

import blackboard.data.assessment.AssessmentCreationSettings;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.assessment.AssessmentCreationSettingsDbLoader;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;

import java.sql.Connection;

public class AssessmentCreationSettingsDbLoaderImpl extends NewBaseDbLoader implements AssessmentCreationSettingsDbLoader
{
  /**
   * @see blackboard.persist.assessment.AssessmentCreationSettingsDbLoader#loadById(Id)
   */
  public AssessmentCreationSettings loadById(Id id)
      throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  /**
   * @see blackboard.persist.assessment.AssessmentCreationSettingsDbLoader#loadById(Id, Connection)
   */
  public AssessmentCreationSettings loadById(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    // The where key "Id" is the property name that the map binds to column pk1, so this filter is
    // on the table's primary key.
    SimpleSelectQuery query = new SimpleSelectQuery(AssessmentCreationSettingsDbMap.MAP);
    query.addWhere("Id", id);
    return (AssessmentCreationSettings)super.loadObject(query, con);
  }


  /**
   * @see blackboard.persist.assessment.AssessmentCreationSettingsDbLoader#loadByQtiAssessmentId(Id)
   */
  public AssessmentCreationSettings loadByQtiAssessmentId(Id qtiId)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByQtiAssessmentId(qtiId, null);
  }

  /**
   * @see blackboard.persist.assessment.AssessmentCreationSettingsDbLoader#loadByQtiAssessmentId(Id, Connection)
   */
  public AssessmentCreationSettings loadByQtiAssessmentId(Id qtiId, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(AssessmentCreationSettingsDbMap.MAP);
    // "QtiAssessmentId" is bound to column qti_asi_data_pk1 in the map. The cast relies on the map
    // having been built for the AssessmentCreationSettings class.
    query.addWhere("QtiAssessmentId", qtiId);
    return (AssessmentCreationSettings)super.loadObject(query, con);
  }
}
