/*
 * Rebuilds TaskProgress objects from XML, either from one TASKPROGRESS element or from a
 * TASKPROGRESSLIST of them, and accepts a DOM element or a raw stream. The stream forms parse the
 * document and pass its root element to the element forms. Those forms check the root name, then
 * read the id, the task and user ids, the priority and the status. The two enum classes needed for
 * parsing are looked up by name once and kept in static fields shared by all instances.
 */
package blackboard.persist.task.impl;

import blackboard.base.BbList;
import blackboard.data.task.Task;
import blackboard.data.task.TaskProgress;
import blackboard.data.user.User;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.persist.task.TaskProgressXmlLoader;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML loader for {@link blackboard.data.task.TaskProgress} objects.
 *
 */
public class TaskProgressXmlLoaderImpl extends BaseXmlLoader implements TaskProgressXmlLoader, TaskProgressXmlDef
{
  public TaskProgress load(Element rootElement) throws IllegalArgumentException, PersistenceException
  {
    // The name check is exact and case-sensitive, so any other root, including a TASKPROGRESSLIST,
    // is rejected before anything is read.
    if (!(rootElement.getNodeName().equals("TASKPROGRESS")))
      throw new IllegalArgumentException();

    TaskProgress obj = new TaskProgress();
    obj.setId(loadId(obj.getDataType(), rootElement));

    String strTaskId = XmlUtil.getValueElementValue(rootElement, "TASKID");
    // The raw text becomes an Id of the task data type, resolved through the container of the
    // loader's _pm, so this step depends on that field.
    obj.setTaskId(XmlUtil.parseId(_pm.getContainer(), Task.DATA_TYPE, strTaskId));

    String strUserId = XmlUtil.getValueElementValue(rootElement, "USERID");
    obj.setUserId(XmlUtil.parseId(_pm.getContainer(), User.DATA_TYPE, strUserId));

    // read priority
    String strTemp = XmlUtil.getValueElementValue(rootElement, "PRIORITY");
    // The Priority class is resolved on first use and cached in taskPriorityClass, and DEFAULT is
    // passed to parseBbEnum as the fallback value.
    obj.setPriority( (Task.Priority) XmlUtil.parseBbEnum(strTemp, (taskPriorityClass == null) ? (taskPriorityClass = classForName("blackboard.data.task.Task$Priority")) : taskPriorityClass, Task.Priority.DEFAULT) );

    // read status
    strTemp = XmlUtil.getValueElementValue(rootElement, "STATUS");
    obj.setStatus( (TaskProgress.Status) XmlUtil.parseBbEnum(strTemp, (taskProgressStatusClass == null) ? (taskProgressStatusClass = classForName("blackboard.data.task.TaskProgress$Status")) : taskProgressStatusClass, TaskProgress.Status.DEFAULT) );
    
    return obj;
  }

  public TaskProgress load(InputStream is) throws IllegalArgumentException, PersistenceException
  {
    try
    {
      // Every Exception, including the IllegalArgumentException from a wrong root name, comes back
      // wrapped in a PersistenceException. Errors such as the NoClassDefFoundError from
      // classForName are not Exceptions, so they pass through unwrapped.
      return load(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    } 
    catch (Exception e)
    {
      throw new PersistenceException("Unable to parse provided InputStream.", e);
    }    
  }

  public BbList loadList(Element rootElement) throws IllegalArgumentException, PersistenceException
  {
    if (!(rootElement.getNodeName().equals("TASKPROGRESSLIST")))
      throw new IllegalArgumentException();
    
    BbList list = new BbList();
    NodeList childList = rootElement.getChildNodes();
    Node childNode;

    for (int nLoop = 0; nLoop < childList.getLength(); nLoop++)
    {
      childNode = childList.item(nLoop);
      // Whitespace text, comments and elements with any other name are skipped, so a list with no
      // TASKPROGRESS children yields an empty BbList. A failure on any one child aborts the whole
      // list.
      if (!(childNode instanceof Element) || !(childNode.getNodeName().equals("TASKPROGRESS")))
        continue;

      list.add(load((Element) childNode));
      
    }
    return list;
  }

  public BbList loadList(InputStream is) throws IllegalArgumentException, PersistenceException
  {
    try
    {
      return loadList(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    } 
    catch (Exception e)
    {
      throw new PersistenceException("Unable to parse provided InputStream.", e);
    }    
  }

  /**
   * Turns a missing class into NoClassDefFoundError, which is unchecked, so the lazy lookups
   * inside load need no checked-exception handling.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());      
    }    
  }  

  /**
   * Both fields stay null until the first load needs them, and each is shared across every
   * instance of this class.
   */
  static Class taskPriorityClass = null;
  static Class taskProgressStatusClass = null;
}
