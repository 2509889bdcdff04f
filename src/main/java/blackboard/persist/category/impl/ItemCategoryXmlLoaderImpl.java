/*
 * Reads ItemCategory objects back from XML, where each one links a category id to a question id.
 * An ITEMCATEGORY element becomes one object, and an ITEMCATEGORIES element becomes a list of
 * them. The InputStream overloads parse the stream into a document and pass its root element to
 * the Element overloads, so fields are read in one place only. The element names read here are the
 * same ones ItemCategoryXmlPersisterImpl writes.
 */
package blackboard.persist.category.impl;

import blackboard.base.BbList;
import blackboard.data.category.Category;
import blackboard.data.category.ItemCategory;
import blackboard.data.qti.asi.AsiObject;
import blackboard.persist.PersistenceException;
import blackboard.persist.category.ItemCategoryXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
 * An query-style XML data loading for the ItemCategory business object.
 *
 */

public class ItemCategoryXmlLoaderImpl
     extends BaseXmlLoader
  implements ItemCategoryXmlLoader, ItemCategoryXmlDef
{
  public ItemCategory load(Element rootElement)
    throws IllegalArgumentException, PersistenceException
  {
    // The root must be named exactly ITEMCATEGORY. Any other element, including an ITEMCATEGORIES
    // wrapper passed by mistake, is rejected with an IllegalArgumentException that has no message.
    if (!rootElement.getNodeName().equals("ITEMCATEGORY"))
      throw new IllegalArgumentException();

    ItemCategory obj = new ItemCategory();
    // The object is created before its id is read because loadId needs the object's data type.
    obj.setId(loadId(obj.getDataType(), rootElement));

    // The CATEGORYID value is parsed as an id of the Category data type in the persistence
    // manager's container. QUESTIONID is parsed the same way on the next statement but typed as an
    // AsiObject.
    obj.setCategoryId(XmlUtil.parseId(_pm.getContainer(), Category.DATA_TYPE, XmlUtil.getValueElementValue(rootElement, "CATEGORYID")));

    obj.setQuestionId(XmlUtil.parseId(_pm.getContainer(), AsiObject.DATA_TYPE, XmlUtil.getValueElementValue(rootElement, "QUESTIONID")));

    return obj;
  }

  public ItemCategory load(InputStream is)
    throws IllegalArgumentException, PersistenceException
  {
    // Any exception is caught here and rethrown as a PersistenceException with the common
    // parse-error message. That includes a parse failure and the IllegalArgumentException from a
    // wrong root name, so this overload wraps that exception instead of passing it through.
    try {
      return load(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    } catch (Exception e) {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
      throw new PersistenceException(bundle.getString("common.error.parse.input.stream"), e);
    }
  }

  public BbList loadList(Element rootElement)
    throws IllegalArgumentException, PersistenceException
  {
    if (!rootElement.getNodeName().equals("ITEMCATEGORIES"))
      throw new IllegalArgumentException();

    BbList list = new BbList();
    NodeList childList = rootElement.getChildNodes();
    // Only direct children are visited, in document order. Text nodes such as whitespace, and
    // elements with any other name, are skipped. A wrapper with no ITEMCATEGORY children gives an
    // empty list.
    for (int nLoop = 0; nLoop < childList.getLength(); ++nLoop) {
      Node childNode = childList.item(nLoop);
      if (childNode instanceof Element && childNode.getNodeName().equals("ITEMCATEGORY"))
        list.add(load((Element)childNode));
    }

    return list;
  }

  public BbList loadList(InputStream is)
    throws IllegalArgumentException, PersistenceException
  {
    try {
      // As in the single-object overload, every exception, including a wrong root name, comes back
      // wrapped in a PersistenceException.
      return loadList(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    } catch (Exception e) {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
      throw new PersistenceException(bundle.getString("common.error.parse.input.stream"), e);
    }
  }
}
