package blackboard.persist.course;

import blackboard.base.BbList;
import blackboard.data.course.Group;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Database loader contract for Group. Every load has a twin that takes a Connection, for callers
 * already holding one. loadByCourseId returns all groups of one course as a BbList.
 */
public interface GroupDbLoader extends Loader
{
  /** for use with DbPersistenceManager.getLoader() see BbPersistenceManager */
  public static final String TYPE = "GroupDbLoader";

  /**
   * Load by id
   * @param id
   * @return Group
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  Group loadById(Id id)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Load by id
   * @param id
   * @param con
   * @return Group
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  Group loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Load all Groups for this course
   * @param courseId
   * @return BbList
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  BbList loadByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Load all Groups for this course
   * @param courseId
   * @param con
   * @return BbList
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  BbList loadByCourseId(Id courseId, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Lookup holder. Being nested in an interface makes it implicitly public and static.
   */
  final static class Default
  {
    public static GroupDbLoader getInstance()
      throws PersistenceException
    {
      BbPersistenceManager pm =
        BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The loader is looked up by TYPE on every call. The cast fails with ClassCastException if
      // the registered loader is not a GroupDbLoader.
      return (GroupDbLoader)pm.getLoader(TYPE);
    }
  }

}
