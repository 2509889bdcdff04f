/*
 * Turns membership records (enrollments, staff assignments and organization memberships) into DOM
 * elements under a "membership" root. The three typed persist overloads cast to Membership and
 * share one path: a group sourcedid, then one "member" element per record, built by persistMember
 * from a person sourcedid, a role element and an extension element. Most fields are written only
 * when their attribute is marked dirty, so the output reflects what was set on the object rather
 * than every field. The caller supplies the Document used to create nodes, and the returned
 * element is not attached to it.
 */
package blackboard.admin.persist.course.impl;

import blackboard.admin.data.course.Enrollment;
import blackboard.admin.data.course.Membership;
import blackboard.admin.data.course.MembershipXmlDef;
import blackboard.admin.data.course.OrganizationMembership;
import blackboard.admin.data.course.StaffAssignment;
import blackboard.admin.persist.course.EnrollmentXmlPersister;
import blackboard.admin.persist.course.OrganizationMembershipXmlPersister;
import blackboard.admin.persist.course.StaffAssignmentXmlPersister;
import blackboard.admin.persist.impl.AdminPersister;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.admin.snapshot.util.TimeFormat;
import blackboard.base.BbList;
import blackboard.xml.XmlUtil;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MembershipXmlPersisterImpl extends AdminPersister implements MembershipXmlDef,
                                                                          StaffAssignmentXmlPersister,
                                                                          EnrollmentXmlPersister,
                                                                          OrganizationMembershipXmlPersister
{
  /**
   * Enrollment, StaffAssignment and OrganizationMembership are all handled as a plain Membership,
   * so all three produce identical XML for identical field values.
   */
  public Element persist(OrganizationMembership obj, Document doc)
  {
    return persist((Membership)obj, doc);
  }

  public Element persist(Enrollment obj, Document doc)
  {
    return persist((Membership)obj, doc);
  }

  public Element persist(StaffAssignment obj, Document doc)
  {
    return persist((Membership)obj, doc);
  }

  /**
   * Child order in the member element follows the call order: person sourcedid, then role, then
   * extension.
   */
  protected Element persistMember(Membership obj, Document doc)
  {
    Element rootElement = doc.createElement("member");

    this.persistMemberSourceIdNode(obj, rootElement, doc);
    this.persistRoleNode(obj, rootElement, doc);
    this.persistExtensionNode(obj, rootElement, doc);

    return rootElement;
  }

  /**
   * Builds one membership element holding every record in the list; an empty list yields a bare
   * "membership" element with no sourcedid and no members.
   */
  public Element persist(BbList objList, Document doc)
  {
    // Tracks whether the group sourcedid has been written, so it appears once even for many
    // members.
    boolean bToggle = false;

    Element rootElement = doc.createElement("membership");

    Iterator iter = objList.iterator();
    while(iter.hasNext())
    {
      Membership tmpAssgn = (Membership)iter.next();

      // the membership sourcedid is written once, from the first member
      if(bToggle == false)
      {
        this.persistMembershipSourceIdNode(tmpAssgn, rootElement, doc);
        bToggle = true;
      }
      rootElement.appendChild(this.persistMember(tmpAssgn, doc));
    }

    return rootElement;
  }

  /**
   * Single-record form of the list overload: the group sourcedid followed by exactly one member.
   */
  public Element persist(Membership obj, Document doc)
  {
    Element rootElement = doc.createElement("membership");

    this.persistMembershipSourceIdNode(obj, rootElement, doc);
    rootElement.appendChild(this.persistMember(obj, doc));

    return rootElement;
  }

  /**
   * Identifies the group: the source is the fixed text "Bb Platform" and the id is the
   * GroupBatchUid attribute read with getSafeString.
   */
  protected void persistMembershipSourceIdNode(Membership obj, Element rootElement, Document doc)
  {
    Element childElement = null;
    childElement = doc.createElement("sourcedid");

    XmlUtil.buildChildElement(doc, childElement, "source",
                              "Bb Platform");
    XmlUtil.buildChildElement(doc,
                              childElement,
                              "id",
                              obj.getBbAttributes().getSafeString("GroupBatchUid"));


    rootElement.appendChild(childElement);
  }

  /**
   * Identifies the person with the same fixed source text, using the person batch uid as the id.
   */
  protected void persistMemberSourceIdNode(Membership obj, Element rootElement, Document doc)
  {
    Element childElement = null;
    childElement = doc.createElement("sourcedid");

    XmlUtil.buildChildElement(doc, childElement, "source",
                              "Bb Platform");
    XmlUtil.buildChildElement(doc,
                              childElement,
                              "id",
                              obj.getPersonBatchUid());


    rootElement.appendChild(childElement);
  }

  /**
   * The role element is always emitted, even with no roletype attribute and no status child, so
   * every member has a role node.
   */
  protected void persistRoleNode(Membership obj, Element rootElement, Document doc)
  {
    Element childElement = doc.createElement("role");

    // The roletype attribute is set only when Role was changed, using the numeric form from
    // ConversionUtility.
    if (obj.getBbAttributes().getBbAttribute("Role").getIsDirty())
    {
      childElement.setAttribute("roletype", String.valueOf(ConversionUtility.courseMembershipRoleToInt(obj.getRole())));
    }

    persistStatusNode(obj, childElement, doc);
    rootElement.appendChild(childElement);
  }

  /**
   * Nests a "status" child inside the role element, holding the availability flag converted to an
   * integer, and only when IsAvailable is dirty.
   */
  private void persistStatusNode(Membership obj, Element rootElement, Document doc)
  {
    if (obj.getBbAttributes().getBbAttribute("IsAvailable").getIsDirty())
    {
      XmlUtil.buildChildElement(doc,
                                rootElement,
                                "status",
                                String.valueOf(ConversionUtility.booleanToInt(obj.getIsAvailable())));
    }
  }

  /**
   * Builds the extension element from the dirty fields in a fixed order; two children ignore
   * dirtiness: x_bb_data_source_id is always written and x_bb_embedded_source whenever an "embed"
   * attribute exists.
   */
  protected void persistExtensionNode(Membership obj, Element rootElement, Document doc)
  {
    Element childElement = null;
    childElement = doc.createElement("extension");


    if (obj.getBbAttributes().getBbAttribute("RowStatus").getIsDirty())
    {
      XmlUtil.buildChildElement(doc,
                                childElement,
                                "x_bb_row_status",
                                String.valueOf(ConversionUtility.rowStatusToInt(obj.getRowStatus())));
    }
    if (obj.getBbAttributes().getBbAttribute("Introduction").getIsDirty())
    {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_introduction",
                                obj.getIntroduction());
    }
    if (obj.getBbAttributes().getBbAttribute("PersonalInfo").getIsDirty())
    {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_private_information",
                                obj.getPersonalInfo());
    }

    if (obj.getBbAttributes().getBbAttribute("DataSourceBatchUid").getIsDirty())
    {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_datasource_key",
                                obj.getDataSourceBatchUid());
    }

    if (obj.getBbAttributes().getBbAttribute("Notes").getIsDirty())
    {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_notes",
                                obj.getNotes());
    }

    if (obj.getBbAttributes().getBbAttribute("HasCartridgeAccess").getIsDirty())
    {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_has_cartridge_access",
                                ConversionUtility.booleanToYN(obj.getHasCartridgeAccess()));
    }

    // Links at positions 1, 2 and 3 each contribute up to three children (name, url, description),
    // each checked against that link's own dirty flags.
    if (obj.getBbLinkAtPos(1).getBbAttributes().getBbAttribute("Name").getIsDirty())
    {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_link_name_1",
                                obj.getBbLinkAtPos(1).getName());
    }
    if (obj.getBbLinkAtPos(1).getBbAttributes().getBbAttribute("Url").getIsDirty())
    {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_link_url_1",
                                obj.getBbLinkAtPos(1).getUrl());
    }
    if (obj.getBbLinkAtPos(1).getBbAttributes().getBbAttribute("Description").getIsDirty())
    {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_link_desc_1",
                                obj.getBbLinkAtPos(1).getDescription());
    }

    if (obj.getBbLinkAtPos(2).getBbAttributes().getBbAttribute("Name").getIsDirty())
    {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_link_name_2",
                                obj.getBbLinkAtPos(2).getName());
    }
    if (obj.getBbLinkAtPos(2).getBbAttributes().getBbAttribute("Url").getIsDirty())
    {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_link_url_2",
                                obj.getBbLinkAtPos(2).getUrl());
    }
    if (obj.getBbLinkAtPos(2).getBbAttributes().getBbAttribute("Description").getIsDirty())
    {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_link_desc_2",
                                obj.getBbLinkAtPos(2).getDescription());
    }

    if (obj.getBbLinkAtPos(3).getBbAttributes().getBbAttribute("Name").getIsDirty())
    {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_link_name_3",
                                obj.getBbLinkAtPos(3).getName());
    }
    if (obj.getBbLinkAtPos(3).getBbAttributes().getBbAttribute("Url").getIsDirty())
    {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_link_url_3",
                                obj.getBbLinkAtPos(3).getUrl());
    }
    if (obj.getBbLinkAtPos(3).getBbAttributes().getBbAttribute("Description").getIsDirty())
    {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_link_desc_3",
                                obj.getBbLinkAtPos(3).getDescription());
    }

    // The enrollment date is written with the pattern yyyy-MM-dd, so any time of day on the
    // calendar is dropped.
    if (obj.getBbAttributes().getBbAttribute("EnrollmentDate").getIsDirty())
    {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_enrollment_date",
                                TimeFormat.calendarToString(obj.
          getEnrollmentDate(), "yyyy-MM-dd"));
    }

    // Written unconditionally, so the object must carry a data source id before it is persisted.
    XmlUtil.buildChildElement(doc, childElement, "x_bb_data_source_id",
                              obj.getDataSourceId().toExternalString());

    if (obj.getBbAttributes().getBbAttribute("Id").getIsDirty())
    {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_internal_id",
                                obj.getId().toExternalString());
    }

    if (obj.getBbAttributes().getBbAttribute("CourseId").
        getIsDirty())
    {
      // The group id comes from the CourseId attribute through getSafeId rather than a typed
      // getter.
      XmlUtil.buildChildElement(doc, childElement, "x_bb_internal_group_id",
                                obj.getBbAttributes().getSafeId("CourseId").toExternalString());
    }

    if (obj.getBbAttributes().getBbAttribute("UserId").
        getIsDirty())
    {
      XmlUtil.buildChildElement(doc, childElement, "x_bb_internal_person_id",
                                obj.getUserId().toExternalString());
    }



    // Tested for presence rather than dirtiness, so an "embed" attribute that was only loaded, not
    // changed, is still written.
    if (obj.getBbAttributes().getBbAttribute("embed") != null)
    {
      XmlUtil.buildChildElement(doc, childElement,
                                "x_bb_embedded_source",
                                obj.getBbAttributes().getSafeString("embed"));
    }
    rootElement.appendChild(childElement);
  }

}
