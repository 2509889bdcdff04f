package blackboard.persist.qti.asi.criteria;

import blackboard.persist.Container;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.qti.asi.impl.AsiObjectDbMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Criteria for selecting the AssessmentObjects with the provided course id,
 * optionally only those not used by an assessment of the course.
 * 
 */
public class CourseIdCriterion extends KeyCriterion 
{

  /**
   * Constructs a CourseIdCriterion
   */
  public CourseIdCriterion() 
  {
      _courseId = Id.UNSET_ID;
  }

  /**
   * Initializes CourseIdCriterion with course id
   * 
   * @param Id
   *          courseId
   */
  public CourseIdCriterion(Id courseId) 
  {
      _courseId = courseId;
  }
  
  /**
   * Initializes CourseIdCriterion with course id and unused-only flag
   * 
   * @param Id
   *          courseId
   * @param boolean
   *          unusedOnly
   */
  public CourseIdCriterion(Id courseId, boolean unusedOnly) 
  {
      // The other constructors leave _unusedOnly false; there is no setter, so it is fixed at
      // construction.
      _unusedOnly = unusedOnly;
      _courseId = courseId;
  }

  /**
   * Main SELECT clause implementation.
   * 
   * @return SQL select statement.
   */
  public String toSql() 
  {
      String sql = "ASI.crsmain_pk1 = ?";
      if (_unusedOnly)
      {
          // Excludes objects already linked to an assessment of the same course. This adds a
          // second course placeholder.
          sql += " and ASI.pk1 not in " + 
          "(select qti_asi_data_pk1 from course_assessment where " +
              "crsmain_pk1 = ?) ";
      }
      return sql;
  }

  /**
   * Subclasses must implement this method and insert their variable name/value
   * data into the statement stream.
   * 
   * @param container
   *          Container context.
   * @param stmt
   *          Prepared statement.
   * @param colIndex
   *          Column index of next statement value.
   * @return Incremented input column index.
   * @exception PersistenceException
   * @exception SQLException
   */
  public int marshal(Container container, PreparedStatement stmt, int colIndex)
      throws SQLException, PersistenceException 
  {
      DbMapping mapping = AsiObjectDbMap.ASI_OBJECT_MAP
          .getMapping("CourseId");
      colIndex++;
      mapping.marshall(container, stmt, colIndex, _courseId);
      // Must follow the same _unusedOnly test as toSql(). The second placeholder receives the same
      // course id through the same mapping.
      if (_unusedOnly){
          colIndex++;
          mapping.marshall(container, stmt, colIndex, _courseId);
      }
      return colIndex;
  }

  //
  // Accessors
  //

  /**
   * Get the course id.
   * 
   * @return course id
   */
  public Id getCourseId() 
  {
      return _courseId;
  }

  /**
   * Set the course id.
   * 
   * @param courseId
   *          course id
   */
  public void setCourseId(Id courseId) 
  {
      _courseId = courseId;
  }

  //
  // Private Data
  //

  private Id _courseId = Id.UNSET_ID;
  
  private boolean _unusedOnly = false;
}
