/*
 * Turns category memberships, course or organization alike, into DOM elements. Both typed persist
 * methods cast to the shared base and reach the single-object persist. That method writes a
 * category_membership root with a type attribute, a sourcedid naming the group, and one
 * category_member child. The list variant writes one root holding many members. Each member comes
 * from persistMember, built from a sourcedid naming the category and an extension block of
 * attributes. Every element is created from the caller's Document, and the returned root is left
 * for the caller to attach.
 */
package blackboard.admin.persist.category.impl;

import blackboard.admin.data.category.CategoryMembership;
import blackboard.admin.data.category.CategoryMembershipXmlDef;
import blackboard.admin.data.category.CourseCategoryMembership;
import blackboard.admin.data.category.OrganizationCategoryMembership;
import blackboard.admin.persist.category.CourseCategoryMembershipXmlPersister;
import blackboard.admin.persist.category.OrganizationCategoryMembershipXmlPersister;
import blackboard.admin.persist.impl.AdminPersister;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.base.BbList;
import blackboard.xml.XmlUtil;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One class serves both persister interfaces, since course and organization memberships differ in
 * this output only by the type attribute.
 */
public class CategoryMembershipXmlPersisterImpl
  extends AdminPersister
  implements CategoryMembershipXmlDef, CourseCategoryMembershipXmlPersister,
  OrganizationCategoryMembershipXmlPersister
{
  public Element persist(CourseCategoryMembership obj, Document doc)
  {
    return persist((CategoryMembership)obj, doc);
  }
  
  public Element persist(OrganizationCategoryMembership obj, Document doc) {
    return persist((CategoryMembership)obj, doc);
  }
  
  /**
   * A member element holds a sourcedid carrying the category batch uid, then the extension block,
   * in that order; the group batch uid sits on the enclosing root instead.
   */
  protected Element persistMember(CategoryMembership obj, Document doc) {
    Element rootElement = doc.createElement("category_member");
    persistMemberSourceIdNode(obj, rootElement, doc);
    persistExtensionNode(obj, rootElement, doc);
    
    return rootElement;
  }
  
  /**
   * The type is taken from the first entry only. A list whose first item is an organization
   * membership gets "1"; any other list, including an empty one, gets "0". An empty list yields a
   * root with just the type attribute, with no sourcedid and no members. Every entry must be a
   * CategoryMembership, or the cast in the loop throws ClassCastException.
   */
  public Element persist(BbList objList, Document doc) {
    boolean bToggle = false;
    Element rootElement = doc.createElement("category_membership");
    String type = String.valueOf(0);
    if (!objList.isEmpty()) {
      Object obj = objList.get(0);
      if ((obj instanceof OrganizationCategoryMembership)) {
        type = String.valueOf(1);
      }
    }
    rootElement.setAttribute("type", type);
    
    Iterator iter = objList.iterator();
    while (iter.hasNext()) {
      CategoryMembership tmp = (CategoryMembership)iter.next();
      // the membership source id is written only once, from the first entry
      if (!bToggle) {
        persistMembershipSourceIdNode(tmp, rootElement, doc);
        bToggle = true;
      }
      
      // Members are appended in list order after the single sourcedid. For example, three entries
      // give one sourcedid followed by three category_member children.
      rootElement.appendChild(persistMember(tmp, doc));
    }
    
    return rootElement;
  }
  
  /**
   * The single-membership form of the list layout: a type attribute, the group sourcedid, then
   * exactly one category_member.
   */
  protected Element persist(CategoryMembership obj, Document doc) {
    Element rootElement = doc.createElement("category_membership");
    String type = "0";
    if ((obj instanceof OrganizationCategoryMembership)) {
      type = "1";
    }
    rootElement.setAttribute("type", type);
    persistMembershipSourceIdNode(obj, rootElement, doc);
    rootElement.appendChild(persistMember(obj, doc));
    
    return rootElement;
  }
  
  /**
   * The group-level sourcedid pairs a fixed source label with the GroupBatchUid attribute, read
   * through getSafeString.
   */
  protected void persistMembershipSourceIdNode(CategoryMembership obj, Element rootElement, Document doc) {
    Element childElement = null;
    
    childElement = doc.createElement("sourcedid");
    
    XmlUtil.buildChildElement(doc, childElement, "source", "Bb Platform");
    XmlUtil.buildChildElement(doc, childElement, "id", 
      obj.getBbAttributes().getSafeString("GroupBatchUid"));
    rootElement.appendChild(childElement);
  }
  
  /**
   * The member-level sourcedid uses the same fixed source label, but its id is the category batch
   * uid rather than the group's.
   */
  protected void persistMemberSourceIdNode(CategoryMembership obj, Element rootElement, Document doc) {
    Element childElement = null;
    
    childElement = doc.createElement("sourcedid");
    
    XmlUtil.buildChildElement(doc, childElement, "source", "Bb Platform");
    XmlUtil.buildChildElement(doc, childElement, "id", 
      obj.getCategoryBatchUid());
    rootElement.appendChild(childElement);
  }
  
  /**
   * Optional fields are written only when their attribute is marked dirty, so an unchanged value
   * is left out of the extension. The data source id is written every time, and children appear in
   * the order of these checks. A membership with nothing dirty and no embed attribute gives an
   * extension holding only x_bb_data_source_id.
   */
  protected void persistExtensionNode(CategoryMembership obj, Element rootElement, Document doc) {
    Element childElement = null;
    
    childElement = doc.createElement("extension");
    
    if (obj.getBbAttributes().getBbAttribute("RowStatus").getIsDirty()) {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_row_status", 
        String.valueOf(ConversionUtility.rowStatusToInt(obj.getRowStatus())));
    }
    
    if (obj.getBbAttributes().getBbAttribute("IsAvailable").getIsDirty()) {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_available_indicator", 
        ConversionUtility.booleanToYN(obj.getIsAvailable()));
    }
    
    if (obj.getBbAttributes().getBbAttribute("DataSourceBatchUid").getIsDirty()) {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_datasource_key", 
        obj.getDataSourceBatchUid());
    }
    
    XmlUtil.buildChildElement(doc, childElement, "x_bb_data_source_id", 
      obj.getDataSourceId().toExternalString());
    
    if (obj.getBbAttributes().getBbAttribute("Id").getIsDirty()) {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_internal_id", 
        obj.getId().toExternalString());
    }
    
    if (obj.getBbAttributes().getBbAttribute("GroupId").getIsDirty()) {
      // The group id is read from the attribute set through getSafeId, not through a typed getter
      // as the other ids are.
      XmlUtil.buildChildElement(doc, childElement, "x_group_id", 
        obj.getBbAttributes().getSafeId("GroupId").toExternalString());
    }
    
    if (obj.getBbAttributes().getBbAttribute("CategoryId").getIsDirty()) {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_category_id", 
        obj.getCategoryId().toExternalString());
    }
    
    // This check tests only that the attribute exists, not its dirty flag, so any embed value
    // present is always written.
    if (obj.getBbAttributes().getBbAttribute("embed") != null) {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_embedded_source", 
        obj.getBbAttributes().getSafeString("embed"));
    }
    
    rootElement.appendChild(childElement);
  }
}
