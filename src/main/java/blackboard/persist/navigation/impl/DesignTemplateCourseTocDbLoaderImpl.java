/*
 * Reads design-template TOC entries through DesignTemplateCourseTocDbMap. Each lookup builds a
 * SimpleSelectQuery over that map, filters on a mapped property name, and hands the query to the
 * inherited loadObject or loadList. Overloads without a Connection pass null to their
 * Connection-taking twins, so each query is built in one place. All four methods are final, so
 * subclasses cannot change these lookups.
 */
package blackboard.persist.navigation.impl;

import blackboard.base.BbList;
import blackboard.data.navigation.DesignTemplateCourseToc;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.navigation.DesignTemplateCourseTocDbLoader;

import java.sql.Connection;

public class DesignTemplateCourseTocDbLoaderImpl extends NewBaseDbLoader implements DesignTemplateCourseTocDbLoader
{
 /* (non-Javadoc)
  * @see blackboard.persist.navigation.DesignTemplateCourseTocDbLoader#loadById(blackboard.persist.Id)
  */
 public final DesignTemplateCourseToc loadById(Id id) throws KeyNotFoundException, PersistenceException
 {
  return loadById(id, null);
 }
 
 /* (non-Javadoc)
  * @see blackboard.persist.navigation.DesignTemplateCourseTocDbLoader#loadById(blackboard.persist.Id, java.sql.Connection)
  */
 public final DesignTemplateCourseToc loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
 {
  SimpleSelectQuery query = new SimpleSelectQuery(DesignTemplateCourseTocDbMap.MAP);
  // "Id" is the property name given to the pk1 mapping in DesignTemplateCourseTocDbMap, not the
  // column name, so renaming either side breaks this filter.
  query.addWhere("Id", id);
  return (DesignTemplateCourseToc)super.loadObject(query, con);
 }
 
 /* (non-Javadoc)
  * @see blackboard.persist.navigation.DesignTemplateCourseTocDbLoader#loadByTemplateUid(java.lang.String)
  */
 public final BbList loadByTemplateUid(String templateUid) throws KeyNotFoundException, PersistenceException
 {
  return loadByTemplateUid(templateUid, null);
 }
 
 /* (non-Javadoc)
  * @see blackboard.persist.navigation.DesignTemplateCourseTocDbLoader#loadByTemplateUid(java.lang.String, java.sql.Connection)
  */
 public final BbList loadByTemplateUid(String templateUid, Connection con) throws KeyNotFoundException, PersistenceException
 {
  SimpleSelectQuery query = new SimpleSelectQuery(DesignTemplateCourseTocDbMap.MAP);
  query.addWhere("TemplateUid", templateUid);
  // Entries sharing a template uid are sorted by their Position property, so callers get them in
  // stored position order.
  query.addOrderBy("Position");
  // loadList returns one element per matching row, and the result is cast to BbList.
  return (BbList)super.loadList(query, con);
 }
}
