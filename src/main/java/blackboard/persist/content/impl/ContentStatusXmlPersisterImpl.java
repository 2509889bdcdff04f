/*
 * Writes a list of ContentStatus beans as a CONTENTSTATUSES element whose children are
 * CONTENTSTATUS elements, the structure the loader reads back. Each child carries the bean's own
 * id, its content and user ids in value attributes, and the formatted review date.
 */
package blackboard.persist.content.impl;

import blackboard.data.content.ContentStatus;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentStatusXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.xml.XmlUtil;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * ContentStatus XmlPersister Implementation.
 *
 */
public class ContentStatusXmlPersisterImpl extends BaseXmlPersister 
  implements ContentStatusXmlPersister, ContentStatusXmlDef
{
  /**
   * The returned element is not appended to doc, so the caller must attach it. An empty list
   * yields an empty root, and items that are not ContentStatus fail the cast.
   */
  public Element persistList(List list, Document doc) throws PersistenceException
  {
    Element rootElement = doc.createElement(STR_XML_CONTENT_STATUSES);
    Iterator iter = list.iterator();
    while(iter.hasNext())
    {
      ContentStatus cs = (ContentStatus) iter.next();
      rootElement.appendChild(persist(cs, doc));
    }
    return rootElement;
  }

  private Node persist(ContentStatus cs, Document doc) throws PersistenceException
  {
    Element rootElement = createRootElement(cs, doc);

    Element ciElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_CONTENTID, null);
    // The mapped id that comes back is stored on the bean, so persisting may change the beans
    // passed in.
    cs.setContentId(persistMappedId(cs.getContentId(), ciElement, ContentStatusXmlDef.STR_XML_ATTR_VALUE));

    Element uiElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_USERID, null);
    cs.setUserId(persistMappedId(cs.getUserId(), uiElement, ContentStatusXmlDef.STR_XML_ATTR_VALUE));

    XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_REVIEW_DATE, XmlUtil.formatDate(cs.getReviewedDate()));
    return rootElement;
  }

  private Element createRootElement(ContentStatus cs, Document doc) throws PersistenceException
  {
    Element rootElement = doc.createElement(ContentStatusXmlDef.STR_XML_CONTENT_STATUS);
    persistId(cs, rootElement);
    return rootElement;
  }
}
