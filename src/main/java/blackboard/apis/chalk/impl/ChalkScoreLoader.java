package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.data.ChalkScore;
import blackboard.apis.chalk.service.ChalkException;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.gradebook.Lineitem;
import blackboard.data.gradebook.Score;
import blackboard.data.user.User;
import blackboard.db.BbDatabase;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.persist.gradebook.LineitemDbLoader;
import blackboard.persist.gradebook.ScoreDbLoader;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Loads a single score or scores by course batch uid.
 */
public class ChalkScoreLoader
{  
  /**
   * Loads a ChalkScore by the user batch uid and lineitem pk1.
   * 
   * @param userBatchUID External key of the user to be loaded.
   * @param lineitemPk1 Pk1 of the lineitem associated with the user's score
   * @return ChalkScore
   * @throws ChalkException
   */
  public ChalkScore loadByUserAndLineitem(String userBatchUID, int lineitemPk1)
    throws ChalkException
  {
    // Stays null until every lookup below has succeeded; on any failure the method throws instead
    // of returning a partly filled score.
    ChalkScore result = null;
    
    try 
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      Id lineitemId = pm.generateId(Lineitem.LINEITEM_DATA_TYPE, lineitemPk1);
      LineitemDbLoader lineitemLoader = (LineitemDbLoader)pm.getLoader("LineitemDbLoader");
      ScoreDbLoader scoreLoader = (ScoreDbLoader)pm.getLoader("ScoreDbLoader");
      UserDbLoader userLoader = (UserDbLoader)pm.getLoader("UserDbLoader");
      CourseMembershipDbLoader memberLoader = (CourseMembershipDbLoader)pm.getLoader("CourseMembershipDbLoader");

      // Each lookup depends on the one before it: the membership needs the user's Id and the
      // lineitem's course Id, and the score needs the membership Id.
      User user = userLoader.loadByBatchUid(userBatchUID);
      Lineitem lineitem = lineitemLoader.loadById(lineitemId);
      // The course is the lineitem's own course, so the score is found only if the user is
      // enrolled where the lineitem lives.
      CourseMembership membership = memberLoader.loadByCourseAndUserId(lineitem.getCourseId(), user.getId());
      Score score = scoreLoader.loadByCourseMembershipIdAndLineitemId(membership.getId(), lineitem.getId());
      
      result = new ChalkScore();
      result.setDateAdded(score.getDateAdded());
      result.setDateChanged(score.getDateChanged());
      result.setExternalPersonKey(user.getBatchUid());
      result.setGrade(score.getGrade());
      // The lineitem key is the external string form of the lineitem Id.
      result.setLineitemKey(lineitem.getId().toExternalString());
      result.userId(user.getId());
    }
    catch(Exception oops)
    {
      // Every exception, checked or runtime, reaches callers as a ChalkException.
      throw new ChalkException(oops);
    }
    
