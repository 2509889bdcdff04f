/*
 * Writes a Task as a TASK element in the layout TaskXmlLoaderImpl reads back. It holds the id and
 * TITLE, then a DESCRIPTION block with TEXT content and a TYPE format value. USERID follows with
 * the creator id in a value attribute, then the task TYPE and PRIORITY, then the dates block from
 * persistDates with DUE added inside it.
 */
package blackboard.persist.task.impl;

import blackboard.data.ValidationException;
import blackboard.data.task.Task;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.persist.task.TaskXmlPersister;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML persister for {@link blackboard.data.task.Task} objects.
 *
 */
public class TaskXmlPersisterImpl extends BaseXmlPersister implements TaskXmlPersister, TaskXmlDef
{
  public Element persist(Task obj, Document doc) throws ValidationException, PersistenceException
  {
    Element rootElement = XmlUtil.buildElement(doc, STR_XML_TASK, null);
    persistId(obj, rootElement);

    XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_TITLE, obj.getTitle());
    
    Element descElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_DESCRIPTION, null);
    // The description is written without any check, so persist requires getDescription() to be
    // non-null.
    XmlUtil.buildChildElement(doc, descElement, STR_XML_TEXT, obj.getDescription().getText());
    XmlUtil.buildChildValueElement(doc, descElement, STR_XML_TYPE, DbFormattedTextMapping.typeToString(obj.getDescription().getType()));

    Element userElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_USERID, null);
    // The creator id is replaced with whatever persistMappedId returns, so persist changes the
    // Task it is given.
    obj.setCreatorUserId(persistMappedId(obj.getCreatorUserId(), userElement, STR_XML_ATTR_VALUE));

    XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_TYPE, XmlUtil.writeBbEnum(obj.getType()));
    XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_PRIORITY, XmlUtil.writeBbEnum(obj.getPriority()));

    Element datesElement = persistDates(obj, doc, rootElement);

    // DUE must go inside the element persistDates returns, because the loader looks for it in the
    // element loadDates returns.
    XmlUtil.buildChildValueElement(doc, datesElement, STR_XML_DUE, XmlUtil.formatDate(obj.getDueDate()));

    return rootElement;
  }
}
