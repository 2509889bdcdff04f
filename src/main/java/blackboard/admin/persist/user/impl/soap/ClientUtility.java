/*
 * Builds the client side of a person SOAP call without sending anything: each operation method
 * records the server method name in _sMethod and fills _vArgs with that method's arguments, and
 * the caller then reads them back through getMethodName and getArguments. Persons are sent as XML
 * strings made by PersonXmlPersister, and lists are wrapped in a single enterprise element. The
 * two fields are shared by all methods, so only the most recent operation call is kept, and an
 * operation method must run before the name and arguments are read.
 */
package blackboard.admin.persist.user.impl.soap;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.user.Person;
import blackboard.admin.persist.impl.soap.IClientUtility;
import blackboard.admin.persist.user.PersonXmlPersister;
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

  /**
   * Namespace returned by getObjectNameSpace; it names the server-side person service that the
   * recorded method is called on.
   */
  private final static String SOAP_URN = "urn:PersonServerUtility";
  /**
   * Each constant below is a method name on the server utility; remove(BbList) and load(Person)
   * record REMOVE_LIST and LOAD_BY_TEMPLATE, because the server has separate methods for those
   * forms.
   */
  private final static String SAVE = "save";
  private final static String INSERT = "insert";
  private final static String UPDATE = "update";
  private final static String REMOVE = "remove";
  private final static String REMOVE_LIST = "removeList";
  private final static String CREATE_SESSION = "createSession";
  private final static String CLOSE_SESSION = "closeSession";
  private final static String LOAD = "load";
  private final static String LOAD_BY_TEMPLATE = "loadByTemplate";

  /**
   * Name of the server method for the next call; it stays null until an operation method runs.
   */
  private String _sMethod;
  /**
   * Arguments of the next call in server parameter order; each operation method clears it first,
   * so only the latest call's arguments remain.
   */
  private Vector _vArgs = new Vector();

  public ClientUtility()
  {
    super();
  }

  public String getObjectNameSpace()
  {
    return SOAP_URN;
  }

  public void insert(Person obj)
      throws blackboard.persist.PersistenceException
  {
    _sMethod = INSERT;

    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(obj));
  }

  public void update(Person obj)
      throws blackboard.persist.PersistenceException
  {
    _sMethod = UPDATE;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(obj));
  }

  public void save(Person obj)
      throws blackboard.persist.PersistenceException
  {
    _sMethod = SAVE;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(obj));
  }

  public void save(IAdminObject obj,
                   String sessionId)
      throws blackboard.persist.PersistenceException
  {
    save( (Person) obj, sessionId);
  }

  /**
   * Three arguments select the server's save(obj, session, props) overload; the settings travel
   * serialized so the server can parse the XML with the same options.
   */
  public void save(Person obj,
                   String sessionId)
      throws blackboard.persist.PersistenceException
  {
    _sMethod = SAVE;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(obj));
    _vArgs.add(sessionId);
    _vArgs.add(ObjectSerializer.serializeObject(Authority.getSettings()));
  }

  public void save(BbList list)
      throws blackboard.persist.PersistenceException
  {
    _sMethod = SAVE;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(list));
  }

  public void save(BbList list,
                   String sessionId)
      throws blackboard.persist.PersistenceException
  {
    _sMethod = SAVE;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(list));
    _vArgs.add(sessionId);
    // Only this list-with-session form sets encrypt.password to N. It does so on the object
    // returned by Authority.getSettings() before serializing it, so the change is also left on
    // that object.
    Authority.getSettings().setProperty("encrypt.password", "N");
    _vArgs.add(ObjectSerializer.serializeObject(Authority.getSettings()));
  }

  public void remove(Person obj)
      throws blackboard.persist.PersistenceException
  {
    _sMethod = REMOVE;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(obj));
  }

  public void remove(BbList list)
      throws blackboard.persist.PersistenceException
  {
    _sMethod = REMOVE_LIST;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(list));
  }

  public void createSession(String dataSourceBatchUid)
  {

    _sMethod = CREATE_SESSION;
    _vArgs.removeAllElements();
    _vArgs.add(dataSourceBatchUid);
  }

  /**
   * Two arguments select the server form that opens a session under the given id instead of
   * returning a new one.
   */
  public void createSession(String dataSourceBatchUid, String session)
  {

    _sMethod = CREATE_SESSION;
    _vArgs.removeAllElements();
    _vArgs.add(dataSourceBatchUid);
    _vArgs.add(session);
  }

  public void closeSession(String strSessionId)
  {
    _sMethod = CLOSE_SESSION;
    _vArgs.removeAllElements();
    _vArgs.add(strSessionId);
  }

  public void load(String batchUid)
  {
    _sMethod = LOAD;
    _vArgs.removeAllElements();
    _vArgs.add(batchUid);
  }

  public void load(Person template)
      throws blackboard.persist.PersistenceException
  {

    _sMethod = LOAD_BY_TEMPLATE;
    _vArgs.removeAllElements();
    _vArgs.add(ClientUtility.convertToString(template));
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
   * Serializes one person as an XML document string: PersonXmlPersister builds the element, and
   * the document is then written out. Builder, persister and writer failures all surface as
   * PersistenceException.
   */
  protected static String convertToString(Person obj)
      throws blackboard.persist.PersistenceException
  {
    // Get the persister from the XmlPersistenceManager
    PersonXmlPersister persist =
        (PersonXmlPersister) BbServiceManager.getPersistenceService().
        getXmlPersistenceManager().
        getPersister("PersonXmlPersister");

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
    // The element must be attached as the document root before writing, or the written document
    // would hold no person.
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
   * Wraps the XML of each person in one enterprise element, so an empty list gives
   * "<enterprise></enterprise>"; any element that is not a Person fails the cast.
   */
  protected static String convertToString(BbList list)
      throws blackboard.persist.PersistenceException
  {
    StringBuffer sb = new StringBuffer();

    Person tmp;
    Iterator iter = list.iterator();

    sb.append("<enterprise>");

    while (iter.hasNext())
    {
      tmp = (Person) iter.next();
      sb.append(convertToString(tmp));
    }

    sb.append("</enterprise>");

    return sb.toString();

  } // convertToString(BbList)


}
