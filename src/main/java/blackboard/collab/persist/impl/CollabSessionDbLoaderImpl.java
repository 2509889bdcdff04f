/*
 * Loads collaboration sessions from the collab_session table by id, course, group, tool type, or
 * search and filter criteria, then sets each loaded session's has-archives flag by asking the
 * archive descriptor loader. Plain lookups build a SimpleSelectQuery over CollabSessionDbMap.MAP.
 * Search and filter lookups use the inner LoadByQuery, which writes its own SQL with Oracle or SQL
 * Server date clauses and binds the id and the optional search phrase. Every overload without a
 * Connection forwards null to the overload that takes one. The HAS_ARCHIVES filter has no column
 * behind it, so it is applied in memory after the archive flags are filled in.
 */
package blackboard.collab.persist.impl;

import blackboard.collab.data.CollabSession;
import blackboard.collab.persist.CollabArchiveDescriptorDbLoader;
import blackboard.collab.persist.CollabSessionDbLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Database loader implemetation for the {@link CollabSession} class.
 *  
 */
public class CollabSessionDbLoaderImpl extends NewBaseDbLoader implements
    CollabSessionDbLoader
{

  public CollabSessionDbLoaderImpl()
  {
    super();
  }

  /*
   * (non-Javadoc)
   * 
   * @see blackboard.collab.persist.CollabSessionDbLoader#loadById(blackboard.persist.Id)
   */
  public CollabSession loadById(Id sessionId)
      throws KeyNotFoundException, PersistenceException
  {
    // Forwards with a null connection; the two-argument overload does all the work, so behaviour
    // changes belong there.
    return loadById(sessionId, (Connection) null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see blackboard.collab.persist.CollabSessionDbLoader#loadById(blackboard.persist.Id,
   *      java.sql.Connection)
   */
  public CollabSession loadById(Id sessionId, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CollabSessionDbMap.MAP);
    query.addWhere("Id", sessionId);
    // The cast relies on MAP being built for CollabSession. The archive check below runs as a
    // separate load per call through hasArchives and does not use con.
    CollabSession collabSession = (CollabSession) super.loadObject(query, con);
    // hasArchives
    collabSession.setHasArchives(hasArchives(sessionId));
    
    return collabSession;
  }

  /*
   * (non-Javadoc)
   * 
   * @see blackboard.collab.persist.CollabSessionDbLoader#loadByCourseIdAndToolTypeId(blackboard.persist.Id,
   *      blackboard.persist.Id, boolean)
   */
  public List loadByCourseIdAndToolTypeId(Id courseId, Id collabToolId,
      boolean getAvailableOnly)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseIdAndToolTypeId(courseId, collabToolId, getAvailableOnly,
        null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see blackboard.collab.persist.CollabSessionDbLoader#loadByCourseIdAndToolTypeId(blackboard.persist.Id,
   *      blackboard.persist.Id, boolean, java.sql.Connection)
   */
  public List loadByCourseIdAndToolTypeId(Id courseId, Id collabToolId,
      boolean getAvailableOnly, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CollabSessionDbMap.MAP);
    query.addWhere("CourseId", courseId);
    query.addWhere("ToolTypeId", collabToolId);
    // IsAvailable is only constrained when asked, so passing false returns available and
    // unavailable sessions alike.
    if (getAvailableOnly) {
    	query.addWhere("IsAvailable", new Boolean(true));
    }
    // Requiring a null GroupId keeps group-owned sessions out, so only course-level sessions for
    // this tool come back.
    query.addNullWhere("GroupId");
    List sessions = super.loadList(query, con);
    // setHasArchives changes the listed sessions in place and hands back the same list.
    return setHasArchives(sessions);
  }

  /* (non-Javadoc)
   * @see blackboard.collab.persist.CollabSessionDbLoader#loadByCourseId(blackboard.persist.Id, boolean)
   */
  public List loadByCourseId(Id courseId, boolean getAvailableOnly)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, getAvailableOnly, null);
  }

  /* (non-Javadoc)
   * @see blackboard.collab.persist.CollabSessionDbLoader#loadByCourseId(blackboard.persist.Id, boolean, java.sql.Connection)
   */
  public List loadByCourseId(Id courseId, boolean getAvailableOnly, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CollabSessionDbMap.MAP);
    query.addWhere("CourseId", courseId);
    if (getAvailableOnly) {
      query.addWhere("IsAvailable", new Boolean(true));
    }
    query.addNullWhere("GroupId");
    List sessions = super.loadList(query, con);
    return setHasArchives(sessions);
  }
  
  /**
   * The heavy flag decides whether archive flags are looked up; with heavy false each session
   * keeps whatever has-archives value it was built with, saving one archive query per session.
   */
  public List loadAvailableByCourseId(Id courseId, boolean heavy)
    throws KeyNotFoundException, PersistenceException
  {
    return loadAvailableByCourseId(courseId, heavy, null);
  }
  
  public List loadAvailableByCourseId(Id courseId, boolean heavy, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CollabSessionDbMap.MAP);
    query.addWhere("CourseId", courseId);
    query.addWhere("IsAvailable", new Boolean(true));
    // DateCheck is the function mapping that calls is_date_in_range on the start date, end date
    // and current time, so only sessions whose schedule covers now match, on top of IsAvailable.
    query.addWhere("DateCheck", Boolean.TRUE);
    query.addNullWhere("GroupId");
    List sessions = super.loadList(query, con);
    if (heavy) {
      setHasArchives(sessions);
    }
    return sessions;
  }
  
  public List loadAllByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException 
  {
    return loadAllByCourseId(courseId, null);
  }
  
  public List loadAllByCourseId(Id courseId, Connection con)
    throws KeyNotFoundException, PersistenceException 
  {
    // Unlike loadByCourseId there is no GroupId condition here, so group sessions in the course
    // are returned as well.
    SimpleSelectQuery query = new SimpleSelectQuery(CollabSessionDbMap.MAP);
    query.addWhere("CourseId", courseId);
    List sessions = super.loadList(query, con);
    return setHasArchives(sessions);
  }

  /*
   * (non-Javadoc)
   * 
   * @see blackboard.collab.persist.CollabSessionDbLoader#loadByCourseIdAndSearchCriteria(blackboard.persist.Id,
   *      blackboard.collab.persist.CollabSessionDbLoader.SearchCriteria,
   *      java.lang.String,
   *      boolean)
   */
  public List loadByCourseIdAndSearchCriteria(Id courseId,
      SearchCriteria searchBy, String searchPhrase, boolean getAvailableOnly)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseIdAndSearchCriteria(courseId,
        searchBy,
        searchPhrase,
        getAvailableOnly,
        null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see blackboard.collab.persist.CollabSessionDbLoader#loadByCourseIdAndSearchCriteria(blackboard.persist.Id,
   *      blackboard.collab.persist.CollabSessionDbLoader.SearchCriteria,
   *      java.lang.String,
   *      boolean, java.sql.Connection)
   */
  public List loadByCourseIdAndSearchCriteria(Id courseId,
      SearchCriteria searchBy, String searchPhrase, boolean getAvailableOnly,
      Connection con) throws KeyNotFoundException, PersistenceException
  {
	// LoadByQuery(Id id, FilterCriteria filterBy, SearchCriteria searchBy, String searchPhrase, String queryType, boolean getAvailableOnly)
    LoadByQuery query = new LoadByQuery(courseId, null, searchBy, searchPhrase, "CourseId", getAvailableOnly);
    // Passing "CourseId" as the query type makes LoadByQuery add the GroupId IS NULL clause; the
    // filter is null, so no date clause is added.
    List sessions = super.loadList(query, con);
    return setHasArchives(sessions);
  }
  
  public List loadByCourseIdAndSearchCriteriaAndFilterCriteria(Id courseId,
	      FilterCriteria filterBy, SearchCriteria searchBy, String searchPhrase,
	      boolean getAvailableOnly) 
	  throws KeyNotFoundException, PersistenceException 
  {
	  return loadByCourseIdAndSearchCriteriaAndFilterCriteria(courseId,
	          filterBy,
	          searchBy,
	          searchPhrase,
	          getAvailableOnly,
	          null);
  }

  public List
      loadByCourseIdAndSearchCriteriaAndFilterCriteria(Id courseId,
          FilterCriteria filterBy, SearchCriteria searchBy,
          String searchPhrase, boolean getAvailableOnly, Connection con)
        throws KeyNotFoundException, PersistenceException
  {
	// AVAILABLE and FUTURE_AVAILABLE become SQL clauses inside LoadByQuery; HAS_ARCHIVES adds no
	// SQL and is handled after loading below.
	LoadByQuery query = new LoadByQuery(courseId, filterBy, searchBy, searchPhrase, "CourseId", getAvailableOnly);
    List sessions = super.loadList(query, con);
    // fill in has archives for each session:
    sessions = setHasArchives(sessions);
    // only return sessions that have archives:
    List newSessions = new ArrayList();
    // Example: three sessions come back and only one has archives, so with HAS_ARCHIVES one
    // session is returned; any other filter, or none, returns the full list.
    if (filterBy != null && filterBy.compareTo(FilterCriteria.HAS_ARCHIVES) == 0) {
      for (int i=0; i < sessions.size(); i++)
      {
        CollabSession session = (CollabSession)sessions.get(i);
        if (session.getHasArchives()) {
          newSessions.add(session);
        }
      }
    } else {
      newSessions = sessions;
    }
    return newSessions;
  }

  /*
   * (non-Javadoc)
   * 
   * @see blackboard.collab.persist.CollabSessionDbLoader#loadByGroupId(blackboard.persist.Id,
   *      boolean)
   */
  public List loadByGroupId(Id groupId, boolean getAvailableOnly)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByGroupId(groupId, getAvailableOnly, null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see blackboard.collab.persist.CollabSessionDbLoader#loadByGroupId(blackboard.persist.Id,
   *      boolean, java.sql.Connection)
   */
  public List loadByGroupId(Id groupId, boolean getAvailableOnly, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CollabSessionDbMap.MAP);
    // No GroupId-null condition is needed because the where clause already pins the group.
    query.addWhere("GroupId", groupId);
    if (getAvailableOnly) {
      query.addWhere("IsAvailable", new Boolean(true));
    }
    List sessions = super.loadList(query, con);
    return setHasArchives(sessions);
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see blackboard.collab.persist.CollabSessionDbLoader#loadByGroupIdAndSearchCriteria(blackboard.persist.Id,
   *      blackboard.collab.persist.CollabSessionDbLoader.SearchCriteria,
   *      java.lang.String,
   *      boolean)
   */
  public List loadByGroupIdAndSearchCriteria(Id groupId,
      SearchCriteria searchBy, String searchPhrase, boolean getAvailableOnly)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByGroupIdAndSearchCriteria(groupId,
        searchBy,
        searchPhrase,
        getAvailableOnly,
        null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see blackboard.collab.persist.CollabSessionDbLoader#loadByGroupIdAndSearchCriteria(blackboard.persist.Id,
   *      blackboard.collab.persist.CollabSessionDbLoader.SearchCriteria,
   *      java.lang.String,
   *      boolean, java.sql.Connection)
   */
  public List loadByGroupIdAndSearchCriteria(Id groupId,
      SearchCriteria searchBy, String searchPhrase, boolean getAvailableOnly,
      Connection con) throws KeyNotFoundException, PersistenceException
  {
    // (Id id, FilterCriteria filterBy, SearchCriteria searchBy, String searchPhrase, String queryType, boolean getAvailableOnly)
	 LoadByQuery query = new LoadByQuery(groupId, null, searchBy, searchPhrase, "GroupId", getAvailableOnly);
     // With "GroupId" as the query type getSql skips the GroupId IS NULL clause and binds the
     // group id as parameter 1.
     List sessions = super.loadList(query, con);
     return setHasArchives(sessions);
  }
  
  public List loadByGroupIdAndSearchCriteriaAndFilterCriteria(Id groupId,
      FilterCriteria filterBy, SearchCriteria searchBy, String searchPhrase,
      boolean getAvailableOnly)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByGroupIdAndSearchCriteriaAndFilterCriteria(groupId,
    	filterBy,
        searchBy,
        searchPhrase,
        getAvailableOnly,
        null);
  }

  public List loadByGroupIdAndSearchCriteriaAndFilterCriteria(Id groupId,
      FilterCriteria filterBy, SearchCriteria searchBy, String searchPhrase,
      boolean getAvailableOnly, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // The same filter enum reaches LoadByQuery, so AVAILABLE and FUTURE_AVAILABLE are applied in
    // SQL before the archive filter below.
    LoadByQuery query = new LoadByQuery(groupId, filterBy, searchBy, searchPhrase, "GroupId", getAvailableOnly);
    List sessions = super.loadList(query, con);
    sessions = setHasArchives(sessions);
    if (filterBy!=null) {
    	if (filterBy.compareTo(FilterCriteria.HAS_ARCHIVES)==0) {
    		// filter - only return sessions that have archives!
    		for (int i=0; i < sessions.size(); i++)
    		{
    		  CollabSession session = (CollabSession)sessions.get(i);
    		  if (!session.getHasArchives()) {
    		    // Sessions are removed from the loaded list itself rather than copied, so the list
    		    // returned by loadList must allow removal.
    		    sessions.remove(i);
    		    // Stepping back re-checks the element that slid into slot i. Example: [A without
    		    // archives, B with]; A is removed at i=0, B moves to 0, i becomes -1 then 0, and B
    		    // is checked and kept.
    		    i--;
    		  }
    		}
    	}
    }
    return sessions;
  }

  /**
   * Query - determines if a session has any archives.
   * 
   * @param sessionId The session id.
   * @return True if session has archives.
   */
  private boolean hasArchives(Id sessionId)
  {
    try {
      // The archive loader is fetched by name from the persistence manager on every call, so a
      // list of N sessions costs N lookups and N archive queries.
      CollabArchiveDescriptorDbLoader archiveLoader = (CollabArchiveDescriptorDbLoader) _pm.getLoader("CollabArchiveDescriptorDbLoader");
      List archives = archiveLoader.loadBySessionId(sessionId);
      // A null or empty archive list both count as no archives.
      if ((archives!=null) && (!archives.isEmpty())) {
        return true;
      } else {
        return false;
      }
    } catch (PersistenceException e) {
      // Any persistence failure is printed and reported as false, so a failed lookup looks the
      // same as a session with no archives.
      e.printStackTrace();
      return false;
    }
  }
  
  /**
   * Set if has achives for each session in the list.
   * @param sessions  A list of collaboration sessions.
   */
  private List setHasArchives(List sessions) {
    // Walks by index and sets the flag on each session object in place; an empty list is returned
    // unchanged.
    for (int i = 0; i < sessions.size(); i++) {
        CollabSession session = (CollabSession) sessions.get(i);
        session.setHasArchives(hasArchives(session.getId()));
    }
    return sessions;
  }
  
  /*
   * Inner class to query collaboration sessions by course id or group id.
   */
  public class LoadByQuery extends UnmarshallSelectQuery
  {
    /** 
     * Id - either course or group. Stores course of group id.
     * Corresponds to the 'WHERE' clause.
     */
    private Id _id = Id.UNSET_ID;

    /** Filter criteria. Corresponds to the 'WHERE' clause. */
    private FilterCriteria _filterBy;

    /** Search criteria. Corresponds to the 'WHERE' clause. */
    private SearchCriteria _searchBy;

    /** Search phrase. */
    private String _searchPhrase;

    /** The when condition of the query (ie courses or groups) */
    private String _queryType;

    /** A boolean indicating if only available sessions are fetched */
    private boolean _getAvailableOnly;

    /**
     * Base SELECT over every mapped column with no WHERE; getSql appends the where, filter and
     * order clauses to it.
     */
    private final String SQL = new StringBuffer()
        .append("SELECT ")
        .append(CollabSessionDbMap.MAP.getSelectColumnListSql())
        .append(" FROM ")
        .append(CollabSessionDbMap.MAP.getTableName())
        .toString();

    /**
     * The placeholder here is parameter 2, bound from _searchPhrase in prepareStatement.
     */
    private final String SEARCH_BY_TITLE = " AND title LIKE ?";

    private final String SEARCH_BY_START_DATE = " AND scheduled_start_date >= ?";

    /**
     * Both date searches use >=, so they match sessions on or after the given date, compared
     * against the bound phrase.
     */
    private final String SEARCH_BY_END_DATE = " AND scheduled_end_date >= ?";

    /**
     * A null start or end date counts as open-ended, so a session with no schedule passes the
     * filter; sysdate is the Oracle form of the current time.
     */
    private final String AVAILABLE_FILTER_ORACLE =
        " AND (scheduled_start_date < sysdate OR scheduled_start_date IS NULL) "
            + " AND (scheduled_end_date > sysdate OR scheduled_end_date IS NULL)";

    /**
     * Same clause as the Oracle one, with getdate() supplying the current time on SQL Server.
     */
    private final String AVAILABLE_FILTER_SQLSERVER =
        " AND (scheduled_start_date < getdate() OR scheduled_start_date IS NULL) "
            + " AND (scheduled_end_date > getdate() OR scheduled_end_date IS NULL)";

    /**
     * Strictly later than now, so a session starting at this moment is not counted as future.
     */
    private final String FUTURE_AVAILABLE_FILTER_ORACLE =
        " AND scheduled_start_date > sysdate";

    private final String FUTURE_AVAILABLE_FILTER_SQLSERVER =
        " AND scheduled_start_date > getdate()";

    private final String ORDER_BY_TITLE = " ORDER BY title";

    private final String ORDER_BY_START_DATE = " ORDER BY scheduled_start_date";

    private final String ORDER_BY_END_DATE = " ORDER BY scheduled_end_date";

    /**
     * A constructor.
     * 
     * @param id Id - either course or group. Stores course of group id.
     * @param filterBy Filter criteria - AVAILABLE, FUTURE_AVAILABLE, HAS_ARCHIVES
     * @param searchBy Search criteria - TITLE, START_DATE, END_DATE
     * @param searchPhrase String - search phrase (a sub-string)
     * @param queryType String - course or group
     * @param getAvailableOnly boolean - a boolean flag that indicates if only available sessions are queried
     */
    public LoadByQuery(Id id, FilterCriteria filterBy,
        SearchCriteria searchBy, String searchPhrase, String queryType,
        boolean getAvailableOnly)
    {
      // Values are stored without checks; _id only leaves UNSET_ID here, and prepareStatement
      // asserts that it is set.
      this._id = id;
      this._filterBy = filterBy;
      this._searchBy = searchBy;
      this._searchPhrase = searchPhrase;
      this._queryType = queryType;
      this._getAvailableOnly = getAvailableOnly;
    }

    /**
     * Get the SQL statement.
     * @return The SQL statement.
     */
    private String getSql()
    {
      // Start-date ordering is the default and stays unless a search or filter branch picks
      // another.
      String orderBy = ORDER_BY_START_DATE;

      StringBuffer sql = new StringBuffer();
      sql.append(SQL);
      // The where column is the first column of the mapping named by _queryType, so "CourseId"
      // gives crsmain_pk1 and "GroupId" gives groups_pk1; any other name must exist in MAP.
      String col = CollabSessionDbMap.MAP.getMapping(_queryType).getColumns()[0];
      sql.append(new StringBuffer()
          .append(" WHERE ")
          .append(col)
          .append("=?")
          .toString());

      // Course queries must not return group collab sessions.
      if (_queryType.equals("CourseId")) {
        String groupIdCol = CollabSessionDbMap.MAP.getMapping("GroupId").getColumns()[0];
        sql.append(new StringBuffer()
            .append(" AND ")
            .append(groupIdCol)
            .append(" IS NULL")
            .toString());        
      }

      if (_getAvailableOnly) {
        // Availability is matched against the literal 'Y' here rather than bound as a parameter.
        String isAvailCol = CollabSessionDbMap.MAP.getMapping("IsAvailable").getColumns()[0];
        sql.append(new StringBuffer()
            .append(" AND ")
            .append(isAvailCol)
            .append(" = 'Y'")
            .toString());
      }

      if (_searchBy != null)
      {
        if (_searchBy.compareTo(SearchCriteria.TITLE) == 0)
        {
          sql.append(SEARCH_BY_TITLE);
          // Wraps the phrase for a substring match, e.g. "math" becomes "%math%", and stores it
          // back in the field that prepareStatement binds, so getSql must run before the phrase is
          // bound.
          _searchPhrase = new StringBuffer().append("%")
              .append(_searchPhrase)
              .append("%")
              .toString();
          orderBy = ORDER_BY_TITLE;
        }
        else if (_searchBy.compareTo(SearchCriteria.START_DATE) == 0)
        {
          sql.append(SEARCH_BY_START_DATE);
          orderBy = ORDER_BY_START_DATE;
        }
        else if (_searchBy.compareTo(SearchCriteria.END_DATE) == 0)
        {
          sql.append(SEARCH_BY_END_DATE);
          orderBy = ORDER_BY_END_DATE;
        }
      }

      // The filter comes after the search clause and overrides its ordering: a TITLE search with
      // the AVAILABLE filter ends up ordered by start date, not title.
      if (_filterBy != null)
      {
        
        if (_filterBy.compareTo(FilterCriteria.AVAILABLE) == 0)
        {
          // On a database that is neither Oracle nor SQL Server no date clause is appended, though
          // the ordering is still set.
          if (_bbDatabase.isOracle())
          {
            sql.append(AVAILABLE_FILTER_ORACLE);
          }
          else if (_bbDatabase.isSqlServer())
          {
            sql.append(AVAILABLE_FILTER_SQLSERVER);
          }
          orderBy = ORDER_BY_START_DATE;
          
        }
        else if (_filterBy.compareTo(FilterCriteria.FUTURE_AVAILABLE) == 0)
        {
          if (_bbDatabase.isOracle())
          {
            sql.append(FUTURE_AVAILABLE_FILTER_ORACLE);
          }
          else if (_bbDatabase.isSqlServer())
          {
            sql.append(FUTURE_AVAILABLE_FILTER_SQLSERVER);
          }
          orderBy = ORDER_BY_START_DATE;
        }
      }
      // ORDER BY goes last because every WHERE fragment above starts with AND and must come before
      // it.
      sql.append(orderBy);
      return sql.toString();
    }

    /* (non-Javadoc)
     * @see blackboard.persist.impl.UnmarshallSelectQuery#createUnmarshaller()
     */
    @Override
    protected DbUnmarshaller createUnmarshaller()
    {
      // Rows are read back through the same MAP whose column list built the SELECT, so column
      // order and mapping stay in step.
      DbBbObjectMapUnmarshaller unmarshaller =
          new DbBbObjectMapUnmarshaller(CollabSessionDbMap.MAP, "");
      return unmarshaller;
    }

    /* (non-Javadoc)
     * @see blackboard.persist.impl.UnmarshallSelectQuery#prepareStatement(java.sql.Connection)
     */
    @Override
    protected Statement prepareStatement(Connection con)
        throws KeyNotFoundException, SQLException
    {
      // Fails before any SQL is built when the id was never set.
      _id.assertIsSet();
      // getSql runs here, which is where the title phrase gets its % wrapping, before the phrase
      // is bound two lines below.
      PreparedStatement stmt = con.prepareStatement(getSql());
      // Parameter 1 is always the course or group id matching the single WHERE placeholder.
      Bb5Util.setId(stmt, 1, _id);
      if (_searchBy != null)
      {
        // Parameter 2 is bound only when a search criterion was given, matching the one search
        // clause getSql can add.
        stmt.setString(2, _searchPhrase);
      }
      return stmt;
    }
  }
}
