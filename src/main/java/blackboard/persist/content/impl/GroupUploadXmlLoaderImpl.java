/*
 * Reads group uploads back from XML laid out as a GROUPUPLOADS element containing UPLOAD elements.
 * The public loadList parses the stream into a DOM, and the private loadList walks the root's
 * element children. For each UPLOAD element, load fills a new GroupUpload with the id, group id,
 * course membership id and dates, then the nested file via UploadedFileXmlLoader. Wrong element
 * names raise IllegalArgumentException, which the public entry point turns into a
 * PersistenceException.
 */
package blackboard.persist.content.impl;

import blackboard.base.BbList;
import blackboard.data.content.GroupUpload;
import blackboard.data.course.CourseMembership;
import blackboard.data.course.Group;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.GroupUploadXmlLoader;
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

/**
 * XmlLoader implementation for GroupUpload.
 */
public class GroupUploadXmlLoaderImpl extends BaseXmlLoader implements GroupUploadXmlLoader, GroupUploadXmlDef
{
  //---------------------------------------------------------------------------
  //GroupUploadXmlLoader implementation
  //---------------------------------------------------------------------------
  public BbList loadList(InputStream inStream) throws PersistenceException
  {
    try
    {
      Document doc = XmlUtil.createDocFromInputStream(inStream);
      return loadList(doc.getDocumentElement());
    }
    catch (Exception e)
    {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
      throw new PersistenceException(bundle.getString("common.error.parse.input.stream"), e);
    }
  }

  //---------------------------------------------------------------------------
  //Private helper methods
  //---------------------------------------------------------------------------
  private BbList loadList(Element rootElement) throws PersistenceException
  {
    if (!rootElement.getNodeName().equals(STR_XML_GROUPUPLOADS))
      throw new IllegalArgumentException();

    BbList list = new BbList();

    NodeList childList = rootElement.getChildNodes();
    for (int nLoop = 0; nLoop < childList.getLength(); nLoop++)
    {
      Node childNode = childList.item(nLoop);
      // Only element children are loaded, so whitespace text and comment nodes between UPLOAD
      // elements are skipped. A root with no element children yields an empty list.
      if (childNode instanceof Element)
      {
        // An element child not named UPLOAD aborts the whole list rather than being skipped.
        GroupUpload item = load((Element)childNode);
        list.add(item);
      }
    }

    return list;
  }

  private GroupUpload load(Element rootElement) throws PersistenceException
  {
    assertIsGroupUploadElement(rootElement);

    GroupUpload groupUpload = new GroupUpload();

    loadId(groupUpload, rootElement);
    loadGroupId(groupUpload, rootElement);
    loadCourseMembershipId(groupUpload, rootElement);
    loadDates(groupUpload, rootElement);
    loadFile(groupUpload, rootElement);

    return groupUpload;
  }

  private void assertIsGroupUploadElement(Element rootElement) throws IllegalArgumentException
  {
    if (!rootElement.getNodeName().equals(STR_XML_UPLOAD))
      throw new IllegalArgumentException();
  }

  private void loadId(GroupUpload groupUpload, Element rootElement) throws PersistenceException
  {
    // The inherited loadId reads the id using the upload's own data type, so the resulting Id is
    // typed for GroupUpload.
    groupUpload.setId(loadId(groupUpload.getDataType(), rootElement));
  }

  private void loadGroupId(GroupUpload groupUpload, Element rootElement) throws PersistenceException
  {
    String groupId = XmlUtil.getValueElementValue(rootElement, STR_XML_GROUPID);
    // The id string is parsed against Group.DATA_TYPE using the persistence manager's container.
    groupUpload.setGroupId(XmlUtil.parseId(_pm.getContainer(), Group.DATA_TYPE, groupId));
  }

  private void loadCourseMembershipId(GroupUpload groupUpload, Element rootElement) throws PersistenceException
  {
    String courseMembershipId = XmlUtil.getValueElementValue(rootElement, STR_XML_COURSEMEMBERSHIPID);
    groupUpload.setCourseMembershipId(XmlUtil.parseId(_pm.getContainer(), CourseMembership.DATA_TYPE, courseMembershipId));
  }

  private void loadDates(GroupUpload groupUpload, Element rootElement)
  {
    Element datesElement = super.loadDates(groupUpload, rootElement);
    // UPLOADED is read from inside the dates element returned by super.loadDates, which matches
    // where the persister writes it.
    groupUpload.setUploadDate(XmlUtil.parseDate(XmlUtil.getValueElementValue(datesElement, STR_XML_UPLOADED)));
  }

  private void loadFile(GroupUpload groupUpload, Element rootElement) throws PersistenceException
  {
    UploadedFileXmlLoader loader = (UploadedFileXmlLoader)getLoader("UploadedFileXmlLoader");
    // Only the first element named FILE is used, and it is handed to the UploadedFileXmlLoader
    // registered under this name.
    Element fileElement = XmlUtil.getFirstNamedElement(rootElement, "FILE");
    groupUpload.setFile(loader.load(fileElement));
  }
}
