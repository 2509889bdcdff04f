/*
 * Loads gradebook Outcome objects together with their Attempt records from the database. Each
 * public load method builds one of the inner query classes and hands it to the base loader's
 * loadObject or loadList, and each overload without a Connection passes null. A query's
 * prepareStatement builds SQL that joins the outcome table (alias O) to the attempt table (alias
 * A), with Oracle's (+) syntax or an ANSI left join. Its processRow unmarshalls both halves of a
 * row, adds the outcome to the results and attaches any non-null attempt to it. Because one
 * outcome can span several joined rows, the query objects keep state for one run: the single
 * outcome, or a map of outcomes by id.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.base.BbList;
import blackboard.base.ListFilter;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.impl.OutcomeDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SelectQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OutcomeDbLoaderImpl
  extends NewBaseDbLoader
  implements OutcomeDbLoader
{

  public blackboard.data.gradebook.impl.Outcome loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    // A null connection is passed to the two-argument overload, which leaves connection handling
    // to the base loader's loadObject.
    return loadById(id, null);
  }


  public blackboard.data.gradebook.impl.Outcome loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    LoadByIdQuery query = new LoadByIdQuery(id);
    // LoadByIdQuery adds at most one outcome, with all its attempts attached, and loadObject's
    // result is cast back to that type.
    return (blackboard.data.gradebook.impl.Outcome)super.loadObject(query, con);
  }


  public List loadByOutcomeDefinitionId(Id outcomeDefinitionId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByOutcomeDefinitionId(outcomeDefinitionId, null);
  }


  public List loadByOutcomeDefinitionId(Id outcomeDefinitionId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    LoadByOutcomeDefinitionIdQuery query = new LoadByOutcomeDefinitionIdQuery(outcomeDefinitionId);
    // The list holds one outcome per distinct outcome id matched, each carrying its attempts, in
    // order of first appearance in the date-ordered rows.
    return super.loadList(query, con);
  }


  public List loadByCourseUserId(Id courseUserId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseUserId(courseUserId, null);
  }


  public List loadByCourseUserId(Id courseUserId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    LoadByCourseUserIdQuery query = new LoadByCourseUserIdQuery(courseUserId);
    return super.loadList(query, con);
  }




  /**
   * Restricts on both the definition id and the membership id, and returns the single outcome
   * built by the matching query class.
   */
  public blackboard.data.gradebook.impl.Outcome loadByOutcomeDefinitionIdAndCourseUserId(Id outcomeDefinitionId,
                                                                                         Id courseUserId,
                                                                                         Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    LoadByOutcomeDefinitionIdAndCourseUserIdQuery query = new LoadByOutcomeDefinitionIdAndCourseUserIdQuery(
        outcomeDefinitionId, courseUserId);
    return (blackboard.data.gradebook.impl.Outcome)super.loadObject(query, con);
  }


  public BbList loadByOutcomeDefinitionIdsAndCourseUserIds(List outcomeDefinitionIds, List courseUserIds)
      throws PersistenceException
  {
    return loadByOutcomeDefinitionIdsAndCourseUserIds(outcomeDefinitionIds, courseUserIds, null);
  }


  /**
   * Runs one query per definition id and filters in memory by membership. For example, with ids
   * [D1, D2] and [U1], two queries run. If D1 has outcomes for U1 and U2 and D2 has one for U1,
   * the result holds two outcomes. An empty definition list returns an empty list without touching
   * the database, and an empty courseUserIds list filters out every outcome.
   */
  public BbList loadByOutcomeDefinitionIdsAndCourseUserIds(List outcomeDefinitionIds, List courseUserIds,
                                                           Connection con)
      throws PersistenceException
  {
    BbList outcomes = new BbList();
    int iMax = outcomeDefinitionIds.size();
    for(int i = 0; i < iMax; i++)
    {
      LoadByOutcomeDefinitionIdQuery query = new LoadByOutcomeDefinitionIdQuery((Id)outcomeDefinitionIds.get(i));
      outcomes.addAll(super.loadList(query, con));
    }

    // A set gives constant-time membership checks for every loaded outcome. It is final so the
    // anonymous filter below can capture it.
    final Set courseMembershipIds = new HashSet(courseUserIds);
    ListFilter filter = new ListFilter(){
      protected boolean passesFilter(Object element)
      {
        // An outcome passes only when its course membership id equals one of the ids given in
        // courseUserIds. This relies on Id equality, not identity.
        return courseMembershipIds.contains(((blackboard.data.gradebook.impl.Outcome)element).getCourseMembershipId());
      }
    };

    return outcomes.getFilteredSubList(filter);
  }


  /**
   * This lookup always runs on a null connection and has no overload that accepts one. The cast
   * assumes loadList returns a BbList.
   */
  public BbList loadByCategoryFilterIdAndCourseId(Id categoryFilterId, Id courseId)
    throws PersistenceException
  {
    LoadByCategoryFilterIdAndCourseId query = new LoadByCategoryFilterIdAndCourseId(categoryFilterId, courseId);
    return (BbList)super.loadList(query, null);
  }



  /**
   * Loads one outcome by primary key. Every row of the result belongs to the same outcome, so the
   * outcome is kept in a field rather than a map.
   */
  public class LoadByIdQuery
    extends SelectQuery
  {


    Id _id = null;
    blackboard.data.gradebook.impl.Outcome _outcome = null;
    DbBbObjectMapUnmarshaller _outcomeUnmarshaller;
    DbBbObjectMapUnmarshaller _attemptUnmarshaller;

    public LoadByIdQuery(Id id)
    {
      _id = id;
    }

    protected Statement prepareStatement(Connection con)
      throws KeyNotFoundException, SQLException
    {
      StringBuffer sqlColumns = new StringBuffer();
      // Both column lists are prefixed with the aliases O and A. The unmarshallers in processRow
      // are built with the same aliases, so these must stay in step.
      sqlColumns.append(OutcomeDbMap.MAP.getSelectColumnListSql("O") + ", ");
      sqlColumns.append(AttemptDbMap.MAP.getSelectColumnListSql("A"));

      StringBuffer sqlTables = new StringBuffer();

      StringBuffer sql = new StringBuffer();
      // Oracle gets the (+) outer-join form and other databases an ANSI left join. Either way, an
      // outcome with no attempts still returns one row, with null attempt columns.
      if(getBbDatabase().isOracle())
      {
        sqlTables.append(OutcomeDbMap.MAP.getTableName() + " O" + ", ");
        sqlTables.append(AttemptDbMap.MAP.getTableName() + " A");

        sql.append("select " + sqlColumns.toString());
        sql.append(" from " + sqlTables.toString());
        sql.append(" where O.pk1 = ? and ");
        sql.append("       O.pk1 = A.gradebook_grade_pk1 (+) ");

        // order rows by attempt date so attempts are added in date order
        sql.append(" order by A.date_modified");
      }
      else
      {
        sqlTables.append(OutcomeDbMap.MAP.getTableName() + " O");
        sqlTables.append(" left join ");
        sqlTables.append(AttemptDbMap.MAP.getTableName() + " A");
        sqlTables.append(" on (O.pk1 = A.gradebook_grade_pk1) ");

        sql.append("select " + sqlColumns.toString());
        sql.append(" from " + sqlTables.toString());
        sql.append(" where O.pk1 = ? ");

        // order rows by attempt date so attempts are added in date order
        sql.append(" order by A.date_modified");
      }

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // The only placeholder is the outcome's pk1, filled with the id passed to the constructor.
      Bb5Util.setId(stmt, 1, _id);
      return stmt;
    }

    protected void processRow(ResultSet rst)
      throws SQLException, PersistenceException
    {
      // The unmarshallers are created and initialised against the result set on the first row
      // only, then reused for every later row of the same query.
      if(null == _outcomeUnmarshaller)
      {
        _outcomeUnmarshaller = new DbBbObjectMapUnmarshaller(OutcomeDbMap.MAP, "O");
        _outcomeUnmarshaller.init(getContainer(), rst);
      }

      if(null == _attemptUnmarshaller)
      {
        _attemptUnmarshaller = new DbBbObjectMapUnmarshaller(AttemptDbMap.MAP, "A");
        _attemptUnmarshaller.init(getContainer(), rst);
      }

      // Only the first row builds and registers the outcome. Later rows add only their attempt,
      // because the where clause limits the rows to one pk1.
      if(null == _outcome)
      {
        _outcome = (blackboard.data.gradebook.impl.Outcome)_outcomeUnmarshaller.unmarshall();
        addResult(_outcome);
      }

      // An outer-joined row with no attempt yields null here and is skipped. Attempts that are
      // present are added in date_modified order because of the order by clause.
      blackboard.data.gradebook.impl.Attempt attempt = (blackboard.data.gradebook.impl.Attempt)_attemptUnmarshaller.unmarshall();
      if(null != attempt)
      {
        _outcome.addAttempt(attempt);
      }

    }

  }


  /**
   * Loads every outcome for one outcome definition (gradebook_main_pk1), one per course member,
   * with their attempts.
   */
  public class LoadByOutcomeDefinitionIdQuery
    extends SelectQuery
  {

    Id _outcomeDefinitionId = null;
    /**
     * Maps outcome id to the first Outcome object built for that id. Later rows for the same
     * outcome reuse this entry.
     */
    HashMap _outcomeMap = null;
    DbBbObjectMapUnmarshaller _outcomeUnmarshaller;
    DbBbObjectMapUnmarshaller _attemptUnmarshaller;

    public LoadByOutcomeDefinitionIdQuery(Id outcomeDefinitionId)
    {
      _outcomeDefinitionId = outcomeDefinitionId;
      _outcomeMap = new HashMap();
    }

    protected Statement prepareStatement(Connection con)
      throws KeyNotFoundException, SQLException
    {
      StringBuffer sqlColumns = new StringBuffer();
      sqlColumns.append(OutcomeDbMap.MAP.getSelectColumnListSql("O") + ", ");
      sqlColumns.append(AttemptDbMap.MAP.getSelectColumnListSql("A"));

      StringBuffer sqlTables = new StringBuffer();

      StringBuffer sql = new StringBuffer();
      // The SQL matches LoadByIdQuery except that rows are selected by gradebook_main_pk1 rather
      // than the outcome's own pk1.
      if(getBbDatabase().isOracle())
      {
        sqlTables.append(OutcomeDbMap.MAP.getTableName() + " O" + ", ");
        sqlTables.append(AttemptDbMap.MAP.getTableName() + " A");

        sql.append("select " + sqlColumns.toString());
        sql.append(" from " + sqlTables.toString());
        sql.append(" where O.gradebook_main_pk1 = ? and ");
        sql.append("       O.pk1 = A.gradebook_grade_pk1 (+) ");

        // order rows by attempt date so attempts are added in date order
        sql.append(" order by A.date_modified");
      }
      else
      {
        sqlTables.append(OutcomeDbMap.MAP.getTableName() + " O");
        sqlTables.append(" left join ");
        sqlTables.append(AttemptDbMap.MAP.getTableName() + " A");
        sqlTables.append(" on (O.pk1 = A.gradebook_grade_pk1) ");

        sql.append("select " + sqlColumns.toString());
        sql.append(" from " + sqlTables.toString());
        sql.append(" where O.gradebook_main_pk1 = ? ");

        // order rows by attempt date so attempts are added in date order
        sql.append(" order by A.date_modified");
      }

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _outcomeDefinitionId);
      return stmt;
    }

    protected void processRow(ResultSet rst)
      throws SQLException, PersistenceException
    {
      if(null == _outcomeUnmarshaller)
      {
        _outcomeUnmarshaller = new DbBbObjectMapUnmarshaller(OutcomeDbMap.MAP, "O");
        _outcomeUnmarshaller.init(getContainer(), rst);
      }

      if(null == _attemptUnmarshaller)
      {
        _attemptUnmarshaller = new DbBbObjectMapUnmarshaller(AttemptDbMap.MAP, "A");
        _attemptUnmarshaller.init(getContainer(), rst);
      }

      // A fresh Outcome is unmarshalled for every row, but only the first one per id is kept. For
      // example, an outcome with three attempts gives three rows: the first registers it and the
      // other two discard their copy.
      blackboard.data.gradebook.impl.Outcome outcome = (blackboard.data.gradebook.impl.Outcome)_outcomeUnmarshaller.unmarshall();
      if(!_outcomeMap.containsKey(outcome.getId()))
      {
        _outcomeMap.put(outcome.getId(), outcome);
        // Results are added as each id is first seen. The list order follows the attempt-date
        // ordering of the rows, not outcome ids, and an outcome without attempts sorts where its
        // null date falls.
        addResult(outcome);
      }

      blackboard.data.gradebook.impl.Attempt attempt = (blackboard.data.gradebook.impl.Attempt)_attemptUnmarshaller.unmarshall();
      // The attempt came from the same row as the outcome, joined on O.pk1, so its outcome id is
      // already in the map. The attempt goes onto the first-kept Outcome object, not the copy just
      // unmarshalled.
      if(null != attempt)
      {
        ((blackboard.data.gradebook.impl.Outcome)_outcomeMap.get(attempt.getOutcomeId())).addAttempt(attempt);
      }
    }

  }


  /**
   * Loads every outcome belonging to one course membership (course_users_pk1), across all
   * definitions, each with its attempts.
   */
  public class LoadByCourseUserIdQuery
    extends SelectQuery
  {

    Id _courseUserId = null;
    HashMap _outcomeMap = null;
    DbBbObjectMapUnmarshaller _outcomeUnmarshaller;
    DbBbObjectMapUnmarshaller _attemptUnmarshaller;

    public LoadByCourseUserIdQuery(Id courseUserId)
    {
      _courseUserId = courseUserId;
      // The map starts empty per query object, so duplicate filtering only covers rows from one
      // execution of this query.
      _outcomeMap = new HashMap();
    }

    protected Statement prepareStatement(Connection con)
      throws KeyNotFoundException, SQLException
    {
      StringBuffer sqlColumns = new StringBuffer();
      sqlColumns.append(OutcomeDbMap.MAP.getSelectColumnListSql("O") + ", ");
      sqlColumns.append(AttemptDbMap.MAP.getSelectColumnListSql("A"));

      StringBuffer sqlTables = new StringBuffer();

      StringBuffer sql = new StringBuffer();
      if(getBbDatabase().isOracle())
      {
        sqlTables.append(OutcomeDbMap.MAP.getTableName() + " O" + ", ");
        sqlTables.append(AttemptDbMap.MAP.getTableName() + " A");

        sql.append("select " + sqlColumns.toString());
        sql.append(" from " + sqlTables.toString());
        // The course membership id is the only bound value. The outer-join and ordering rules are
        // the same as in the other loaders.
        sql.append(" where O.course_users_pk1 = ? and ");
        sql.append("       O.pk1 = A.gradebook_grade_pk1 (+) ");

        // order rows by attempt date so attempts are added in date order
        sql.append(" order by A.date_modified");
      }
      else
      {
        sqlTables.append(OutcomeDbMap.MAP.getTableName() + " O");
        sqlTables.append(" left join ");
        sqlTables.append(AttemptDbMap.MAP.getTableName() + " A");
        sqlTables.append(" on (O.pk1 = A.gradebook_grade_pk1) ");

        sql.append("select " + sqlColumns.toString());
        sql.append(" from " + sqlTables.toString());
        sql.append(" where O.course_users_pk1 = ? ");

        // order rows by attempt date so attempts are added in date order
        sql.append(" order by A.date_modified");
      }

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _courseUserId);
      return stmt;
    }

    protected void processRow(ResultSet rst)
      throws SQLException, PersistenceException
    {
      if(null == _outcomeUnmarshaller)
      {
        _outcomeUnmarshaller = new DbBbObjectMapUnmarshaller(OutcomeDbMap.MAP, "O");
        _outcomeUnmarshaller.init(getContainer(), rst);
      }

      if(null == _attemptUnmarshaller)
      {
        _attemptUnmarshaller = new DbBbObjectMapUnmarshaller(AttemptDbMap.MAP, "A");
        _attemptUnmarshaller.init(getContainer(), rst);
      }

      blackboard.data.gradebook.impl.Outcome outcome = (blackboard.data.gradebook.impl.Outcome)_outcomeUnmarshaller.unmarshall();
      // The outcome is deduplicated by id exactly as in LoadByOutcomeDefinitionIdQuery, because
      // each attempt repeats its outcome's columns.
      if(!_outcomeMap.containsKey(outcome.getId()))
      {
        _outcomeMap.put(outcome.getId(), outcome);
        addResult(outcome);
      }

      blackboard.data.gradebook.impl.Attempt attempt = (blackboard.data.gradebook.impl.Attempt)_attemptUnmarshaller.unmarshall();
      // The attempt is attached through the map, so attempts from later rows reach the Outcome
      // object that was already added to the results.
      if(null != attempt)
      {
        ((blackboard.data.gradebook.impl.Outcome)_outcomeMap.get(attempt.getOutcomeId())).addAttempt(attempt);
      }
    }

  }


  /**
   * Loads the outcome for one definition and one course member together. Like LoadByIdQuery, it
   * assumes every row belongs to a single outcome.
   */
  public class LoadByOutcomeDefinitionIdAndCourseUserIdQuery
    extends SelectQuery
  {

    Id _outcomeDefinitionId = null;
    Id _courseUserId = null;
    blackboard.data.gradebook.impl.Outcome _outcome = null;
    DbBbObjectMapUnmarshaller _outcomeUnmarshaller;
    DbBbObjectMapUnmarshaller _attemptUnmarshaller;

    public LoadByOutcomeDefinitionIdAndCourseUserIdQuery(Id outcomeDefinitionId, Id courseUserId)
    {
      _outcomeDefinitionId = outcomeDefinitionId;
      _courseUserId = courseUserId;
    }

    protected Statement prepareStatement(Connection con)
      throws KeyNotFoundException, SQLException
    {
      StringBuffer sqlColumns = new StringBuffer();
      sqlColumns.append(OutcomeDbMap.MAP.getSelectColumnListSql("O") + ", ");
      sqlColumns.append(AttemptDbMap.MAP.getSelectColumnListSql("A"));

      StringBuffer sqlTables = new StringBuffer();

      StringBuffer sql = new StringBuffer();
      if(getBbDatabase().isOracle())
      {
        sqlTables.append(OutcomeDbMap.MAP.getTableName() + " O" + ", ");
        sqlTables.append(AttemptDbMap.MAP.getTableName() + " A");

        sql.append("select " + sqlColumns.toString());
        sql.append(" from " + sqlTables.toString());
        // Both filters are ANDed with the join. Their order must match the bind order below:
        // definition id first, then course user id.
        sql.append(" where O.gradebook_main_pk1 = ? and ");
        sql.append("       O.course_users_pk1 = ? and ");
        sql.append("       O.pk1 = A.gradebook_grade_pk1 (+) ");

        // order rows by attempt date so attempts are added in date order
        sql.append(" order by A.date_modified");
      }
      else
      {
        sqlTables.append(OutcomeDbMap.MAP.getTableName() + " O");
        sqlTables.append(" left join ");
        sqlTables.append(AttemptDbMap.MAP.getTableName() + " A");
        sqlTables.append(" on (O.pk1 = A.gradebook_grade_pk1) ");

        sql.append("select " + sqlColumns.toString());
        sql.append(" from " + sqlTables.toString());
        sql.append(" where O.gradebook_main_pk1 = ? and ");
        sql.append("       O.course_users_pk1 = ? ");

        // order rows by attempt date so attempts are added in date order
        sql.append(" order by A.date_modified");
      }

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // Placeholder 1 is gradebook_main_pk1 and placeholder 2 is course_users_pk1. Swapping them
      // would silently match the wrong rows.
      Bb5Util.setId(stmt, 1, _outcomeDefinitionId);
      Bb5Util.setId(stmt, 2, _courseUserId);
      return stmt;
    }

    protected void processRow(ResultSet rst)
      throws SQLException, PersistenceException
    {
      if(null == _outcomeUnmarshaller)
      {
        _outcomeUnmarshaller = new DbBbObjectMapUnmarshaller(OutcomeDbMap.MAP, "O");
        _outcomeUnmarshaller.init(getContainer(), rst);
      }

      if(null == _attemptUnmarshaller)
      {
        _attemptUnmarshaller = new DbBbObjectMapUnmarshaller(AttemptDbMap.MAP, "A");
        _attemptUnmarshaller.init(getContainer(), rst);
      }

      // The first row fixes the outcome, and later rows contribute only attempts. If rows for more
      // than one outcome came back, their attempts would all attach to the first.
      if(null == _outcome)
      {
        _outcome = (blackboard.data.gradebook.impl.Outcome)_outcomeUnmarshaller.unmarshall();
        addResult(_outcome);
      }

      blackboard.data.gradebook.impl.Attempt attempt = (blackboard.data.gradebook.impl.Attempt)_attemptUnmarshaller.unmarshall();
      if(null != attempt)
      {
        _outcome.addAttempt(attempt);
      }

    }

  }


  /**
   * Loads outcomes for every member of one course, with only each outcome's latest attempt. The
   * results are optionally limited to one gradebook type when a category filter id is set.
   */
  public class LoadByCategoryFilterIdAndCourseId
    extends SelectQuery
  {
    private static final String ATTEMPT_TABLE = "A";
    private static final String OUTCOME_TABLE = "O";
    private static final String COURSE_USERS_TABLE = "C";

    private Id _categoryFilterId = null;
    private Id _courseId = null;

    DbBbObjectMapUnmarshaller _outcomeUnmarshaller;
    DbBbObjectMapUnmarshaller _attemptUnmarshaller;

    /**
     * The course id is required because the course condition is always written into the SQL. An
     * unset courseId fails here, before any query runs.
     */
    public LoadByCategoryFilterIdAndCourseId(Id categoryFilterId, Id courseId)
    {
      if(!courseId.isSet())
      {
        throw new IllegalArgumentException("courseId must be set");
      }

      _categoryFilterId = categoryFilterId;
      _courseId = courseId;
    }

    protected Statement prepareStatement(Connection con)
        throws KeyNotFoundException, SQLException
    {
      StringBuffer sqlColumns = new StringBuffer();
      // The alias constants double as table aliases in the SQL and as column prefixes for the
      // unmarshallers, so changing one changes both.
      sqlColumns.append(OutcomeDbMap.MAP.getSelectColumnListSql(OUTCOME_TABLE));
      sqlColumns.append(", ");
      sqlColumns.append(AttemptDbMap.MAP.getSelectColumnListSql(ATTEMPT_TABLE));

      StringBuffer sqlTables = new StringBuffer();
      StringBuffer sql = new StringBuffer();

      // Table for Outcomes
      if(getBbDatabase().isOracle())
      {
          sqlTables.append(OutcomeDbMap.MAP.getTableName() + " " + OUTCOME_TABLE);
      }
      else
      {
          sqlTables.append(OutcomeDbMap.MAP.getTableName() + " " + OUTCOME_TABLE);
      }
      // Table for Membership
      sqlTables.append(", " + "course_users " + COURSE_USERS_TABLE);

      // Table for Attempts
      sqlTables.append(", " + AttemptDbMap.MAP.getTableName() + " " + ATTEMPT_TABLE);

      // gradebook_main is joined only when a category filter is given, because it is needed just
      // to compare gradebook_type_pk1.
      if(_categoryFilterId.isSet())
      {
        // Table for GradeBook
        sqlTables.append("," + " gradebook_main GM ");
      }

      sql.append("SELECT " + sqlColumns.toString());
      sql.append(" FROM " + sqlTables.toString());
      sql.append(" WHERE ");

      if(_categoryFilterId.isSet())
      {
        sql.append("O.gradebook_main_pk1 = GM.pk1 ");
        // The trailing AND lets the membership condition follow directly. Without a filter, the
        // WHERE clause starts with that condition instead.
        sql.append(" AND GM.gradebook_type_pk1 = ? AND ");
      }

      // These are inner joins, so an outcome with no attempt flagged latest_ind = 'Y' produces no
      // row and is absent from the results.
      sql.append("O.course_users_pk1 = C.pk1");

      sql.append(" AND C.crsmain_pk1 = ?");

      // Joining attempts to outcomes, latest attempt only
      sql.append(" AND A.gradebook_grade_pk1 = O.pk1");
      sql.append(" AND A.latest_ind = 'Y' ");

      sql.append(" ORDER BY A.date_modified");

      PreparedStatement stmt = con.prepareStatement(sql.toString());

      // Placeholder numbers depend on the filter. With a category filter, it takes 1 and the
      // course id takes 2. Without one, the course id takes 1.
      int columnNum = 1;

      if(_categoryFilterId.isSet())
      {
        Bb5Util.setId(stmt, columnNum++, _categoryFilterId);
      }

      if(_courseId.isSet())
      {
        // The course id always fills the last placeholder, using columnNum as advanced by the
        // optional filter bind.
        Bb5Util.setId(stmt, columnNum, _courseId);
      }

      return stmt;
    }

    protected void processRow(ResultSet rst)
        throws SQLException, PersistenceException
    {
        //
        //  Create unmarshallers
        //
        if(null == _outcomeUnmarshaller)
        {
            _outcomeUnmarshaller = new DbBbObjectMapUnmarshaller(OutcomeDbMap.MAP, OUTCOME_TABLE);
            _outcomeUnmarshaller.init(getContainer(), rst);
        }
        if(null == _attemptUnmarshaller)
        {
            _attemptUnmarshaller = new DbBbObjectMapUnmarshaller(AttemptDbMap.MAP, ATTEMPT_TABLE);
            _attemptUnmarshaller.init(getContainer(), rst);
        }

        //
        // Unmarshall Objects
        //
        blackboard.data.gradebook.impl.Outcome outcome = (blackboard.data.gradebook.impl.Outcome) _outcomeUnmarshaller.unmarshall();
        // Each row adds its own Outcome object with no duplicate check, so the list has one entry
        // per returned row, in attempt-date order.
        addResult(outcome);

        blackboard.data.gradebook.impl.Attempt attempt = (blackboard.data.gradebook.impl.Attempt) _attemptUnmarshaller.unmarshall();
        if(null != attempt)
        {
            // At most one attempt is attached per Outcome object here, namely the latest one for
            // its row.
            outcome.addAttempt(attempt);
        }
    }
  }
}
