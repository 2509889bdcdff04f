/*
 * Turns a course or organization category into a DOM element. Both public persist methods cast to
 * the shared base and go through one protected persist. That method sets the type attribute, then
 * appends a sourcedid and an extension block, in that order. The extension carries the attributes
 * marked dirty, the data source id, and the embedded source when that attribute exists. Elements
 * are created from the caller's Document, and the root is returned unattached.
 */
package blackboard.admin.persist.category.impl;

import blackboard.admin.data.category.AdminCategory;
import blackboard.admin.data.category.CategoryXmlDef;
import blackboard.admin.data.category.CourseCategory;
import blackboard.admin.data.category.OrganizationCategory;
import blackboard.admin.persist.category.CourseCategoryXmlPersister;
import blackboard.admin.persist.category.OrganizationCategoryXmlPersister;
import blackboard.admin.persist.impl.AdminPersister;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CategoryXmlPersisterImpl
  extends AdminPersister
  implements CategoryXmlDef, CourseCategoryXmlPersister, OrganizationCategoryXmlPersister
{
  public Element persist(CourseCategory obj, Document doc)
  {
    return persist((AdminCategory)obj, doc);
  }
  
  public Element persist(OrganizationCategory obj, Document doc) {
    return persist((AdminCategory)obj, doc);
  }
  
  /**
   * The type is the organization constant for OrganizationCategory instances and the course
   * constant for anything else, including a plain AdminCategory.
   */
  protected Element persist(AdminCategory obj, Document doc) {
    Element rootElement = doc.createElement("category");
    String type = String.valueOf(COURSE_CATEGORY);
    if ((obj instanceof OrganizationCategory)) {
      type = String.valueOf(ORGANIZATION_CATEGORY);
    }
    rootElement.setAttribute("type", type);
    persistSourceIdNode(obj, rootElement, doc);
    persistExtensionNode(obj, rootElement, doc);
    
    return rootElement;
  }
  
  /**
   * Identifies the category by its own batch uid under a fixed source label.
   */
  protected void persistSourceIdNode(AdminCategory obj, Element rootElement, Document doc) {
    Element childElement = null;
    
    childElement = doc.createElement("sourcedid");
    
    XmlUtil.buildChildElement(doc, childElement, "source", "Bb Platform");
    XmlUtil.buildChildElement(doc, childElement, "id", obj.getBatchUid());
    rootElement.appendChild(childElement);
  }
  
  /**
   * Each optional field is written only when its attribute is dirty. A category with no dirty
   * attributes therefore gets an extension holding just the data source id, plus the embedded
   * source if that attribute exists. Child order follows the order of the checks below.
   */
  protected void persistExtensionNode(AdminCategory obj, Element rootElement, Document doc) {
    Element childElement = null;
    
    childElement = doc.createElement("extension");
    
    if (obj.getBbAttributes().getBbAttribute("RowStatus").getIsDirty()) {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_row_status", 
        String.valueOf(ConversionUtility.rowStatusToInt(obj.getRowStatus())));
    }
    
    if (obj.getBbAttributes().getBbAttribute("FrontPageInd").getIsDirty()) {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_frontpage_indicator", 
        ConversionUtility.booleanToYN(obj.getFrontPageInd()));
    }
    
    if (obj.getBbAttributes().getBbAttribute("IsAvailable").getIsDirty()) {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_available_indicator", 
        ConversionUtility.booleanToYN(obj.getIsAvailable()));
    }
    
    // Parent and replacement are written as batch uids here; the internal parent id is written
    // separately, further down.
    if (obj.getBbAttributes().getBbAttribute("ParentBatchUid").getIsDirty()) {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_parent_key", 
        obj.getParentBatchUid());
    }
    
    if (obj.getBbAttributes().getBbAttribute("ReplacementBatchUid").getIsDirty()) {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_replacementkey", 
        obj.getReplacementBatchUid());
    }
    
    if (obj.getBbAttributes().getBbAttribute("Title").getIsDirty()) {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_title", obj.getTitle());
    }
    
    if (obj.getBbAttributes().getBbAttribute("DataSourceBatchUid").getIsDirty()) {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_datasource_key", 
        obj.getDataSourceBatchUid());
    }
    
    // Written unconditionally, unlike the neighbouring fields, so every extension has this child.
    XmlUtil.buildChildElement(doc, childElement, "x_bb_data_source_id", 
      obj.getDataSourceId().toExternalString());
    
    if (obj.getBbAttributes().getBbAttribute("Id").getIsDirty()) {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_internal_id", 
        obj.getId().toExternalString());
    }
    
    // The parent's internal id goes out only when ParentId itself is dirty, independent of whether
    // ParentBatchUid was written above.
    if (obj.getBbAttributes().getBbAttribute("ParentId").getIsDirty()) {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_internal_parent_id", 
        obj.getParentId().toExternalString());
    }
    
    // Keyed on the attribute being present, not on its dirty flag.
    if (obj.getBbAttributes().getBbAttribute("embed") != null) {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_embedded_source", 
        obj.getBbAttributes().getSafeString("embed"));
    }
    
    rootElement.appendChild(childElement);
  }
}
