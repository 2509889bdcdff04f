/*
 * Reads one course member's gradebook from the database: a per-item list, the course's plain total
 * and its weighted total. Each public method builds a fresh query object. The shared base class
 * picks the SQL dialect when the statement is prepared, binds the membership id into every
 * placeholder, and unmarshals rows through the map the subclass supplied. For the two totals, the
 * course's outcome definition of the matching calculation type is read first. When that definition
 * ignores unscored attempts, a "running" query that counts only attempted items is tried, and an
 * empty result falls back to the query over all scorable items.
 */
package blackboard.persist.gradebook.student.impl;

import blackboard.data.course.CourseMembership;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.data.gradebook.student.StudentGradebookData;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.persist.gradebook.impl.impl.OutcomeDefinitionDbMap;
import blackboard.persist.gradebook.student.StudentGradebookDataDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.impl.mapping.DbBbObjectMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Loads one member's gradebook data with hand-written SQL for SQL Server and Oracle (MySQL runs
 * the SQL Server form). Each query
 * binds nothing but the course membership id.
 */
public class StudentGradebookDataDbLoaderImpl extends NewBaseDbLoader implements
        StudentGradebookDataDbLoader
{
    /**
     * Returns one entry per non-calculated gradebook item (calculated_ind 'N') of the member's
     * course, each with that member's latest attempt if there is one, in item position order. An
     * item with no grade row or no latest attempt still appears, with null attempt columns.
     */
    public List loadItems(Id courseMembershipId) throws PersistenceException
    {
        StudentGradebookDataDbLoaderImpl.LoadItemsQuery query = new StudentGradebookDataDbLoaderImpl.LoadItemsQuery(
                courseMembershipId);
        // The query object carries the SQL, the bound id and the unmarshaller, so loadList only
        // has to run it and collect the unmarshalled rows.
        return loadList(query, null);
    }

    /**
     * Picks the running total or the full total according to the course's Total outcome
     * definition. Example: scorable items worth 50, 30 and 20, with latest attempts scoring 40 and
     * 15 on the first two only. If unscored attempts are ignored, the result has possible 80 and
     * score 55; otherwise possible 100 and score 55.
     */
    public StudentGradebookData loadTotal(Id courseMembershipId)
            throws PersistenceException
    {
        // The membership is loaded only to learn its course id for the outcome-definition lookup.
        // The gradebook SQL itself reaches the course through course_users.
        CourseMembership courseMem = CourseMembershipDbLoader.Default
                .getInstance().loadById(courseMembershipId);

        // Filtering on both calculation type and course narrows the lookup to this course's Total
        // definition. Its ignore-unscored-attempts flag decides which SQL runs below.
        SimpleSelectQuery ignoreNullAttemptsQuery = new SimpleSelectQuery(
                OutcomeDefinitionDbMap.MAP);
        ignoreNullAttemptsQuery.addWhere("calculationType",
                OutcomeDefinition.CalculationType.TOTAL);
        ignoreNullAttemptsQuery.addWhere("courseId", courseMem.getCourseId());

        // This lookup sits outside the try below, so any exception it raises reaches the caller
        // instead of leading to a fallback.
        final OutcomeDefinition outcomeDef = (OutcomeDefinition) loadObject(
                ignoreNullAttemptsQuery, null);

        StudentGradebookData totalGradebookData = null;

        // When set, items the member has no latest attempt on are left out of both sums, so the
        // running query is tried first.
        if (outcomeDef.isIgnoreUnscoredAttempts())
        {
            try
            {
                // Only a KeyNotFoundException, the empty result, leads to the fallback. Any other
                // PersistenceException from the running query reaches the caller.
                LoadRunningTotalQuery runningTotalQuery = new LoadRunningTotalQuery(
                        courseMembershipId);
                totalGradebookData = (StudentGradebookData) loadObject(
                        runningTotalQuery, null);
            }
            catch (KeyNotFoundException e)
            {
                // no running total grades found - Run regular query
                LoadTotalQuery totalQuery = new LoadTotalQuery(courseMembershipId);
                // The full total counts every scorable item. A member with no attempts therefore
                // still gets the course's points possible, with a null score sum.
                totalGradebookData = (StudentGradebookData) loadObject(totalQuery,
                        null);
            }
        }
        else
        {
            // Unscored attempts count here: every scorable non-calculated item adds its points
            // possible whether or not the member has an attempt on it.
            LoadTotalQuery totalQuery = new LoadTotalQuery(courseMembershipId);
            totalGradebookData = (StudentGradebookData) loadObject(totalQuery,
                    null);
        }

        return totalGradebookData;
    }

    /**
     * Same flow as loadTotal, but for the Weighted Total definition and the weighted queries.
     * Example: item A has possible 10, weight 40 and score 10; item B has possible 20, weight 60
     * and no attempt. The running form gives possible 40 and score 10/10*40 = 40; the full form
     * gives possible 100 and score 40.
     */
    public StudentGradebookData loadWeightedTotal(Id courseMembershipId)
            throws PersistenceException
    {
        // The course id is needed only to find the Weighted Total outcome definition.
        final CourseMembership courseMem = CourseMembershipDbLoader.Default
                .getInstance().loadById(courseMembershipId);

        SimpleSelectQuery ignoreNullAttemptsQuery = new SimpleSelectQuery(
                OutcomeDefinitionDbMap.MAP);
        ignoreNullAttemptsQuery.addWhere("calculationType",
                OutcomeDefinition.CalculationType.WEIGHTED_TOTAL);
        ignoreNullAttemptsQuery.addWhere("courseId", courseMem.getCourseId());
        // As in loadTotal, this lookup is outside the try, so a failure here is not turned into a
        // fallback.
        final OutcomeDefinition outcomeDef = (OutcomeDefinition) loadObject(
                ignoreNullAttemptsQuery, null);

        StudentGradebookData weightedTotal = null;

        if (outcomeDef.isIgnoreUnscoredAttempts())
        {
            try
            {
                // The running weighted total counts only items with a latest attempt, in both the
                // weight sum and the score sum. If no such item exists, the KeyNotFoundException
                // leads to the full query below.
                LoadRunningWeightedTotalQuery runningWeightedTotalQuery = new LoadRunningWeightedTotalQuery(
                        courseMembershipId);
                weightedTotal = (StudentGradebookData) loadObject(
                        runningWeightedTotalQuery, null);
            }
            catch (KeyNotFoundException e)
            {
                // no running total grades found - Run regular query
                LoadWeightedTotalQuery weightedTotalQuery = new LoadWeightedTotalQuery(
                        courseMembershipId);
                // The full weighted query sums the weight of every scorable item with nonzero
                // points possible, attempted or not.
                weightedTotal = (StudentGradebookData) loadObject(weightedTotalQuery,
                        null);
            }
        }
        else
        {
            LoadWeightedTotalQuery weightedTotalQuery = new LoadWeightedTotalQuery(
                    courseMembershipId);
            weightedTotal = (StudentGradebookData) loadObject(weightedTotalQuery, null);
        }

        return weightedTotal;
    }

    /**
     * Base for every query here. It holds the membership id, the number of placeholders to fill
     * with it, and the object map used for unmarshalling. Subclasses supply only the two SQL
     * dialects and pass these three values to the constructor.
     */
    private static abstract class BaseLoadStudentGradebookDataQuery extends
            UnmarshallSelectQuery
    {
        /**
         * The only value ever bound into the SQL.
         */
        private final Id _courseMembershipId;
        /**
         * Must equal the number of '?' in both dialects of the subclass's SQL; every subclass here
         * passes 2. Because each placeholder receives the same id, a query that needs a different
         * bound value cannot be expressed through this class.
         */
        private final int _courseMembershipParameterCount;
        /**
         * Chosen by the subclass: GRADE_MAP for item rows, TOTAL_MAP for the plain totals,
         * WEIGHTED_TOTAL_MAP for the weighted totals.
         */
        private final DbBbObjectMap _map;

        BaseLoadStudentGradebookDataQuery(Id courseMembershipId, int courseMembershipParameterCount, DbBbObjectMap map)
        {
            _courseMembershipId = courseMembershipId;
            _courseMembershipParameterCount = courseMembershipParameterCount;
            _map = map;
        }

        /**
         * Final, so every query binds the same way: indexes 1 through the count all receive the
         * membership id.
         */
        protected final Statement prepareStatement(Connection con)
                throws PersistenceException, SQLException
        {
            // getSql runs before the connection prepares anything, so an unsupported database type
            // throws before any statement exists.
            PreparedStatement stmt = con.prepareStatement(getSql());

            // every placeholder in the queries takes the course membership id
            for (int i = 1; i <= _courseMembershipParameterCount; i++)
            {
                // JDBC parameter indexes start at 1, so a count of 2 fills indexes 1 and 2. Both
                // receive the same id, so the order of the placeholders in the SQL does not
                // matter; the item query puts the grade filter first in one dialect and the
                // course_users filter first in the other.
                Bb5Util.setId(stmt, i, _courseMembershipId);
            }

            return stmt;
        }

        /**
         * SQL Server, Oracle and MySQL have SQL here. Any other database type fails with
         * PersistenceException before a statement is prepared.
         */
        private String getSql() throws PersistenceException
        {
            if (_bbDatabase.isSqlServer())
            {
                return getMsSqlQuery();
            }
            else if (_bbDatabase.isOracle())
            {
                return getOracleQuery();
            }
            else if (_bbDatabase.isMySql())
            {
                // the ANSI joins of the SQL Server form, with its functions called unqualified
                return getMsSqlQuery().replaceAll("dbo\\.", "");
            }
            else
            {
                throw new PersistenceException("Unexpected DB type: " +
                        _bbDatabase.getDatabaseType());
            }
        }

        /**
         * Both dialects must produce the same column names and the same number of placeholders,
         * because one map and one parameter count serve either dialect.
         */
        protected abstract String getMsSqlQuery();
        protected abstract String getOracleQuery();

        /**
         * Built on each call from the map the subclass passed to the constructor.
         */
        protected final DbUnmarshaller createUnmarshaller()
        {
            return new DbBbObjectMapUnmarshaller(_map);
        }
    }

    /**
     * Static, unlike the other query classes, so it holds no reference to an enclosing loader
     * instance.
     */
    private static class LoadItemsQuery extends BaseLoadStudentGradebookDataQuery
    {
        protected final String getMsSqlQuery()
        {
            // The inner select joins course_users to every non-calculated item of the member's
            // course, then left-joins that member's grade row and its latest attempt, so
            // unattempted items keep their row. gm.pk1 is selected twice so the outer select can
            // return it as outcome_definition_pk and also pass it to dbo.get_gb_average for
            // class_average. position travels through the derived table only for the ORDER BY. The
            // derived-table alias "results" is required by SQL Server and MySQL.
            return "SELECT " +
                    "  title, " +
                    "  due_date, " +
                    "  crsmain_pk1, " +
                    "  course_contents_pk1, " +
                    "  possible, " +
                    "  weight, " +
                    "  gradebook_translator_pk1, " +
                    "  score_provider_handle, " +
                    "  ext_atmpt_handler_url, " +
                    "  visible_ind, " +
                    "  attempt_date, " +
                    "  score, " +
                    "  grade, " +
                    "  status, " +
                    "  attempt_pk1, " +
                    "  qti_result_data_pk1, " +
                    "  pk1 outcome_definition_pk, " +
                    "  dbo.get_gb_average(gradebook_main_pk1) class_average " +
                    "FROM " +
                    "  ( " +
                    "SELECT " +
                    "      gm.title, " +
                    "      gm.due_date, " +
                    "      gm.crsmain_pk1, " +
                    "      gm.course_contents_pk1, " +
                    "      gm.possible, " +
                    "      gm.weight, " +
                    "      gm.gradebook_translator_pk1, " +
                    "      gm.score_provider_handle, " +
                    "      gm.ext_atmpt_handler_url, " +
                    "      gm.visible_ind, " +
                    "      gm.position, " +
                    "      a.attempt_date, " +
                    "      a.score, " +
                    "      a.grade, " +
                    "      a.status, " +
                    "      a.pk1 attempt_pk1, " +
                    "      a.qti_result_data_pk1, " +
                    "      gm.pk1, " +
                    "     gm.pk1 gradebook_main_pk1 " +
                    "    FROM " +
                    "  course_users cu " +
                    "  INNER JOIN gradebook_main gm " +
                    "    ON cu.crsmain_pk1 = gm.crsmain_pk1 " +
                    "   AND gm.calculated_ind = 'N' " +
                    "  LEFT JOIN gradebook_grade gg " +
                    "    ON gm.pk1 = gg.gradebook_main_pk1 " +
                    "    AND gg.course_users_pk1 = ? " +
                    "  LEFT JOIN attempt a " +
                    "    ON gg.pk1 = a.gradebook_grade_pk1 " +
                    "    AND a.latest_ind = 'Y' " +
                    "WHERE " +
                    "  cu.pk1 = ? " +
                    "  ) results " +
                    "ORDER BY " +
                    "position";
        }

        protected final String getOracleQuery()
        {
            // Oracle form of the item list, using (+) outer joins. The (+) on every predicate
            // touching gg and a, including the constant ones on course_users_pk1 and latest_ind,
            // keeps those filters inside the outer join, as the ON clauses do in the SQL Server
            // form. A plain predicate there would drop ungraded items. get_gb_average is called
            // unqualified, and the derived table has no alias.
            return "SELECT " +
                    "  title, " +
                    "  due_date, " +
                    "  crsmain_pk1, " +
                    "  course_contents_pk1, " +
                    "  possible, " +
                    "  weight, " +
                    "  gradebook_translator_pk1, " +
                    "  score_provider_handle, " +
                    "  ext_atmpt_handler_url, " +
                    "  visible_ind, " +
                    "  attempt_date, " +
                    "  score, " +
                    "  grade, " +
                    "  status, " +
                    "  attempt_pk1, " +
                    "  qti_result_data_pk1, " +
                    "  pk1 outcome_definition_pk, " +
                    "  get_gb_average(gradebook_main_pk1) class_average " +
                    "FROM " +
                    "  ( " +
                    "SELECT " +
                    "      gm.title, " +
                    "      gm.due_date, " +
                    "      gm.crsmain_pk1, " +
                    "      gm.course_contents_pk1, " +
                    "      gm.possible, " +
                    "      gm.weight, " +
                    "      gm.gradebook_translator_pk1, " +
                    "      gm.score_provider_handle, " +
                    "      gm.ext_atmpt_handler_url, " +
                    "      gm.visible_ind, " +
                    "      gm.position, " +
                    "      a.attempt_date, " +
                    "      a.score, " +
                    "      a.grade, " +
                    "      a.status, " +
                    "      a.pk1 attempt_pk1, " +
                    "      a.qti_result_data_pk1, " +
                    "      gm.pk1, " +
                    "     gm.pk1 gradebook_main_pk1 " +
                    "    FROM " +
                    "  course_users cu, " +
                    "  gradebook_main gm, " +
                    "  gradebook_grade gg, " +
                    "  attempt a " +
                    "WHERE " +
                    "  cu.pk1 = ? " +
                    "  AND cu.crsmain_pk1 = gm.crsmain_pk1(+) " +
                    "  AND gm.calculated_ind(+) = 'N' " +
                    "  AND gm.pk1 = gg.gradebook_main_pk1(+) " +
                    "  AND gg.course_users_pk1(+) = ? " +
                    "  AND gg.pk1 = a.gradebook_grade_pk1(+) " +
                    "  AND a.latest_ind(+) = 'Y' " +
                    "  ) " +
                    " ORDER BY " +
                    "position";
         }

        LoadItemsQuery(Id courseMembershipId)
        {
            // Two placeholders, both filled with the membership id; rows are unmarshalled through
            // GRADE_MAP.
            super(courseMembershipId, 2, StudentGradebookDataDbMap.GRADE_MAP);
        }
    }

    /**
     * Plain total: points possible over every scorable non-calculated item, and the member's
     * latest-attempt scores.
     */
    private class LoadTotalQuery extends BaseLoadStudentGradebookDataQuery
    {
        protected final String getMsSqlQuery()
        {
            // tgm is the course's total item (calculated_ind 'T'), found through the member's
            // course_users row. Every scorable non-calculated item is left-joined, so
            // sum(gm.possible) counts all of them, while sum(a.score) adds only this member's
            // latest attempts because SUM skips nulls. Grouping on the tgm columns gives one row
            // per total item; if the course has no scorable items, that row remains with null
            // sums. The comma before course_users makes it a cross join, which the WHERE clause
            // then filters.
            return "SELECT " +
                    "  title, " +
                    "  crsmain_pk1, " +
                    "  gradebook_translator_pk1, " +
                    "  visible_ind, " +
                    "  possible, " +
                    "  score " +
                    "FROM " +
                    "  ( " +
                    "SELECT " +
                    "      tgm.title, " +
                    "      tgm.crsmain_pk1, " +
                    "      tgm.gradebook_translator_pk1, " +
                    "      tgm.visible_ind, " +
                    "      sum(gm.possible) possible, " +
                    "      sum(a.score) score " +
                    "    FROM " +
                    "  gradebook_main tgm " +
                    "  LEFT JOIN gradebook_main gm " +
                    "    ON tgm.crsmain_pk1 = gm.crsmain_pk1 " +
                    "    AND gm.calculated_ind = 'N' " +
                    "    AND gm.scorable_ind = 'Y' " +
                    "  LEFT JOIN gradebook_grade gg " +
                    "    ON gm.pk1 = gg.gradebook_main_pk1 " +
                    "    AND gg.course_users_pk1 = ? " +
                    "  LEFT JOIN attempt a " +
                    "    ON gg.pk1 = a.gradebook_grade_pk1 " +
                    "    AND a.latest_ind = 'Y', " +
                    "  course_users cu " +
                    "WHERE " +
                    "  tgm.calculated_ind = 'T' " +
                    "  AND tgm.crsmain_pk1 = cu.crsmain_pk1 " +
                    "  AND cu.pk1 = ? " +
                    "GROUP BY " +
                    "  tgm.title, " +
                    "  tgm.crsmain_pk1, " +
                    "  tgm.gradebook_translator_pk1, " +
                    "  tgm.visible_ind " +
                    "  ) results";
        }

        protected final String getOracleQuery()
        {
            // Oracle form of the same total. The (+) on every gm, gg and a predicate keeps items
            // without a grade or attempt in the possible sum. The tgm and cu predicates carry no
            // (+), because those rows must exist for any result.
            return "SELECT " +
                    "  title, " +
                    "  crsmain_pk1, " +
                    "  gradebook_translator_pk1, " +
                    "  visible_ind, " +
                    "  possible, " +
                    "  score " +
                    "FROM " +
                    "  ( " +
                    "SELECT " +
                    "      tgm.title, " +
                    "      tgm.crsmain_pk1, " +
                    "      tgm.gradebook_translator_pk1, " +
                    "      tgm.visible_ind, " +
                    "      sum(gm.possible) possible, " +
                    "      sum(a.score) score " +
                    "    FROM " +
                    "  gradebook_main tgm, " +
                    "  gradebook_main gm, " +
                    "  gradebook_grade gg, " +
                    "  attempt a, " +
                    "  course_users cu " +
                    "WHERE " +
                    "  tgm.crsmain_pk1 = gm.crsmain_pk1(+) " +
                    "  AND gm.calculated_ind(+) = 'N' " +
                    "  AND gm.scorable_ind(+) = 'Y' " +
                    "  AND gm.pk1 = gg.gradebook_main_pk1(+) " +
                    "  AND gg.course_users_pk1(+) = ? " +
                    "  AND gg.pk1 = a.gradebook_grade_pk1(+) " +
                    "  AND a.latest_ind(+) = 'Y' " +
                    "  AND tgm.calculated_ind = 'T' " +
                    "  AND tgm.crsmain_pk1 = cu.crsmain_pk1 " +
                    "  AND cu.pk1 = ? " +
                    "GROUP BY " +
                    "  tgm.title, " +
                    "  tgm.crsmain_pk1, " +
                    "  tgm.gradebook_translator_pk1, " +
                    "  tgm.visible_ind " +
                    "  )";
        }

        public LoadTotalQuery(Id courseMembershipId)
        {
            // Two placeholders, both filled with the membership id. TOTAL_MAP is shared with the
            // running total, so loadTotal gets the same shape from either query.
            super(courseMembershipId, 2, StudentGradebookDataDbMap.TOTAL_MAP);
        }
    }

    /**
     * Shares its select list, grouping and map with LoadTotalQuery. Only the joins to grades and
     * attempts differ, which is what lets loadTotal swap one query for the other.
     */
    private class LoadRunningTotalQuery extends BaseLoadStudentGradebookDataQuery
    {
        /**
         * The inner JOIN on gradebook_grade keeps only items that have a grade row for this
         * membership, so ungraded items add to neither possible nor score. The inner JOIN on
         * attempt likewise drops items without a latest attempt. If no item qualifies, the group
         * is empty and no row comes back, which
         * loadTotal treats as the cue to fall back. Example: items worth 10 and 20, with a grade
         * row and score 8 only on the first, give possible 10 and score 8.
         */
        protected final String getMsSqlQuery()
        {
            return "SELECT " +
                    "  title, " +
                    "  crsmain_pk1, " +
                    "  gradebook_translator_pk1, " +
                    "  visible_ind, " +
                    "  possible, " +
                    "  score " +
                    "FROM " +
                    "  ( " +
                    "SELECT " +
                    "      tgm.title, " +
                    "      tgm.crsmain_pk1, " +
                    "      tgm.gradebook_translator_pk1, " +
                    "      tgm.visible_ind, " +
                    "      sum(gm.possible) possible, " +
                    "      sum(a.score) score " +
                    "    FROM " +
                    "  gradebook_main tgm " +
                    "  LEFT JOIN gradebook_main gm " +
                    "    ON tgm.crsmain_pk1 = gm.crsmain_pk1 " +
                    "    AND gm.calculated_ind = 'N' " +
                    "    AND gm.scorable_ind = 'Y' " +
                    "  JOIN gradebook_grade gg " +
                    "    ON gm.pk1 = gg.gradebook_main_pk1 " +
                    "    AND gg.course_users_pk1 = ? " +
                    "  JOIN attempt a " +
                    "    ON gg.pk1 = a.gradebook_grade_pk1 " +
                    "    AND a.latest_ind = 'Y', " +
                    "  course_users cu " +
                    "WHERE " +
                    "  tgm.calculated_ind = 'T' " +
                    "  AND tgm.crsmain_pk1 = cu.crsmain_pk1 " +
                    "  AND cu.pk1 = ? " +
                    "GROUP BY " +
                    "  tgm.title, " +
                    "  tgm.crsmain_pk1, " +
                    "  tgm.gradebook_translator_pk1, " +
                    "  tgm.visible_ind " +
                    "  ) results";
        }

        protected final String getOracleQuery()
        {
            // Oracle running form: gg keeps its (+), but a is joined with plain predicates. Since
            // a.gradebook_grade_pk1 must then equal gg.pk1, only items with both a grade row and a
            // latest attempt survive, as with the inner JOINs of the SQL Server form.
            return "SELECT " +
                    "  title, " +
                    "  crsmain_pk1, " +
                    "  gradebook_translator_pk1, " +
                    "  visible_ind, " +
                    "  possible, " +
                    "  score " +
                    "FROM " +
                    "  ( " +
                    "SELECT " +
                    "      tgm.title, " +
                    "      tgm.crsmain_pk1, " +
                    "      tgm.gradebook_translator_pk1, " +
                    "      tgm.visible_ind, " +
                    "      sum(gm.possible) possible, " +
                    "      sum(a.score) score " +
                    "    FROM " +
                    "  gradebook_main tgm, " +
                    "  gradebook_main gm, " +
                    "  gradebook_grade gg, " +
                    "  attempt a, " +
                    "  course_users cu " +
                    "WHERE " +
                    "  tgm.crsmain_pk1 = gm.crsmain_pk1(+) " +
                    "  AND gm.calculated_ind(+) = 'N' " +
                    "  AND gm.scorable_ind(+) = 'Y' " +
                    "  AND gm.pk1 = gg.gradebook_main_pk1(+) " +
                    "  AND gg.course_users_pk1(+) = ? " +
                    "  AND gg.pk1 = a.gradebook_grade_pk1 " +
                    "  AND a.latest_ind = 'Y' " +
                    "  AND tgm.calculated_ind = 'T' " +
                    "  AND tgm.crsmain_pk1 = cu.crsmain_pk1 " +
                    "  AND cu.pk1 = ? " +
                    "GROUP BY " +
                    "  tgm.title, " +
                    "  tgm.crsmain_pk1, " +
                    "  tgm.gradebook_translator_pk1, " +
                    "  tgm.visible_ind " +
                    "  )";
        }

        public LoadRunningTotalQuery(Id courseMembershipId)
        {
            // Same parameter count and map as LoadTotalQuery, so loadTotal's fallback returns a
            // result of the same shape.
            super(courseMembershipId, 2, StudentGradebookDataDbMap.TOTAL_MAP);
        }
    }

    /**
     * Weighted total: weights take the place of points possible, and each score is scaled to its
     * item's weight.
     */
    private class LoadWeightedTotalQuery extends BaseLoadStudentGradebookDataQuery
    {
        protected final String getMsSqlQuery()
        {
            // wtgm is the course's weighted-total item (calculated_ind 'W'). possible is the sum
            // of weights of the scorable items, and score sums each latest attempt's score divided
            // by its item's points possible, times the weight. Items with zero points possible are
            // excluded in the join, which keeps the division from dividing by zero; they add no
            // weight either. Example: a score of 5 out of 5 possible at weight 30 adds 30 to score
            // and 30 to possible.
            return "SELECT " +
                    "  title, " +
                    "  crsmain_pk1, " +
                    "  gradebook_translator_pk1, " +
                    "  visible_ind, " +
                    "  possible, " +
                    "  score " +
                    "FROM " +
                    "  ( " +
                    "SELECT " +
                    "      wtgm.title, " +
                    "      wtgm.crsmain_pk1, " +
                    "      wtgm.gradebook_translator_pk1, " +
                    "      wtgm.visible_ind, " +
                    "      sum(gm.weight) possible, " +
                    "      sum(a.score/gm.possible * gm.weight) score " +
                    "    FROM " +
                    "  gradebook_main wtgm " +
                    "  LEFT JOIN gradebook_main gm " +
                    "    ON wtgm.crsmain_pk1 = gm.crsmain_pk1 " +
                    "    AND gm.calculated_ind = 'N' " +
                    "    AND gm.scorable_ind = 'Y' " +
                    "    AND gm.possible != 0 " +
                    "  LEFT JOIN gradebook_grade gg " +
                    "    ON gm.pk1 = gg.gradebook_main_pk1 " +
                    "    AND gg.course_users_pk1 = ? " +
                    "  LEFT JOIN attempt a " +
                    "    ON gg.pk1 = a.gradebook_grade_pk1 " +
                    "    AND a.latest_ind = 'Y', " +
                    "  course_users cu " +
                    "WHERE " +
                    "  wtgm.calculated_ind = 'W' " +
                    "  AND wtgm.crsmain_pk1 = cu.crsmain_pk1 " +
                    "  AND cu.pk1 = ? " +
                    "GROUP BY " +
                    "  wtgm.title, " +
                    "  wtgm.crsmain_pk1, " +
                    "  wtgm.gradebook_translator_pk1, " +
                    "  wtgm.visible_ind " +
                    "  ) results ";
        }

        protected final String getOracleQuery()
        {
            // Oracle weighted form, with the same (+) outer joins, including gm.possible(+) != 0,
            // so zero-point items leave the join rather than removing the whole row.
            // gradebook_settings is joined on the course without (+), so a row comes back only
            // when the course has a gradebook_settings row; none of its columns are selected.
            return "SELECT " +
                    "  title, " +
                    "  crsmain_pk1, " +
                    "  gradebook_translator_pk1, " +
                    "  visible_ind, " +
                    "  possible , " +
                    "  score " +
                    "FROM " +
                    "  ( " +
                    "SELECT " +
                    "      wtgm.title, " +
                    "      wtgm.crsmain_pk1, " +
                    "      wtgm.gradebook_translator_pk1, " +
                    "      wtgm.visible_ind, " +
                    "      sum(gm.weight) possible, " +
                    "      sum(a.score/gm.possible * gm.weight) score " +
                    "    FROM " +
                    "  gradebook_main wtgm, " +
                    "  gradebook_main gm, " +
                    "  gradebook_grade gg, " +
                    "  attempt a, " +
                    "  gradebook_settings gs, " +
                    "  course_users cu " +
                    "WHERE " +
                    "  wtgm.crsmain_pk1 = gm.crsmain_pk1(+) " +
                    "  AND gm.calculated_ind(+) = 'N' " +
                    "  AND gm.scorable_ind(+) = 'Y' " +
                    "  AND gm.possible(+) != 0 " +
                    "  AND gm.pk1 = gg.gradebook_main_pk1(+) " +
                    "  AND gg.course_users_pk1(+) = ? " +
                    "  AND gg.pk1 = a.gradebook_grade_pk1(+) " +
                    "  AND a.latest_ind(+) = 'Y' " +
                    "  AND wtgm.calculated_ind = 'W' " +
                    "  AND wtgm.crsmain_pk1 = gs.crsmain_pk1 " +
                    "  AND wtgm.crsmain_pk1 = cu.crsmain_pk1 " +
                    "  AND cu.pk1 = ? " +
                    "GROUP BY " +
                    "  wtgm.title, " +
                    "  wtgm.crsmain_pk1, " +
                    "  wtgm.gradebook_translator_pk1, " +
                    "  wtgm.visible_ind " +
                    " )";
        }

        LoadWeightedTotalQuery(Id courseMembershipId)
        {
            // Two placeholders, both filled with the membership id; WEIGHTED_TOTAL_MAP is shared
            // with the running weighted form.
            super(courseMembershipId, 2, StudentGradebookDataDbMap.WEIGHTED_TOTAL_MAP);
        }
    }

    /**
     * Running weighted total: only items with a latest attempt contribute weight or score.
     */
    private class LoadRunningWeightedTotalQuery extends BaseLoadStudentGradebookDataQuery
    {
        protected final String getMsSqlQuery()
        {
            // gg stays a LEFT JOIN, but the inner JOIN on attempt needs gg.pk1 to match, so only
            // items with a latest attempt remain. Example: weights 40 and 60 with only the first
            // item attempted give possible 40. If no item remains, no row comes back and
            // loadWeightedTotal falls back to LoadWeightedTotalQuery.
            return "SELECT " +
                    "  title, " +
                    "  crsmain_pk1, " +
                    "  gradebook_translator_pk1, " +
                    "  visible_ind, " +
                    "  possible, " +
                    "  score " +
                    "FROM " +
                    "  ( " +
                    "SELECT " +
                    "      wtgm.title, " +
                    "      wtgm.crsmain_pk1, " +
                    "      wtgm.gradebook_translator_pk1, " +
                    "      wtgm.visible_ind, " +
                    "      sum(gm.weight) possible, " +
                    "      sum(a.score/gm.possible * gm.weight) score " +
                    "    FROM " +
                    "  gradebook_main wtgm " +
                    "  LEFT JOIN gradebook_main gm " +
                    "    ON wtgm.crsmain_pk1 = gm.crsmain_pk1 " +
                    "    AND gm.calculated_ind = 'N' " +
                    "    AND gm.scorable_ind = 'Y' " +
                    "    AND gm.possible != 0 " +
                    "  LEFT JOIN gradebook_grade gg " +
                    "    ON gm.pk1 = gg.gradebook_main_pk1 " +
                    "    AND gg.course_users_pk1 = ? " +
                    "  JOIN attempt a " +
                    "    ON gg.pk1 = a.gradebook_grade_pk1 " +
                    "    AND a.latest_ind = 'Y', " +
                    "  course_users cu " +
                    "WHERE " +
                    "  wtgm.calculated_ind = 'W' " +
                    "  AND wtgm.crsmain_pk1 = cu.crsmain_pk1 " +
                    "  AND cu.pk1 = ? " +
                    "GROUP BY " +
                    "  wtgm.title, " +
                    "  wtgm.crsmain_pk1, " +
                    "  wtgm.gradebook_translator_pk1, " +
                    "  wtgm.visible_ind " +
                    "  ) results ";
        }

        protected final String getOracleQuery()
        {
            // Oracle running weighted form: the attempt predicates carry no (+), which gives the
            // same restriction to attempted items. gradebook_settings is joined as in the
            // non-running Oracle form.
            return "SELECT " +
                    "  title, " +
                    "  crsmain_pk1, " +
                    "  gradebook_translator_pk1, " +
                    "  visible_ind, " +
                    "  possible, " +
                    "  score " +
                    "FROM " +
                    "  ( " +
                    "SELECT " +
                    "      wtgm.title, " +
                    "      wtgm.crsmain_pk1, " +
                    "      wtgm.gradebook_translator_pk1, " +
                    "      wtgm.visible_ind, " +
                    "      sum(gm.weight) possible, " +
                    "      sum(a.score/gm.possible * gm.weight) score " +
                    "    FROM " +
                    "  gradebook_main wtgm, " +
                    "  gradebook_main gm, " +
                    "  gradebook_grade gg, " +
                    "  attempt a, " +
                    "  gradebook_settings gs, " +
                    "  course_users cu " +
                    "WHERE " +
                    "  wtgm.crsmain_pk1 = gm.crsmain_pk1(+) " +
                    "  AND gm.calculated_ind(+) = 'N' " +
                    "  AND gm.scorable_ind(+) = 'Y' " +
                    "  AND gm.possible(+) != 0 " +
                    "  AND gm.pk1 = gg.gradebook_main_pk1(+) " +
                    "  AND gg.course_users_pk1(+) = ? " +
                    "  AND gg.pk1 = a.gradebook_grade_pk1 " +
                    "  AND a.latest_ind = 'Y' " +
                    "  AND wtgm.calculated_ind = 'W' " +
                    "  AND wtgm.crsmain_pk1 = gs.crsmain_pk1 " +
                    "  AND wtgm.crsmain_pk1 = cu.crsmain_pk1 " +
                    "  AND cu.pk1 = ? " +
                    "GROUP BY " +
                    "  wtgm.title, " +
                    "  wtgm.crsmain_pk1, " +
                    "  wtgm.gradebook_translator_pk1, " +
                    "  wtgm.visible_ind " +
                    " )";
        }

        LoadRunningWeightedTotalQuery(Id courseMembershipId)
        {
            // Same parameter count and map as LoadWeightedTotalQuery, so the fallback in
            // loadWeightedTotal yields the same shape.
            super(courseMembershipId, 2, StudentGradebookDataDbMap.WEIGHTED_TOTAL_MAP);
        }
    }
}
