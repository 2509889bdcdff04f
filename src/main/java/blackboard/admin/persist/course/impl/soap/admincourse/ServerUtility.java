package blackboard.admin.persist.course.impl.soap.admincourse;

import blackboard.admin.data.course.CourseSite;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.CourseSiteLoader;
import blackboard.admin.persist.course.CourseSitePersister;
import blackboard.admin.persist.impl.soap.IServerUtility;
import blackboard.admin.snapshot.authority.Authority;
import blackboard.admin.snapshot.authority.RuntimeAuthority;
import blackboard.admin.snapshot.persist.Results;
import blackboard.admin.snapshot.persist.impl.RemoteResults;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.DataType;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.util.ObjectSerializer;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * The server side utility class for AdminCourse access for SOAP.
 */
public class ServerUtility implements IServerUtility
{

  /**
   * The ID Collection stored as an attribute within the Results parent object
   */
  public static final String ID_LIST = "admincourse.id.list";

  /**
   * Clones the source course into the target course using the given configuration.
   *
   * @param srcCrsBatchUid - batch_uid for source course object
   * @param tgtCrsBatchUid - batch uid for the target course object
   * @param strCfg - the <code>CloneConfig</code> serialized to a String
   * @throws PersistenceException if an error has occurred.
   */
  public static void clone(String srcCrsBatchUid, String tgtCrsBatchUid, String strCfg) throws PersistenceException, ValidationException, ConstraintViolationException
  {
    CloneConfig cfg = (CloneConfig)ObjectSerializer.deSerializeObject(strCfg);
    CourseSitePersister p = (CourseSitePersister)getPersister();
    p.clone(srcCrsBatchUid, tgtCrsBatchUid, cfg);
  }
  
  /**
   * Inserts the <code>CourseSite</code> objects in the blackboard data store.
   *
   * @param obj string to convert into <code>CourseSite</code> objects
   * @return the list of external ids of the inserted objects, serialized to a String
   * @throws PersistenceException if an error has occurred.
   */
  public static String insert(String obj)
    throws PersistenceException, ConstraintViolationException, ValidationException
  {
    CourseSitePersister p = (CourseSitePersister)getPersister();
    BbList list = unMarshallObjects(obj, CourseSite.DATA_TYPE);

    ArrayList aList = new ArrayList(list.size());
    Iterator iter = list.iterator();
    while (iter.hasNext())
    {
      CourseSite tmp = (CourseSite)iter.next();
      p.insert(tmp);
      aList.add(tmp.getId().toExternalString());
    }
    return ObjectSerializer.serializeObject(aList);  
   }

  /**
   * Updates the <code>CourseSite</code> objects in the blackboard data store.
   *
   * @param obj the <code>CourseSite</code> objects serialized to a String
   * @return the list of external ids of the updated objects, serialized to a String
   * @throws PersistenceException if an error has occurred.
   */
  public static String update(String obj)
    throws PersistenceException, ConstraintViolationException, ValidationException
  {
    CourseSitePersister p = (CourseSitePersister)getPersister();
    BbList list = unMarshallObjects(obj, CourseSite.DATA_TYPE);

    ArrayList aList = new ArrayList(list.size());
    Iterator iter = list.iterator();
    while (iter.hasNext())
    {
      CourseSite tmp = (CourseSite)iter.next();
      p.update(tmp);
      aList.add(tmp.getId().toExternalString());
    }
    return ObjectSerializer.serializeObject(aList);
  }

  /**
   * Stores the <code>CourseSite</code> objects in the blackboard data store.
   *
   * @param obj the <code>CourseSite</code> objects serialized to a String
   * @return the list of external ids of the saved objects, serialized to a String
   * @throws PersistenceException if an error has occurred.
   */
  public static String save(String obj)
    throws PersistenceException, ConstraintViolationException, ValidationException
  {
    CourseSitePersister p = (CourseSitePersister)getPersister();
    BbList list = unMarshallObjects(obj, CourseSite.DATA_TYPE);

    ArrayList aList = new ArrayList(list.size());
    Iterator iter = list.iterator();
    while (iter.hasNext())
    {
      CourseSite tmp = (CourseSite)iter.next();
      p.save(tmp);
      aList.add(tmp.getId().toExternalString());
    }
    return ObjectSerializer.serializeObject(aList);
  }

  /**
   * Stores multiple <code>CourseSite</code> objects in the blackboard data store.
   *
   * @param obj the <code>CourseSite</code> to store serialized to a String
   * @param session the session id
   * @param strProps the snapshot properties serialized to a String
   * @return the results from <code>Authority</code> serialized to a String
   * @throws PersistenceException if an error has occurred.
   */
  public static String save(String obj, String session, String strProps)
    throws PersistenceException, ConnectionNotAvailableException
  {
    CourseSitePersister p = (CourseSitePersister)getPersister();
    Properties props = (Properties)ObjectSerializer.deSerializeObject(strProps);
    BbList list = unMarshallObjects(props, obj, CourseSite.DATA_TYPE);
    Results results = Authority.delegateAdminCoursePersistence(list, p, session, null);

    Iterator iter = list.iterator();
    ArrayList aList = new ArrayList(list.size());
    while (iter.hasNext())
    {
      CourseSite tmp = (CourseSite)iter.next();
      aList.add(tmp.getId().toExternalString());
    }
    ((RemoteResults)results).setAttribute(ID_LIST, aList);
    return ObjectSerializer.serializeObject(results);
  }

