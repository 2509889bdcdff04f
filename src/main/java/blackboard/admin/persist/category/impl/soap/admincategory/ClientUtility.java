package blackboard.admin.persist.category.impl.soap.admincategory;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.AdminCategory;
import blackboard.admin.data.category.CourseCategory;
import blackboard.admin.data.category.OrganizationCategory;
import blackboard.admin.persist.category.CourseCategoryXmlPersister;
import blackboard.admin.persist.category.OrganizationCategoryXmlPersister;
import blackboard.admin.persist.impl.soap.IClientUtility;
import blackboard.admin.snapshot.authority.Authority;
import blackboard.base.BbList;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.util.ObjectSerializer;
import blackboard.xml.XmlUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds one SOAP call for SOAP_URN at a time. Every builder method sets _sMethod and clears
 * _vArgs first, so only the last built call survives. Two threads building on one instance would
 * overwrite each other.
 */
public class ClientUtility implements IClientUtility
{
  private final static String SOAP_URN = "urn:CategoryServerUtility";

  /* Method Strings */
  private final static String SAVE = "save";
  private final static String INSERT = "insert";
  private final static String UPDATE = "update";
  private final static String REMOVE = "remove";
  private final static String REMOVE_LIST = "removeList";
  private final static String CREATE_SESSION = "createSession";
  private final static String CLOSE_SESSION = "closeSession";
  private final static String LOAD = "load";
  private final static String LOAD_BY_TEMPLATE = "loadByTemplate";

  /* Member Variables */
  private String _sMethod;
  /**
   * Arguments are positional. The server side reads them in the order they are added.
   */
  private Vector _vArgs = new Vector();

  /**
   * Must return the object name space for the target object.
   *
   * @return object name space
   */
  public String getObjectNameSpace()
  {
    return SOAP_URN;
  }

  /**
   * Must return the name of the method.
   *
   * @return method name
   */
  public String getMethodName()
  {
    return _sMethod;
  }

  /**
   * Must return the arguments of the method
   *
   * @return Vector of arguments
   */
  public Vector getArguments()
  {
    // Returns the live vector itself. Any later builder call changes what a caller already holds.
    return _vArgs;
  }

  /**
   * Create an method call message to create new session to Category server
   *
   * @param sDatasourceBatchUid
   * @param sPersisterId
   */
  public void createSession(String sDatasourceBatchUid, String sPersisterId)
  {
    _sMethod = CREATE_SESSION;
    _vArgs.removeAllElements();
    _vArgs.add(sDatasourceBatchUid);
    _vArgs.add(sPersisterId);
  }
  
  /**
   * Create an method call message to create new session to Category server with
   * an initial session token
   *
   * @param sDatasourceBatchUid
   * @param sPersisterId
   * @param sSessionToken
   */
  public void createSession(String sDatasourceBatchUid, String sPersisterId, String sSessionToken)
  {
    _sMethod = CREATE_SESSION;
    _vArgs.removeAllElements();
    _vArgs.add(sDatasourceBatchUid);
    _vArgs.add(sPersisterId);
    // The session token is sent as an optional third argument. The two-argument overload sends
    // only two.
    _vArgs.add(sSessionToken);
  }  

  /**
   * Create an method call message to close the session on the Category Server
   *
   * @param strSessionId
   * @param strPersisterId
   */
  public void closeSession(String strSessionId, String strPersisterId)
  {
    _sMethod = CLOSE_SESSION;
    _vArgs.removeAllElements();
    _vArgs.add(strSessionId);
    _vArgs.add(strPersisterId);
  }

  /**
   * Sends the batch uid and the loader type as plain strings, without XML conversion.
   */
  public void load(String batchUid, String loaderType)
  {
    _sMethod = LOAD;
    _vArgs.removeAllElements();
    _vArgs.add(batchUid);
    _vArgs.add(loaderType);
  }

