/*
 * Rebuilds a Module from a MODULE XML element, reading only the values of its TITLE and
 * DESCRIPTION children.
 */
package blackboard.portal.persist.impl;

import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.portal.data.Module;
import blackboard.portal.persist.ModuleXmlLoader;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Element;

public class ModuleXmlLoaderImpl extends BaseXmlLoader implements ModuleXmlLoader, ModuleXmlDef
{

  public Module load(Element rootElement)
    throws IllegalArgumentException, PersistenceException
  {
    // Any other root name is rejected before a Module is created. Indicators and type reference
    // written by the persister are not read back here.
    if (!rootElement.getNodeName().equals(STR_XML_MODULE))
      throw new IllegalArgumentException();

    Module obj = new Module();

    obj.setTitle(XmlUtil.getValueElementValue(rootElement, STR_XML_TITLE));
    obj.setDescription(XmlUtil.getValueElementValue(rootElement, STR_XML_DESCRIPTION));
    return obj;
  }

}
