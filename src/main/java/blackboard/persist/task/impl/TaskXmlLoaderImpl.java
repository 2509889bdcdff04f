/*
 * Rebuilds a Task from a TASK element, or from a stream parsed into one. It reads the id, title,
 * an optional DESCRIPTION with its text and format, the creator's user id, an optional type and
 * the priority. Through loadDates it also reaches the date block that holds the due date. The enum
 * classes for type and priority are resolved by name on first use and cached in static fields.
 */
package blackboard.persist.task.impl;

import blackboard.base.FormattedText;
import blackboard.data.task.Task;
import blackboard.data.user.User;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.persist.task.TaskXmlLoader;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * XML loader for {@link blackboard.data.task.Task} objects.
 *
 */
public class TaskXmlLoaderImpl extends BaseXmlLoader implements TaskXmlLoader, TaskXmlDef
{
  public Task load(Element rootElement) throws IllegalArgumentException, PersistenceException
  {
    if (!(rootElement.getNodeName().equals(STR_XML_TASK)))
      throw new IllegalArgumentException();

    Task obj = new Task();
    obj.setId(loadId(obj.getDataType(), rootElement));

    obj.setTitle(XmlUtil.getValueElementValue(rootElement, STR_XML_TITLE));

    // DESCRIPTION is optional, and when it is absent the description stays as the new Task has it.
    // TEXT is read as element content while TYPE is read as a value element, which matches how the
    // persister writes them.
    Element descElement = XmlUtil.getFirstNamedElement(rootElement, STR_XML_DESCRIPTION, false);
    if (descElement != null)
      obj.setDescription(new FormattedText(XmlUtil.getElementValue(descElement, STR_XML_TEXT), 
                         DbFormattedTextMapping.stringToType(XmlUtil.getValueElementValue(descElement, STR_XML_TYPE))));
    
    String strUserId = XmlUtil.getValueElementValue(rootElement, STR_XML_USERID);
    obj.setCreatorUserId(XmlUtil.parseId(_pm.getContainer(), User.DATA_TYPE, strUserId));

    // TYPE also names the child of DESCRIPTION, so which element this finds depends on how
    // getFirstNamedElement searches. When no element is found, the type keeps its constructed
    // value.
    Element typeElement = XmlUtil.getFirstNamedElement(rootElement, STR_XML_TYPE, false);
    if (typeElement != null)
    {
      String strTemp = XmlUtil.getValueElementValue(typeElement);
      obj.setType( (Task.Type) XmlUtil.parseBbEnum(strTemp, (taskTypeClass == null) ? (taskTypeClass = classForName("blackboard.data.task.Task$Type")) : taskTypeClass, Task.Type.DEFAULT) );
    }

    String strTemp = XmlUtil.getValueElementValue(rootElement, STR_XML_PRIORITY);
    obj.setPriority( (Task.Priority) XmlUtil.parseBbEnum(strTemp, (taskPriorityClass == null) ? (taskPriorityClass = classForName("blackboard.data.task.Task$Priority")) : taskPriorityClass, Task.Priority.DEFAULT) );

    // The persister writes DUE into the element that persistDates returns. When this element is
    // null the due date is left untouched, and otherwise null is passed to parseDate as the
    // fallback.
    Element datesElement = loadDates(obj, rootElement);

    if (datesElement != null)
      obj.setDueDate(XmlUtil.parseDate(XmlUtil.getValueElementValue(datesElement, STR_XML_DUE), null));

    return obj;
  }

  public Task load(InputStream is) throws IllegalArgumentException, PersistenceException
  {
    try
    {
      // Exceptions from parsing or from the element load, including a wrong root name, are wrapped
      // in a PersistenceException.
      return load(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    } 
    catch (Exception e)
    {
      throw new PersistenceException("Unable to parse provided InputStream.", e);
    }    
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());      
    }    
  }  
  
  static Class taskTypeClass = null;
  static Class taskPriorityClass = null;
}
