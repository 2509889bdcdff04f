/*
 * Holds one grade row as batch UIDs for its course, user and data source, plus a course Id, a
 * reporting period and an optional backing Outcome that supplies the grade. Course and User
 * objects are not stored: getCourse and getUser build new ones from the stored UIDs, and setCourse
 * and setUser copy only the UID back.
 */
package blackboard.data.gradebook;

import blackboard.data.ValidationException;
import blackboard.data.course.Course;
import blackboard.data.gradebook.impl.Outcome;
import blackboard.data.user.User;
import blackboard.persist.Id;

public class GradeRecord
{

  private String _title = null;

  private Id _courseId = Id.UNSET_ID;

  private String _courseBatchUid = null;

  private String _userBatchUid = null;

  private String _dataSourceBatchUid = null;

  private ReportingPeriod _period;

  /**
   * Left null by the default constructor, in which case getGrade yields null.
   */
  private Outcome _outcome = null;

  /**
   * Default constructor.
   */
  public GradeRecord()
  {
  }

  public GradeRecord( Outcome outcome )
  {
    _outcome = outcome;
  }

  public Id getCourseId()
  {
    return _courseId;
  }

  public void setCourseId( Id courseId )
  {
    _courseId = courseId;
  }

  public String getCourseBatchUid()
  {
    return _courseBatchUid;
  }

  public void setCourseBatchUid( String courseBatchUid )
  {
    _courseBatchUid = courseBatchUid;
  }

  public String getDataSourceBatchUid()
  {
    return _dataSourceBatchUid;
  }

  public void setDataSourceBatchUid( String dataSourceBatchUid )
  {
    _dataSourceBatchUid = dataSourceBatchUid;
  }

  public String getUserBatchUid()
  {
    return _userBatchUid;
  }

  public void setUserBatchUid( String userBatchUid )
  {
    _userBatchUid = userBatchUid;
  }

  /**
   * Returns null when no outcome backs this record; otherwise the outcome's grade.
   */
  public String getGrade()
  {
    return ( _outcome == null ) ? null : _outcome.getGrade();
  }

  /**
   * Does nothing; the grade is taken from the backing outcome.
   * 
   * @param grade
   */
  public void setGrade( String grade )
  {
  }

  public ReportingPeriod getReportingPeriod()
  {
    return _period;
  }

  public void setReportingPeriod( ReportingPeriod rp )
  {
    _period = rp;
  }

  public String getGradebookName()
  {
    return _title;
  }

  /**
   * Does nothing.
   * 
   * @param name
   */
  public void setGradebookName( String name )
  {
  }

  /**
   * Builds a fresh Course on each call holding only the stored batch UID, so edits to the returned
   * object are not kept here.
   */
  public Course getCourse()
  {
    Course course = new Course();
    course.setBatchUid( _courseBatchUid );
    return course;
  }

  /**
   * Copies only the batch UID; a null course throws NullPointerException.
   */
  public void setCourse( Course crs )
  {
    _courseBatchUid = crs.getBatchUid();
  }

  /**
   * Like getCourse, a fresh User carrying only the stored batch UID.
   */
  public User getUser()
  {
    User user = new User();
    user.setBatchUid( _userBatchUid );
    return user;
  }

  public void setUser( User user )
  {
    _userBatchUid = user.getBatchUid();
  }

  /**
   * Always returns without checking any field.
   */
  public void validate() throws ValidationException
  {
    return;
  }

}
