package blackboard.persist.gradebook;

import blackboard.base.BbList;
import blackboard.data.course.Course;
import blackboard.data.gradebook.ReportingPeriod;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;

/**
 * Responsible for loading grade records from the database.
 *
 * @see blackboard.persist.Loader
 * @see blackboard.persist.BbPersistenceManager
 */
public interface GradeRecordDbLoader extends Loader
{
  /**
   * Key string naming this loader type, in the same form the impl Default classes pass to
   * getLoader. The course and source-key loads declare KeyNotFoundException. The course-list loads
   * declare only PersistenceException, plus IOException in the OutputStream form, so callers of
   * those handle one fewer checked exception.
   */
  public static final String TYPE = "GradeRecordDbLoader";

  /**
   * Retrieve the grade records for the course and reporting period.
   *
   * @param period The reporting period.
   * @param course The course.
   * @return The grade records.
   * @throws KeyNotFoundException The course was not found.
   * @throws PersistenceException
   */
  public BbList loadByCourse(ReportingPeriod period, Course course)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve the grade records for the course and reporting period.
   *
   * @param period The reporting period.
   * @param course The course.
   * @param dbconn The Connection on which to execute the select.
   * @return The grade records.
   * @throws KeyNotFoundException The course was not found.
   * @throws PersistenceException
   */
  public BbList loadByCourse(ReportingPeriod period, Course course, Connection dbconn)
      throws KeyNotFoundException, PersistenceException;

  /**
   * @param period
   * @param courses
   * @return grade record bb list.
   * @throws PersistenceException
   */
  public BbList loadByCourseList(ReportingPeriod period, BbList courses)
      throws PersistenceException;

  /**
   * @param period
   * @param courses
   * @param conn
   * @return list of grade records
   * @throws PersistenceException
   */
  public BbList loadByCourseList(ReportingPeriod period, BbList courses, Connection conn)
      throws PersistenceException;

  /**
   * Retrieve the grade records for the source key and reporting period.
   *
   * @param period The reporting period.
   * @param sourceKey
   * @return The grade records.
   * @throws KeyNotFoundException The course was not found.
   * @throws PersistenceException
   */
  public BbList loadBySourceKey(ReportingPeriod period, String sourceKey)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve the grade records for the source key and reporting period.
   *
   * @param period The reporting period.
   * @param sourceKey
   * @param dbconn The Connection on which to execute the select.
   * @return The grade records.
   * @throws KeyNotFoundException The course was not found.
   * @throws PersistenceException
   */
  public BbList loadBySourceKey(ReportingPeriod period, String sourceKey, Connection dbconn)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Load the records directly to an OutputStream.
   *
   * @param period The reporting period.
   * @param course The course.
   * @param ostr The OutputStream to which the data will be written.
   * @exception IOException The records were not successfully written to the stream.
   * @exception KeyNotFoundException The course was not found.
   * @exception PersistenceException A persistence problem prevented the load.
   */
  public void loadByCourse(ReportingPeriod period, Course course, OutputStream ostr)
      throws IOException, KeyNotFoundException, PersistenceException;

  /**
   * Load the records directly to an OutputStream.
   *
   * @param period
   * @param courses
   * @param ostr
   * @throws IOException The records were not successfully written to the stream.
   * @throws PersistenceException
   */
  public void loadByCourseList(ReportingPeriod period, BbList courses, OutputStream ostr)
      throws IOException, PersistenceException;

  /**
   * Load the records directly to an OutputStream.
   * @param period
   * @param sourceKey
   * @param ostr
   * @throws IOException The records were not successfully written to the stream.
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void loadBySourceKey(ReportingPeriod period, String sourceKey, OutputStream ostr)
      throws IOException, KeyNotFoundException, PersistenceException;
}
