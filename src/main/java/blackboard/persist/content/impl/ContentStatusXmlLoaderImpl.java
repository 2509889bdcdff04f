/*
 * Reads ContentStatus beans back from XML in the CONTENTSTATUSES format. The public loadList
 * parses a stream into a DOM, the private overload walks the root's element children, and load
 * turns each CONTENTSTATUS element into a bean. Ids are resolved through the persistence manager's
 * container, and the review date is parsed from its value element.
 */
package blackboard.persist.content.impl;

import blackboard.data.content.Content;
import blackboard.data.content.ContentStatus;
import blackboard.data.user.User;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentStatusXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.xml.XmlUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ContentStatus XmlLoader Implementation
 */
public class ContentStatusXmlLoaderImpl extends BaseXmlLoader 
  implements ContentStatusXmlLoader, ContentStatusXmlDef
{
  public List loadList(InputStream inStream) throws PersistenceException
  {
    try
    {
      Document doc = XmlUtil.createDocFromInputStream(inStream);
      return loadList(doc.getDocumentElement());
    }
    catch (Exception e)
    {
    	// Every failure lands here, including the IllegalArgumentException for a wrong element
    	// name and errors thrown by load, and is rethrown as a PersistenceException with the
    	// localized parse-error message.
    	BbResourceBundle resource = BbServiceManager.getBundleManager().getBundle("common");
			throw new PersistenceException(resource.getString("common.error.parse.input.stream"), e);
    }
  }

  private List loadList(Element rootElement) throws PersistenceException
  {
    if (!rootElement.getNodeName().equals(ContentStatusXmlDef.STR_XML_CONTENT_STATUSES)) {
       throw new IllegalArgumentException();
    }

    List list = new ArrayList();

    NodeList childList = rootElement.getChildNodes();
    for (int nLoop = 0; nLoop < childList.getLength(); nLoop++)
    {
      Node childNode = childList.item(nLoop);
      // Text nodes such as whitespace between tags are skipped; any other element child goes to
      // load, which rejects names other than CONTENTSTATUS.
      if (childNode instanceof Element)
        list.add(load((Element)childNode));
    }

    return list;
  }

  private ContentStatus load(Element rootElement) throws PersistenceException 
  {
    assertIsContentStatusElement(rootElement);

    ContentStatus contentStatus = new ContentStatus();
    contentStatus.setId(loadId(contentStatus.getDataType(), rootElement));

    String id = XmlUtil.getValueElementValue(rootElement, STR_XML_CONTENTID);
    // Content and user ids are read from the value of their child elements and parsed against the
    // container with the matching data type.
    contentStatus.setContentId(XmlUtil.parseId(_pm.getContainer(), Content.DATA_TYPE, id));

    id = XmlUtil.getValueElementValue(rootElement, STR_XML_USERID);
    contentStatus.setUserId(XmlUtil.parseId(_pm.getContainer(), User.DATA_TYPE, id));

    Calendar cal  = XmlUtil.parseDate(XmlUtil.getValueElementValue(rootElement, STR_XML_REVIEW_DATE));
    contentStatus.setReviewedDate(cal);

    return contentStatus;
  }

  private void assertIsContentStatusElement(Element rootElement) throws IllegalArgumentException
  {
    if (!rootElement.getNodeName().equals(ContentStatusXmlDef.STR_XML_CONTENT_STATUS)) {
       throw new IllegalArgumentException();
    }
  }
}
