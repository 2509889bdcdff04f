package blackboard.persist.navigation.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.navigation.CourseNavigationItem;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.persist.navigation.CourseNavigationItemXmlPersister;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Performs blackboard.persist.impl.XmlPersister operations for CourseNavigationItem data objects
 */
public class CourseNavigationItemXmlPersisterImpl extends BaseXmlPersister
    implements CourseNavigationItemXmlPersister, CourseNavigationItemXmlDef
{
  /**
   * Store provided data object as an XML node.
   *
   * @param pObj the data object to store
   * @param doc the XML document to use for creation
   * @return Element Representation of data object as an XML node.
   * @throws blackboard.data.ValidationException Field values are invalid
   * @throws blackboard.persist.PersistenceException Error occurred saving to backend store
   */
  public Element persist(CourseNavigationItem pObj, Document doc)
      throws ValidationException, PersistenceException
  {
    Element node;

    node = doc.createElement("NAVIGATIONSETTING");
    // The id is written first. The loader reads it back with loadId using the item's data type.
    persistId(pObj, node);

    // The attribute names "handle" and "enabled" must stay identical to those read by
    // CourseNavigationItemXmlLoaderImpl, or persisted items will not load back.
    node.setAttribute("handle", pObj.getInternalHandle());

    // String.valueOf on a boolean writes "true" or "false".
    node.setAttribute("enabled", String.valueOf(pObj.getIsEnabled()));

    return (node);
  }

  /**
   * Store a list of provided data objects as an XML node.
   *
   * @param list A BbList of CourseNavigationItem objects to store
   * @param doc The XML document to use for creation
   * @return Element Representation of data object as an XML node.
   * @throws blackboard.data.ValidationException Field values are invalid
   * @throws blackboard.persist.PersistenceException Error occurred saving to backend store
   */
  public Element persistList(BbList list, Document doc)
      throws ValidationException, PersistenceException
  {
    Element node;
    Iterator i;

    // The wrapper name must be NAVIGATIONSETTINGS, because loadList rejects any other root.
    // Children follow the list's iteration order, and an empty list gives an empty wrapper. Any
    // element that is not a CourseNavigationItem fails the cast with a ClassCastException.
    node = doc.createElement("NAVIGATIONSETTINGS");
    i = list.iterator();
    while (i.hasNext())
      node.appendChild(persist((CourseNavigationItem)i.next(), doc));

    return (node);
  }
}
