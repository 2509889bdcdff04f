package blackboard.persist.category.impl;

import blackboard.base.BbList;
import blackboard.data.category.Category;
import blackboard.persist.PersistenceException;
import blackboard.persist.category.CategoryXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * @see blackboard.persist.category.CategoryXmlLoader
 */
public class CategoryXmlLoaderImpl extends BaseXmlLoader
  implements CategoryXmlLoader, CategoryXmlDef
{
  /**
   * @param rootElement CATEGORY tag element.
   * @see blackboard.persist.category.CategoryXmlLoader
   */
  public Category load(Element rootElement)
    throws IllegalArgumentException, PersistenceException
  {
    // Verify that the element calling it against the proper xml definition
    if (false == (rootElement.getNodeName()).equals(STR_XML_CATEGORY))
    {
      // Any root element other than CATEGORY is rejected before a Category is built.
      throw new IllegalArgumentException();
    }
    // Create a new data object
    Category obj = new Category();
    // Setting the id
    obj.setId(loadId(obj.getDataType(), rootElement));

    // Setting the Title
    obj.setTitle(XmlUtil.getElementValue(rootElement, STR_XML_TITLE));
    // Setting the Type
    obj.setType(Category.CategoryType.fromFieldName(XmlUtil.getElementValue(rootElement, STR_XML_TYPE)));
    // Only id, title and type are read. The COURSEID element written by CategoryXmlPersisterImpl
    // is not read back here.
    return obj;
  }

  /**
   * @see blackboard.persist.category.CategoryXmlLoader
   */
  public Category load(InputStream is)
    throws IllegalArgumentException, PersistenceException
  {
    try
    {
      // Any failure is wrapped in a PersistenceException with the shared parse message, including
      // the IllegalArgumentException for a wrong root.
      return load(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    }
    catch (Exception e)
    {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
      throw new PersistenceException(bundle.getString("common.error.parse.input.stream"), e);
    }
  }

  /**
   * @see blackboard.persist.category.CategoryXmlLoader
   */
  public BbList loadList(Element rootElement)
    throws IllegalArgumentException, PersistenceException
  {
    // Verify that the element calling it against the proper xml definition
    if (false == (rootElement.getNodeName()).equals(STR_XML_CATEGORIES))
    {
      // Children other than CATEGORY elements are skipped, so an empty CATEGORIES element gives an
      // empty list.
      throw new IllegalArgumentException();
    }
    // Create the returned list
    BbList list = new BbList();

    // Get a list of the immediate subordinate elements.
    NodeList childList = rootElement.getChildNodes();
    // Process each declaration element individually
    for (int nLoop = 0; nLoop < childList.getLength(); nLoop++)
    {
      // Get the current element that is being processed
      Node childNode = childList.item(nLoop);

      // Process child element nodes, ignores attributes, 
      // entity references, text, etc.
      if ((childNode instanceof Element) && (childNode.getNodeName().equals(STR_XML_CATEGORY)))
      {
        // Categories are added in document order.
        list.add(load((Element)childNode));
      }
    }
    return list;
  }

  /**
   * @see blackboard.persist.category.CategoryXmlLoader
   */
  public BbList loadList(InputStream is)
    throws IllegalArgumentException, PersistenceException
  {
    try
    {
      return loadList(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    }
    catch (Exception e)
    {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
      throw new PersistenceException(bundle.getString("common.error.parse.input.stream"), e);
    }
  }
}
