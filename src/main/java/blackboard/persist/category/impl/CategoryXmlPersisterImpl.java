package blackboard.persist.category.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.category.Category;
import blackboard.persist.PersistenceException;
import blackboard.persist.category.CategoryXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @see blackboard.persist.category.CategoryXmlPersister
 */
public class CategoryXmlPersisterImpl extends BaseXmlPersister
  implements CategoryXmlPersister, CategoryXmlDef
{
  /**
   * @param: obj Category object.
   * @param: doc Document.
   * @see blackboard.persist.category.CategoryXmlPersister
   */
  public Element persist(Category obj, Document doc) throws ValidationException, PersistenceException
  {
    // Create declaration tag and its attributes
    Element rootElement = doc.createElement(STR_XML_CATEGORY);
    // Set the ID data
    persistId(obj, rootElement);
    // Set the Title data
    XmlUtil.buildChildElement(doc, rootElement, STR_XML_TITLE, obj.getTitle());
    // Set the Type data
    XmlUtil.buildChildElement(doc, rootElement, STR_XML_TYPE, obj.getType().toFieldName());
    // Set the Course Id
    Element courseElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_COURSEID, null);
    // The result of persistMappedId is stored back on obj, so writing XML also changes the course
    // id of the Category passed in. The id goes into the value attribute of COURSEID.
    obj.setCourseId(persistMappedId(obj.getCourseId(), courseElement, STR_XML_ATTR_VALUE));
    
    return rootElement;
  }

  /**
   * @param: list Category BbList.
   * @param: doc Document.
   * @see blackboard.persist.category.CategoryXmlPersister
   */
  public Element persistList(BbList list, Document doc) throws ValidationException, PersistenceException
  {
    // Create declaration list tag
    Element rootElement = doc.createElement(STR_XML_CATEGORIES);
    // Create a declaration tag for each element and it's attributes
    int iMax = list.size();
    // Elements are appended in list order, and an empty list gives an empty CATEGORIES element.
    // Every entry must be a Category, or the cast fails.
    for (int i = 0; i < iMax; i++)
    {
      rootElement.appendChild(persist((Category)list.get(i), doc));
    }
    return rootElement;
  }
}
