/*
 * Backs the directory tree with one course's registry entries. open loads the course registry and
 * hands it to the inherited rebuild. Each value write goes to the database and is then added to
 * that in-memory registry. When a Connection is supplied, reads and writes pass it to the loader
 * and persister; otherwise their connectionless calls are used.
 */
package blackboard.apis.chalk;

import blackboard.data.ValidationException;
import blackboard.data.registry.CourseRegistryEntry;
import blackboard.data.registry.Registry;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.CourseRegistryEntryDbLoader;
import blackboard.persist.registry.CourseRegistryEntryDbPersister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Implements course based directory properties, stored in the course registry.
 */

public class ChalkCourseProperties extends AbstractDirectory {

  Id _courseId;
  CourseRegistryEntryDbLoader _loader;
  CourseRegistryEntryDbPersister _persister;

  Connection _connection;

  public ChalkCourseProperties (Id courseId) throws PersistenceException {
    this(courseId, null);
  }

  public ChalkCourseProperties (Id courseId, Connection connection) throws PersistenceException {
    _courseId = courseId;
    _connection = connection;
    _loader = (CourseRegistryEntryDbLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("CourseRegistryEntryDbLoader");
    _persister=  (CourseRegistryEntryDbPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("CourseRegistryEntryDbPersister");
  }

  /**
   * Must run before any write, because persistValue reads the _registry field that open(Registry)
   * sets.
   */
  public void open () throws PersistenceException {
    Registry reg = _loader.loadRegistryByCourseId(_courseId);
    open(reg);
  }

  /**
   * A missing key yields null instead of an error.
   */
  protected String loadValue (String key) throws PersistenceException {
    String result = null;
    try {
      CourseRegistryEntry entry =
          _connection == null ?
          _loader.loadByKeyAndCourseId(key, _courseId) :
          _loader.loadByKeyAndCourseId(key, _courseId, _connection);
      result = entry.getValue();
    } catch (KeyNotFoundException ignore) {
    }
    return result;
  }

  protected void persistValue (String key, String value) throws PersistenceException, ValidationException {
    // An entry already in the registry is updated in place; otherwise a new one is created. The
    // course id is set on every write before persisting.
    CourseRegistryEntry entry = (CourseRegistryEntry) _registry.getEntry(key);
    if (entry == null) {
      entry = new CourseRegistryEntry(key, value);
    } else {
      entry.setValue(value);
    }
    entry.setCourseId(_courseId);

    if (_connection == null) {
      _persister.persist(entry);
    } else {
      _persister.persist(entry, _connection);
    }

    _registry.addEntry(entry);
  }

}
