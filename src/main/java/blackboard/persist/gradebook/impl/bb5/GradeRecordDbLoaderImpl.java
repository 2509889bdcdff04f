/*
 * Builds grade records for reporting in two steps. A SQL query first selects courses, either by a
 * list of course batch uids or by a data source batch uid, and turns each row into a template
 * GradeRecord holding only the course id and batch uids. loadGradeRecords then expands each
 * template. It loads the course's memberships, loads one outcome definition per category title
 * derived from the reporting period, and loads the outcomes of each definition. It emits a
 * GradeRecord for every membership that has a matching outcome. The OutputStream overloads run the
 * same load and pass the result to ReportUtility.writeReport.
 */
package blackboard.persist.gradebook.impl.bb5;

import blackboard.base.BbList;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.gradebook.GradeRecord;
import blackboard.data.gradebook.ReportingPeriod;
import blackboard.data.gradebook.impl.Outcome;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.persist.gradebook.GradeRecordDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDefinitionDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SelectQuery;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GradeRecordDbLoaderImpl extends NewBaseDbLoader implements GradeRecordDbLoader
{
	public BbList loadByCourse(ReportingPeriod reportingPeriod, Course course) throws KeyNotFoundException, PersistenceException
	{
		return loadByCourse(reportingPeriod, course, (Connection)null);
	}

	public BbList loadByCourse(ReportingPeriod reportingPeriod, Course course, Connection con) throws KeyNotFoundException, PersistenceException
	{
		// A single course is wrapped in a one-element list so it takes the same query path as the
		// multi-course case.
		BbList courseList = new BbList();
		courseList.add(course);

		return loadByCourseList(reportingPeriod, courseList, con);
	}

	public BbList loadByCourseList(ReportingPeriod reportingPeriod, BbList courseList) throws KeyNotFoundException, PersistenceException
	{
		return loadByCourseList(reportingPeriod, courseList, (Connection)null);
	}

	public BbList loadByCourseList(ReportingPeriod reportingPeriod, BbList courseList, Connection con) throws KeyNotFoundException, PersistenceException
	{
		// An empty list returns at once because generateInClause would produce an empty IN ()
		// list. Only an empty list is short-circuited; a null list is passed on to the query.
		if (courseList != null && courseList.isEmpty())
		{
			return new BbList();
		}

		LoadByCourseListQuery query = new LoadByCourseListQuery(courseList);
		// The query yields one template per matching course, in course_name order, carrying only
		// the course id and batch uids.
		BbList gradeRecordTemplates = (BbList) super.loadList(query, con);

		return loadGradeRecords(reportingPeriod, con, gradeRecordTemplates);
	}

	public BbList loadBySourceKey(ReportingPeriod reportingPeriod, String dataSourceKey) throws KeyNotFoundException, PersistenceException
	{
		return loadBySourceKey(reportingPeriod, dataSourceKey, (Connection)null);
	}

	public BbList loadBySourceKey(ReportingPeriod reportingPeriod, String dataSourceKey, Connection con) throws KeyNotFoundException, PersistenceException
	{
		LoadByDataSourceKeyQuery query = new LoadByDataSourceKeyQuery(dataSourceKey);
		BbList gradeRecordTemplates = (BbList) super.loadList(query, con);

		return loadGradeRecords(reportingPeriod, con, gradeRecordTemplates);
	}

	public void loadByCourse(ReportingPeriod reportingPeriod, Course course, OutputStream output) throws IOException, KeyNotFoundException, PersistenceException
	{
		// This uses the no-connection overload, so the report always loads through that path, and
		// IOException from writing propagates to the caller.
		BbList gradeRecords = loadByCourse(reportingPeriod, course);
		ReportUtility.writeReport(gradeRecords, output);
	}

	public void loadByCourseList(ReportingPeriod reportingPeriod, BbList courseList, OutputStream output) throws IOException, PersistenceException
	{
		BbList gradeRecords = loadByCourseList(reportingPeriod, courseList);
		ReportUtility.writeReport(gradeRecords, output);
	}

	public void loadBySourceKey(ReportingPeriod reportingPeriod, String dataSourceKey, OutputStream output) throws IOException, KeyNotFoundException, PersistenceException
	{
		BbList gradeRecords = loadBySourceKey(reportingPeriod, dataSourceKey);
		ReportUtility.writeReport(gradeRecords, output);
	}

	/**
	 * Record order follows the templates, then the category titles, then the memberships. Example:
	 * a course with 2 category titles and 3 members, each holding an outcome in both definitions,
	 * gives 2 × 3 = 6 records. A member with no matching outcome in a definition adds nothing for
	 * that definition.
	 */
	protected BbList loadGradeRecords(ReportingPeriod reportingPeriod, Connection con, BbList gradeRecordTemplates)
		throws PersistenceException, KeyNotFoundException
	{
		BbList gradeRecords = new BbList();

		// The loaders are looked up once per call and reused for every course in the loop.
		CourseMembershipDbLoader cmLoader = (CourseMembershipDbLoader)_pm.getLoader("CourseMembershipDbLoader");
		OutcomeDefinitionDbLoader odLoader = (OutcomeDefinitionDbLoader)_pm.getLoader("OutcomeDefinitionDbLoader");
		OutcomeDbLoader oLoader = (OutcomeDbLoader)_pm.getLoader("OutcomeDbLoader");

		for (Iterator i = gradeRecordTemplates.iterator(); i.hasNext(); )
		{
			GradeRecord gradeRecordTemplate = (GradeRecord)i.next();
			Id courseId = gradeRecordTemplate.getCourseId();

			// Get all the CourseMembership records
			BbList courseMemberships = cmLoader.loadByCourseId(courseId, con, true);

			// Get all the OutcomeDefinitions
			String[] categoryTitles = ReportingPeriod.toCategoryTitles(reportingPeriod.toFieldName());
			List outcomeDefinitions = new ArrayList();
			for (int categoryTitlesIndex = 0; categoryTitlesIndex < categoryTitles.length; categoryTitlesIndex++)
			{
				String categoryTitle = categoryTitles[categoryTitlesIndex];
				OutcomeDefinition outcomeDefinition = odLoader.loadByCourseIdAndCategoryTitle(courseId, categoryTitle, con);
				List outcomes = oLoader.loadByOutcomeDefinitionId(outcomeDefinition.getId(), con);
				// The loaded outcomes are attached to the definition so the matching loop below
				// can read them through getOutcomes.
				outcomeDefinition.setOutcomes(outcomes);

				outcomeDefinitions.add(outcomeDefinition);
			}

			// Loop through all the OutcomeDefinitions
			for (Iterator j = outcomeDefinitions.iterator(); j.hasNext(); )
			{
				OutcomeDefinition outcomeDefinition = (OutcomeDefinition)j.next();

				// Loop through all the CourseMembership records
				for (Iterator k = courseMemberships.iterator(); k.hasNext(); )
				{
					CourseMembership courseMembership = (CourseMembership)k.next();
					// The same outcomes array is scanned once per membership, so the cost grows
					// with members × outcomes for each definition.
					Outcome[] outcomes = outcomeDefinition.getOutcomes(); 
					for (int outcomesIndex = 0; outcomesIndex < outcomes.length; outcomesIndex++)
					{
						Outcome outcome = outcomes[outcomesIndex];
						if (outcome.getCourseMembershipId().equals(courseMembership.getId()))
						{
							// Outcome data comes from the matched outcome. Course and data source
							// batch uids are copied from the template, because the outcome does
							// not carry them.
							GradeRecord gradeRecord = new GradeRecord(outcome);
							gradeRecord.setGradebookName(outcomeDefinition.getTitle());
							gradeRecord.setReportingPeriod(reportingPeriod);
							gradeRecord.setUserBatchUid(courseMembership.getUser().getBatchUid());
							gradeRecord.setCourseId(courseId);
							gradeRecord.setCourseBatchUid(gradeRecordTemplate.getCourseBatchUid());
							gradeRecord.setDataSourceBatchUid(gradeRecordTemplate.getDataSourceBatchUid());

							gradeRecords.add(gradeRecord);

							// Stopping at the first match means each membership yields at most one
							// record per definition, even if several outcomes share its membership
							// id.
							break;
						}
					}
				}
			}
		}

		return gradeRecords;
	}

	/**
	 * Selects the courses whose batch uid appears in the given list. It binds one placeholder per
	 * list element, so callers must pass a non-empty list of Course objects.
	 */
	protected class LoadByCourseListQuery extends SelectQuery
	{
		BbList _courseList = null;

		public LoadByCourseListQuery(BbList courseList)
		{
			_courseList = courseList;
		}

		protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
		{
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT C.pk1 c_pk1, C.batch_uid c_buid, DS.batch_uid ds_buid");
			sql.append(" FROM course_main C, data_source DS");
			sql.append(" WHERE C.data_src_pk1 = DS.pk1 ");
			// The placeholder count comes from the list size, and the loop below binds the same
			// list in iteration order. Keeping both driven by _courseList keeps parameter indices
			// aligned.
			sql.append("       AND C.batch_uid IN (" + generateInClause() + ") ");
			sql.append("       AND C.row_status = 0");
			sql.append(" ORDER BY C.course_name");

			PreparedStatement stmt = con.prepareStatement(sql.toString());
			int index = 0;
			for (Iterator i = _courseList.iterator(); i.hasNext(); )
			{
				Course course = (Course)i.next();
				// JDBC parameter indices are 1-based, so the pre-increment binds the first course
				// at index 1.
				stmt.setString(++index, course.getBatchUid());
			}

			return stmt;
		}

		/**
		 * Each row becomes a template GradeRecord. The course id is unmarshalled from c_pk1 as a
		 * Course id, and outcome fields stay unset until loadGradeRecords fills them.
		 */
		protected void processRow(ResultSet rst) throws SQLException, PersistenceException
		{
			GradeRecord gradeRecord = new GradeRecord();
			gradeRecord.setCourseId(Bb5Util.unmarshallId(rst, "c_pk1", Course.DATA_TYPE, _container));
			gradeRecord.setCourseBatchUid(DbUtil.getString(rst, "c_buid"));
			gradeRecord.setDataSourceBatchUid(DbUtil.getString(rst, "ds_buid"));

			addResult(gradeRecord);
		}

		/**
		 * Builds a comma-separated run of placeholders, one per course. Example: 3 courses give
		 * "?, ?, ?", and 0 courses give an empty string.
		 */
		protected String generateInClause()
		{
			StringBuffer inClause = new StringBuffer();

			int i, courseCount = _courseList.size();
			if (0 < courseCount)
			{
				inClause.append("?");
				for (i = 1; i < courseCount; i++)
					inClause.append(", ?");
			}

			return inClause.toString();
		}
	}

	/**
	 * Selects every course whose data source batch uid equals the key. It produces the same
	 * template rows as the course-list query, so both feed loadGradeRecords identically.
	 */
	protected class LoadByDataSourceKeyQuery extends SelectQuery
	{
		String _dataSourceKey = null;

		public LoadByDataSourceKeyQuery(String dataSourceKey)
		{
			_dataSourceKey = dataSourceKey;
		}

		protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
		{
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT C.pk1 c_pk1, C.batch_uid c_buid, DS.batch_uid ds_buid");
			sql.append(" FROM course_main C, data_source DS");
			sql.append(" WHERE C.data_src_pk1 = DS.pk1 ");
			sql.append("       AND DS.batch_uid = ? ");
			sql.append("       AND C.row_status = 0");
			sql.append(" ORDER BY C.course_name");

			PreparedStatement stmt = con.prepareStatement(sql.toString());
			stmt.setString(1, _dataSourceKey);

			return stmt;
		}

		protected void processRow(ResultSet rst) throws SQLException, PersistenceException
		{
			GradeRecord gradeRecord = new GradeRecord();
			gradeRecord.setCourseId(Bb5Util.unmarshallId(rst, "c_pk1", Course.DATA_TYPE, _container));
			gradeRecord.setCourseBatchUid(DbUtil.getString(rst, "c_buid"));
			gradeRecord.setDataSourceBatchUid(DbUtil.getString(rst, "ds_buid"));

			addResult(gradeRecord);
		}
	}
}
