package blackboard.admin.persist.course.impl.soap.admincourse;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.AdminCourse;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.AdminCourseXmlPersisterImpl;
import blackboard.admin.persist.impl.soap.IClientUtility;
import blackboard.admin.snapshot.authority.Authority;
import blackboard.base.BbList;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.util.ObjectSerializer;
import blackboard.xml.XmlUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The client side utility class for AdminCourse access for SOAP.
 */
public class ClientUtility implements IClientUtility
{
  /**
   * The SOAP namespace of the server utility.
   */
  private static final String SOAP_URN = "urn:CourseServerUtility";

  /**
   * The save remote method name.
   */
  private static final String SAVE = "save";

  /**
   * The insert remote method name.
   */
  private static final String INSERT = "insert";

  /**
   * The update remote method name.
   */
  private static final String UPDATE = "update";

  /**
   * The remove remote method name.
   */
  private static final String REMOVE = "remove";

  /**
   * The removeList remote method name.
   */
  private static final String REMOVE_LIST = "removeList";

  /**
   * The createSession remote method name.
   */
  private static final String CREATE_SESSION = "createSession";

  /**
   * The closeSession remote method name.
   */
  private static final String CLOSE_SESSION = "closeSession";

  /**
   * The load by key remote method name.
   */
  private static final String LOAD = "load";

  /**
   * The load by template remote method name.
   */
  private static final String LOAD_BY_TEMPLATE = "loadByTemplate";
  
  /**
   * The clone remote method name.
   */
  private static final String CLONE = "clone";
  

  /**
   * The method name.
   */
  private String _sMethod;

  /**
   * The method arguments.
   */
  private Vector _vArgs = new Vector();

  /**
   * {@inheritDoc}
   */
  public String getObjectNameSpace()
  {
    return SOAP_URN;
  }

  /**
   * {@inheritDoc}
   */
  public String getMethodName()
  {
    return _sMethod;
  }

  /**
   * {@inheritDoc}
   */
  public Vector getArguments()
  {
    return _vArgs;
  }

  /**
   * {@inheritDoc}
   */
  public void createSession(String dataSourceBatchUid)
  {
    _sMethod = CREATE_SESSION;
    _vArgs.removeAllElements();
    _vArgs.add(dataSourceBatchUid);
  }

  /**
   * {@inheritDoc}
   */
  public void createSession(String dataSourceBatchUid, String session)
  {
    _sMethod = CREATE_SESSION;
    _vArgs.removeAllElements();
    _vArgs.add(dataSourceBatchUid);
    _vArgs.add(session);
  }

  /**
   * {@inheritDoc}
   */
  public void closeSession(String strSessionId)
  {
    _sMethod = CLOSE_SESSION;
    _vArgs.removeAllElements();
    _vArgs.add(strSessionId);
  }

  /**
   * {@inheritDoc}
   */
  public void load(String batchUid)
  {
    _sMethod = LOAD;
    _vArgs.removeAllElements();
    _vArgs.add(batchUid);
  }

  /**
   * {@inheritDoc}
   */
  public void load(AdminCourse template) throws PersistenceException
  {
    _sMethod = LOAD_BY_TEMPLATE;
    _vArgs.removeAllElements();
    _vArgs.add(convertToString(template));
  }

  /**
   * {@inheritDoc}
   */
  public void save(IAdminObject obj, String strSessionId) throws PersistenceException
  {
    _sMethod = SAVE;
    _vArgs.removeAllElements();
    _vArgs.add(convertToString((AdminCourse)obj));
    _vArgs.add(strSessionId);
    _vArgs.add(ObjectSerializer.serializeObject(Authority.getSettings()));
  }

  /**
   * {@inheritDoc}
   */
  public void save(BbList objList, String strSessionId) throws PersistenceException
  {
    _sMethod = SAVE;
    _vArgs.removeAllElements();
    _vArgs.add(convertToString(objList));
    _vArgs.add(strSessionId);
    _vArgs.add(ObjectSerializer.serializeObject(Authority.getSettings()));
  }