  /**
   * @param categoryTemplate
   */
  public void load(AdminCategory categoryTemplate) throws PersistenceException
  {
    _sMethod = LOAD_BY_TEMPLATE;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(categoryTemplate));
  }

  /**
   * @param obj
   */
  public void save(IAdminObject obj, String strSessionId) throws PersistenceException
  {
    _sMethod = SAVE;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString((AdminCategory) obj));
    _vArgs.add(strSessionId);
    _vArgs.add(ObjectSerializer.serializeObject(Authority.getSettings()));
  }

  /**
   * Method to save a list of category objects
   *
   * @param objList
   * @param strSessionId
   * @throws PersistenceException
   */
  public void save(BbList objList, String strSessionId) throws PersistenceException
  {
    _sMethod = SAVE;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(objList));
    _vArgs.add(strSessionId);
    // A save within a session sends a third argument, the serialized Authority settings.
    _vArgs.add(ObjectSerializer.serializeObject(Authority.getSettings()));
  }

  /**
   * Method to remove a list of category objects
   * List can contain one or more categories
   *
   * @param objList
   * @throws PersistenceException
   */
  public void remove(BbList objList) throws PersistenceException
  {
    // A list goes out as "removeList" while a single category goes out as "remove". Both use the
    // same XML conversion.
    _sMethod = REMOVE_LIST;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(objList));
  }

  /**
   * @param objToSave
   */
  public void save(AdminCategory objToSave) throws PersistenceException
  {
    _sMethod = SAVE;
    _vArgs.removeAllElements();
    // Sends no session argument, unlike the overloads below.
    _vArgs.add(ClientUtility.convertToString(objToSave));
  }

  /**
   * @param objToSave
   */
  public void save(AdminCategory objToSave, String strSessionToken) throws PersistenceException
  {
    _sMethod = SAVE;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(objToSave));
    _vArgs.add(strSessionToken);
    _vArgs.add(ObjectSerializer.serializeObject(Authority.getSettings()));
  }

  /**
   * @param objToSave
   */
  public void insert(AdminCategory objToSave) throws PersistenceException
  {
    _sMethod = INSERT;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(objToSave));
  }
  /**
   * @param objToSave
   */
  public void update(AdminCategory objToSave) throws PersistenceException
  {
    _sMethod = UPDATE;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(objToSave));
  }
  /**
   * @param objToRemove
   */
  public void remove(AdminCategory objToRemove) throws PersistenceException
  {
    _sMethod = REMOVE;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(objToRemove));
  }

  /**
   * Method to convert a single category object into XML.
   *
   * @param obj
   * @return XML string of the category
   * @throws PersistenceException
   */
  protected static String convertToString(AdminCategory obj) throws PersistenceException
  {
    // Every call builds a fresh document, and the category's element becomes its root.
    Persister persister = null;
    Document doc = null;
    try
    {
      doc = XmlUtil.buildDocument();
    }
    catch(Exception e)
    {
      throw new PersistenceException(e);
    }
    Element element = null;
    // Any AdminCategory that is not an OrganizationCategory goes down the course branch. Another
    // subtype would fail the cast with ClassCastException.
    if(obj instanceof OrganizationCategory)
    {
      persister =
        (OrganizationCategoryXmlPersister) BbServiceManager.getPersistenceService().getXmlPersistenceManager().
        getPersister("OrganizationCategoryXmlPersister");
      element = ((OrganizationCategoryXmlPersister) persister).persist((OrganizationCategory) obj, doc);
    }
    else // persist course category
    {
      persister =
        (CourseCategoryXmlPersister) BbServiceManager.getPersistenceService().getXmlPersistenceManager().
        getPersister("CourseCategoryXmlPersister");
      element = ((CourseCategoryXmlPersister) persister).persist((CourseCategory) obj, doc);
    }

    // The element must become the root before serializing, otherwise the document is empty.
    doc.appendChild(element);

    String tmp = null;
    try
    {
      tmp = XmlUtil.createStringFromDoc(doc, false);
    }
    catch(IOException io)
    {
      throw new PersistenceException(io);
    }
    catch(Exception e)
    {
      throw new PersistenceException(e);
    }
    return tmp;
  }

  /**
   * Small local method for converting a List of category objects into XML
   * Will actually call another convertToString method that converts a
   * single category object into XML
   *
   * @param list
   * @return XML string of all categories wrapped in an enterprise element
   * @throws PersistenceException
   */
  protected static String convertToString(BbList list) throws PersistenceException
  {
    // Joins the per-category strings inside one enterprise element. An empty list gives
    // "<enterprise></enterprise>". Each element must be an AdminCategory, or the cast fails.
    StringBuffer sb = new StringBuffer();

    Iterator iter = list.iterator();

    sb.append("<enterprise>");
    while(iter.hasNext())
    {
      sb.append(convertToString((AdminCategory) iter.next()));
    }
    sb.append("</enterprise>");

    return sb.toString();
  }
}
