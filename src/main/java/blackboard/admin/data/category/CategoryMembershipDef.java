package blackboard.admin.data.category;

import blackboard.admin.data.AdminObjectDef;

/**
 * An interface that defines database Ids for membership category
 * data object columns.
 * 
 * 
 */
public interface CategoryMembershipDef extends AdminObjectDef
{
  /**
   * The internal Id of the category of the membership.
   */
  public static final String CATEGORY_ID = "CategoryId";
  
  /**
   * The batch UID of the category of the membership.
   */
  public static final String CATEGORY_BATCH_UID = "CategoryBatchUid";
  
  /**
   * The internal Id of the group
   */
  public static final String GROUP_ID = "GroupId";
  
  /**
   * The batch UID of the group
   */
  public static final String GROUP_BATCH_UID = "GroupBatchUid";
  
  /**
   * Indicates whether or not this data object is available.
   */
  public static final String IS_AVAILABLE = "IsAvailable";
}
