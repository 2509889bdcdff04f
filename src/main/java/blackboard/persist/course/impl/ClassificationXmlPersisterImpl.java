/*
 * Turns a Classification into a CLASSIFICATION element that holds its persistent title. When the
 * object has a parent, that element is nested inside a CLASSIFICATION element for the parent, and
 * the outermost element is returned.
 */
package blackboard.persist.course.impl;

import blackboard.data.ValidationException;
import blackboard.data.course.Classification;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.ClassificationXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ClassificationXmlPersisterImpl extends BaseXmlPersister implements ClassificationXmlPersister, ClassificationXmlDef
{
    /** Public constructor */
    public ClassificationXmlPersisterImpl()
    {
        super();
    }

    public Element persist(Classification obj, Document doc) throws ValidationException, PersistenceException
    {
      Element parentElement = null;
      Element childElement = null;

      // Only the direct parent is written; any parent of that parent is left out.
      if (obj.getParent() != null)
        parentElement = XmlUtil.buildValueElement(doc, "CLASSIFICATION", obj.getParent().getPersistentTitle());
      
      childElement = XmlUtil.buildValueElement(doc, "CLASSIFICATION", obj.getPersistentTitle());

      // Without a parent, the object's own element is the top of the tree and is returned as it
      // is.
      if (parentElement != null)
      {
        parentElement.appendChild(childElement);
        return parentElement;
      }
      return childElement;
    }
}
