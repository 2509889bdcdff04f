/*
 * Writes a Course as a COURSE element tree using the same element names the loader reads, so the
 * two can round-trip. Unlike the loader's optional groups, FLAGS, STORAGELIMITS and NAVIGATION are
 * always written. LOCALE is skipped when it is empty. Button style and classification are
 * serialized by persisters looked up by name, and the elements they return are appended to the
 * root. Registry entries are written as key and value attributes only when a registry exists.
 */
package blackboard.persist.course.impl;

import blackboard.data.ValidationException;
import blackboard.data.course.Course;
import blackboard.data.registry.RegistryEntry;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.ButtonStyleXmlPersister;
import blackboard.persist.course.ClassificationXmlPersister;
import blackboard.persist.course.CourseXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.xml.XmlUtil;

import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements the generic CourseXmlPersister class using Document (DOM)
 * interface.
 */
public class CourseXmlPersisterImpl extends BaseXmlPersister
   implements CourseXmlPersister, CourseXmlDef {

   public CourseXmlPersisterImpl() {
      super();
   }

  /**
   * Transform a Course object into an Element object. Creates XML elements
   * that correspond to a Course data object and its child data objects, and
   * appends the elements to doc. Returns the root element of the XML
   * representation.
   *
   * @param obj Course data object to transform into an XML element. Cannot
   *            be null or empty.
   * @param doc Document object to which the transformed Course appends
   *            itself. Cannot be null or empty.
   * @return The root Element that corresponds to the serialized object.
   * @exception ValidationException Thrown when obj does not validate.
   * @exception PersistenceException Thrown when obj fails to transform.
   */
  public Element persist(Course obj, Document doc)
      throws ValidationException, PersistenceException {
     String                  strTemp;
     Element                 flagsElement;
     Element                 storageElement;
     Element                 navElement;
     Element                 regElement;

     // Every later element is attached under this root, and the root is what the method returns.
     Element rootElement = XmlUtil
                           .buildElement(doc, "COURSE", null);

     // persistId writes the id that the loader reads back with loadId.
     persistId(obj, rootElement);

      XmlUtil.buildChildValueElement(doc, rootElement, "COURSEID",
                                     obj.getCourseId());

      String locale = obj.getLocale();

      // Omitting an empty locale makes the loader keep its default locale instead of setting an
      // empty one.
      if(locale != null && locale.length() > 0) {
         XmlUtil.buildChildValueElement(doc, rootElement, "LOCALE",
                                        obj.getLocale());
      }

      XmlUtil.buildChildValueElement(doc, rootElement, "BATCHUID",
                                     obj.getBatchUid());

      XmlUtil.buildChildValueElement(doc, rootElement, "TITLE",
                                     obj.getTitle());

      // DESCRIPTION goes through buildChildElement rather than buildChildValueElement, matching
      // the loader's getElementValue read.
      XmlUtil.buildChildElement(doc, rootElement, "DESCRIPTION",
                                     obj.getDescription());

      // The four dates are formatted with XmlUtil.formatDate and attached under the element that
      // persistDates returns.
      Element datesElement = persistDates(obj, doc, rootElement);

      XmlUtil.buildChildValueElement(doc, datesElement, "COURSESTART",
                                     XmlUtil.formatDate(obj.getStartDate()));

      XmlUtil.buildChildValueElement(doc, datesElement, "COURSEEND",
                                     XmlUtil.formatDate(obj.getEndDate()));

      XmlUtil.buildChildValueElement(doc, datesElement, "ENROLLSTART",
                          XmlUtil.formatDate(obj.getEnrollmentStartDate()));

      XmlUtil.buildChildValueElement(doc, datesElement, "ENROLLEND",
                             XmlUtil.formatDate(obj.getEnrollmentEndDate()));

      // All flags are always written as the text of String.valueOf on a boolean, so each holds
      // "true" or "false".
      flagsElement = XmlUtil.buildChildElement(doc, rootElement,
                                               "FLAGS", null);

      XmlUtil.buildChildValueElement(doc, flagsElement, "ISAVAILABLE",
                                     String.valueOf(obj.getIsAvailable()));

     XmlUtil.buildChildValueElement(doc, flagsElement, "INCATALOG",
                                  String.valueOf(obj.getShowInCatalog()));

     XmlUtil.buildChildValueElement(doc, flagsElement, "ISDESCRIBED",
                                  String.valueOf(obj.getHasDescriptionPage()));

     XmlUtil.buildChildValueElement(doc, flagsElement, "EMAILENROLL",
                  String.valueOf(obj.getAllowEmailEnrollRequests()));

     XmlUtil.buildChildValueElement(doc, flagsElement, "ISLOCKEDOUT",
                  String.valueOf(obj.getIsLockedOut()));

     XmlUtil.buildChildValueElement(doc, flagsElement, "ALLOWGUESTS",
                  String.valueOf(obj.getAllowGuests()));

     XmlUtil.buildChildValueElement(doc, flagsElement, "ALLOWOBSERVERS",
                  String.valueOf(obj.getAllowObservers()));

     XmlUtil.buildChildValueElement(doc, flagsElement, "ENFORCE_LOCALE",
                  String.valueOf(obj.getIsLocaleEnforced()));

     // Each enum is turned into text with the CourseDbMap mapping that the loader reverses with
     // stringToEnum.
     strTemp = CourseDbMap.ENROLLMENT_TYPE_MAPPING
                           .enumToString(obj.getEnrollmentType());
     XmlUtil.buildChildValueElement(doc, rootElement,
                                    "ALLOWENROLL", strTemp);

     strTemp = CourseDbMap.DURATION_TYPE_MAPPING
                           .enumToString(obj.getDurationType());

     XmlUtil.buildChildValueElement(doc, rootElement, "DURATION",
                                    strTemp);

     strTemp = CourseDbMap.PACE_TYPE_MAPPING.enumToString(obj.getPaceType());
     XmlUtil.buildChildValueElement(doc, rootElement, "PACING",
                                    strTemp);

     strTemp = CourseDbMap.SERVICE_LEVEL_TYPE_MAPPING
                        .enumToString(obj.getServiceLevelType());

     XmlUtil.buildChildValueElement(doc, rootElement,
                                    "SERVICELEVEL", strTemp);

     // The day count is written as a plain integer, so 30 becomes "30"; on load, -1 turns into 0.
     XmlUtil.buildChildValueElement(doc, rootElement,
                            "DAYSOFUSE",
                            Integer.toString(obj.getNumDaysOfUse()));

     XmlUtil.buildChildValueElement(doc, rootElement,
                                    "FEE", Float.toString(obj.getFee()));

     XmlUtil.buildChildValueElement(doc, rootElement,
                                    "ENROLLACCESSCODE",
                                    obj.getEnrollmentAccessCode());

     XmlUtil.buildChildValueElement(doc, rootElement,
                                    "INSTITUTIONNAME",
                                    obj.getInstitutionName());

     // The three storage limits are always written as decimal longs under STORAGELIMITS.
     storageElement = XmlUtil.buildChildElement(doc, rootElement,
                                                "STORAGELIMITS", null);

     XmlUtil.buildChildValueElement(doc, storageElement, "HARD",
                                    Long.toString(obj.getAbsoluteLimit()));

     XmlUtil.buildChildValueElement(doc, storageElement, "SOFT",
                                    Long.toString(obj.getSoftLimit()));

     XmlUtil.buildChildValueElement(doc, storageElement, "UPLOAD",
                                    Long.toString(obj.getUploadLimit()));

      // A missing banner is written as an empty string.
      if(obj.getBannerImageFile() != null) {
         XmlUtil.buildChildValueElement(doc, rootElement, "BANNER",
                                        obj.getBannerImageFile().getPath());
      } else {
         // Because the loader skips an empty BANNER, a course without a banner still has none
         // after reloading.
         XmlUtil.buildChildValueElement(doc, rootElement, "BANNER", "");
      }

      // NAVIGATION is always written, so the loader's branch that defaults an empty STYLE runs
      // only for XML produced elsewhere.
      navElement = XmlUtil.buildChildElement(doc, rootElement,
                                             "NAVIGATION", null);

      strTemp = CourseDbMap.NAV_STYLE_MAPPING.enumToString(obj.getNavStyle());
     XmlUtil.buildChildValueElement(doc, navElement, "STYLE", strTemp);
     XmlUtil.buildChildValueElement(doc, navElement, "COLORFG",
                                    obj.getNavColorFg());
     XmlUtil.buildChildValueElement(doc, navElement, "COLORBG",
                                    obj.getNavColorBg());
     XmlUtil.buildChildValueElement(doc, navElement, "ISCOLLAPSIBLE",
                            String.valueOf(obj.getIsNavCollapsible()));

      // The sub-persister returns a standalone element, so it must be appended to the root
      // explicitly, unlike the buildChildElement calls above.
      if(obj.getButtonStyle() != null) {
         ButtonStyleXmlPersister bsPersister =
           (ButtonStyleXmlPersister)getPersister("ButtonStyleXmlPersister");

         rootElement.appendChild(bsPersister.persist(obj.getButtonStyle(), doc));
      }

      if(obj.getClassification() != null) {
         ClassificationXmlPersister clsPersister =
           (ClassificationXmlPersister)getPersister
           ("ClassificationXmlPersister");

         rootElement.appendChild(clsPersister.persist
           (obj.getClassification(), doc));

      }

     // Only keys and values are written. Entry ids and course ids are not stored, and the loader
     // generates new ones when reading.
     if(obj.getRegistry() != null) {
        Enumeration entries;
        RegistryEntry entry;
        Element       entryElement;
        regElement = XmlUtil.buildChildElement(doc, rootElement,
                                               "REGISTRY", null);

        entries = obj.getRegistry().entries();

        // Entries are written in the order the registry's enumeration yields them, each as its own
        // REGISTRYENTRY child.
        while(entries.hasMoreElements()) {
           entry = (RegistryEntry)entries.nextElement();
           entryElement = XmlUtil.buildChildElement
             (doc, regElement, "REGISTRYENTRY", null);
           entryElement.setAttribute("key", entry.getKey());
           entryElement.setAttribute("value", entry.getValue());
        }
     }

    return rootElement;
  }

}
