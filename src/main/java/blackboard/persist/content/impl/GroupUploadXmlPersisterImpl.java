/*
 * Writes group uploads as XML in the layout GroupUploadXmlLoaderImpl reads: a GROUPUPLOADS element
 * holding one UPLOAD element per list item. Each UPLOAD carries the id, group id, course
 * membership id, dates with a nested UPLOADED date, and the file subtree produced by
 * UploadedFileXmlPersister. Writing the group and membership ids replaces them on the upload
 * objects with the values returned by persistMappedId.
 */
package blackboard.persist.content.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.content.GroupUpload;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.GroupUploadXmlPersister;
import blackboard.persist.content.UploadedFileXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.xml.XmlUtil;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GroupUploadXmlPersisterImpl extends BaseXmlPersister implements GroupUploadXmlPersister, GroupUploadXmlDef
{
  //---------------------------------------------------------------------------
  //GroupUploadXmlPersister implementation
  //---------------------------------------------------------------------------
  public Element persistList(BbList list, Document doc) throws ValidationException, PersistenceException
  {
    // The returned element is created by doc but not attached, so the caller must append it. Items
    // appear in list iteration order, and an empty list gives an empty GROUPUPLOADS element.
    Element rootElement = doc.createElement(STR_XML_GROUPUPLOADS);

    Iterator iterator = list.iterator();
    while (iterator.hasNext())
    {
      GroupUpload item = (GroupUpload)iterator.next();
      rootElement.appendChild(persist(item, doc));
    }

    return rootElement;
  }

  //---------------------------------------------------------------------------
  //Private helper methods
  //---------------------------------------------------------------------------
  private Node persist(GroupUpload groupUpload, Document doc) throws PersistenceException
  {
    Element rootElement = createRootElement(groupUpload, doc);

    persistGroupId(groupUpload, doc, rootElement);
    persistCourseMembershipId(groupUpload, doc, rootElement);
    persistDates(groupUpload, doc, rootElement);
    persistFile(groupUpload, doc, rootElement);

    return rootElement;
  }

  private Element createRootElement(GroupUpload groupUpload, Document doc) throws PersistenceException
  {
    Element rootElement = doc.createElement(STR_XML_UPLOAD);
    persistId(groupUpload, rootElement);

    return rootElement;
  }

  private void persistGroupId(GroupUpload groupUpload, Document doc, Element rootElement) throws PersistenceException
  {
    Element giElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_GROUPID, null);
    // persistMappedId sets the value attribute on GROUPID, and its return value is stored back as
    // the group id, so the input object is modified.
    groupUpload.setGroupId(persistMappedId(groupUpload.getGroupId(), giElement, STR_XML_ATTR_VALUE));
  }

  private void persistCourseMembershipId(GroupUpload groupUpload, Document doc, Element rootElement)
    throws PersistenceException
  {
    Element cmiElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_COURSEMEMBERSHIPID, null);
    groupUpload.setCourseMembershipId(persistMappedId(groupUpload.getCourseMembershipId(), cmiElement, STR_XML_ATTR_VALUE));
  }

  private void persistDates(GroupUpload groupUpload, Document doc, Element rootElement)
  {
    Element datesElement = super.persistDates(groupUpload, doc, rootElement);

    // UPLOADED goes inside the dates element returned by super.persistDates, where the loader's
    // loadDates looks for it.
    XmlUtil.buildChildValueElement(doc, datesElement, STR_XML_UPLOADED, XmlUtil.formatDate(groupUpload.getUploadDate()));
  }

  private void persistFile(GroupUpload groupUpload, Document doc, Element rootElement) throws PersistenceException
  {
    // The file subtree comes from the UploadedFileXmlPersister registered under this name and is
    // appended last, after the dates.
    UploadedFileXmlPersister persister = (UploadedFileXmlPersister)getPersister("UploadedFileXmlPersister");
    Element fileElement = persister.persist(groupUpload.getFile(), doc);
    rootElement.appendChild(fileElement);
  }
}
