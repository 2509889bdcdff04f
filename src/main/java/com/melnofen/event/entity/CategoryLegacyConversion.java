package com.melnofen.event.entity;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.AdminCategory;
import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.data.BbAttributes;
import blackboard.persist.impl.mapping.DbBbEnumMapping;

import java.util.BitSet;

/**
 * Static helpers that convert between legacy Category entities and admin categories. Only fields
 * flagged as changed on the source are copied, so any other field keeps the target's own default.
 */
public class CategoryLegacyConversion {

  public CategoryLegacyConversion() {
    super();
  }
  
  
  /**
   * Convert Category to an admin CourseCategory.
   * 
   * @param legacyCategoryObject
   * @returns blackboard.admin.data.category.CourseCategory
   */
  public static blackboard.admin.data.category.CourseCategory convertLegacyCategoryToCourseAdmin(com.melnofen.event.entity.Category legacyCategoryObject) {
    
    blackboard.admin.data.category.CourseCategory 
    _adminCategoryObject = new blackboard.admin.data.category.CourseCategory();
    
    convertLegacyCategoryToAdmin (legacyCategoryObject, _adminCategoryObject);
    return _adminCategoryObject;
  }
  
  /**
   * Convert Category to an admin OrganizationCategory.
   * 
   * @param legacyCategoryObject
   * @returns blackboard.admin.data.category.OrganizationCategory
   */
  public static blackboard.admin.data.category.OrganizationCategory convertLegacyCategoryToOrganizationAdmin(com.melnofen.event.entity.Category legacyCategoryObject) {
    
    blackboard.admin.data.category.OrganizationCategory 
    _adminCategoryObject = new blackboard.admin.data.category.OrganizationCategory();
    
    convertLegacyCategoryToAdmin (legacyCategoryObject, _adminCategoryObject);
    return _adminCategoryObject;
  }
  
  /**
   * Private method that converts a legacy category object and stores the result in the admin 
   * category specified.
   * 
   * @param legacyCategoryObject
   * @param _adminCategoryObject
   */
  private static void convertLegacyCategoryToAdmin (Category legacyCategoryObject,
                                                    AdminCategory _adminCategoryObject) {                            
    
    // A field assigned only by the Category constructor has no bit set and is skipped here.
    BitSet dirtySet = legacyCategoryObject.getFieldMask();
    
    if (dirtySet.get(Category.CATEGORYKEY_POS)) {
      _adminCategoryObject.setBatchUid (legacyCategoryObject.getKey());
    }
    
    if (dirtySet.get(Category.DATASOURCEKEY_POS)) {
      _adminCategoryObject.setDataSourceBatchUid (legacyCategoryObject.getDataSourceKey());
    }
    
    if (dirtySet.get(Category.FRONTPAGEIND_POS)) {
      _adminCategoryObject.setFrontPageInd (legacyCategoryObject.getFrontPageIndicator());
    }
    
    if (dirtySet.get(Category.ISAVAILABLE_POS)) {
      _adminCategoryObject.setIsAvailable (legacyCategoryObject.getIsAvailable());
    }
    
    if (dirtySet.get(Category.PARENT_CATEGORY_KEY_POS)) {
      _adminCategoryObject.setParentBatchUid (legacyCategoryObject.getParentKey());
    }
    
    if (dirtySet.get(Category.STATUS_POS)) { 
      // Be sure to set the value as well as the dirty bit!
      DbBbEnumMapping map = (DbBbEnumMapping) AdminObjectDbMap.MAP.getMapping ("RowStatus");
      // The integer is looked up as its decimal string, e.g. status 1 becomes "1". getStatus()
      // must be non-null whenever STATUS_POS is set.
      IAdminObject.RowStatus status = (IAdminObject.RowStatus) map.stringToEnum (String.valueOf (legacyCategoryObject.getStatus().intValue()));
      _adminCategoryObject.setRowStatus (status);
      _adminCategoryObject.getBbAttributes() 
        .getBbAttribute("RowStatus")
        .setIsDirty (true);
    }
    
    if (dirtySet.get(Category.TITLE_POS)) {
      _adminCategoryObject.setTitle (legacyCategoryObject.getTitle());
    }
  
  }

  
  /**
   * Convert an AdminCategory to a CourseCategory.
   * @param adminCategoryObject
   * @returns CourseCategory
   */
  public static CourseCategory convertCourseCategoryToLegacy(blackboard.admin.data.category.CourseCategory adminCategoryObject) {

    // The new category's field mask starts empty, so only the fields copied below are marked.
    CourseCategory category = new CourseCategory();
    convertAdminCategoryToLegacy (adminCategoryObject, category);
    
    return category;
    
  }

  /**
   * Convert an AdminCategory to an OrganizationCategory.
   * @param adminCategoryObject
   * @returns OrganizationCategory
   */
  public static OrganizationCategory convertOrganizationCategoryToLegacy(blackboard.admin.data.category.OrganizationCategory adminCategoryObject) {

    OrganizationCategory category = new OrganizationCategory();
    convertAdminCategoryToLegacy (adminCategoryObject, category);
    
    return category;
    
  }
  
  
  /**
   * Private method that converts an admin category object to a 
   * legacy category object and stores the results in the specified
   * legacy category.
   * 
   * @param adminCategoryObject
   * @param legacyCategoryObject
   */
  private static void convertAdminCategoryToLegacy (AdminCategory adminCategoryObject,
                                                    Category legacyCategoryObject) {
    
    // This direction reads the admin dirty flags by attribute name. Each name must match the admin
    // attribute exactly.
    BbAttributes atts = adminCategoryObject.getBbAttributes();

    if (atts.getBbAttribute("BatchUid").getIsDirty()) {
      legacyCategoryObject.setKey (adminCategoryObject.getBatchUid());
    }
    
    if (atts.getBbAttribute("DataSourceBatchUid").getIsDirty()) {
      legacyCategoryObject.setDataSourceKey (adminCategoryObject.getDataSourceBatchUid());
    }
    
    if (atts.getBbAttribute("FrontPageInd").getIsDirty()) {
      legacyCategoryObject.setFrontPageIndicator (adminCategoryObject.getFrontPageInd());
    }
    
    if (atts.getBbAttribute("IsAvailable").getIsDirty()) {
      legacyCategoryObject.setIsAvailable (adminCategoryObject.getIsAvailable());
    }
    
    if (atts.getBbAttribute("ParentBatchUid").getIsDirty()) {
      legacyCategoryObject.setParentKey (adminCategoryObject.getParentBatchUid());
    }
    
    // For the row status attribute, check whether the attribute is set rather than
    // just dirty; when it is not set, the status defaults to 0.
    if (atts.getBbAttribute("RowStatus").getIsSet()) { 
      DbBbEnumMapping map = (DbBbEnumMapping) AdminObjectDbMap.MAP.getMapping ("RowStatus");
      String status = map.enumToString (adminCategoryObject.getRowStatus());
      // parseInt throws NumberFormatException if the mapped string is not a decimal integer.
      legacyCategoryObject.setStatus (Integer.parseInt(status));
    }
    else {  // Else, set it to 0 by default.
      // Both branches go through setStatus, so STATUS_POS is set on every converted category, even
      // when the admin side had no status.
      legacyCategoryObject.setStatus (0);
    }
    
    
    if (atts.getBbAttribute("Title").getIsDirty()) {
      legacyCategoryObject.setTitle (adminCategoryObject.getTitle());
    }
  
  }

}
