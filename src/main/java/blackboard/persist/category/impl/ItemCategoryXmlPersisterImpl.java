/*
 * Writes ItemCategory objects as XML, mirroring the loader: one ITEMCATEGORY element per object,
 * with CATEGORYID and QUESTIONID children, and an ITEMCATEGORIES element wrapping a list. The
 * returned root is created in the given document but is not attached to it, so the caller must
 * append it.
 */
package blackboard.persist.category.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.category.ItemCategory;
import blackboard.persist.PersistenceException;
import blackboard.persist.category.ItemCategoryXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** 
 * An query-style XML data persisting for the ItemCategory business object.
 *
 */

public class ItemCategoryXmlPersisterImpl
     extends BaseXmlPersister
  implements ItemCategoryXmlPersister, ItemCategoryXmlDef
{
  public Element persist(ItemCategory obj, Document doc)
    throws ValidationException, PersistenceException
  {
    Element rootElement = doc.createElement("ITEMCATEGORY");
    persistId(obj, rootElement);

    Element categoryElement = XmlUtil.buildChildElement(doc, rootElement, "CATEGORYID", null);
    // The id returned by persistMappedId is stored back on the object. Persisting can therefore
    // change the ids held by the caller's object, and the same applies to the question id below.
    obj.setCategoryId(persistMappedId(obj.getCategoryId(), categoryElement, "value"));

    Element questionElement = XmlUtil.buildChildElement(doc, rootElement, "QUESTIONID", null);
    obj.setQuestionId(persistMappedId(obj.getQuestionId(), questionElement, "value"));

    return rootElement;
  }

  public Element persistList(BbList list, Document doc)
    throws ValidationException, PersistenceException
  {
    Element rootElement = doc.createElement("ITEMCATEGORIES");

    int iMax = list.size();
    for (int i = 0; i < iMax; i++) {
      // Every entry must be an ItemCategory, or the cast throws ClassCastException. Output order
      // follows list order, and an empty list gives an empty wrapper.
      rootElement.appendChild(persist((ItemCategory)list.get(i), doc));
    }

    return rootElement;
  }
}
