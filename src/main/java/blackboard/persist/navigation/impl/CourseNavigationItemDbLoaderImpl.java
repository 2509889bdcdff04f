package blackboard.persist.navigation.impl;

import blackboard.base.BbList;
import blackboard.data.navigation.CourseNavigationItem;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.navigation.CourseNavigationItemDbLoader;

import java.sql.Connection;

/**
 * Performs loading operations for CourseNavigationItem data objects
 *
 * @see blackboard.data.navigation.CourseNavigationItem
 * @see blackboard.persist.impl.DbLoader
 */
public class CourseNavigationItemDbLoaderImpl extends NewBaseDbLoader implements CourseNavigationItemDbLoader
{

  /**
   * Load course navigation item by id
   *
   * @param id CourseNavigationItem Id
   * @return a CourseNavigationItem
   * @throws blackboard.persist.KeyNotFoundException
   *          No course navigation item available with the given Id
   * @throws blackboard.persist.PersistenceException
   *          A problem interacting with backend persistence
   */
  public final CourseNavigationItem loadById(Id id)
              throws KeyNotFoundException, PersistenceException
  {
    // Passes a null Connection, as every one-argument overload in this class does, so callers of
    // this form never supply one.
    return loadById(id, null);
  }

  /**
   * Same method as loadById(Id id) , just added an additional param
   * in case connection is already open
   */
  public final CourseNavigationItem loadById(Id id, Connection con)
              throws KeyNotFoundException, PersistenceException
  {
    // The where keys "Id", "CourseId" and "InternalHandle" match the mapping names registered in
    // CourseNavigationItemDbMap, not the column names such as pk1 or crsmain_pk1. Renaming a
    // mapping there breaks these queries.
    SimpleSelectQuery query = new SimpleSelectQuery(CourseNavigationItemDbMap.MAP);
    query.addWhere("Id", id);
    return (CourseNavigationItem)super.loadObject(query, con);
  }

  /**
   * Loads the navigation items for the given course Id
   *
   * @param id a course Id
   * @return a BbList of CourseNavigationItems
   * @throws blackboard.persist.KeyNotFoundException
   *          A problem interacting with backend persistence
   * @throws blackboard.persist.PersistenceException
   *          A problem interacting with backend persistence
   */
  public final BbList loadByCourseId(Id id)
              throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(id, null);
  }

  /**
   * Same method as loadByCourseId(Id id) , just added an additional param
   * in case connection is already open
   */
  public final BbList loadByCourseId(Id id, Connection con)
              throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CourseNavigationItemDbMap.MAP);
    // No order-by is added, so the list comes back in whatever order the database returns.
    // CourseTocDbLoaderImpl, by contrast, sorts by Position.
    query.addWhere("CourseId", id);
    return (BbList)super.loadList(query, con);
  }

  /**
   * Load a CourseNavigationItem by course Id and internal handle
   *
   * @param courseId        course Id
   * @param strInternalHandle internal name of course navigation item
   * @return a CourseNavigationItem
   * @throws blackboard.persist.KeyNotFoundException
   *          No course navigation item available in the given course with the given internal handle
   * @throws blackboard.persist.PersistenceException
   *          A problem interacting with backend persistence
   */
  public final CourseNavigationItem loadByCourseIdAndInternalHandle(Id courseId, String strInternalHandle)
              throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseIdAndInternalHandle(courseId, strInternalHandle, null);
  }

  /**
   * Same method as loadByCourseIdAndInternalHandle(Id courseId, String strInternalHandle) , just added an additional param
   * in case connection is already open
   */
  public final CourseNavigationItem loadByCourseIdAndInternalHandle(Id courseId, String strInternalHandle, Connection con)
              throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CourseNavigationItemDbMap.MAP);
    // Both where conditions apply together, which narrows the result to the item with this handle
    // within this one course.
    query.addWhere("CourseId", courseId);
    query.addWhere("InternalHandle", strInternalHandle);
    return (CourseNavigationItem)super.loadObject(query, con);
  }
}
