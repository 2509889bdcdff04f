package blackboard.admin.data.category;

import blackboard.admin.data.AdminObject;
import blackboard.admin.data.FieldValidationUtility;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.persist.Id;

import java.text.MessageFormat;

/**
 * Defines a category data object that can be created using the APIs.
 *   
 */
public abstract class AdminCategory extends AdminObject {

  /**
   * Runs after the AdminObject constructor. Title and all batch uids start null, ParentId starts
   * unset, and a new category is available but not on the front page.
   */
  protected AdminCategory() {
      /* initialize attribute defaults */
      _bbAttributes.setString("BatchUid", null);
      _bbAttributes.setBoolean("FrontPageInd", false);
      _bbAttributes.setBoolean("IsAvailable", true);
      _bbAttributes.setString("ParentBatchUid", null);
      _bbAttributes.setId("ParentId", Id.UNSET_ID);
      _bbAttributes.setString("ReplacementBatchUid", null);
      _bbAttributes.setString("Title", null);      
  }

    /**
     * Get the string used to uniquely identify this category instance regardless of
     * its creation time.
     * @return The String batchUid.
     *  
     */
    public String getBatchUid() {
        return (_bbAttributes.getSafeString("BatchUid"));
    }

    /**
     * This method allows setting the string used to uniquely identify this category in batch synchronization
     * scenarios. It is used to designate some origin category.
     *  
     * @param batchUid
     */
    public void setBatchUid(String batchUid) {
        _bbAttributes.setString("BatchUid", batchUid);
    }

    /**
     * Get the string used to designate some origin category that is replaced by this instance.
     * @return The String batchUid.
     *  
     */
    public String getReplacementBatchUid() {
        return (_bbAttributes.getSafeString("ReplacementBatchUid"));
    }

    /**
     * Sets the string used to designate some origin category that is replaced by this instance.
     * @param batchUid
     */
    public void setReplacementBatchUid(String batchUid) {
        _bbAttributes.setString("ReplacementBatchUid", batchUid);
    }

    /**
     * Get the parent category batchUid.
     * @return The String batchUid.
     *  
     */
    public String getParentBatchUid() {
        return (_bbAttributes.getSafeString("ParentBatchUid"));
    }

    /**
     * This method allows setting the string used to set the parent category
     * directly without using an Id value. Will automatically mark the internal id as not dirty.
     * @param batchUid
     */
    public void setParentBatchUid(String batchUid) {
        _bbAttributes.setString("ParentBatchUid", batchUid);
        // Clears the dirty flag on ParentId so the parent is identified by batch uid after this
        // call; setParentId clears the batch uid's flag instead.
        _bbAttributes.getBbAttribute("ParentId").setIsDirty(false);
    }

    /**
     * This method returns the internal parent category Id.
     * @return The Id of the parent category.
     *  
     */
    public Id getParentId() {
        return (_bbAttributes.getSafeId("ParentId"));
    }

    /**
     * This method allows setting the internal id of the parent category. Will
     * automatically mark the batch uid as not dirty.
     * @param id
     */
    public void setParentId(Id id) {
        _bbAttributes.setId("ParentId", id);
        _bbAttributes.getBbAttribute("ParentBatchUid").setIsDirty(false);
    }

    /**
     * Get the title of the category.
     * @return The String title.
     *  
     */
    public String getTitle() {
        return (_bbAttributes.getSafeString("Title"));
    }

    /**
     * This method allows setting the title of the category
     * @param title
     */
    public void setTitle(String title) {
        _bbAttributes.setString("Title", title);
    }

    /**
     * Indicates whether this category is available.
     * @return True if the category is available.
     *  
     */
    public boolean getIsAvailable() {
        return (_bbAttributes.getSafeBoolean("IsAvailable"));
    }

    /**
     * Sets whether this category is available.
     * @param bIsAvailable
     */
    public void setIsAvailable(boolean bIsAvailable) {
        _bbAttributes.setBoolean("IsAvailable", bIsAvailable);
    }

