package blackboard.persist.navigation.impl;

import blackboard.base.BbList;
import blackboard.data.navigation.CourseToc;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.navigation.CourseTocDbLoader;

import java.sql.Connection;

/**
 * Performs loading operations for CourseToc data objects
 *
 * @see blackboard.data.navigation.CourseToc
 * @see blackboard.persist.impl.DbLoader
 */
public class CourseTocDbLoaderImpl extends NewBaseDbLoader implements CourseTocDbLoader
{

  /**
   * Load course toc entry  by id
   *
   * @param tocId CourseToc Id
   * @return a CourseToc
   * @throws blackboard.persist.KeyNotFoundException
   *          No course toc entry available with the given Id
   * @throws blackboard.persist.PersistenceException
   *          A problem interacting with backend persistence
   */
  public final CourseToc loadById(Id tocId)
              throws KeyNotFoundException, PersistenceException
  {
    // Delegates with a null Connection, as every shorter overload in this class does.
    return loadById(tocId, null);
  }


  /**
   * Same method as loadById(Id tocId) , just added an additional param
   * in case connection is already open
   */
  public final CourseToc loadById(Id tocId, Connection con)
              throws KeyNotFoundException, PersistenceException
  {
    // "Id", "ContentId", "CourseId", "Label", "Position" and "IsEntryPoint" are mapping names from
    // CourseTocDbMap, not column names such as pk1 or course_contents_pk1.
    SimpleSelectQuery query = new SimpleSelectQuery(CourseTocDbMap.MAP);
    query.addWhere("Id", tocId);
    return (CourseToc)super.loadObject(query, con);
  }

  /**
   * Load course toc entry by content id
   *
   * @param contentId id of CourseToc entry's content
   * @return a CourseToc
   * @throws blackboard.persist.KeyNotFoundException
   *          No course toc entry available with the given Id
   * @throws blackboard.persist.PersistenceException
   *          A problem interacting with backend persistence
   */
  public final CourseToc loadByContentId(Id contentId)
              throws KeyNotFoundException, PersistenceException
  {
    return loadByContentId(contentId, null);
  }

  /**
   * Same method as loadByContentId(Id contentId) , just added an additional param
   * in case connection is already open
   */
  public final CourseToc loadByContentId(Id contentId, Connection con)
              throws KeyNotFoundException, PersistenceException
  {
    // Matches on the course_contents_pk1 column through the ContentId mapping, returning a single
    // entry.
    SimpleSelectQuery query = new SimpleSelectQuery(CourseTocDbMap.MAP);
    query.addWhere("ContentId", contentId);
    return (CourseToc)super.loadObject(query, con);
  }

  /**
   * Loads the toc entries for the given course Id
   *
   * @param courseId a course Id
   * @return a BbList of CourseTocs
   * @throws blackboard.persist.KeyNotFoundException
   *          A problem interacting with backend persistence
   * @throws blackboard.persist.PersistenceException
   *          A problem interacting with backend persistence
   */
  public final BbList loadByCourseId(Id courseId)
              throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, null);
  }

  /**
   * Same method as loadByCourseId(Id courseId) , just added an additional param
   * in case connection is already open
   */
  public final BbList loadByCourseId(Id courseId, Connection con)
              throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CourseTocDbMap.MAP);
    query.addWhere("CourseId", courseId);
    // Sorting by Position makes the returned list follow the stored position order, not the
    // database's arbitrary row order.
    query.addOrderBy("Position");
    return (BbList)super.loadList(query, con);
  }

  /**
   * Load a CourseToc by course id and label
   *
   * @param courseId   course id
   * @param strLabel the label of the toc entry
   * @return a CourseToc
   * @throws blackboard.persist.KeyNotFoundException
   *          No course toc entry available in the given course with the given label
   * @throws blackboard.persist.PersistenceException
   *          A problem interacting with backend persistence
   */
  public CourseToc loadByCourseIdAndLabel(Id courseId, String strLabel)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseIdAndLabel(courseId, strLabel, null);
  }

  /**
   * Same method as loadByCourseIdAndLabel(Id courseId, String strLabel) , just added an additional param
   * in case connection is already open
   */
  public CourseToc loadByCourseIdAndLabel(Id courseId, String strLabel, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CourseTocDbMap.MAP);
    query.addWhere("CourseId", courseId);
    // Course and label must both match. The label is compared as given, with no trimming or case
    // change in this method.
    query.addWhere("Label", strLabel);
    return (CourseToc)super.loadObject(query, con);
  }

  /**
   * Fetches the course toc entry for the entry point content for the given courseId
   *
   * @param courseId a course id
   * @return a CourseToc
   * @throws blackboard.persist.KeyNotFoundException
   *          Entry point not set for course
   * @throws blackboard.persist.PersistenceException
   *          A problem interacting with backend persistence
   */
  public CourseToc loadEntryPointByCourseId(Id courseId)
              throws KeyNotFoundException, PersistenceException
  {
    return loadEntryPointByCourseId(courseId, null);
  }

  /**
   * Same method as loadEntryPointByCourseId(Id courseId) , just added an additional param
   * in case connection is already open
   */
  public CourseToc loadEntryPointByCourseId(Id courseId, Connection con)
              throws KeyNotFoundException, PersistenceException
  {
    Object value = null;

    SimpleSelectQuery query = new SimpleSelectQuery(CourseTocDbMap.MAP);
    query.addWhere("CourseId", courseId);
    // Only entries of this course that have entry_point_ind set are considered.
    query.addWhere("IsEntryPoint", new Boolean(true));
    // Ordering by Position gives a fixed result order when more than one entry in the course is
    // flagged as the entry point.
    query.addOrderBy("Position", true);
    return (CourseToc)super.loadObject(query, con);
  }
}
