/*
 * Builds Group objects from XML. load reads a GROUP element's ID, title, description, dates and
 * FLAGS children. loadList calls load for each direct GROUP child of a GROUPS element. The
 * InputStream overloads parse the stream, pass the root element on, and turn any failure into a
 * PersistenceException. The title and the description can each be given in two forms, and the
 * loader tries one form and falls back to the other.
 */
package blackboard.persist.course.impl;

import blackboard.base.BbList;
import blackboard.base.FormattedText;
import blackboard.data.course.Group;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.GroupXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GroupXmlLoaderImpl extends BaseXmlLoader implements GroupXmlLoader, GroupXmlDef
{

	public GroupXmlLoaderImpl()
	{
	}

  public Group load(Element rootElement)
  	throws IllegalArgumentException, PersistenceException
  {
    if (!rootElement.getNodeName().equals(STR_XML_GROUP))
      throw new IllegalArgumentException();

    Group obj = new Group();

    // id
		obj.setId(loadId(obj.getDataType(), rootElement));

    // title
    obj.setTitle(XmlUtil.getValueElementValue(rootElement, STR_XML_TITLE));
		// If the TITLE value form gives null or an empty string, the element's text content is
		// read instead, so either form of TITLE is accepted.
		if(obj.getTitle() == null || obj.getTitle().length()==0)
			obj.setTitle(XmlUtil.getElementValue(rootElement, STR_XML_TITLE));

   // description
   Element descElement = 
      XmlUtil.getFirstNamedElement(rootElement, STR_XML_DESCRIPTION, false);
    // DESCRIPTION is optional; without it the description keeps the new Group's default.
    if (descElement != null)
    {
      String strDesc = XmlUtil.getElementValue(descElement);
      // Non-empty text directly in DESCRIPTION becomes a DEFAULT-type text. Otherwise the text
      // comes from the TEXT child, and the type is derived from the ISHTML and ISNEWLINELITERAL
      // flags through flagsToType.
      if(strDesc != null && strDesc.length()>0)
        obj.setDescription(new FormattedText(strDesc, FormattedText.Type.DEFAULT));  
      else
        obj.setDescription(new FormattedText(XmlUtil.getElementValue(descElement, STR_XML_TEXT),
        DbFormattedTextMapping.flagsToType(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(descElement, STR_XML_ISHTML)),
                       XmlUtil.parseBoolean(XmlUtil.getValueElementValue(descElement, STR_XML_ISNEWLINELITERAL)))));
    }
    
    // Dates are filled by the inherited loadDates from the GROUP element.
    loadDates(obj, rootElement);
    
    Element flagsElement =
       XmlUtil.getFirstNamedElement(rootElement, "FLAGS", false);
    // Each flag passes the Group's current value to parseBoolean as the fallback, so a flag left
    // out of FLAGS keeps the default set by new Group().
    if (flagsElement != null)
    {
  		// ISAVAILABLE is a literal here and has no constant in GroupXmlDef.
  		obj.setIsAvailable(
      XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISAVAILABLE"), obj.getIsAvailable()));
    
      obj.setIsChatRoomAvailable(
  		XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, STR_XML_HASCHAT), obj.getIsChatRoomAvailable()));
    
   		obj.setIsDiscussionBoardAvailable(
  		XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, STR_XML_HASDBOARD), obj.getIsDiscussionBoardAvailable()));

      obj.setIsTransferAreaAvailable(
   		XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, STR_XML_HASXFER), obj.getIsTransferAreaAvailable()));
      
      // The ISPUBLIC element feeds the email availability flag.
      obj.setIsEmailAvailable(
      XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, STR_XML_ISPUBLIC), obj.getIsEmailAvailable()));
    }

		return obj;
	}

  public Group load(InputStream is)
  	throws IllegalArgumentException, PersistenceException
  {
  	try
  	{
  		// The catch-all also wraps the IllegalArgumentException raised for a root that is not
  		// GROUP.
  		return load(XmlUtil.createDocFromInputStream(is).getDocumentElement());
  	}
  	catch(Exception e)
  	{
  		BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
  		throw new PersistenceException(bundle.getString("common.error.parse.input.stream"), e);
  	}
  }

  public BbList loadList(Element rootElement)
  	throws IllegalArgumentException, PersistenceException
  {
    if (!rootElement.getNodeName().equals(STR_XML_GROUPS))
      throw new IllegalArgumentException();

    BbList list = new BbList();
    NodeList childList = rootElement.getChildNodes();
    // Only direct GROUP children are loaded; other nodes are skipped, so a GROUPS element with
    // none yields an empty list.
    for (int nLoop = 0; nLoop < childList.getLength(); nLoop++)
    {
      Node childNode = childList.item(nLoop);
      if ((childNode instanceof Element) &&
          childNode.getNodeName().equals(STR_XML_GROUP))
        list.add(load((Element)childNode));
    }
    
    return list;
  }

  public BbList loadList(InputStream is)
  	throws IllegalArgumentException, PersistenceException
  {
  	try
  	{
  		return loadList(XmlUtil.createDocFromInputStream(is).getDocumentElement());
  	}
  	catch(Exception e)
  	{
  		BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
  		throw new PersistenceException(bundle.getString("common.error.parse.input.stream"), e);
  	}
  }


}
