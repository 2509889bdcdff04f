/*
 * Holds one user's review counts for the items of an aggregate in a course, kept in the inherited
 * attribute map under string keys; the constructor seeds defaults and the class itself only reads
 * them back through getters.
 */
package blackboard.data.content;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * This class models review status for items belonging to an aggregate object.
 */
public class AggregateReviewStatus extends BbObject 
{

  /**
   * Create a new instance
   */
  public AggregateReviewStatus()
  {
    // Both ids start as Id.UNSET_ID and both counts start at zero, so a new instance reads as "no
    // user, no course, nothing reviewed."
    _bbAttributes.setId("UserId", Id.UNSET_ID);
    _bbAttributes.setId("CourseId", Id.UNSET_ID);
    _bbAttributes.setInteger("ReviewableCount", 0);
    _bbAttributes.setInteger("ReviewedCount", 0);
  }

  public static DataType DATA_TYPE = new DataType(AggregateReviewStatus.class);

  public DataType getDataType() 
  {
    return DATA_TYPE;
  }

  public int getReviewableCount()
  {
    // The count keys are seeded in the constructor, so a new instance returns 0 here.
    return _bbAttributes.getSafeInteger("ReviewableCount");
  }
  
  public int getReviewedCount()
  {
    return _bbAttributes.getSafeInteger("ReviewedCount");
  }
  
  public Id getUserId()
  {
    return _bbAttributes.getId("UserId");
  }
  
  public Id getCourseId()
  {
    return _bbAttributes.getId("CourseId");
  }
  
}