  /**
   * Deletes a single <code>CourseSite</code> from the blackboard data store.
   *
   * @param obj the <code>CourseSite</code> object to delete serialized to a String
   * @throws PersistenceException if an error has occurred.
   */
  public static void remove(String obj) throws PersistenceException, ValidationException
  {
    CourseSitePersister p = (CourseSitePersister)getPersister();
    BbList list = unMarshallObjects(obj, CourseSite.DATA_TYPE);
    CourseSite cSite = (CourseSite)list.get(0);
    p.remove(cSite);
  }

  /**
   * Deletes multiple <code>CourseSite</code> objects from the blackboard data store
   * @param obj the list of <code>CourseSite</code> objects to delete serialized as a String
   * @return the result of the removal serialized to a String
   * @throws PersistenceException if an error has occurred
   */
  public static String removeList(String obj) throws PersistenceException, ValidationException
  {
    CourseSitePersister p = (CourseSitePersister)getPersister();
    BbList list = unMarshallObjects(obj, CourseSite.DATA_TYPE);
    return ObjectSerializer.serializeObject(p.remove(list));
  }

  /**
   * Creates a session for the given data source and returns its id.
   */
  public static String createSession(String dataSourceBatchUid)
    throws PersistenceException
  {
    CourseSitePersister p = (CourseSitePersister)getPersister();
    return p.createSession(dataSourceBatchUid);
  }

  /**
   * Creates a session with the given id for the given data source.
   */
  public static void createSession(String dataSourceBatchUid, String sessionId)
    throws PersistenceException
  {
    CourseSitePersister p = (CourseSitePersister)getPersister();
    p.createSession(dataSourceBatchUid, sessionId);
  }

  /**
   * Closes the given session.
   */
  public static void closeSession(String strSessionId)
    throws PersistenceException
  {
    CourseSitePersister p = (CourseSitePersister)getPersister();
    p.closeSession(strSessionId);
  }

  /**
   * Loads a <code>CourseSite</code> by batch uid and returns it in XML form.
   */
  public static String load(String batchUid)
    throws PersistenceException, KeyNotFoundException
  {
    CourseSiteLoader l = (CourseSiteLoader)getLoader();
    CourseSite obj = l.load(batchUid);
    return ClientUtility.convertToString(obj);
  }

  /**
   * Loads the <code>CourseSite</code> objects matching the template and returns them in XML form.
   */
  public static String loadByTemplate(String template)
    throws PersistenceException
  {
    CourseSiteLoader l = (CourseSiteLoader)getLoader();
    BbList list = unMarshallObjects(template, CourseSite.DATA_TYPE);

    if (list.size() == 0) {
      return "";
    }

    list = l.load((CourseSite)list.get(0));
    return ClientUtility.convertToString(list);
  }

  /**
   * Get the persister object for CourseSite
   *
   * @return the <code>Persister</code> instance
   * @throws PersistenceException on error
   */
  private static Persister getPersister()
    throws PersistenceException
  {
    return BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("CourseSitePersister");
  }

  /**
   * Get the loader object for CourseSite
   *
   * @return the <code>Loader</code> instance
   * @throws PersistenceException on error
   */
  private static Loader getLoader()
    throws PersistenceException
  {
    return BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("CourseSiteLoader");
  }

  /**
   * Marshalls string objects into a <code>BbList</code> using <code>Authority</code>.
   *
   * @param src the string to be converted into a list
   * @param dType the data type
   * @return the <code>BbList</code> containing objects of the type dType with data loaded
   * from the string
   * @throws PersistenceException on error marshalling
   */
  public static BbList unMarshallObjects(String src, DataType dType)
    throws PersistenceException
  {
    return unMarshallObjects(new Properties(), src, dType);
  }

  /**
   * Marshalls string objects into a <code>BbList</code> using <code>Authority</code>.
   *
   * @param props properties from the snapshot
   * @param src the string to be converted into a list
   * @param dType the data type
   * @return the <code>BbList</code> containing objects of the type dType with data loaded
   * from the string
   * @throws PersistenceException on error marshalling
   */
  public static BbList unMarshallObjects(Properties props, String src, DataType dType)
    throws PersistenceException
  {
    try
    {
      props.setProperty("DATA_TYPE_TOGGLE", dType.getName());
      RuntimeAuthority ra = new RuntimeAuthority(props, new ByteArrayInputStream(src.getBytes("UTF-8")), Authority.Operation.MANUAL);
      ra.execute();
      return ra.getObjectList();
    }
    catch (Exception exc)
    {
      throw new PersistenceException(exc);
    }
  }
}
