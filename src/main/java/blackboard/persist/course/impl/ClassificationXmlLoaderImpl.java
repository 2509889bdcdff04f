package blackboard.persist.course.impl;

import blackboard.data.course.Classification;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.ClassificationXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.util.TextFormat;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;

public class ClassificationXmlLoaderImpl extends BaseXmlLoader implements ClassificationXmlLoader, ClassificationXmlDef
{
  /** Public constructor */
  public ClassificationXmlLoaderImpl()
  {
    super();
  }

  /**
  * It will load an element specified and return the appropriate object.
  *
  * @param rootElement The CLASSIFICATION element to use to create an object;
  *  a nested CLASSIFICATION element becomes the child of the root one.
  * @exception IllegalArgumentException Thrown if the root name does not
  *  match that expected.
  * @exception PersistenceException An error occurred loading the element.
  */
  public Classification load(Element rootElement) throws IllegalArgumentException, PersistenceException
  {
    // The name check is exact and case-sensitive.
    if (!rootElement.getNodeName().equals("CLASSIFICATION"))
        throw new IllegalArgumentException();

    Classification parentObj = null;
    Classification childObj = null;

    parentObj = new Classification();
    // Each call generates new ids, so loading the same XML twice gives objects with different ids.
    parentObj.setId(_pm.generateId(Classification.DATA_TYPE, XmlUtil.createKey()));
    // The title is taken from the XML as it is, spaces included.
    parentObj.setTitle( XmlUtil.getValueElementValue(rootElement));

    // Only the first nested CLASSIFICATION is read. Its own nested elements and any later siblings
    // are ignored.
    Element childElement = XmlUtil.getFirstNamedElement(rootElement, "CLASSIFICATION", false);
    if (childElement != null)
    {
      childObj = new Classification();
      childObj.setId(_pm.generateId(Classification.DATA_TYPE, XmlUtil.createKey()));
      childObj.setTitle( XmlUtil.getValueElementValue(childElement));
    }

    // With a nested element, the child is returned with the root as its parent. This is the shape
    // ClassificationXmlPersisterImpl writes.
    if (childObj != null)
    {
      childObj.setParent(parentObj);
      return childObj;
    }
    return parentObj;
  }

  /**
  * It will load the document element found in the input stream passed in
  * and return the appropriate object.
  *
  * @param is the input stream containing the element.
  * @exception IllegalArgumentException Thrown if the root name does not
  *  match that expected.
  * @exception PersistenceException An error occurred parsing or loading the element.
  */
  public Classification load(InputStream is) throws IllegalArgumentException, PersistenceException
  {
    try
    {
      return load(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    }
    catch (Exception e)
    {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle ("common");
      throw new PersistenceException(bundle.getString ("common.error.parse.input.stream"), e);
    }
  }
}
