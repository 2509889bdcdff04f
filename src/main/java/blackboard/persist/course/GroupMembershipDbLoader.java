package blackboard.persist.course;

import blackboard.base.BbList;
import blackboard.data.course.GroupMembership;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Database loader contract for GroupMembership. Memberships can be read by their own Id, listed
 * per course or per group, or fetched as the one membership of a given user in a given group.
 * Every method has a twin that takes a Connection, for callers that already hold one. Lists come
 * back as BbList.
 */
public interface GroupMembershipDbLoader extends Loader
{
  /** For use with DbPersistenceManager.getLoader() see BbPersistenceManager */
  public static final String TYPE = "GroupMembershipDbLoader";

  /**
   * Load by id
   * @param id
   * @return GroupMembership
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
    GroupMembership loadById(Id id)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Load by id
   * @param id
   * @param conn
   * @return GroupMembership
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
   GroupMembership loadById(Id id, Connection conn)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Load by course id
   * @param courseId
   * @return BbList
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
    BbList loadByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Load by course id
   * @param courseId
   * @param conn
   * @return BbList
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
   BbList loadByCourseId(Id courseId, Connection conn)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Load by group id
   * @param groupId
   * @return BbList
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
    BbList loadByGroupId(Id groupId)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Load by group id
   * @param groupId
   * @param conn
   * @return BbList
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
   BbList loadByGroupId(Id groupId, Connection conn)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Load the group membership of the given user in the given group
   * @param groupId
   * @param userId
   * @return GroupMembership
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
    GroupMembership loadByGroupAndUserId(Id groupId, Id userId)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Load the group membership of the given user in the given group
   * @param groupId
   * @param userId
   * @param conn
   * @return GroupMembership
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
    GroupMembership loadByGroupAndUserId(Id groupId, Id userId, Connection conn)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Static holder for the lookup. Declared inside the interface, so it is implicitly public and
   * static.
   */
  final static class Default
  {
    public static GroupMembershipDbLoader getInstance()
      throws PersistenceException
    {
      BbPersistenceManager pm =
        BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // Each call asks the database persistence manager for the loader registered under TYPE. The
      // cast throws ClassCastException if that object does not implement GroupMembershipDbLoader.
      return (GroupMembershipDbLoader)pm.getLoader(TYPE);
    }
  }

}
