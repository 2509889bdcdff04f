package blackboard.admin.data.category;

import blackboard.admin.data.AdminObject;
import blackboard.admin.data.FieldValidationUtility;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.persist.Id;

import java.text.MessageFormat;

/**
 * Defines the methods used to access category membership data objects.
 * 
 */
public abstract class CategoryMembership extends AdminObject 
{
  
  /**
   * Initializes this object with default values.
   */
  protected CategoryMembership() 
  {
    // Initialize attribute defaults
    _bbAttributes.setString("CategoryBatchUid", null);
    // Category and group are each held twice, as a batch uid and as an internal id, starting null
    // and unset; new memberships start available.
    _bbAttributes.setId("CategoryId", Id.UNSET_ID);
    _bbAttributes.setString("GroupBatchUid", null);
    _bbAttributes.setId("GroupId", Id.UNSET_ID);
    _bbAttributes.setBoolean("IsAvailable", true);
  }
  
  /**
   * Get the batch UID of the group that will be associated with this category.
   * @return The String batchUid of the group. (Cannot be a UUID.) 
   */
  protected String getGroupBatchUid() 
  {
    // These group accessors are protected; the course and organization subclasses expose them
    // under their own names, so both store the group in GroupBatchUid and GroupId.
    return(_bbAttributes.getSafeString("GroupBatchUid"));
  }
  
  /**
   * This method allows setting the batch UID of the group that will be associated with
   * this category.
   * Will automatically mark the internal id as not dirty. 
   * @param batchUid
   */
  protected void setGroupBatchUid(String batchUid) 
  {
    _bbAttributes.setString("GroupBatchUid", batchUid);
    // Clears the dirty flag on GroupId so the group is identified by batch uid after this call;
    // setGroupId clears the batch uid's flag instead.
    _bbAttributes.getBbAttribute("GroupId").setIsDirty(false);
  }  
  
  /**
   * Gets the internal Id of the group to which this category applies. 
   * @return The Id of the group.
   * 
   */
  protected Id getGroupId() 
  {
    return(_bbAttributes.getSafeId("GroupId"));
  }
  
  /**
   * This method allows setting the Internal Id of the group to which this category applies.
   * Will automatically mark the batch uid as not dirty.  
   * 
   * @param id
   */
  protected void setGroupId(blackboard.persist.Id id) 
  {
    _bbAttributes.setId("GroupId", id);
    _bbAttributes.getBbAttribute("GroupBatchUid").setIsDirty(false);
  }
  
  /**
   * Get the batch UID of the category that will be associated with this group.
   * @return The String batchUid of the category. (Cannot be a UUID.) 
   */
  public String getCategoryBatchUid() 
  {
    return(_bbAttributes.getSafeString("CategoryBatchUid"));
  }
  
  /**
   * This method allows setting the batch UID of the category that will be associated with
   * this group.
   * Will automatically mark the internal id as not dirty. 
   * @param batchUid
   */
  public void setCategoryBatchUid(String batchUid) 
  {
    _bbAttributes.setString("CategoryBatchUid", batchUid);
    // Same pairing for the category: CategoryId's dirty flag is cleared here, and setCategoryId
    // clears CategoryBatchUid's.
    _bbAttributes.getBbAttribute("CategoryId").setIsDirty(false);
  }  
  
  /**
   * Gets the internal Id of the category of this membership. 
   * @return The Id of the category.
   * 
   */
  public Id getCategoryId() 
  {
    return(_bbAttributes.getSafeId("CategoryId"));
  }
  
  /**
   * This method allows setting the Internal Id of the category of this membership.
   * Will automatically mark the batch uid as not dirty.  
   * 
   * @param id
   */
  public void setCategoryId(blackboard.persist.Id id) 
  {
    _bbAttributes.setId("CategoryId", id);
    _bbAttributes.getBbAttribute("CategoryBatchUid").setIsDirty(false);
  }
  
  /**
   * Indicates whether this membership is available.   
   * @return True if the membership is available.
   *  
   */
  public boolean getIsAvailable() 
  {
    return(_bbAttributes.getSafeBoolean("IsAvailable"));
  }

  /**
   * Sets whether this membership is available.
   * @param bIsAvailable
   */
  public void setIsAvailable(boolean bIsAvailable) 
  {
    _bbAttributes.setBoolean("IsAvailable", bIsAvailable);
  }
 
  /**
   * This method returns the internal id of the data source associated with this membership.
   * @return The Id of the data source.
   *  
   */
  public Id getDataSourceId() 
  {
    return(_bbAttributes.getSafeId("DataSourceId"));
  }
  
  /**
   * This method allows setting the internal id of the data source associated
   * with this membership.
   * 
   * @param iDataSourceId
   */
  public void setDataSourceId(blackboard.persist.Id iDataSourceId) 
  {
    // Unlike AdminCategory.setDataSourceId, this leaves the dirty flag on DataSourceBatchUid as it
    // is.
    _bbAttributes.setId("DataSourceId", iDataSourceId);
  }

  /**
   * Validates this membership by checking that all required fields are
   * present and that field lengths are within bounds.
   * 
   * Data constraints:
   * 1) The data source batch uid is optional, at most 64 characters.
   * 2) Membership instances require a category UID, at most 50 characters.
   * 3) Membership instances require a group UID, at most 50 characters. 
   * 
   * @throws ValidationException Thrown when one or more column are inconsistent.
   *
   */
  public void validate() throws ValidationException
  {
     ValidationException ve = new ValidationException();
     String                     colName = "";
     // The array holds the value of colName, so args[0] is reassigned after each change of
     // colName.
     Object[]                args    = {colName};
     String cstr = ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.constraint");
     MessageFormat mf = new MessageFormat(ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.field"));

     colName = "DataSourceBatchUid";
     args[0] = colName;
     if(!FieldValidationUtility.isValidString(getDataSourceBatchUid(), true, 64))
     {
          ve.addWarning(new ValidationWarning(mf.format(args), cstr));
     }
     
     colName = "CategoryBatchUid";
     args[0] = colName;
     // Category and group batch uids are required and limited to 50 characters, not 64; null, ""
     // or a 51-character uid fails.
     if(!FieldValidationUtility.isValidString(getCategoryBatchUid(), false, 50))
     {
          ve.addWarning(new ValidationWarning(mf.format(args), cstr));
     }
     
     colName = "GroupBatchUid";
     args[0] = colName;
     // Only the batch uid is checked, so a membership whose group was set by GroupId alone, with
     // no group batch uid, fails validation.
     if(!FieldValidationUtility.isValidString(getGroupBatchUid(), false, 50))
     {
          ve.addWarning(new ValidationWarning(mf.format(args), cstr));
     }
     
     //*************************************
     // finish by throwing any warnings
     //*************************************
     if(ve.getWarnings().size() > 0)
     {
       // Thrown only after all three fields have been checked and at least one warning was added.
       throw ve;
     }
  }
}
