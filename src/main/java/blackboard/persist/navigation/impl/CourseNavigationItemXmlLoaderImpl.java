package blackboard.persist.navigation.impl;

import blackboard.base.BbList;
import blackboard.data.navigation.CourseNavigationItem;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.persist.navigation.CourseNavigationItemXmlLoader;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Performs blackboard.persist.impl.XmlLoader operations for CourseNavigationItem data objects
 */
public class CourseNavigationItemXmlLoaderImpl extends BaseXmlLoader
    implements CourseNavigationItemXmlLoader, CourseNavigationItemXmlDef
{
  /**
   * Load CourseNavigationItem data object from the provided Element object
   *
   * @param in
   *                   Element object representing the XML document.  The root Element node as well as the default Element
   *                   node label is "NAVIGATIONSETTING"
   * @return data object located in the XML document
   * @throws blackboard.persist.PersistenceException
   *                   Error processing XML document
   * @throws java.lang.IllegalArgumentException
   *                   Invalid Element object.
   */
  public CourseNavigationItem load(Element in)
              throws IllegalArgumentException, PersistenceException
  {
    CourseNavigationItem obj;

    // The name comparison is exact and case-sensitive. Any other root, including the
    // NAVIGATIONSETTINGS list wrapper, is rejected with an IllegalArgumentException that carries
    // no message.
    if (!in.getNodeName().equals("NAVIGATIONSETTING"))
      throw new IllegalArgumentException();

    obj = new CourseNavigationItem();
    // loadId needs the data type of the new object, so this call must come after the object is
    // constructed.
    obj.setId(loadId(obj.getDataType(), in));



    // A DOM getAttribute call returns an empty string, never null, when the attribute is absent. A
    // missing handle is therefore stored as "" rather than null, unlike CourseTocXmlLoaderImpl.
    obj.setInternalHandle(in.getAttribute("handle"));




    // The fresh object's own value is the fallback for parseBoolean, so a missing "enabled"
    // attribute keeps the constructor default.
    obj.setIsEnabled(XmlUtil.parseBoolean(in.getAttribute("enabled"), obj.getIsEnabled()));

    return (obj);
  }

  /**
   * Load CourseNavigationItem data object from the provided InputStream object
   *
   * @param in
   *                   InputStream object representing the XML document.
   * @return data object located in the XML document
   * @throws blackboard.persist.PersistenceException
   *                   Error processing XML document
   * @throws java.lang.IllegalArgumentException
   *                   Invalid InputStream object.
   */
  public CourseNavigationItem load(InputStream in)
              throws IllegalArgumentException, PersistenceException
  {
    try
    {
      // catch (Exception) also catches the IllegalArgumentException thrown for a wrong root name.
      // This overload therefore reports every failure as a PersistenceException.
      return (load(XmlUtil.createDocFromInputStream(in).getDocumentElement()));
    }
    catch (Exception e)
    {
      throw new PersistenceException("Unable to parse provided InputStream.", e);
    }
  }

  /**
   * Load a list of CourseNavigationItem data object from the provided Element object
   *
   * @param in
   *                   Element object representing the XML document.  The root Element node as well as the default Element
   *                   node label is "NAVIGATIONSETTINGS"
   * @return data objects located in the XML document
   * @throws blackboard.persist.PersistenceException
   *                   Error processing XML document
   * @throws java.lang.IllegalArgumentException
   *                   Invalid Element object.
   */
  public BbList loadList(Element in)
              throws IllegalArgumentException, PersistenceException
  {
    Node currentNode;
    int nLoop;
    NodeList childList;
    BbList list;

    if (!in.getNodeName().equals("NAVIGATIONSETTINGS"))
      throw new IllegalArgumentException();

    list = new BbList();
    childList = in.getChildNodes();
    // Only direct children are scanned. Whitespace text nodes and differently named elements are
    // skipped, and deeper descendants are never reached. An empty wrapper yields an empty list.
    for (nLoop = 0; nLoop < childList.getLength(); nLoop++)
    {
      currentNode = childList.item(nLoop);
      if (currentNode instanceof Element && currentNode.getNodeName().equals("NAVIGATIONSETTING"))
        list.add(load((Element)currentNode));
    }

    return (list);
  }

  /**
   * Load a list of CourseNavigationItem data object from the provided InputStream object
   *
   * @param in
   *                   InputStream object representing the XML document.
   * @return data objects located in the XML document
   * @throws blackboard.persist.PersistenceException
   *                   Error processing XML document
   * @throws java.lang.IllegalArgumentException
   *                   Invalid InputStream object.
   */
  public BbList loadList(InputStream in)
              throws IllegalArgumentException, PersistenceException
  {
    try
    {
      // As in load(InputStream), a wrong root name also ends up as a PersistenceException here.
      return (loadList(XmlUtil.createDocFromInputStream(in).getDocumentElement()));
    }
    catch (Exception e)
    {
      throw new PersistenceException("Unable to parse provided InputStream.", e);
    }
  }
}
