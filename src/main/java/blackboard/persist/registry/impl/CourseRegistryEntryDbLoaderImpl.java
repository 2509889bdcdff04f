/*
 * Reads course registry entries from the course_registry table through CourseRegistryEntryDbMap:
 * one entry by Id, one entry by key within a course, or all of a course's entries wrapped in a
 * Registry. Each overload without a connection passes null for it to the connection-taking form,
 * which hands it on to the base loader's loadObject or loadList. Unlike the admin loader, nothing
 * here is cached.
 */
package blackboard.persist.registry.impl;

import blackboard.base.BbList;
import blackboard.data.registry.CourseRegistryEntry;
import blackboard.data.registry.Registry;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.registry.CourseRegistryEntryDbLoader;

import java.sql.Connection;

public class CourseRegistryEntryDbLoaderImpl extends NewBaseDbLoader implements CourseRegistryEntryDbLoader
{
  public final CourseRegistryEntry loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  public final CourseRegistryEntry loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CourseRegistryEntryDbMap.MAP);
    query.addWhere("Id", id);
    return (CourseRegistryEntry)super.loadObject(query, con);
  }

  public final CourseRegistryEntry loadByKeyAndCourseId(String strKey, Id courseId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByKeyAndCourseId(strKey, courseId, null);
  }

  public final CourseRegistryEntry loadByKeyAndCourseId(String strKey, Id courseId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Both conditions go on one query, so a key is matched only among the given course's entries.
    SimpleSelectQuery query = new SimpleSelectQuery(CourseRegistryEntryDbMap.MAP);
    query.addWhere("Key", strKey);
    query.addWhere("CourseId", courseId);
    return (CourseRegistryEntry)super.loadObject(query, con);
  }

  public final Registry loadRegistryByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadRegistryByCourseId(courseId, null);
  }

  public final Registry loadRegistryByCourseId(Id courseId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CourseRegistryEntryDbMap.MAP);
    query.addWhere("CourseId", courseId);
    // All entries of the course come from one query and are wrapped in a Registry for lookup by
    // key.
    return new Registry((BbList)super.loadList(query, con));
  }
}
