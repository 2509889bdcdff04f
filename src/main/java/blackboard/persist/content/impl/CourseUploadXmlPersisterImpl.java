/*
 * Serializes a list of course uploads into a DOM subtree: persistList creates a COURSEUPLOADS
 * element and appends one UPLOAD element per item, built by the private persist helper. Each
 * UPLOAD gets the object's id, then its course membership id, comments, status, dates and file, in
 * that order. The file subtree comes from the UploadedFileXmlPersister looked up by name. Writing
 * the membership id also rewrites it on the upload object itself.
 */
package blackboard.persist.content.impl;

import blackboard.base.BbList;
import blackboard.data.content.CourseUpload;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.CourseUploadXmlPersister;
import blackboard.persist.content.UploadedFileXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.xml.XmlUtil;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CourseUploadXmlPersisterImpl extends BaseXmlPersister implements CourseUploadXmlPersister, CourseUploadXmlDef
{
  //---------------------------------------------------------------------------
  //CourseUploadXmlPersister implementation
  //---------------------------------------------------------------------------
  public Element persistList(BbList list, Document doc) throws PersistenceException
  {
    // The root is created by the given document but not attached to it, so the caller must append
    // the returned element. An empty list yields an empty COURSEUPLOADS element.
    Element rootElement = doc.createElement("COURSEUPLOADS");

    Iterator iterator = list.iterator();
    while (iterator.hasNext())
    {
      // Every list element must be a CourseUpload, otherwise the cast throws ClassCastException
      // and the remaining items are not appended.
      CourseUpload item = (CourseUpload)iterator.next();
      rootElement.appendChild(persist(item, doc));
    }

    return rootElement;
  }

  //---------------------------------------------------------------------------
  //Private helper methods
  //---------------------------------------------------------------------------
  private Node persist(CourseUpload courseUpload, Document doc) throws PersistenceException
  {
    Element rootElement = createRootElement(courseUpload, doc);

    persistCourseMembershipId(courseUpload, doc, rootElement);
    persistComments(courseUpload, doc, rootElement);
    persistStatus(courseUpload, doc, rootElement);
    persistDates(courseUpload, doc, rootElement);
    persistFile(courseUpload, doc, rootElement);

    return rootElement;
  }

  private Element createRootElement(CourseUpload courseUpload, Document doc) throws PersistenceException
  {
    Element rootElement = doc.createElement("UPLOAD");
    persistId(courseUpload, rootElement);

    return rootElement;
  }

  private void persistCourseMembershipId(CourseUpload courseUpload, Document doc, Element rootElement)
    throws PersistenceException
  {
    Element cmiElement = XmlUtil.buildChildElement(doc, rootElement, "COURSEMEMBERSHIPID", null);
    // persistMappedId writes the id onto the value attribute of COURSEMEMBERSHIPID, and its return
    // value replaces the upload's membership id, so persisting changes the object passed in.
    courseUpload.setCourseMembershipId(persistMappedId(courseUpload.getCourseMembershipId(), cmiElement, "value"));
  }

  private void persistComments(CourseUpload courseUpload, Document doc, Element rootElement)
  {
    XmlUtil.buildChildElement(doc, rootElement, "COMMENTS", courseUpload.getComments());
  }

  private void persistStatus(CourseUpload courseUpload, Document doc, Element rootElement)
  {
    XmlUtil.buildChildValueElement(doc, rootElement, "STATUS", XmlUtil.writeBbEnum(courseUpload.getStatus()));
  }

  private void persistDates(CourseUpload courseUpload, Document doc, Element rootElement)
  {
    // super.persistDates returns the dates element it built, and the upload date is nested inside
    // it as UPLOADED rather than placed directly under UPLOAD.
    Element datesElement = super.persistDates(courseUpload, doc, rootElement);

    XmlUtil.buildChildValueElement(doc, datesElement, "UPLOADED", XmlUtil.formatDate(courseUpload.getUploadDate()));
  }

  private void persistFile(CourseUpload courseUpload, Document doc, Element rootElement) throws PersistenceException
  {
    // The file's XML is delegated to the UploadedFileXmlPersister registered under this name and
    // is appended last, after the dates.
    UploadedFileXmlPersister persister = (UploadedFileXmlPersister)getPersister("UploadedFileXmlPersister");
    Element fileElement = persister.persist(courseUpload.getFile(), doc);
    rootElement.appendChild(fileElement);
  }
}
