package blackboard.admin.data;

import blackboard.base.BbEnum;
import blackboard.data.IBbObject;
import blackboard.persist.Id;

/**
 * The interface of the administrator data objects that carry the row status and rec status flags
 * and the data source they were loaded from.
 */
public interface IAdminObject extends IBbObject
{
  public RowStatus getRowStatus();

  public void setRowStatus(RowStatus eRowStatus);

  public RecStatus getRecStatus();

  public void setRecStatus(RecStatus eRecStatus);

  public String getDataSourceBatchUid();

  public void setDataSourceBatchUid(String batchUid);

  public Id getDataSourceId();

  public void setDataSourceId(Id dataSourceId);

  /**
   * The state of a row (stored in row_status by AdminObjectDbMap). DEFAULT is ENABLED.
   */
  public static final class RowStatus extends BbEnum
  {
    private RowStatus(String fieldName)
    {
      super(fieldName);
    }

    public static final RowStatus ENABLED = new RowStatus("ENABLED");
    public static final RowStatus SOFT_DELETE = new RowStatus("SOFT_DELETE");
    public static final RowStatus DISABLED = new RowStatus("DISABLED");
    public static final RowStatus DELETE_PENDING = new RowStatus("DELETE_PENDING");
    public static final RowStatus COPY_PENDING = new RowStatus("COPY_PENDING");
    public static final RowStatus DEFAULT = (RowStatus)defineDefault(ENABLED);
  }

  /**
   * The action asked of a record (the IMS Enterprise recstatus codes 1 to 3, and 4 for an insert
   * or update as the record is found). The field names are the codes the XML handlers read.
   * DEFAULT is SMART_UPDATE.
   */
  public static final class RecStatus extends BbEnum
  {
    private RecStatus(String fieldName)
    {
      super(fieldName);
    }

    public static final RecStatus ADD = new RecStatus("1");
    public static final RecStatus UPDATE = new RecStatus("2");
    public static final RecStatus DELETE = new RecStatus("3");
    public static final RecStatus SMART_UPDATE = new RecStatus("4");
    public static final RecStatus DEFAULT = (RecStatus)defineDefault(SMART_UPDATE);
  }
}