  /**
   * {@inheritDoc}
   */
  public void remove(BbList objList) throws PersistenceException
  {
    _sMethod = REMOVE_LIST;
    _vArgs.removeAllElements();
    _vArgs.add(convertToString(objList));
  }
  
  /**
   * {@inheritDoc}
   */
  public void save(AdminCourse objToSave) throws PersistenceException
  {
    _sMethod = SAVE;
    _vArgs.removeAllElements();
    _vArgs.add(convertToString(objToSave));
  }

  /**
   * {@inheritDoc}
   */
  public void save(AdminCourse objToSave, String strSessionId) throws PersistenceException
  {
    _sMethod = SAVE;
    _vArgs.removeAllElements();
    _vArgs.add(convertToString(objToSave));
    _vArgs.add(strSessionId);
    _vArgs.add(ObjectSerializer.serializeObject(Authority.getSettings()));
  }

  /**
   * {@inheritDoc}
   */
  public void insert(AdminCourse objToSave) throws PersistenceException
  {
    _sMethod = INSERT;
    _vArgs.removeAllElements();
    _vArgs.add(convertToString(objToSave));
  }

  /**
   * {@inheritDoc}
   */
  public void update(AdminCourse objToSave) throws PersistenceException
  {
    _sMethod = UPDATE;
    _vArgs.removeAllElements();
    _vArgs.add(convertToString(objToSave));
  }

  /**
   * {@inheritDoc}
   */
  public void remove(AdminCourse objToRemove) throws PersistenceException
  {
    _sMethod = REMOVE;
    _vArgs.removeAllElements();
    _vArgs.add(convertToString(objToRemove));
  }
  
  /**
   * {@inheritDoc}
   */
  public void clone(String srcCrsBatchUid, String tgtCrsBatchUid, CloneConfig cfg) throws PersistenceException
  {
    _sMethod = CLONE;
    _vArgs.removeAllElements();
    _vArgs.add(srcCrsBatchUid);
    _vArgs.add(tgtCrsBatchUid);
    _vArgs.add(ObjectSerializer.serializeObject(cfg));
  }

  /**
   * Converts a single <code>AdminCourse</code> object to its XML string form.
   *
   * @param obj the object to convert
   * @return the string form of obj
   * @throws PersistenceException on error
   */
  protected static String convertToString(AdminCourse obj)
    throws PersistenceException
  {
    AdminCourseXmlPersisterImpl persist = (AdminCourseXmlPersisterImpl)BbServiceManager.getPersistenceService().getXmlPersistenceManager().getPersister("CourseSiteXmlPersister");
    Document doc;
    try
    {
      doc = XmlUtil.buildDocument();
    }
    catch (Exception e)
    {
      throw new PersistenceException(e);
    }

    Element element = persist.persist(obj, doc);
    doc.appendChild(element);
    String tmp = null;
    try
    {
      tmp = XmlUtil.createStringFromDoc(doc, false);
    }
    catch (IOException io)
    {
      throw new PersistenceException(io);
    }
    catch (Exception e)
    {
      throw new PersistenceException(e);
    }

    return tmp;
  }
  
  /**
   * Converts a <code>BbList</code> that contains  <code>AdminCourse</code> into String.
   *
   * @param list - list of <code>AdminCourse</code> objects
   * @return string - String in XML format
   * @throws PersistenceException on error
   */
  protected static String convertToString(BbList list) 
    throws PersistenceException {
    
    StringBuffer sb = new StringBuffer();
    Iterator iter = list.iterator();
    sb.append("<enterprise>"); 
    while (iter.hasNext()) {
      sb.append(convertToString((AdminCourse)iter.next()));
    }
    sb.append("</enterprise>");
    return sb.toString();
  }
}
