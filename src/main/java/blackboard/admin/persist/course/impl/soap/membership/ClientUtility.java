package blackboard.admin.persist.course.impl.soap.membership;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.Membership;
import blackboard.admin.persist.course.impl.MembershipXmlPersisterImpl;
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

public class ClientUtility implements IClientUtility
{
  private static final String SOAP_URN = "urn:MembershipServerUtility";
  private static final String SAVE = "save";
  private static final String INSERT = "insert";
  private static final String UPDATE = "update";
  private static final String REMOVE = "remove";
  private static final String REMOVE_LIST = "removeList";
  private static final String CREATE_SESSION = "createSession";
  private static final String CLOSE_SESSION = "closeSession";
  private static final String LOAD = "load";
  private static final String LOAD_BY_TEMPLATE = "loadByTemplate";

  
  private String _sMethod;
  private Vector _vArgs = new Vector();

  
  public String getObjectNameSpace()
  {
    return SOAP_URN;
  }
  
  public String getMethodName()
  {
    return _sMethod;
  }
  
  public Vector getArguments()
  {
    return _vArgs;
  }
  
  /**
  * Notifies the Server that we wish to open a transaction
  * This usually relates to a browser sesssion.
  *
  * @param   dataSourceBatchUid - the Data Source batch uid
  *
  */
  public void createSession(String dataSourceBatchUid)
  {
    _sMethod = CREATE_SESSION;
    _vArgs.removeAllElements();
    _vArgs.add(dataSourceBatchUid);
  }

  /**
  * Notifies the Server that we wish to open a transaction
  * This usually relates to a browser sesssion.
  *
  * @param	 dataSourceBatchUid - the Data Source batch uid
  * @param   session - this is the id of the session given to the user.
  *
  */
  public void createSession(String dataSourceBatchUid, String session)
  {
    _sMethod = CREATE_SESSION;
    _vArgs.removeAllElements();
    _vArgs.add(dataSourceBatchUid);
    _vArgs.add(session);
  }


  /**
  * Notifies the Server that we wish to close the transaction
  * This usually relates to a browser sesssion.
  *
  * @param   strSessionId - the Id of the session to close
  */
  public void closeSession(String strSessionId)
  {
    _sMethod = CLOSE_SESSION;
    _vArgs.removeAllElements();
    _vArgs.add(strSessionId);
  }

  /**
   * Prepares a call that loads a staff assignment membership object
   * 
   * @param   crsBatchUid         - course (specified by its batch uid)
   * @param   personBatchUid      - the person whose membership is being loaded
   */
  public void load(String crsBatchUid, String personBatchUid)
  {
    _sMethod = LOAD;
    _vArgs.removeAllElements();
    _vArgs.add(crsBatchUid);
    _vArgs.add(personBatchUid);    
  }


  /**
  * Prepares a call that loads a collection of objects based on the template passed in.
  *
  * @param template - the template to load by
  */
  public void load(Membership template) throws PersistenceException
  {
    _sMethod = LOAD_BY_TEMPLATE;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(template));
  } 
  
  
  /**
  * Saves the object via the Soap Server
  *
  * @param  obj - an adminObject to be saved
  * @param   strSessionId - the current session
  */
  public void save(IAdminObject obj, String strSessionId) throws PersistenceException
  {
    _sMethod = SAVE;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString((Membership)obj));
    _vArgs.add(strSessionId);
    _vArgs.add(ObjectSerializer.serializeObject(Authority.getSettings()));
  }

  /**
  * Saves a list of <code>IAdminObjects</code> to the Data Administrator
  * Web Service.
  *
  * @param objList - <code>BbList<Membership></code> A list of objects to be saved.
  **/
  public void save(BbList objList, String strSessionId) throws PersistenceException
  {
    _sMethod = SAVE;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(objList));
    _vArgs.add(strSessionId);
    _vArgs.add(ObjectSerializer.serializeObject(Authority.getSettings()));
  }
  
  /**
  * Deletes a list of <code>Memberships</code> to the Data Administrator
  * Web Service.
  *
  * @param objList - BbList A list of objects to be deleted.
  **/
  public void remove(BbList objList) throws PersistenceException
  {
    _sMethod = REMOVE_LIST;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(objList));
  }
  
  /**
  * Saves a single <code>Membership</code> to the Data Administrator
  * Web Service.
  *
  * @param objToSave - the membership to be saved.
  **/
  public void save(Membership objToSave) throws PersistenceException
  {
    _sMethod = SAVE;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(objToSave));
  }
  
  
  /**
  * Saves a single <code>Membership</code> to the Data Administrator
  * Web Service within the given session.
  *
  * @param objToSave - the membership to be saved.
  * @param strSessionId - the current session
  **/
  public void save(Membership objToSave, String strSessionId) throws PersistenceException
  {
    _sMethod = SAVE;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(objToSave));
    _vArgs.add(strSessionId);
    _vArgs.add(ObjectSerializer.serializeObject(Authority.getSettings()));
  }  

  /**
   * Inserts a single <code>Membership</code>
   * 
   * @param objToSave the membership to insert
   * @throws PersistenceException
   */
  public void insert(Membership objToSave) throws PersistenceException
  {
    _sMethod = INSERT;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(objToSave));
  }

  /**
   * Updates a single <code>Membership</code>
   * 
   * @param objToSave the membership to update
   * @throws PersistenceException
   */
  public void update(Membership objToSave) throws PersistenceException
  {
    _sMethod = UPDATE;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(objToSave));
  }  


 /**
  * Removes a single <code>Membership</code> via the Data Administrator
  * Web Service.
  *
  * @param objToRemove - the membership to be removed.
  **/
  public void remove(Membership objToRemove) throws PersistenceException
  {
    _sMethod = REMOVE;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(objToRemove));
  }
    
  protected static String convertToString(Membership obj) throws PersistenceException
  {
    // We first must ask for the appropriate XML Persister.
    MembershipXmlPersisterImpl persist = (MembershipXmlPersisterImpl)
      BbServiceManager.getPersistenceService().getXmlPersistenceManager().getPersister("StaffAssignmentXmlPersister");

    // The persist method below
    // requires that we have a document pre built
    Document doc = null;
    try
    {
      doc = XmlUtil.buildDocument();
    }
    catch (Exception e)
    {
      throw new PersistenceException(e);
    }

    Element element = persist.persist(obj, doc);

    // After the call, append the returned node to the document
    doc.appendChild(element);

    String tmp = null;
    try
    {
      tmp = XmlUtil.createStringFromDoc(doc,  false);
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


  protected static String convertToString(BbList list) throws PersistenceException
  {
    StringBuffer sb = new StringBuffer();

    Iterator iter = list.iterator();

    // You must construct your own root node
    sb.append("<enterprise>");

    while (iter.hasNext())
    {
      // each call will open and close with their document creation
      sb.append(convertToString((Membership)iter.next()));
    }   

    // close your root node
    sb.append("</enterprise>");

    return sb.toString();
  }  
  
}
