/*
 * Writes TaskProgress objects as DOM elements in the layout the matching loader reads. Each
 * TASKPROGRESS element carries the id, TASKID and USERID children with the id in a value
 * attribute, and PRIORITY and STATUS value elements. persistList builds a TASKPROGRESSLIST by
 * calling persist for each item in list order.
 */
package blackboard.persist.task.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.task.TaskProgress;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.persist.task.TaskProgressXmlPersister;
import blackboard.xml.XmlUtil;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML persister for {@link blackboard.data.task.TaskProgress} objects.
 *
 */
public class TaskProgressXmlPersisterImpl extends BaseXmlPersister implements TaskProgressXmlPersister, TaskProgressXmlDef
{
  public Element persist(TaskProgress obj, Document doc) throws ValidationException, PersistenceException
  {
    Element rootElement = XmlUtil.buildElement(doc, "TASKPROGRESS", null);
    persistId(obj, rootElement);

    Element taskElement = XmlUtil.buildChildElement(doc, rootElement, "TASKID", null);
    // The object's task id is replaced with whatever persistMappedId returns, so persisting
    // changes the argument, and the user id below is handled the same way.
    obj.setTaskId(persistMappedId(obj.getTaskId(), taskElement, "value"));

    Element userElement = XmlUtil.buildChildElement(doc, rootElement, "USERID", null);
    obj.setUserId(persistMappedId(obj.getUserId(), userElement, "value"));

    XmlUtil.buildChildValueElement(doc, rootElement, "PRIORITY", XmlUtil.writeBbEnum(obj.getPriority()));
    XmlUtil.buildChildValueElement(doc, rootElement, "STATUS", XmlUtil.writeBbEnum(obj.getStatus()));

    return rootElement;
  }

  public Element persistList(BbList list, Document doc) throws ValidationException, PersistenceException
  {
    // The list element is created but not attached to doc, so the caller must append it, and an
    // empty list gives an empty TASKPROGRESSLIST.
    Element rootElement = doc.createElement("TASKPROGRESSLIST");

    for (Iterator i = list.iterator(); i.hasNext();)
    {
      // Any item that is not a TaskProgress fails this cast with a ClassCastException.
      TaskProgress item = (TaskProgress) i.next();
      Element child = persist(item, doc);
      rootElement.appendChild(child);
    }
    return rootElement;
  }
}
