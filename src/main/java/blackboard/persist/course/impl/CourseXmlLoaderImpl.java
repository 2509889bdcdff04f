/*
 * Builds a Course from a COURSE element by copying child value elements into a newly constructed
 * Course, one field at a time. Optional groups such as FLAGS, STORAGELIMITS and NAVIGATION are
 * read only when present. BUTTON and CLASSIFICATION subtrees are passed to loaders looked up by
 * name. A REGISTRY element becomes a new Registry whose entries are tied to the course id. The
 * stream overload parses the whole document and delegates to the element overload, so the element
 * overload holds all the mapping logic.
 */
package blackboard.persist.course.impl;

import blackboard.data.BbFile;
import blackboard.data.course.Course;
import blackboard.data.registry.CourseRegistryEntry;
import blackboard.data.registry.Registry;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.ButtonStyleXmlLoader;
import blackboard.persist.course.ClassificationXmlLoader;
import blackboard.persist.course.CourseXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *  Implements the generic CourseXmlLoader class using a DOM interface to a
 *  set of serialized course objects.
 */
public class CourseXmlLoaderImpl extends BaseXmlLoader
   implements CourseXmlLoader, CourseXmlDef, ButtonStyleXmlDef,
              ClassificationXmlDef
{

   /**
   * Create a Course object from the XML representation defined by rootElement.
   * Child objects are also populated within the returned Course object when
   * they exist in the XML representation.
   *
   * @param rootElement XML representation of a Course object.
   * @return Course object that corresponds to rootElement.
   * @exception IllegalArgumentException Thrown if input argument is incorrect.
   * @exception PersistenceException Thrown if object fails to transform.
   */
   public Course load(Element rootElement)
      throws IllegalArgumentException, PersistenceException
   {
      // Only an element named COURSE is accepted, and the check runs before anything is built; a
      // null rootElement fails here with a NullPointerException.
      if(!rootElement.getNodeName().equals("COURSE")) {
         throw new IllegalArgumentException();
      }

      Course obj = new Course();

      // The id must be set before the registry loop at the end, because every registry entry
      // copies obj.getId() as its course id.
      obj.setId(loadId(obj.getDataType(), rootElement));

      obj.setCourseId(XmlUtil
                      .getValueElementValue(rootElement, "COURSEID"));

      String locale = XmlUtil.getValueElementValue(rootElement,
                      "LOCALE");

      // An empty or absent LOCALE leaves the Course's constructed locale in place, which matches
      // the persister omitting LOCALE when it is empty.
      if(locale != null && locale.length() > 0) {
        obj.setLocale(locale);
      }

      obj.setBatchUid(XmlUtil
                      .getValueElementValue(rootElement, "BATCHUID"));

      obj.setTitle(XmlUtil
                      .getValueElementValue(rootElement, "TITLE"));

      // DESCRIPTION is read with getElementValue, not getValueElementValue, mirroring the
      // persister's use of buildChildElement for this field.
      obj.setDescription(XmlUtil
                      .getElementValue(rootElement, "DESCRIPTION"));


      // When loadDates returns null, all four course and enrollment dates keep their constructed
      // values.
      Element datesElement = loadDates(obj, rootElement);

      if(datesElement != null) {
         // Dates come back through XmlUtil.parseDate, the counterpart of the XmlUtil.formatDate
         // calls the persister uses.
         obj.setStartDate(XmlUtil.parseDate
                          (XmlUtil.getValueElementValue(datesElement,
                           "COURSESTART"), null));
         obj.setEndDate(XmlUtil.parseDate
                        (XmlUtil.getValueElementValue(datesElement,
                         "COURSEEND"), null));
         obj.setEnrollmentStartDate(XmlUtil.parseDate
                        (XmlUtil.getValueElementValue(datesElement,
                         "ENROLLSTART"), null));
         obj.setEnrollmentEndDate(XmlUtil.parseDate
                        (XmlUtil.getValueElementValue(datesElement,
                         "ENROLLEND"), null));
      }

      Element flagsElement = XmlUtil.getFirstNamedElement
                              (rootElement, "FLAGS", false);
      if(flagsElement != null) {
         // Each flag passes the new Course's current value as the second argument to parseBoolean,
         // alongside the text found under FLAGS.
         obj.setIsAvailable(XmlUtil.parseBoolean
            (XmlUtil.getValueElementValue(flagsElement, "ISAVAILABLE"),
             obj.getIsAvailable()));
         obj.setShowInCatalog(XmlUtil.parseBoolean
            (XmlUtil.getValueElementValue(flagsElement, "INCATALOG"),
             obj.getShowInCatalog()));
         obj.setHasDescriptionPage(XmlUtil.parseBoolean
            (XmlUtil.getValueElementValue(flagsElement, "ISDESCRIBED"),
             obj.getHasDescriptionPage()));
         obj.setAllowEmailEnrollRequests(XmlUtil.parseBoolean
         (XmlUtil.getValueElementValue(flagsElement, "EMAILENROLL"),
          obj.getAllowEmailEnrollRequests()));
         obj.setIsLockedOut(XmlUtil.parseBoolean
         (XmlUtil.getValueElementValue(flagsElement, "ISLOCKEDOUT"),
          obj.getIsLockedOut()));
         obj.setAllowGuests(XmlUtil.parseBoolean
         (XmlUtil.getValueElementValue(flagsElement, "ALLOWGUESTS"),
          obj.getAllowGuests()));
         obj.setAllowObservers(XmlUtil.parseBoolean
         (XmlUtil.getValueElementValue(flagsElement, "ALLOWOBSERVERS"),
          obj.getAllowObservers()));
         obj.setIsLocaleEnforced(XmlUtil.parseBoolean
          (XmlUtil.getValueElementValue(flagsElement, "ENFORCE_LOCALE"),
           obj.getIsLocaleEnforced()));
     }

     // Enum fields use the same CourseDbMap mappings the persister writes with enumToString. A
     // missing or empty value selects the enum's DEFAULT, and the same pattern repeats for
     // DURATION, PACING, SERVICELEVEL and navigation STYLE.
     String strTemp = XmlUtil.getValueElementValue(rootElement,
                      "ALLOWENROLL");

     if(strTemp != null && strTemp.length() > 0) {
         obj.setEnrollmentType(
            (Course.Enrollment)CourseDbMap.ENROLLMENT_TYPE_MAPPING
            .stringToEnum(strTemp));
     } else {
        obj.setEnrollmentType(Course.Enrollment.DEFAULT);
     }

     strTemp = XmlUtil.getValueElementValue(rootElement, "DURATION");

     if(strTemp != null && strTemp.length() > 0) {
        obj.setDurationType(
           (Course.Duration)CourseDbMap.DURATION_TYPE_MAPPING
           .stringToEnum(strTemp));
     } else {
        obj.setDurationType(Course.Duration.DEFAULT);
     }


     strTemp = XmlUtil.getValueElementValue(rootElement, "PACING");

     if(strTemp != null && strTemp.length() > 0) {
       obj.setPaceType(
         (Course.Pace)CourseDbMap.PACE_TYPE_MAPPING
         .stringToEnum(strTemp));
     } else {
       obj.setPaceType(Course.Pace.DEFAULT);
     }


     strTemp = XmlUtil.getValueElementValue(rootElement, "SERVICELEVEL");

     if(strTemp != null && strTemp.length() > 0) {
       obj.setServiceLevelType(
            (Course.ServiceLevel)CourseDbMap.SERVICE_LEVEL_TYPE_MAPPING
                  .stringToEnum(strTemp));
     } else {
       obj.setServiceLevelType(Course.ServiceLevel.DEFAULT);
     }

     // The current numDaysOfUse is passed to parseInteger along with the text. A stored "30"
     // becomes 30, while "-1" becomes 0 through the check that follows.
     obj.setNumDaysOfUse(XmlUtil.parseInteger
         (XmlUtil.getValueElementValue(rootElement, "DAYSOFUSE"),
          obj.getNumDaysOfUse()));

     // A value of -1 is stored as 0.
     if( obj.getNumDaysOfUse() == -1 )
        obj.setNumDaysOfUse(0);


     // The fee is parsed as a float. The persister writes it with Float.toString, so 25.5
     // round-trips as "25.5".
     obj.setFee(XmlUtil.parseFloat(XmlUtil.getValueElementValue(rootElement,
                                          "FEE"), obj.getFee()));

     obj.setEnrollmentAccessCode(XmlUtil
                   .getValueElementValue(rootElement, "ENROLLACCESSCODE"));

     obj.setInstitutionName(XmlUtil.getValueElementValue
                            (rootElement, "INSTITUTIONNAME"));



     Element storageElement = XmlUtil.getFirstNamedElement
                              (rootElement, "STORAGELIMITS", false);

     // Storage limits are read only when STORAGELIMITS exists, each parsed as a long with the
     // Course's current limit passed along.
     if(storageElement != null) {
        obj.setAbsoluteLimit(XmlUtil.parseLong
           (XmlUtil.getValueElementValue(storageElement, "HARD"),
            obj.getAbsoluteLimit()));
        obj.setSoftLimit(XmlUtil.parseLong
           (XmlUtil.getValueElementValue(storageElement, "SOFT"),
            obj.getSoftLimit()));
        obj.setUploadLimit(XmlUtil.parseLong
           (XmlUtil.getValueElementValue(storageElement, "UPLOAD"),
            obj.getUploadLimit()));
     }

     strTemp = XmlUtil.getValueElementValue(rootElement, "BANNER");

     // The persister writes an empty BANNER when the course has no banner file. Skipping empty
     // text here keeps that banner unset after reloading instead of creating a BbFile with an
     // empty path.
     if(strTemp != null && strTemp.length() > 0) {
        obj.setBannerImageFile(new BbFile(strTemp));
     }

     Element navElement = XmlUtil.getFirstNamedElement
                          (rootElement, "NAVIGATION", false);
     // The NAVIGATION group is optional. Once it is present, a missing STYLE still resets the
     // style to NavStyle.DEFAULT.
     if(navElement != null) {
        strTemp = XmlUtil.getValueElementValue
                                      (navElement, "STYLE");

       if(strTemp != null && strTemp.length() > 0) {
            obj.setNavStyle(
               (Course.NavStyle)CourseDbMap.NAV_STYLE_MAPPING
                  .stringToEnum(strTemp));
       } else {
            obj.setNavStyle(Course.NavStyle.DEFAULT);
       }

       obj.setNavColorFg(XmlUtil
                  .getValueElementValue(navElement, "COLORFG"));
       obj.setNavColorBg(XmlUtil
                  .getValueElementValue(navElement, "COLORBG"));
       obj.setIsNavCollapsible(XmlUtil.parseBoolean
         (XmlUtil.getValueElementValue(navElement, "ISCOLLAPSIBLE"),
          obj.getIsNavCollapsible()));
     }


     Element buttonElement = XmlUtil.getFirstNamedElement
                             (rootElement, "BUTTON", false);

     if(buttonElement != null) {
           // The loader is fetched by its registered name and cast. The name string and the cast
           // type must match what getLoader returns for it.
           ButtonStyleXmlLoader bsLoader =
              (ButtonStyleXmlLoader)getLoader("ButtonStyleXmlLoader");
        obj.setButtonStyle(bsLoader.load(buttonElement));
     }

     Element classElement = XmlUtil.getFirstNamedElement
                            (rootElement, "CLASSIFICATION", false);

     if(classElement != null) {
        ClassificationXmlLoader clsLoader =
           (ClassificationXmlLoader)getLoader("ClassificationXmlLoader");
        // The classification subtree is delegated the same way as the button style, through a
        // loader fetched by name.
        obj.setClassification(clsLoader.load(classElement));
     }

     Element regElement = XmlUtil.getFirstNamedElement
                          (rootElement, "REGISTRY", false);

     if(regElement != null) {
        Registry reg = new Registry();
        CourseRegistryEntry regEntry = null;
        int nLoop = 0;
        Element entry = null;
        // By the DOM contract, getElementsByTagName returns every descendant named REGISTRYENTRY,
        // not only direct children of REGISTRY.
        NodeList entryList = regElement
                             .getElementsByTagName("REGISTRYENTRY");

        // NodeList.item returns null past the end, which ends the loop. With two entries, items 0
        // and 1 are read and item(2) is null.
        while((entry = (Element)entryList.item(nLoop++)) != null) {
           regEntry = new CourseRegistryEntry(entry.getAttribute("key"),
                                          entry.getAttribute("value"));
           // Each entry gets a freshly generated id rather than one read from the XML, so loading
           // the same document twice produces different entry ids.
           regEntry.setId(_pm.generateId(CourseRegistryEntry.DATA_TYPE,
                                                  XmlUtil.createKey()));
           regEntry.setCourseId(obj.getId());
           reg.addEntry(regEntry);
        }

       // The registry is replaced only when a REGISTRY element exists; otherwise the Course keeps
       // its constructed registry.
       obj.setRegistry(reg);
     }

      return obj;
   }

   /**
    * Parses the stream and loads the Course from its document element.
    *
    * @param is InputStream
    * @return Course
    * @exception IllegalArgumentException
    * @exception PersistenceException
    */
   public Course load(InputStream is)
     throws IllegalArgumentException, PersistenceException
   {
      try
      {
         // Parsing, the COURSE name check and any child loader failure are all caught below.
         // Callers of this overload therefore receive a PersistenceException even where the
         // element overload would throw IllegalArgumentException.
         return load(XmlUtil.createDocFromInputStream(is).getDocumentElement());
      }
      catch (Exception e)
      {
         // The message comes from the common resource bundle, and the original exception is kept
         // as the cause.
         BbResourceBundle bundle =
           BbServiceManager.getBundleManager().getBundle("common");
         throw new PersistenceException(
           bundle.getString("common.error.parse.input.stream"), e);
      }
   }
}
