package blackboard.admin.data.category;

import blackboard.admin.data.AdminObjectDef;

/**
 * An interface that defines database Ids for category
 * data object columns.
 * 
 *  
 */
public interface CategoryDef
  extends AdminObjectDef
{
  /**
   * A unique identifier for this category in data synchronization scenarios.
   *
   *  
   */
  public static final String BATCH_UID = "BatchUid";

  /**
   * An identifier used to show whether this category is to be displayed on the 
   * front page.
   *
   *  
   */
  public static final String FRONTPAGE_IND = "FrontPageInd";

  /**
   *  A boolean field that shows whether this category is available.
   *
   *  
   */
  public static final String IS_AVAILABLE = "IsAvailable";

  /**
   * The batch UID of the parent category containing this category.  
   * 
   */
  public static final String PARENT_BATCH_UID = "ParentBatchUid";
  
  /**
   * The internal Id of the parent category containing this category.  
   */
  public static final String PARENT_ID = "ParentId";
  
  /**
   * The batch origin unique identifier that some other category replaces. Basically,
   * this is a record factory entry to track origin data for data synchronization 
   * scenarios.
   *
   *  
   */
  public static final String REPLACEMENT_BATCH_UID = "ReplacementBatchUid";

  /**
   * Title of the category.
   */
  public static final String TITLE = "Title";
}