    return result;
  }
  
  /**
   * Finds all scores for a user in a course and provides them to a consumer.
   * @param consumer ChalkScoreConsumer
   * @param userKey External key of the user to be loaded.
   * @param courseKey External key of the course in which to find user scores
   * @throws ChalkException
   */
  public void loadScoresByUserAndCourse(ChalkScoreConsumer consumer, String userKey, String courseKey)
    throws ChalkException
  {
    try 
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      UserDbLoader userLoader = (UserDbLoader)pm.getLoader("UserDbLoader");
      CourseDbLoader courseLoader = (CourseDbLoader)pm.getLoader("CourseDbLoader");
      ScoreDbLoader scoreLoader = (ScoreDbLoader)pm.getLoader("ScoreDbLoader");
      CourseMembershipDbLoader memberLoader = (CourseMembershipDbLoader)pm.getLoader("CourseMembershipDbLoader");

      User user = userLoader.loadByBatchUid(userKey);
      Course course = courseLoader.loadByBatchUid(courseKey);
      CourseMembership member = memberLoader.loadByCourseAndUserId(course.getId(), user.getId());
      // All scores of one membership, handed to the consumer one at a time as they are converted.
      List scoreList = scoreLoader.loadByCourseMembershipId(member.getId());
      Iterator sequence = scoreList.iterator();
      
      while(sequence.hasNext())
      {
        Score bbScore = (Score)sequence.next();
        ChalkScore chalk = new ChalkScore();
        chalk.setDateAdded(bbScore.getDateAdded());
        chalk.setDateChanged(bbScore.getDateChanged());
        // The person key is the userKey argument as passed, not re-read from the loaded user.
        chalk.setExternalPersonKey(userKey);
        chalk.setGrade(bbScore.getGrade());
        chalk.setLineitemKey(bbScore.getLineitemId().toExternalString());
        chalk.userId(user.getId());
        // Scores already consumed stay delivered if a later score or the consumer itself throws.
        consumer.consume(chalk);
      }
    }
    catch(Exception oops)
    {
      throw new ChalkException(oops);
    }
  }
  
  /**
   * Convenience method to load a course's memberships.
   * @param courseId Id
   * @return List
   * @throws Exception
   */
  private List loadMemberships(Id courseId)
    throws Exception
  {
    List result = null;
    // The connection is taken outside the try, so a failed getConnection leaves nothing to
    // release.
    BbDatabase db = BbDatabase.getDefaultInstance();
    Connection connection = db.getConnectionManager().getConnection();
    
    try 
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      CourseMembershipDbLoader memberLoader = 
        (CourseMembershipDbLoader)pm.getLoader("CourseMembershipDbLoader");
      // The list is built on this connection and returned after the connection goes back to the
      // pool.
      result = memberLoader.loadByCourseId(courseId, connection, true);
    }
    finally
    {
      // Released whether or not the load succeeds.
      db.getConnectionManager().releaseConnection(connection);
    }
    
    return result;
  }
  
  /**
   * Convenience method to load scores for a membership.
   * @param member CourseMembership
   * @param consumer ChalkScoreConsumer
   * @throws Exception
   */
  private void loadScores(CourseMembership member, ChalkScoreConsumer consumer)
    throws Exception
  {
    BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
    CourseDbLoader courseLoader = (CourseDbLoader)pm.getLoader("CourseDbLoader");
    ScoreDbLoader scoreLoader = (ScoreDbLoader)pm.getLoader("ScoreDbLoader");
    // The membership must carry its User; every score row reuses this key and Id.
    String userKey = member.getUser().getBatchUid();
    Id userId = member.getUser().getId();
    List scoreList = scoreLoader.loadByCourseMembershipId(member.getId());
    Iterator sequence = scoreList.iterator();
      
    while(sequence.hasNext())
    {
      Score bbScore = (Score)sequence.next();
      ChalkScore chalk = new ChalkScore();
      chalk.setDateAdded(bbScore.getDateAdded());
      chalk.setDateChanged(bbScore.getDateChanged());
      chalk.setExternalPersonKey(userKey);
      chalk.setGrade(bbScore.getGrade());
      chalk.setLineitemKey(bbScore.getLineitemId().toExternalString());
      chalk.userId(userId);
      consumer.consume(chalk);
    }
  }

  /**
   * Find all scores for a course and provides data to a consumer. Scores are loaded per
   * course membership.
   * 
   * @param consumer ChalkScoreConsumer consumer of scores
   * @param courseBatchUID Batch uid of the course to be queried
   * @throws ChalkException
   */
  public void loadScoresByCourseBatchUID(ChalkScoreConsumer consumer, String courseBatchUID)
    throws ChalkException
  {
    try 
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      CourseDbLoader courseLoader = (CourseDbLoader)pm.getLoader("CourseDbLoader");
      ScoreDbLoader scoreLoader = (ScoreDbLoader)pm.getLoader("ScoreDbLoader");

      Course course = courseLoader.loadByBatchUid(courseBatchUID);
      // Memberships are loaded on their own connection, which is released before any scores are
      // read.
      List memberList = loadMemberships(course.getId());
      Iterator sequence = memberList.iterator();
      
      while(sequence.hasNext())
      {
        CourseMembership member = (CourseMembership)sequence.next();
        // Scores reach the consumer grouped by membership, in list order; a failure stops the walk
        // and earlier members' scores remain delivered.
        loadScores(member, consumer);
      }
    }
    catch(Exception oops)
    {
      throw new ChalkException(oops);
    }
  }
  
  /**
   * Create a ChalkScore from a result set formed from a row of the score. Lineitem pk1 and
   * user pk1 must be mapped as gradebook_main_pk1 and users_pk1 respectively, and the user's
   * batch uid as batch_uid.
   * 
   * @param results ResultSet generated from scores and memberships
   * @param courseBatchUID external key of the course being loaded
   * @return ChalkScore
   * @throws SQLException
   * @throws PersistenceException 
   */
  private ChalkScore unmarshall(ResultSet results, String courseBatchUID)
    throws SQLException, PersistenceException
  {
    // JDBC getInt yields 0 for SQL NULL, so a missing lineitem pk becomes 0.
    int lineitemPk1      = results.getInt("gradebook_main_pk1");
    // The key is built from the pk, e.g. pk1 42 gives "_42_1".
    String lineitemKey   = new StringBuffer().append("_").append(lineitemPk1).append("_1").toString();
    String grade         = results.getString("grade");
    // Column names follow the row layout in the method comment.
    Calendar dateAdded   = ChalkPersistenceUtil.toCalendar(results, "date_added");
    Calendar dateChanged = ChalkPersistenceUtil.toCalendar(results, "date_modified");
    String userBatchUID  = results.getString("batch_uid");
    Id userId            = generateId(results, User.DATA_TYPE, "users_pk1");
     
    ChalkScore score = new ChalkScore(); 
    score.setDateAdded(dateAdded);
    score.setDateChanged(dateChanged);
    score.setExternalPersonKey(userBatchUID);
    score.setGrade(grade);
    score.setLineitemKey(lineitemKey);
    score.userId(userId);

    return score;      
  }

  /**
   * Form an id from the result set.
   * 
   * @param results ResultSet result of a query.
   * @param type DataType of key to generate.
   * @param paramName String name of the key parameter in the resultset.
   * @return Id for the pk1 parameter (generated by type).
   * @throws SQLException
   * @throws PersistenceException
   */
  private Id generateId(ResultSet results, DataType type, String paramName)
    throws SQLException, PersistenceException
  {
    BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
    // A NULL column reads as 0 and becomes an Id with pk 0.
    int pk = results.getInt(paramName);
    return pm.generateId(type, pk);
  }
}
