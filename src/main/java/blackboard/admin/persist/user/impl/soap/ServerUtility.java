/*
 * Serves the person SOAP calls on the server. Each static method parses its XML argument into
 * Person objects by running a RuntimeAuthority in MANUAL mode, hands them to the database
 * persister or loader looked up by name, and returns the outcome as a serialized string. Insert,
 * update and save return the external ids in input order. The session save instead returns the
 * persister's Results with an id list attached. Loads send persons back as XML through
 * ClientUtility.convertToString.
 */
package blackboard.admin.persist.user.impl.soap;

import blackboard.admin.data.user.Person;
import blackboard.admin.persist.impl.soap.IServerUtility;
import blackboard.admin.persist.user.PersonLoader;
import blackboard.admin.persist.user.PersonPersister;
import blackboard.admin.snapshot.authority.Authority;
import blackboard.admin.snapshot.authority.RuntimeAuthority;
import blackboard.admin.snapshot.persist.Results;
import blackboard.admin.snapshot.persist.impl.RemoteResults;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.util.ObjectSerializer;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public class ServerUtility implements IServerUtility
{
  /**
   * Attribute key under which the session save stores its id list on the returned Results.
   */
  public static final String ID_LIST = "person.id.list";


  public ServerUtility()
  {
    super();
  }


  /**
   * Inserts each parsed person in order and returns the serialized list of their external ids in
   * the same order; an exception from the persister ends the loop and propagates, so no id list is
   * returned.
   */
  public static String insert(String obj)
      throws blackboard.persist.PersistenceException,
      blackboard.db.ConstraintViolationException,
      blackboard.data.ValidationException
  {
    PersonPersister p = (PersonPersister) getPersister();

    BbList list = unMarshallObjects(obj);

    Iterator iter = list.iterator();
    ArrayList aList = new ArrayList(list.size());
    Person tmp;

    while (iter.hasNext())
    {
      tmp = (Person) iter.next();
      p.insert(tmp);
      // The id is read after the insert, so it holds whatever the persister set on the object.
      aList.add(tmp.getId().toExternalString());
    }
    return ObjectSerializer.serializeObject(aList);
  }


  /**
   * Same flow as insert but calls update, returning the ids in input order.
   */
  public static String update(String obj)
      throws blackboard.persist.PersistenceException,
      blackboard.db.ConstraintViolationException,
      blackboard.data.ValidationException
  {
    PersonPersister p = (PersonPersister) getPersister();

    BbList list = unMarshallObjects(obj);
    ArrayList aList = new ArrayList(list.size());
    Iterator iter = list.iterator();
    Person tmp;

    while (iter.hasNext())
    {
      tmp = (Person) iter.next();
      p.update(tmp);
      aList.add(tmp.getId().toExternalString());

    }
    return ObjectSerializer.serializeObject(aList);
  }


  /**
   * Same flow as insert but calls save, returning the ids in input order.
   */
  public static String save(String obj)
      throws blackboard.persist.PersistenceException,
      blackboard.db.ConstraintViolationException,
      blackboard.data.ValidationException
  {
    PersonPersister p = (PersonPersister) getPersister();

    BbList list = unMarshallObjects(obj);
    ArrayList aList = new ArrayList(list.size());
    Iterator iter = list.iterator();
    Person tmp;

    while (iter.hasNext())
    {
      tmp = (Person) iter.next();
      p.save(tmp);
      aList.add(tmp.getId().toExternalString());
    }

    return ObjectSerializer.serializeObject(aList);
  }


  /**
   * Handles the client's session save: strProps is the client's serialized Authority settings,
   * which steer parsing, and the whole list goes to the persister in one call.
   */
  public static String save(String obj,
                            String session,
                            String strProps)
      throws blackboard.persist.PersistenceException,
      blackboard.db.ConnectionNotAvailableException
  {
    PersonPersister p = (PersonPersister) getPersister();

    BbPersistenceManager pm = BbServiceManager.getPersistenceService().
        getDbPersistenceManager();

    Properties props = (Properties) ObjectSerializer.deSerializeObject(strProps);

    BbList list = unMarshallObjects(props, obj);

    Results results = p.save(list, session);

    Iterator iter = list.iterator();
    ArrayList aList = new ArrayList(list.size());
    Person tmp;

    // Keeps one entry for each parsed person so that positions match the input. For three persons
    // where only the second lacks a valid id after the save, the list is [id1, "", id3].
    while (iter.hasNext())
    {
      tmp = (Person) iter.next();
      if (pm.isValidId(tmp.getId()))
      {
        aList.add(tmp.getId().toExternalString());
      }
      else
      {
        aList.add("");
      }
    }

    ((RemoteResults) results).setAttribute(ID_LIST, aList);

    // The Results is sent whole, carrying the id list under ID_LIST; the cast above requires the
    // persister to return a RemoteResults.
    return ObjectSerializer.serializeObject(results);

  }


  /**
   * Removes only the first parsed person. Any further persons in the input are ignored, and the
   * input must parse to at least one person.
   */
  public static void remove(String obj)
      throws blackboard.persist.PersistenceException,
      blackboard.data.ValidationException
  {
    PersonPersister p = (PersonPersister) getPersister();

    BbList list = unMarshallObjects(obj);
    Person person = (Person) list.get(0);

    p.remove(person);
  }


  /**
   * Removes every parsed person in one persister call and returns that call's result serialized.
   */
  public static String removeList(String obj)
      throws blackboard.persist.PersistenceException,
      blackboard.data.ValidationException
  {
    PersonPersister p = (PersonPersister) getPersister();

    BbList list = unMarshallObjects(obj);
    return ObjectSerializer.serializeObject(p.remove(list));
  }

  public static String createSession(String dataSourceBatchUid)
      throws blackboard.persist.PersistenceException
  {
    PersonPersister p = (PersonPersister) getPersister();
    return p.createSession(dataSourceBatchUid);
  }

  public static void createSession(String dataSourceBatchUid, String sessionId)
      throws blackboard.persist.PersistenceException
  {
    PersonPersister p = (PersonPersister) getPersister();
    p.createSession(dataSourceBatchUid, sessionId);
  }

  public static void closeSession(String strSessionId)
      throws blackboard.persist.PersistenceException
  {
    PersonPersister p = (PersonPersister) getPersister();
    p.closeSession(strSessionId);
  }

  /**
   * Looks up one person by batch uid and returns it as a single XML document, without the
   * enterprise wrapper used for lists.
   */
  public static String load(String batchUid)
      throws blackboard.persist.PersistenceException,
      blackboard.persist.KeyNotFoundException
  {
    PersonLoader l = (PersonLoader) getLoader();

    Person person = l.load(batchUid);

    return ClientUtility.convertToString(person);
  }

  /**
   * Uses only the first parsed person as the template; input that parses to nothing returns an
   * empty string rather than an empty enterprise element.
   */
  public static String loadByTemplate(String template)
      throws blackboard.persist.PersistenceException
  {
    PersonLoader l = (PersonLoader) getLoader();

    BbList list = unMarshallObjects(template);

    if (list.size() == 0)
    {
      return "";
    }

    list = l.load( (Person) list.get(0));

    return ClientUtility.convertToString(list);
  }


  /**
   * Looks the persister up by name on each call; nothing is cached here.
   */
  private static Persister getPersister()
      throws blackboard.persist.PersistenceException
  {
    return BbServiceManager.getPersistenceService().
        getDbPersistenceManager().
        getPersister("PersonPersister");

  }

  private static Loader getLoader()
      throws blackboard.persist.PersistenceException
  {
    return BbServiceManager.getPersistenceService().
        getDbPersistenceManager().
        getLoader("PersonLoader");

  }

  /**
   * Parses the XML by running a RuntimeAuthority over its UTF-8 bytes in MANUAL mode and returns
   * the objects it collected; any exception, including one from a null src, becomes a
   * PersistenceException.
   */
  public static BbList unMarshallObjects(Properties props, String src)
      throws PersistenceException
  {
    try
    {
      RuntimeAuthority ra =
          new RuntimeAuthority(props,
                               new ByteArrayInputStream(src.getBytes("UTF-8")),
                               Authority.Operation.MANUAL);
      ra.execute();
      return ra.getObjectList();
    }
    catch (Exception exc)
    {
      throw new PersistenceException(exc);
    }
  }

  /**
   * Parses without settings by passing null props; every call except the session save uses this
   * form.
   */
  public static BbList unMarshallObjects(String src)
      throws PersistenceException
  {
    return unMarshallObjects(null, src);
  }

}
