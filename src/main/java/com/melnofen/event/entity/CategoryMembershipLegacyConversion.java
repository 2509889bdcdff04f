package com.melnofen.event.entity;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.CategoryMembership;
import blackboard.admin.data.category.CourseCategoryMembership;
import blackboard.admin.data.category.OrganizationCategoryMembership;
import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.data.BbAttributes;
import blackboard.persist.impl.mapping.DbBbEnumMapping;

import java.util.BitSet;

/**
 * Utility class that converts between legacy category memberships and admin category memberships.
 *
 */
public class CategoryMembershipLegacyConversion {
  
  public CategoryMembershipLegacyConversion() {
    super();
  }
  
  /**
   * Convert a legacy link object to an admin course category membership object.
   * 
   * @param legacyLinkObject
   * @return CourseCategoryMembership
   */
  public static CourseCategoryMembership convertLegacyLinkToCourseAdmin(Link legacyLinkObject) {
    
    // Link masks are read by Link's field positions: 0 group key, 1 category key, 2 status, 3 is
    // available, 4 data source key.
    BitSet dirtySet = legacyLinkObject.getFieldMask();
    
    CourseCategoryMembership 
    _adminCategoryMembershipObject = new CourseCategoryMembership();
    
    // The group key is handled per subtype because course and organization memberships use
    // different setters for it.
    if (dirtySet.get(Link.GROUPKEY_POS)) {   // group key
      _adminCategoryMembershipObject.setCourseSiteBatchUid (legacyLinkObject.getGroupKey());
    }

    convertLegacyLinkToAdmin (legacyLinkObject, _adminCategoryMembershipObject);
    
    return _adminCategoryMembershipObject;
  }
  
  /**
   * Convert a legacy link object to an admin organization category membership object.
   * 
   * @param legacyLinkObject
   * @return OrganizationCategoryMembership
   */
  public static OrganizationCategoryMembership convertLegacyLinkToOrganizationAdmin(Link legacyLinkObject) {
    BitSet dirtySet = legacyLinkObject.getFieldMask();
    
    OrganizationCategoryMembership 
    _adminCategoryMembershipObject = new OrganizationCategoryMembership();
    
    if (dirtySet.get(Link.GROUPKEY_POS)) {   // group key
      _adminCategoryMembershipObject.setOrganizationBatchUid (legacyLinkObject.getGroupKey());
    }
    convertLegacyLinkToAdmin (legacyLinkObject, _adminCategoryMembershipObject);
    
    return _adminCategoryMembershipObject;
  }
  
