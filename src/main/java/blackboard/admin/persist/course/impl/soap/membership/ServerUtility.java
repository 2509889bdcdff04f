package blackboard.admin.persist.course.impl.soap.membership;

import blackboard.admin.data.course.StaffAssignment;
import blackboard.admin.persist.course.StaffAssignmentLoader;
import blackboard.admin.persist.course.StaffAssignmentPersister;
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

public class ServerUtility implements IServerUtility
{
  public static final String ID_LIST = "membership.id.list";

  public static String insert(String obj) 
    throws PersistenceException, ConstraintViolationException, ValidationException
  {
    StaffAssignmentPersister p = (StaffAssignmentPersister)getPersister();
    BbList list = unMarshallObjects(obj, StaffAssignment.DATA_TYPE);

    ArrayList aList = new ArrayList(list.size());

    Iterator iter = list.iterator();
    while (iter.hasNext())
    {
      // Cast back to staff assignment
      StaffAssignment tmp = (StaffAssignment)iter.next();
      p.insert(tmp);
      
      // Collect IDs to be sent back to the client
      aList.add(tmp.getId().toExternalString());
    }
   
    return ObjectSerializer.serializeObject(aList);
  }

  public static String update(String obj) 
    throws PersistenceException, ConstraintViolationException, ValidationException
  {
    StaffAssignmentPersister p = (StaffAssignmentPersister)getPersister();
    BbList list = unMarshallObjects(obj, StaffAssignment.DATA_TYPE);

    ArrayList aList = new ArrayList(list.size());

    Iterator iter = list.iterator();
    while (iter.hasNext())
    {
      // Cast back to staff assignment
      StaffAssignment tmp = (StaffAssignment)iter.next();
      p.update(tmp);
      
      // Collect IDs to be sent back to the client
      aList.add(tmp.getId().toExternalString());
    }
   
    return ObjectSerializer.serializeObject(aList);
  }

  public static String save(String obj) 
    throws PersistenceException, ConstraintViolationException, ValidationException
  {
    StaffAssignmentPersister p = (StaffAssignmentPersister)getPersister();
    BbList list = unMarshallObjects(obj, StaffAssignment.DATA_TYPE);

    ArrayList aList = new ArrayList(list.size());

    Iterator iter = list.iterator();
    while (iter.hasNext())
    {
      // Cast back to staff assignment
      StaffAssignment tmp = (StaffAssignment)iter.next();
      p.save(tmp);
      
      // Collect IDs to be sent back to the client
      aList.add(tmp.getId().toExternalString());
    }
   
    return ObjectSerializer.serializeObject(aList);
  }  

  public static String save(String obj, String session, String strProps) 
    throws PersistenceException, ConnectionNotAvailableException
  {
    // Cast back to staff Assignment
    StaffAssignmentPersister p = (StaffAssignmentPersister)getPersister();
    
    // Retrieve the Authority settings.
    Properties props = (Properties)ObjectSerializer.deSerializeObject(strProps);
    
    BbList list = unMarshallObjects(props, obj, StaffAssignment.DATA_TYPE);    

    // Create and save the custom results object.
    Results results = p.save(list, session);

    // Loop through the objects in this object list, add them to a list for returning results
    Iterator iter = list.iterator();
    // List of Strings, one for each ID
    ArrayList aList = new ArrayList(list.size());
    while (iter.hasNext())
    {
      // Cast back to staff assignment
      StaffAssignment tmp = (StaffAssignment)iter.next();

      // Collect IDs to be sent back to the client
      aList.add(tmp.getId().toExternalString());
    }

    // Now we have to cast back to the Impl to attach the results
    ((RemoteResults)results).setAttribute(ID_LIST, aList);

    // Now we can send this as a Serialized Object
    return ObjectSerializer.serializeObject(results);
  }      

  public static void remove(String obj) throws PersistenceException, ValidationException
  {
    StaffAssignmentPersister p = (StaffAssignmentPersister)getPersister();
    BbList list = unMarshallObjects(obj, StaffAssignment.DATA_TYPE);

    // Only the first membership is deleted
    StaffAssignment sa = (StaffAssignment)list.get(0);
    p.remove(sa);
  }  
  
