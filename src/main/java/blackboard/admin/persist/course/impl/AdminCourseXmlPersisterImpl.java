/*
 * Serializes a course or organization record into a DOM "group" element built from the caller's
 * Document. The Organization and CourseSite overloads only cast to AdminCourse and share one path.
 * That path creates the root and appends five children in a fixed order: sourcedid, grouptype,
 * description, timeframe and extension. Each child comes from a protected helper that creates the
 * element, fills it and appends it to the root. The sourcedid and grouptype values, plus the data
 * source id inside extension, are written on every call. Every other field is written only when
 * its named BbAttribute is flagged dirty, so an unchanged object still yields empty description,
 * timeframe and extension elements.
 */
package blackboard.admin.persist.course.impl;

import blackboard.admin.data.course.AdminCourse;
import blackboard.admin.data.course.AdminCourseXmlDef;
import blackboard.admin.data.course.CourseSite;
import blackboard.admin.data.course.Organization;
import blackboard.admin.persist.course.CourseSiteXmlPersister;
import blackboard.admin.persist.course.OrganizationXmlPersister;
import blackboard.admin.persist.impl.AdminPersister;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.admin.snapshot.util.TimeFormat;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** 
 * AdminCourseXmlPersister
 *
 * Writes course sites and organizations as XML "group" elements.
 */
public class AdminCourseXmlPersisterImpl extends AdminPersister implements AdminCourseXmlDef, CourseSiteXmlPersister, OrganizationXmlPersister {
	
	/**
	 * The cast only succeeds when the Organization passed in is an AdminCourse at runtime; any
	 * other object raises ClassCastException.
	 */
	public Element persist( Organization obj, Document doc ) {
		return persist((AdminCourse)obj, doc);
	}
	
	/**
	 * Same cast as the Organization overload, so a CourseSite goes through exactly the same
	 * serialization.
	 */
	public Element persist( CourseSite obj, Document doc ) {
		return persist((AdminCourse)obj, doc);
	}
	
	public Element persist( AdminCourse obj, Document doc ) {
		// createElement only creates the node, so the returned root stays detached and the caller
		// must insert it into the document.
		Element rootElement = doc.createElement("group");
		
		//sourcedid node
		persistSourceIdNode(obj, rootElement, doc);
		
		//grouptype node
		persistGroupTypeNode(obj, rootElement, doc);
		
		//description node
		persistDescriptionNode(obj, rootElement, doc);
		
		//timeFrame node
		persistTimeFrameNode(obj, rootElement, doc);
		
		//extension node
		persistExtensionNode(obj, rootElement, doc);
		
		// The helper call order above fixes the child order in the output, so reordering the calls
		// changes the XML layout.
		return rootElement;		
	}
	
	protected void persistSourceIdNode(AdminCourse obj, Element rootElement, Document doc) {
		Element childElement = null;
		
		//sourcedid node
		childElement = doc.createElement("sourcedid");
		// The source child always holds a fixed literal, and the id child carries the batch uid,
		// which is not gated by any dirty flag.
		XmlUtil.buildChildElement(doc, childElement, "source", "Bb Platform");
		XmlUtil.buildChildElement(doc, childElement, "id", obj.getBatchUid());
		rootElement.appendChild(childElement);
		
	}
	
	protected void persistGroupTypeNode(AdminCourse obj, Element rootElement, Document doc) {
		Element childElement = null;
		
		childElement = doc.createElement("grouptype");
		// The service level becomes an integer code through ConversionUtility and is then written
		// as its decimal string.
		XmlUtil.buildChildElement(doc, childElement, "typevalue", 
				String.valueOf(ConversionUtility.serviceLevelToInt(obj.getServiceLevelType()))	);
		rootElement.appendChild(childElement);
	}
	
