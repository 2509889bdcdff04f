/*
 * Turns ContentHandler objects into XML elements whose tag names match the ones
 * ContentHandlerXmlLoaderImpl reads, so output from here can be loaded back. persist builds one
 * CONTENTHANDLER element. persistList builds one such element per list entry and places them
 * inside a CONTENTHANDLERS element.
 */
package blackboard.platform.plugin.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.platform.plugin.ContentHandler;
import blackboard.platform.plugin.ContentHandlerXmlPersister;
import blackboard.xml.XmlUtil;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ContentHandlerXmlPersisterImpl extends BaseXmlPersister
  implements ContentHandlerXmlPersister, ContentHandlerXmlDef
{
  public Element persist(ContentHandler obj, Document doc)
    throws ValidationException, PersistenceException
  {
    // The element is created by doc but not attached to it; the caller must append the returned
    // element where it belongs.
    Element rootElement = doc.createElement("CONTENTHANDLER");
    persistId(obj,rootElement);
    XmlUtil.buildChildElement(doc,rootElement,"ICONLIST",obj.getIconList());
    XmlUtil.buildChildElement(doc,rootElement,"NAME",obj.getName());
    XmlUtil.buildChildElement(doc,rootElement,"HANDLE",obj.getHandle());
    XmlUtil.buildChildElement(doc,rootElement,"ICONTOOLBAR",obj.getIconToolbar());
    XmlUtil.buildChildElement(doc,rootElement,"ICONLIST",obj.getIconList());
    XmlUtil.buildChildElement(doc,rootElement,"HTTPCREATE",obj.getHttpActionCreate());
    XmlUtil.buildChildElement(doc,rootElement,"HTTPMODIFY",obj.getHttpActionModify());
    XmlUtil.buildChildElement(doc,rootElement,"HTTPREMOVE",obj.getHttpActionRemove());
    // Availability is written as the text true or false, which is the form the loader passes to
    // parseBoolean.
    XmlUtil.buildChildElement(doc,rootElement,"AVAILABLEIND",String.valueOf(obj.isAvailable()));
    XmlUtil.buildChildElement(doc,rootElement,"HTTPVIEW",obj.getHttpActionView());
    XmlUtil.buildChildElement(doc,rootElement,"HTTPCPVIEW",obj.getHttpActionCpView());
    XmlUtil.buildChildElement(doc,rootElement,"APPLICATION",obj.getApplication());
    
    return rootElement;
  }
  
  public Element persistList(BbList list,Document doc)
    throws ValidationException, PersistenceException
   {
     Element rootElement = doc.createElement("CONTENTHANDLERS");
     Iterator i = list.iterator();
     while (i.hasNext())
     {
       // Entries are cast to ContentHandler, so a list holding any other type fails with a
       // ClassCastException. The list's iteration order is kept in the output.
       rootElement.appendChild(persist((ContentHandler) i.next(), doc));
     }

     return rootElement;
   }
}
