package blackboard.admin.data.datasource;

import blackboard.data.BbObjectDef;

/**
 * DataSource definition for administration object.
 * 
 * @see DataSource
 */
public interface DataSourceDef extends BbObjectDef
{
  /**
   * The Global Batch Unique ID.
   */
  public final static String BATCH_UID = "BatchUid";
  /**
   * The description.
   */
  public final static String DESCRIPTION = "Description";
  /**
   * The replacement Batch Unique ID.
   */
  public final static String NEW_BATCH_UID = "ReplacementBatchUid";
  /**
   * The row status for import action.
   */
  public final static String ROW_STATUS = "RowStatus";
}
