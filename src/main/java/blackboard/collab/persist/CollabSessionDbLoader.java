/*
 * Declares the queries that load collaboration sessions: one session by id, and lists by course or
 * by group, optionally narrowed by tool type, by a phrase matched against a SearchCriteria field,
 * or by a FilterCriteria. Every query has an overload that also takes a caller's Connection.
 * Default.getInstance asks the database persistence manager for the loader stored under TYPE. The
 * nested enum classes supply the fixed criteria values that callers pass in.
 */
package blackboard.collab.persist;

import blackboard.base.BbEnum;
import blackboard.collab.data.CollabSession;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.util.List;

/**
 * The loader registered under TYPE (implementation: CollabSessionDbLoaderImpl).
 */
public interface CollabSessionDbLoader extends Loader
{
  /**
   * Passed to getLoader by Default.getInstance, so changing this string changes which loader that
   * lookup asks for.
   */
  public static final String TYPE = "CollabSessionDbLoader";

  public CollabSession loadById(Id sessionId) throws KeyNotFoundException, PersistenceException;

  public CollabSession loadById(Id sessionId, Connection con) throws KeyNotFoundException, PersistenceException;

  /**
   * Adds a tool type id to the course query, and takes getAvailableOnly the same way as
   * loadByCourseId.
   */
  public List loadByCourseIdAndToolTypeId(Id courseId, Id collabToolId, boolean getAvailableOnly) throws KeyNotFoundException, PersistenceException;

  public List loadByCourseIdAndToolTypeId(Id courseId, Id collabToolId, boolean getAvailableOnly, Connection con) throws KeyNotFoundException, PersistenceException;

  public List loadByCourseId(Id courseId, boolean getAvailableOnly) throws KeyNotFoundException, PersistenceException;

  public List loadByCourseId(Id courseId, boolean getAvailableOnly, Connection con) throws KeyNotFoundException, PersistenceException;

  /**
   * Takes heavy where the other course queries take getAvailableOnly.
   */
  public List loadAvailableByCourseId(Id courseId, boolean heavy) throws KeyNotFoundException, PersistenceException;

  public List loadAvailableByCourseId(Id courseId, boolean heavy, Connection con) throws KeyNotFoundException, PersistenceException;

  /**
   * Has no availability flag, unlike loadByCourseId.
   */
  public List loadAllByCourseId(Id courseId) throws KeyNotFoundException, PersistenceException;

  public List loadAllByCourseId(Id courseId, Connection con) throws KeyNotFoundException, PersistenceException;

  public List loadByCourseIdAndSearchCriteria(Id courseId, SearchCriteria searchBy, String searchPhrase, boolean getAvailableOnly) throws KeyNotFoundException, PersistenceException;

  public List loadByCourseIdAndSearchCriteria(Id courseId, SearchCriteria searchBy, String searchPhrase, boolean getAvailableOnly, Connection con) throws KeyNotFoundException, PersistenceException;

  /**
   * searchBy and searchPhrase pick the field and the text to match, and filterBy adds one of the
   * FilterCriteria restrictions on top.
   */
  public List loadByCourseIdAndSearchCriteriaAndFilterCriteria(Id courseId, FilterCriteria filterBy, SearchCriteria searchBy, String searchPhrase, boolean getAvailableOnly) throws KeyNotFoundException, PersistenceException;

  public List loadByCourseIdAndSearchCriteriaAndFilterCriteria(Id courseId, FilterCriteria filterBy, SearchCriteria searchBy, String searchPhrase, boolean getAvailableOnly, Connection con) throws KeyNotFoundException, PersistenceException;

  /**
   * Group counterparts of the course queries, with the same search and filter parameters.
   */
  public List loadByGroupId(Id groupId, boolean getAvailableOnly) throws KeyNotFoundException, PersistenceException;

  public List loadByGroupId(Id groupId, boolean getAvailableOnly, Connection con) throws KeyNotFoundException, PersistenceException;

  public List loadByGroupIdAndSearchCriteria(Id groupId, SearchCriteria searchBy, String searchPhrase, boolean getAvailableOnly) throws KeyNotFoundException, PersistenceException;

  public List loadByGroupIdAndSearchCriteria(Id groupId, SearchCriteria searchBy, String searchPhrase, boolean getAvailableOnly, Connection con) throws KeyNotFoundException, PersistenceException;

  public List loadByGroupIdAndSearchCriteriaAndFilterCriteria(Id groupId, FilterCriteria filterBy, SearchCriteria searchBy, String searchPhrase, boolean getAvailableOnly) throws KeyNotFoundException, PersistenceException;

  public List loadByGroupIdAndSearchCriteriaAndFilterCriteria(Id groupId, FilterCriteria filterBy, SearchCriteria searchBy, String searchPhrase, boolean getAvailableOnly, Connection con) throws KeyNotFoundException, PersistenceException;

  public static final class Default
  {
    /**
     * Looks the loader up again on every call, because nothing here caches it.
     */
    public static CollabSessionDbLoader getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast throws ClassCastException if whatever is stored under TYPE does not implement
      // CollabSessionDbLoader.
      return (CollabSessionDbLoader)pm.getLoader(CollabSessionDbLoader.TYPE);
    }
  }

  /**
   * Field a session search matches the search phrase against.
   */
  public static final class SearchCriteria extends BbEnum
  {
    /**
     * Private, so TITLE, START_DATE and END_DATE stay the only instances.
     */
    private SearchCriteria(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static final SearchCriteria TITLE = new SearchCriteria("title");
    public static final SearchCriteria START_DATE = new SearchCriteria("start_date");
    public static final SearchCriteria END_DATE = new SearchCriteria("end_date");

    public static SearchCriteria[] getValues()
    {
      // The cast relies on BbEnum.getValues returning a SearchCriteria array at runtime, and any
      // other array type throws ClassCastException.
      return (SearchCriteria[])BbEnum.getValues(SearchCriteria.class);
    }
  }

  /**
   * Restriction applied to the sessions a search returns.
   */
  public static final class FilterCriteria extends BbEnum
  {
    /**
     * Private, so AVAILABLE, FUTURE_AVAILABLE and HAS_ARCHIVES stay the only instances.
     */
    private FilterCriteria(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static final FilterCriteria AVAILABLE = new FilterCriteria("available");
    public static final FilterCriteria FUTURE_AVAILABLE = new FilterCriteria("future_available");
    public static final FilterCriteria HAS_ARCHIVES = new FilterCriteria("has_archives");

    public static FilterCriteria[] getValues()
    {
      // Same cast as SearchCriteria.getValues, here for FilterCriteria.
      return (FilterCriteria[])BbEnum.getValues(FilterCriteria.class);
    }
  }
}