  /**
   * Private method that handles updating all common attributes from the specified legacy link
   * to the admin category membership.
   * 
   * @param legacyLinkObject
   * @param _adminCategoryMembershipObject
   */
  private static void convertLegacyLinkToAdmin(Link legacyLinkObject, CategoryMembership _adminCategoryMembershipObject) {
    
    // This is the same mask object the public callers fetched.
    BitSet dirtySet = legacyLinkObject.getFieldMask();

    if (dirtySet.get(Link.CATEGORYKEY_POS)) {   // category key
      _adminCategoryMembershipObject.setCategoryBatchUid (legacyLinkObject.getCategoryKey());
    }
    
    if (dirtySet.get(Link.DATASOURCEKEY_POS)) {   // data source key
      _adminCategoryMembershipObject.setDataSourceBatchUid (legacyLinkObject.getDataSourceKey());
    }
    
    if (dirtySet.get(Link.ISAVAILABLE_POS)) {   // is available
      _adminCategoryMembershipObject.setIsAvailable (legacyLinkObject.getIsAvailable());
    }
    
    // Status is mapped through the "RowStatus" enum by its decimal string, e.g. 2 becomes "2".
    // getStatus() must be non-null whenever bit 2 is set.
    if (dirtySet.get(Link.STATUS_POS)) {   // status
      // Be sure to set the value as well as the dirty bit!
      DbBbEnumMapping map = (DbBbEnumMapping) AdminObjectDbMap.MAP.getMapping ("RowStatus");
      IAdminObject.RowStatus status = (IAdminObject.RowStatus) map.stringToEnum (String.valueOf(legacyLinkObject.getStatus().intValue()));
      _adminCategoryMembershipObject.setRowStatus (status);
      _adminCategoryMembershipObject.getBbAttributes() 
        .getBbAttribute("RowStatus")
        .setIsDirty (true);
    }
    
  }
  
  
  /**
   * Private method that updates all common attributes in an admin category membership
   * object to a legacy link.
   * 
   * @param legacyLinkObject
   * @param adminCategoryMembershipObject
   */
  private static void convertCategoryMembershipToLegacy(Link legacyLinkObject,
                                                        CategoryMembership adminCategoryMembershipObject) {
    // The group key is copied by the public callers; this method never touches it.
    BbAttributes atts = adminCategoryMembershipObject.getBbAttributes();
    
    if (atts.getBbAttribute("CategoryBatchUid").getIsDirty()) {
      legacyLinkObject.setCategoryKey(adminCategoryMembershipObject.getCategoryBatchUid());
    }
    
    if (atts.getBbAttribute("DataSourceBatchUid").getIsDirty()) {
      legacyLinkObject.setDataSourceKey(adminCategoryMembershipObject.getDataSourceBatchUid());
    }
    
    if (atts.getBbAttribute("IsAvailable").getIsDirty()) {
      legacyLinkObject.setIsAvailable(adminCategoryMembershipObject.getIsAvailable());
    }
    
    
    // For the row status attribute, check whether the attribute is set rather than
    // just dirty; when it is not set, the status defaults to 0.
    if (atts.getBbAttribute("RowStatus").getIsSet()) { 
      DbBbEnumMapping map = (DbBbEnumMapping) AdminObjectDbMap.MAP.getMapping ("RowStatus");
      String status = map.enumToString (adminCategoryMembershipObject.getRowStatus());
      legacyLinkObject.setStatus (Integer.parseInt(status));
    }
    else {  // Else, set it to 0 by default.
      // Either branch sets the status, so every converted link has its status bit set.
      legacyLinkObject.setStatus (0);
    }
  }

  
  /**
   * Convert an admin organization category membership object to a legacy
   * OrganizationLink object.
   *  
   * @param adminCategoryMembershipObject
   * @return Link
   */
  public static Link convertOrganizationCategoryMembershipToLegacy(OrganizationCategoryMembership adminCategoryMembershipObject) {
    
    BbAttributes atts = adminCategoryMembershipObject.getBbAttributes();
    // The result is built as OrganizationLink and returned as a Link.
    OrganizationLink legacyLinkObject = new OrganizationLink();
    // The group key is copied before the common attributes are applied.
    if (atts.getBbAttribute("GroupBatchUid").getIsDirty()) {
      legacyLinkObject.setGroupKey(adminCategoryMembershipObject.getOrganizationBatchUid());
    }
    convertCategoryMembershipToLegacy (legacyLinkObject, adminCategoryMembershipObject);
    
    return legacyLinkObject;
  }

  /**
   * Convert an admin course category membership object to a legacy CourseLink object
   * 
   * @param adminCategoryMembershipObject
   * @return Link
   */
  public static Link convertCourseCategoryMembershipToLegacy(
      CourseCategoryMembership adminCategoryMembershipObject) {
    
    BbAttributes atts = adminCategoryMembershipObject.getBbAttributes();
    // The result is built as CourseLink and returned as a Link.
    CourseLink legacyLinkObject = new CourseLink();
    if (atts.getBbAttribute("GroupBatchUid").getIsDirty()) {
      legacyLinkObject.setGroupKey(adminCategoryMembershipObject.getCourseSiteBatchUid());
    }
    convertCategoryMembershipToLegacy (legacyLinkObject, adminCategoryMembershipObject);    
    return legacyLinkObject;
  }

}
