/*
 * Reads course uploads from an XML stream into a BbList of CourseUpload objects. loadList parses
 * the stream and requires a COURSEUPLOADS root. Each element child must be an UPLOAD, and load
 * turns it into one CourseUpload by filling the id, membership id, comments, status, dates and
 * attached file in turn. The file itself is built by an UploadedFileXmlLoader looked up by name.
 * Any failure while parsing or loading is rethrown as a PersistenceException with a localized
 * message.
 */
package blackboard.persist.content.impl;

import blackboard.base.BbList;
import blackboard.data.content.CourseUpload;
import blackboard.data.course.CourseMembership;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.CourseUploadXmlLoader;
import blackboard.persist.content.UploadedFileXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CourseUploadXmlLoaderImpl 
  extends    BaseXmlLoader      
  implements CourseUploadXmlLoader, CourseUploadXmlDef 
{
  /**
   * Caches the CourseUpload.Status class once loadStatus has resolved it by name.
   */
  static Class courseUploadStatusClass;

  public CourseUploadXmlLoaderImpl()
  {
  }

  public BbList loadList(InputStream inStream)
  throws PersistenceException
  {
    try
    {
      // The whole stream is parsed into a DOM before any upload is built.
      Document document  = XmlUtil.createDocFromInputStream(inStream);
      Element  root      = document.getDocumentElement();
      
      return loadList(root);
    }
    catch (Exception e)
    {
      // Because the catch takes every Exception, the IllegalArgumentException thrown for a wrong
      // root or entry name also ends up here and leaves as a PersistenceException.
      BbResourceBundle rb = BbServiceManager.getBundleManager().getBundle("common");
      throw new PersistenceException(rb.getString("common.error.parse.input.stream"), e);
    }
  }

  private BbList loadList(Element rootElement)
  throws PersistenceException
  {
    // Assert this is an <COURSEUPLOADS> element:
    if (!rootElement.getNodeName().equals(STR_XML_COURSEUPLOADS))
    {
      // Any root name other than COURSEUPLOADS is rejected before a single entry is read.
      throw new IllegalArgumentException();
    }

    BbList     list      = new BbList();
    NodeList   childList = rootElement.getChildNodes();
    Node       childNode = null;

    for (int nLoop = 0; nLoop < childList.getLength(); nLoop++)
    {
      childNode = childList.item(nLoop);
      // Only element children are loaded; text and comment nodes between entries are skipped, but
      // a non-UPLOAD element fails the whole list.
      if (childNode instanceof Element)
      {
        list.add(load((Element)childNode));
      }
    }

    return list;
  }

  private CourseUpload load(Element rootElement)
  throws PersistenceException
  {
    assertIsCourseUploadElement(rootElement);
                                                                          
    CourseUpload courseUpload     = new CourseUpload();    

    // Ids are parsed with their data types: the upload's own type for ID and
    // CourseMembership.DATA_TYPE for the membership id.
    loadId(courseUpload,                rootElement);                        
    loadCourseMembershipId(courseUpload,         rootElement);
    loadComments(courseUpload,          rootElement);
    loadStatus(courseUpload,            rootElement);
    loadDates(courseUpload,             rootElement);
    loadFile(courseUpload,              rootElement);    
    
    return courseUpload;
  }


  private void assertIsCourseUploadElement(Element rootElement)
  throws IllegalArgumentException
  {
      if (!rootElement.getNodeName().equals(STR_XML_UPLOAD))
      {
          throw new IllegalArgumentException();
      }
  }



  private void loadId(CourseUpload courseUpload, Element rootElement)
  throws PersistenceException
  {
      courseUpload.setId(super.loadId(courseUpload.getDataType(), rootElement));
  }


  private void loadCourseMembershipId(CourseUpload courseUpload, Element rootElement)
  throws PersistenceException
  {
      String courseMembershipIdString = XmlUtil.getValueElementValue(rootElement, STR_XML_COURSEMEMBERSHIPID);

      courseUpload.setCourseMembershipId(XmlUtil.parseId(_pm.getContainer(), CourseMembership.DATA_TYPE, courseMembershipIdString));
  }


  private void loadComments(CourseUpload courseUpload, Element rootElement)
  throws PersistenceException
  {
      // Comments are read with getElementValue, unlike the neighbouring fields, which use
      // getValueElementValue.
      String commentsString = XmlUtil.getElementValue(rootElement, STR_XML_COMMENTS);

      courseUpload.setComments(commentsString);
  }
  private void loadStatus(CourseUpload courseUpload, Element rootElement)
  throws PersistenceException
  {
      // parseBbEnum converts the text against CourseUpload.Status, which is resolved by its binary
      // name with $ because Status is nested in CourseUpload.
      String statusString = XmlUtil.getValueElementValue(rootElement, STR_XML_STATUS);

      // The status is defined as a CourseUpload.Status within the CourseUpload class
      courseUpload.setStatus((CourseUpload.Status)(XmlUtil.parseBbEnum(statusString, 
                                              courseUploadStatusClass == null ? (courseUploadStatusClass = classForName("blackboard.data.content.CourseUpload$Status")) : courseUploadStatusClass)));
  }

  private void loadDates(CourseUpload courseUpload, Element rootElement)
  {
      // super.loadDates returns the dates element, and UPLOADED is looked up inside it rather than
      // directly under UPLOAD.
      Element datesElement = super.loadDates(courseUpload, rootElement);

      courseUpload.setUploadDate(XmlUtil.parseDate(XmlUtil.getValueElementValue(datesElement, STR_XML_UPLOADED)));
  }

  private void loadFile(CourseUpload courseUpload, Element rootElement)
  throws PersistenceException
  {
      UploadedFileXmlLoader loader = (UploadedFileXmlLoader)getLoader("UploadedFileXmlLoader");
      // Only the first FILE element is used, and its content goes to UploadedFileXmlLoader.load.
      Element fileElement = XmlUtil.getFirstNamedElement(rootElement, "FILE");

      courseUpload.setFile(loader.load(fileElement));

  }
  /**
   * Turns a missing class into NoClassDefFoundError, so callers need no checked-exception
   * handling.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