	// Only attributes marked dirty are written
	protected void persistDescriptionNode(AdminCourse obj, Element rootElement, Document doc) {
		Element childElement = null;
		
		childElement = doc.createElement("description");
		// Each lookup result has getIsDirty called on it directly, so every attribute name used
		// here must exist in the object's attribute set. The description element is appended even
		// when none of its three fields is dirty.
		if (obj.getBbAttributes().getBbAttribute("CourseId").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "short", obj.getCourseId());
		}
		if (obj.getBbAttributes().getBbAttribute("Title").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "long", obj.getTitle());
		}
		if (obj.getBbAttributes().getBbAttribute("Description").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "full", obj.getDescription());
		}
		rootElement.appendChild(childElement);
		
	}
	
	protected void persistTimeFrameNode(AdminCourse obj, Element rootElement, Document doc) {
		Element childElement = null;
		Element depElement = null;
		
		childElement = doc.createElement("timeframe");
		if (obj.getBbAttributes().getBbAttribute("StartDate").getIsDirty()) {
			// Dates are formatted with the pattern yyyy-MM-dd (four-digit year, two-digit month
			// and day), and both begin and end carry restrict="0".
			depElement = XmlUtil.buildChildElement(doc, childElement, "begin", TimeFormat.calendarToString(obj.getStartDate(), "yyyy-MM-dd"));
			depElement.setAttribute("restrict", "0");
		}
		// depElement is reused here, which works because the begin element has already had its
		// attribute set.
		if (obj.getBbAttributes().getBbAttribute("EndDate").getIsDirty()) {
			depElement = XmlUtil.buildChildElement(doc, childElement, "end", TimeFormat.calendarToString(obj.getEndDate(), "yyyy-MM-dd"));
			depElement.setAttribute("restrict", "0");
		}
		rootElement.appendChild(childElement);
		
	}
	
	protected void persistExtensionNode(AdminCourse obj, Element rootElement, Document doc) {
		Element childElement = null;		
		
		childElement = doc.createElement("extension");
		// Each optional extension field is gated by its own dirty flag, so a field that has not
		// changed leaves no element rather than an empty one.
		if (obj.getBbAttributes().getBbAttribute("ReplacementBatchUid").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "x_bb_replacementkey", obj.getReplacementBatchUid());
		}
		if (obj.getBbAttributes().getBbAttribute("TemplateBatchUid").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "x_bb_templatekey", obj.getTemplateBatchUid());
		}
		if (obj.getBbAttributes().getBbAttribute("DataSourceBatchUid").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "x_bb_datasource_key", obj.getDataSourceBatchUid());
		}		
		if (obj.getBbAttributes().getBbAttribute("RowStatus").getIsDirty()) {
			// Row status, pace, duration and enrollment type are mapped to integer codes through
			// ConversionUtility before being written as strings.
			XmlUtil.buildChildElement(doc, childElement, "x_bb_row_status", String.valueOf(ConversionUtility.rowStatusToInt(obj.getRowStatus())));
		}
		if (obj.getBbAttributes().getBbAttribute("IsAvailable").getIsDirty()) {
			// Boolean flags go through booleanToYN, so the element text is that method's result
			// rather than true or false.
			XmlUtil.buildChildElement(doc, childElement, "x_bb_available", ConversionUtility.booleanToYN(obj.getIsAvailable()));
		}
		if (obj.getBbAttributes().getBbAttribute("ShowInCatalog").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "x_bb_catalog", ConversionUtility.booleanToYN(obj.getShowInCatalog()));
		}
		if (obj.getBbAttributes().getBbAttribute("HasDescriptionPage").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "x_bb_description_page", ConversionUtility.booleanToYN(obj.getHasDescriptionPage()));
		}
		if (obj.getBbAttributes().getBbAttribute("AllowGuests").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "x_bb_allow_guests", ConversionUtility.booleanToYN(obj.getAllowGuests()));
		}
		if (obj.getBbAttributes().getBbAttribute("AllowObservers").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "x_bb_allow_observers", ConversionUtility.booleanToYN(obj.getAllowObservers()));
		}
		if (obj.getBbAttributes().getBbAttribute("PaceType").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "x_bb_pace",String.valueOf(ConversionUtility.paceToInt(obj.getPaceType())));
		}		
		if (obj.getBbAttributes().getBbAttribute("NavStyle").getIsDirty()) {
			// Unlike the other enumerated fields, the navigation style is written as the text from
			// toFieldName, not as an integer code.
			XmlUtil.buildChildElement(doc, childElement, "x_bb_navstyle",obj.getNavStyle().toFieldName());
		}
		if (obj.getBbAttributes().getBbAttribute("DurationType").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "x_bb_duration",String.valueOf(ConversionUtility.durationToInt(obj.getDurationType())));
		}
		if (obj.getBbAttributes().getBbAttribute("EnrollmentType").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "x_bb_enrollment_type",String.valueOf(ConversionUtility.enrollmentTypeToInt(obj.getEnrollmentType())));
		}
		if (obj.getBbAttributes().getBbAttribute("InstitutionName").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "x_bb_institution_name", obj.getInstitutionName());
		}		
		if (obj.getBbAttributes().getBbAttribute("ClassificationBatchUid").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "x_bb_classificationkey", obj.getClassificationBatchUid());
		}
		if (obj.getBbAttributes().getBbAttribute("Fee").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "x_bb_fee", String.valueOf(obj.getFee()));
		}
		// This child has no dirty check, so getDataSourceId must return a non-null id on every
		// call, because toExternalString is invoked on it directly.
		XmlUtil.buildChildElement(doc, childElement, "x_bb_data_source_id", obj.getDataSourceId().toExternalString());
		// The internal id, button style id and classification id are written in their external
		// string form only when dirty, and each must then be non-null.
		if (obj.getBbAttributes().getBbAttribute("Id").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "x_bb_internal_id", obj.getId().toExternalString());
		}	
		if (obj.getBbAttributes().getBbAttribute("ButtonStyleId").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "x_bb_internal_buttonstyles_id", obj.getButtonStyleId().toExternalString());
		}
		if (obj.getBbAttributes().getBbAttribute("ClassificationId").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "x_bb_internal_classification_id", obj.getClassificationId().toExternalString());
		}
		if (obj.getBbAttributes().getBbAttribute("Locale").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "x_bb_locale", obj.getLocale());
		}
		if (obj.getBbAttributes().getBbAttribute("IsLocaleEnforced").getIsDirty()) {
			XmlUtil.buildChildElement(doc, childElement, "x_bb_locale_enforced_indicator", ConversionUtility.booleanToYN(obj.getIsLocaleEnforced()));
		}
		
		// The embed attribute is tested for presence rather than dirtiness, and its value is read
		// through getSafeString.
		if (obj.getBbAttributes().getBbAttribute("embed") != null) {
			XmlUtil.buildChildElement(doc, childElement, "x_bb_embedded_source", obj.getBbAttributes().getSafeString("embed"));
		}
		
		rootElement.appendChild(childElement);
		
	}

}