  public static String removeList(String obj) throws PersistenceException, ValidationException
  {
    StaffAssignmentPersister p = (StaffAssignmentPersister)getPersister();
    BbList list = unMarshallObjects(obj, StaffAssignment.DATA_TYPE);
   
    // The results must be serialized for transporting back to the client
    return ObjectSerializer.serializeObject(p.remove(list));
  }   
  
  /**
  * Notifies the Server that we wish to open a transaction
  * This usually relates to a browser sesssion.
  *
  * @param   dataSourceBatchUid - the Data Source batch uid
  *
  */
  public static String createSession(String dataSourceBatchUid) throws PersistenceException
  {
    // Cast back to staff Assignment
    StaffAssignmentPersister p = (StaffAssignmentPersister)getPersister();
    // Create a new session and return its id
    return p.createSession(dataSourceBatchUid);
  }

  /**
  * Notifies the Server that we wish to open a transaction
  * This usually relates to a browser sesssion.
  *
  * @param	 dataSourceBatchUid - the Data Source batch uid
  * @param   sessionId - this is the id of the session given to the user.
  *
  */
  public static void createSession(String dataSourceBatchUid, String sessionId) throws PersistenceException
  {
    // Cast back to staff Assignment
    StaffAssignmentPersister p = (StaffAssignmentPersister)getPersister();

    p.createSession(dataSourceBatchUid, sessionId);
  }


  /**
  * Notifies the Server that we wish to close the transaction
  * This usually relates to a browser sesssion.
  *
  * @param   strSessionId - the Id of the session to close
  */
  public static void closeSession(String strSessionId) throws PersistenceException
  {
    // Cast back to staff Assignment
    StaffAssignmentPersister p = (StaffAssignmentPersister)getPersister();
    p.closeSession(strSessionId);
  }
  
  /**
   * Loads a specific membership object based on member's batch uid and course's batch uid
   * 
   * @param crsBatchUid
   * @param personBatchUid
   * @return A membership object
   * @throws PersistenceException
   * @throws KeyNotFoundException - if either the course or the person whose membership is being loaded 
   * cannot be found
   */
  public static String load(String crsBatchUid, String personBatchUid) throws PersistenceException, KeyNotFoundException
  {
    StaffAssignmentLoader l = (StaffAssignmentLoader)getLoader();
    
    StaffAssignment obj = l.load(crsBatchUid, personBatchUid);
    
    return ClientUtility.convertToString(obj);
  }  


  /**
  * Loads a collection of objects based on the template passed in.
  *
  * @param template - the template to load by
  * @return the loaded objects as an XML string, or an empty string if the template holds no object
  */
  public static String loadByTemplate(String template) throws PersistenceException
  {
    StaffAssignmentLoader l = (StaffAssignmentLoader)getLoader();
    
    BbList list = unMarshallObjects(template, StaffAssignment.DATA_TYPE);
    if (list.size() == 0)
    {
      return "";
    }
    
    list = l.load((StaffAssignment)list.get(0));
    
    return ClientUtility.convertToString(list);
  }
  
  
  /**
  * Internal utility method to retrieve the persister.
  */
  private static Persister getPersister() throws PersistenceException
  {
    return BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("StaffAssignmentPersister");
  }

  
  private static Loader getLoader() throws PersistenceException
  {
    return BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("StaffAssignmentLoader");
  }
  
  /**
  * Unmarshal's a list of objects without special properties.
  */
  public static BbList unMarshallObjects(String src, DataType dType) throws PersistenceException
  {
    return unMarshallObjects(new Properties(), src, dType);
  }

  /**
  * Unmarshall's a list of objects based on the datatype.
  */
  public static BbList unMarshallObjects(Properties props, String src, DataType dType) throws PersistenceException
  {
    try
    {
      // Set the datatype properties so the
      // AdminObjectXmlPersister can handle direct xml import.
      props.setProperty("DATA_TYPE_TOGGLE",dType.getName());

      // Use the Adminstrator's runtime authority
      RuntimeAuthority authority = new RuntimeAuthority(props, new ByteArrayInputStream(src.getBytes("UTF-8")), Authority.Operation.MANUAL);
      authority.execute();

      // We should have our objects at this point.
      return authority.getObjectList();
    }
    catch (Exception exc)
    {
      throw new PersistenceException(exc);
    }
  }
}