    /**
     * Indicator used to show whether the category
     * should be displayed on the front page.
     * @return True if the category is shown on the front page.
     *  
     */
    public boolean getFrontPageInd() {
        return (_bbAttributes.getSafeBoolean("FrontPageInd"));
    }

    /**
     * This flag controls whether this category can be viewed on the front page
     * @param bFrontPageIndicator
     */
    public void setFrontPageInd(boolean bFrontPageIndicator) {
        _bbAttributes.setBoolean("FrontPageInd", bFrontPageIndicator);
    }

    /**
     * This method returns the internal id of the data source associated with this category.
     * @return The Id of the data source.
     *  
     */
    public Id getDataSourceId() {
      return (_bbAttributes.getSafeId("DataSourceId"));
    }

    /**
     * This method allows setting the internal id of the data source associated
     * with this category. Will
     * automatically mark the batch uid as not dirty.
     *  
     * @param iDataSourceId
     */
    public void setDataSourceId(Id iDataSourceId) {
        _bbAttributes.setId("DataSourceId", iDataSourceId);
        // Same pairing for the data source: setting the internal id clears the dirty flag on
        // DataSourceBatchUid.
        _bbAttributes.getBbAttribute("DataSourceBatchUid").setIsDirty(false);
    }
    
    /**
     * Validates this category by checking that all required fields are
     * present and that field lengths are within bounds.
     * 
     * Member data validation rules:
     * 1) The data source batch uid is optional, at most 64 characters.
     * 2) All category instances require a batch uid, at most 64 characters. 
     * 3) A replacement batch uid that has been set must be non-empty, at most 64 characters.
     * 4) The title is optional, at most 255 characters.
     * 
     * @throws ValidationException Thrown if one or more fields are 
     * inconsistent.
     */
     public void validate() throws ValidationException 
     {
         ValidationException ve = new ValidationException();
         String colName = "";
         // The array holds the current value of colName, not the variable, so each field below
         // must reassign args[0] after changing colName or the warning would name the old field.
         Object[] args = { colName };
         // The constraint text and field message pattern are loaded once from the global locale
         // messages and reused for every warning.
         String cstr = ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.constraint");
         MessageFormat mf = new MessageFormat(ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.field"));
         colName = "DataSourceBatchUid";
         args[0] = colName;

         // Warnings are collected rather than thrown at once, so one call reports every invalid
         // field.
         if (!FieldValidationUtility.isValidString(getDataSourceBatchUid(), true, 64)) {
             ve.addWarning(new ValidationWarning(mf.format(args), cstr));
         }

         colName = "BatchUid";
         args[0] = colName;

         // The batch uid of the origin category is required.
         if (!FieldValidationUtility.isValidString(getBatchUid(), false, 64)) {
             ve.addWarning(new ValidationWarning(mf.format(args), cstr));
         }

         // ReplacementBatchUid defaults to null and is checked as non-nullable, so it is validated
         // only once a setter has marked it dirty. An untouched value gives no warning, but one
         // set to null or "" does.
         if (getBbAttributes().getBbAttribute("ReplacementBatchUid").getIsDirty()) {
             // string used to designate some category that is replaced by this instance.
             colName = "ReplacementBatchUid";
             args[0] = colName;

             if (!FieldValidationUtility.isValidString(getReplacementBatchUid(), false, 64)) {
                 ve.addWarning(new ValidationWarning(mf.format(args), cstr));
             }
         }

         colName = "Title";
         args[0] = colName;

         // Null passes; a 256-character title fails.
         if (!FieldValidationUtility.isValidString(getTitle(), true, 255)) {
             ve.addWarning(new ValidationWarning(mf.format(args), cstr));
         }

         //*************************************
         // finish by throwing any warnings
         //*************************************
         if (ve.getWarnings().size() > 0) {
             // Thrown only after every field has been checked and at least one warning was added;
             // otherwise validate returns normally.
             throw ve;
         }
     }
} // End class AdminCategory
