package blackboard.admin.data;

import blackboard.data.BbObject;
import blackboard.persist.Id;

/**
 * This is the base class for objects that support the row status and rec status flags.
 *  
 */
public abstract class AdminObject extends BbObject implements IAdminObject
{

  /**
   * This method initializes a new AdminObject.
   */
  protected AdminObject() {
      /* initialize attribute defaults */
      _bbAttributes.setString("DataSourceBatchUid", null);
      // DataSourceId starts as Id.UNSET_ID rather than null, and both status flags start at their
      // DEFAULT values, so a new object can be read before any setter runs.
      _bbAttributes.setId("DataSourceId", Id.UNSET_ID);
      _bbAttributes.setBbEnum("RowStatus", RowStatus.DEFAULT);
      _bbAttributes.setBbEnum("RecStatus", RecStatus.DEFAULT);
  }
  
  /**
   * This method returns the state of the row status flag.
   *
   *
   *  
   * @return  The row status value (a BbEnum object). 
   */
  public RowStatus getRowStatus() {
    // The cast relies on this key holding only RowStatus values, which is all the constructor and
    // setRowStatus store.
    return (RowStatus)_bbAttributes.getBbEnum("RowStatus");
  }
  
  /**
   * This method sets the state of the row status flag. 
   *
   *
   *  
   * @param eRowStatus The new row status.
   */
  public void setRowStatus(RowStatus eRowStatus) {
    _bbAttributes.setBbEnum("RowStatus", eRowStatus);
  }
  
  /**
   * This method returns the state of the rec status flag.
   *
   *
   *  
   * @return  The rec status value (a BbEnum). 
   */
  public RecStatus getRecStatus() {
    return (RecStatus)_bbAttributes.getBbEnum("RecStatus");
  }
  
  /**
   * This method sets the state of the rec status flag. 
   *
   *
   *  
   * @param eRecStatus The new rec status.
   */
  public void setRecStatus(RecStatus eRecStatus) {
    _bbAttributes.setBbEnum("RecStatus", eRecStatus);
  }
  
  /**
   * This method returns a batch UID value that represents the data source associated with
   * this object.
   *
   *
   *  
   * @return  A String containing the batch UID of the data source. 
   */
  public String getDataSourceBatchUid() {
    return _bbAttributes.getSafeString("DataSourceBatchUid");
  }
  
  /**
   * This method allows setting the batch UID that represents the data source 
   * associated with this object. Will automatically mark the internal id as not dirty.
   *
   *
   *  
   * @param batchUid A new batch UID value for the data source.
   */
  public void setDataSourceBatchUid(String batchUid) {
    _bbAttributes.setString("DataSourceBatchUid", batchUid);
    // Clears the dirty flag on DataSourceId so that only the batch uid is marked as changed;
    // AdminCategory.setDataSourceId clears the batch uid's flag instead.
    _bbAttributes.getBbAttribute("DataSourceId").setIsDirty(false);
  }

} // End class AdminObject
