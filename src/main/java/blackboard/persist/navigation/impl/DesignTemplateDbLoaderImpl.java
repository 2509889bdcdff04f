/*
 * Loads single DesignTemplate rows through DesignTemplateDbMap.MAP. Each lookup builds a
 * SimpleSelectQuery filtered on one mapped property and passes it to the inherited loadObject.
 * Overloads without a Connection pass null to the two-argument forms.
 */
package blackboard.persist.navigation.impl;

import blackboard.data.navigation.DesignTemplate;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.navigation.DesignTemplateDbLoader;

import java.sql.Connection;

public class DesignTemplateDbLoaderImpl extends NewBaseDbLoader implements DesignTemplateDbLoader
{
  /* (non-Javadoc)
   * @see blackboard.persist.navigation.DesignTemplateDbLoader#loadById(blackboard.persist.Id)
   */
  public DesignTemplate loadById(Id id) throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  /* (non-Javadoc)
   * @see blackboard.persist.navigation.DesignTemplateDbLoader#loadById(blackboard.persist.Id, java.sql.Connection)
   */
  public DesignTemplate loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(DesignTemplateDbMap.MAP);
    // "Id" names the property mapped to pk1 in DesignTemplateDbMap, not the column itself.
    query.addWhere("Id", id);
    return (DesignTemplate)super.loadObject(query, con);
  }

  /* (non-Javadoc)
   * @see blackboard.persist.navigation.DesignTemplateDbLoader#loadByTemplateUid(java.lang.String)
   */
  public DesignTemplate loadByTemplateUid(String templateUid) throws KeyNotFoundException, PersistenceException
  {
    return loadByTemplateUid(templateUid, null);
  }

  /* (non-Javadoc)
   * @see blackboard.persist.navigation.DesignTemplateDbLoader#loadByTemplateUid(java.lang.String, java.sql.Connection)
   */
  public DesignTemplate loadByTemplateUid(String templateUid, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(DesignTemplateDbMap.MAP);
    query.addWhere("TemplateUid", templateUid);
    // Unlike the TOC-entry loader, which returns a list for a template uid, this lookup goes
    // through loadObject and returns one DesignTemplate for the uid.
    return (DesignTemplate)super.loadObject(query, con);
  }
}
