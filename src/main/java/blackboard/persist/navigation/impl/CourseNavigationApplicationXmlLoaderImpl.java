/*
 * Rebuilds CourseNavigationApplication objects from XML in the layout that
 * CourseNavigationApplicationXmlPersisterImpl writes. That layout is a NAVIGATIONAPPLICATIONS root
 * holding NAVIGATIONAPPLICATION elements, each with an id, APPLICATION and LABEL values, and an
 * optional FLAGS block. The InputStream forms parse a document and pass its root element to the
 * Element forms, and loadList calls load once for each matching child.
 */
package blackboard.persist.navigation.impl;

import blackboard.base.BbList;
import blackboard.data.navigation.CourseNavigationApplication;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.persist.navigation.CourseNavigationApplicationXmlLoader;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CourseNavigationApplicationXmlLoaderImpl extends BaseXmlLoader implements
    CourseNavigationApplicationXmlLoader, CourseNavigationApplicationXmlDef {
  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationXmlLoader#load(org.w3c.dom.Element)
   */
  public CourseNavigationApplication load(Element rootElement) throws IllegalArgumentException,
      PersistenceException {
    // The root must be named exactly NAVIGATIONAPPLICATION; any other name throws
    // IllegalArgumentException before an object is created.
    if (!rootElement.getNodeName().equals("NAVIGATIONAPPLICATION")) {
      throw new IllegalArgumentException();
    }

    CourseNavigationApplication obj = new CourseNavigationApplication();
    obj.setId(loadId(obj.getDataType(), rootElement));
    obj.setApplication(XmlUtil.getValueElementValue(rootElement, "APPLICATION"));
    obj.setLabel(XmlUtil.getValueElementValue(rootElement, "LABEL"));

    // FLAGS is looked up with false as the third argument. When the lookup yields null, the three
    // flags keep the values the new object was constructed with.
    Element flagsElement = XmlUtil.getFirstNamedElement(rootElement, "FLAGS", false);
    if (flagsElement != null) {
      // Each parseBoolean call is given the object's current value as its second argument.
      obj.setIsEnabled(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISENABLED"),
          obj.getIsEnabled()));
      obj.setAllowObservers(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWOBSERVERS"),
          obj.getAllowObservers()));
      obj.setAllowGuests(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWGUESTS"),
          obj.getAllowGuests()));
    }
    return obj;
  }

  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationXmlLoader#load(java.io.InputStream)
   */
  public CourseNavigationApplication load(InputStream is) throws IllegalArgumentException,
      PersistenceException {
    try {
      // Any exception is caught here and rethrown as a PersistenceException, including the
      // IllegalArgumentException that load throws for a wrong root name.
      return load(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    } catch (Exception e) {
      throw new PersistenceException("Unable to parse provided InputStream.", e);
    }
  }

  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationXmlLoader#loadList(org.w3c.dom.Element)
   */
  public BbList loadList(Element rootElement) throws IllegalArgumentException, PersistenceException {
    if (!rootElement.getNodeName().equals("NAVIGATIONAPPLICATIONS")) {
      throw new IllegalArgumentException();
    }

    BbList list = new BbList();

    NodeList childList = rootElement.getChildNodes();
    // Only direct element children named NAVIGATIONAPPLICATION are loaded, in document order. Text
    // nodes and other elements are skipped, so a root with no such children yields an empty list.
    for (int nLoop = 0; nLoop < childList.getLength(); nLoop++) {
      Node childNode = childList.item(nLoop);
      if (childNode instanceof Element && childNode.getNodeName().equals("NAVIGATIONAPPLICATION")) {
        list.add(load((Element) childNode));
      }
    }

    return list;
  }

  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationXmlLoader#loadList(java.io.InputStream)
   */
  public BbList loadList(InputStream is) throws IllegalArgumentException, PersistenceException {
    try {
      // As in load(InputStream), a wrong root name or a parse failure surfaces as
      // PersistenceException.
      return loadList(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    } catch (Exception e) {
      throw new PersistenceException("Unable to parse provided InputStream.", e);
    }
  }
}
