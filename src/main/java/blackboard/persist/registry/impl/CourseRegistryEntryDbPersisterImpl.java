/*
 * Saves and deletes course registry entries through CourseRegistryEntryDbMap. Each overload
 * without a connection passes null for it to the connection-taking form. Deleting by Id uses a
 * DeleteProcedureQuery with an Id parameter, while deleting by key uses a plain delete filtered on
 * CourseId and Key. No cache is refreshed after any write.
 */
package blackboard.persist.registry.impl;

import blackboard.data.ValidationException;
import blackboard.data.registry.CourseRegistryEntry;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.SimpleDeleteQuery;
import blackboard.persist.registry.CourseRegistryEntryDbPersister;

import java.sql.Connection;

public class CourseRegistryEntryDbPersisterImpl extends NewBaseDbPersister implements CourseRegistryEntryDbPersister
{
  public void persist(CourseRegistryEntry target)
    throws ValidationException, PersistenceException
  {
    persist(target, null);
  }

  public void persist(CourseRegistryEntry target, Connection con)
    throws ValidationException, PersistenceException
  {
    super.doPersist(CourseRegistryEntryDbMap.MAP, target, con);
  }

  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  public void deleteById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // The Id is passed as a procedure parameter, not as a where condition like the key-based
    // delete below.
    DeleteProcedureQuery query = new DeleteProcedureQuery(CourseRegistryEntryDbMap.MAP);
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }

  public void deleteByKeyAndCourseId(String strKey, Id courseId)
    throws KeyNotFoundException, PersistenceException
  {
    deleteByKeyAndCourseId(strKey, courseId, null);
  }

  public void deleteByKeyAndCourseId(String strKey, Id courseId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleDeleteQuery query = new SimpleDeleteQuery(CourseRegistryEntryDbMap.MAP);
    // Both filters are needed so the key is removed only from the given course, not from every
    // course that uses the same key.
    query.addWhere("CourseId", courseId);
    query.addWhere("Key", strKey);
    super.runQuery(query, con);
  }
}
