/*
 * Writes a ButtonStyle into a DOM as a BUTTON element with only SHAPE and STYLE child values, the
 * same two fields ButtonStyleXmlLoaderImpl reads back.
 */
package blackboard.persist.course.impl;

import blackboard.data.ValidationException;
import blackboard.data.course.ButtonStyle;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.ButtonStyleXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ButtonStyleXmlPersisterImpl
  extends BaseXmlPersister
  implements ButtonStyleXmlPersister, ButtonStyleXmlDef
{
  public ButtonStyleXmlPersisterImpl()
  {
  }

  public Element persist(ButtonStyle obj, Document doc)
    throws ValidationException, PersistenceException
  {
    Element rootElement = XmlUtil.buildElement(doc, "BUTTON", null);
    // The shape is stored through the database enum mapping, so RECTANGULAR is written as "sq",
    // which the loader turns back with stringToEnum.
    String strTemp = ButtonStyleDbMap.SHAPE_MAPPING.enumToString(obj.getShape());
    XmlUtil.buildChildValueElement(doc, rootElement, "SHAPE", strTemp);
    XmlUtil.buildChildValueElement(doc, rootElement, "STYLE", obj.getName());
    return rootElement;
  }

}
