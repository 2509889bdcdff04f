/*
 * Turns XML into ContentHandler objects. load reads one CONTENTHANDLER element, and loadList reads
 * a CONTENTHANDLERS element and loads each CONTENTHANDLER child. The InputStream overloads parse a
 * document first and pass on its root element. The tag names mirror those written by
 * ContentHandlerXmlPersisterImpl.
 */
package blackboard.platform.plugin.impl;

import blackboard.base.BbList;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.platform.plugin.ContentHandler;
import blackboard.platform.plugin.ContentHandlerXmlLoader;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ContentHandlerXmlLoaderImpl extends BaseXmlLoader
  implements ContentHandlerXmlLoader, ContentHandlerXmlDef
{
  public ContentHandler load(Element rootElement)
    throws IllegalArgumentException, PersistenceException
  {
    // A root with any other name is rejected before any object is built.
    if (!rootElement.getNodeName().equals("CONTENTHANDLER"))
    {
      throw new IllegalArgumentException();
    }
    ContentHandler obj = new ContentHandler();
    obj.setId(loadId(obj.getDataType(), rootElement));
    
    obj.setIconList(XmlUtil.getElementValue(rootElement,"ICONLIST"));
    obj.setName(XmlUtil.getElementValue(rootElement,"NAME"));
    obj.setHandle(XmlUtil.getElementValue(rootElement,"HANDLE"));
    obj.setIconToolbar(XmlUtil.getElementValue(rootElement,"ICONTOOLBAR"));
    obj.setIconList(XmlUtil.getElementValue(rootElement,"ICONLIST"));
    obj.setHttpActionCreate(XmlUtil.getElementValue(rootElement,"HTTPCREATE"));
    obj.setHttpActionModify(XmlUtil.getElementValue(rootElement,"HTTPMODIFY"));
    obj.setHttpActionRemove(XmlUtil.getElementValue(rootElement,"HTTPREMOVE"));
    // The handler's current availability is passed to parseBoolean as the fallback value for the
    // AVAILABLEIND text.
    obj.isAvailable(XmlUtil.parseBoolean(XmlUtil.getElementValue(rootElement,"AVAILABLEIND"),obj.isAvailable()));
    obj.setHttpActionView(XmlUtil.getElementValue(rootElement,"HTTPVIEW"));
    obj.setHttpActionCpView(XmlUtil.getElementValue(rootElement,"HTTPCPVIEW"));
    obj.setApplication(XmlUtil.getElementValue(rootElement,"APPLICATION"));
    
    return obj;
  }

  public ContentHandler load(InputStream is)
    throws IllegalArgumentException, PersistenceException
  {
    try
    {
      // Any failure here, including the IllegalArgumentException for a wrong root name, is caught
      // below and rethrown as a PersistenceException.
      Document doc = XmlUtil.createDocFromInputStream(is);
      return load(doc.getDocumentElement());
    }
    catch (Exception e)
    {
      throw new PersistenceException("Unable to parse provided InputStream.", e);
    }
  }

  public BbList loadList(Element rootElement)
  throws IllegalArgumentException, PersistenceException
  {
    if (!rootElement.getNodeName().equals("CONTENTHANDLERS"))
    {
      throw new IllegalArgumentException();
    }

    BbList list = new BbList();

    NodeList childList = rootElement.getChildNodes();
    for (int nLoop = 0; nLoop < childList.getLength(); nLoop++)
    {
      Node childNode = childList.item(nLoop);
      // Skips text, comment and whitespace nodes between elements, and elements with any other
      // name, so only CONTENTHANDLER children become list entries.
      if ((!(childNode instanceof Element))
        || (!childNode.getNodeName().equals("CONTENTHANDLER")))
        continue;
      list.add(load((Element) childNode));
    }

    return list;
  }

  public BbList loadList(InputStream is)
  throws IllegalArgumentException, PersistenceException
  {
    try
    {
      Document doc = XmlUtil.createDocFromInputStream(is);
      // Parse errors and the wrong-root IllegalArgumentException are both wrapped in a
      // PersistenceException below.
      return loadList(doc.getDocumentElement());
    }
    catch (Exception e)
    {
      throw new PersistenceException("Unable to parse provided InputStream.", e);
    }
  }
  
}
