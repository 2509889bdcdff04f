/*
 * Server-side counterpart of the category SOAP client: each public static method takes the strings
 * that ClientUtility packs and returns a string result. unMarshallObjects turns incoming category
 * XML into a BbList through RuntimeAuthority. The type of the first element then picks either the
 * organization or the course persister or loader from the database persistence manager. Lists of
 * external ids come back as ObjectSerializer strings, and loads come back as XML built by
 * ClientUtility.convertToString. The session methods pass a persister name through to a
 * SnapshotPersister.
 */
package blackboard.admin.persist.category.impl.soap.admincategory;

import blackboard.admin.data.category.AdminCategory;
import blackboard.admin.data.category.CourseCategory;
import blackboard.admin.data.category.OrganizationCategory;
import blackboard.admin.persist.category.CourseCategoryLoader;
import blackboard.admin.persist.category.CourseCategoryPersister;
import blackboard.admin.persist.category.OrganizationCategoryLoader;
import blackboard.admin.persist.category.OrganizationCategoryPersister;
import blackboard.admin.persist.impl.soap.IServerUtility;
import blackboard.admin.snapshot.authority.Authority;
import blackboard.admin.snapshot.authority.RuntimeAuthority;
import blackboard.admin.snapshot.persist.Results;
import blackboard.admin.snapshot.persist.SnapshotPersister;
import blackboard.admin.snapshot.persist.impl.RemoteResults;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.util.ObjectSerializer;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class ServerUtility implements IServerUtility
{
  /**
   * Key under which the session save attaches the external ids of the saved categories to its
   * Results.
   */
  public static final String ID_LIST = "admincategory.id.list";

  public ServerUtility()
  {
  }

  public static String insert(String obj)
    throws PersistenceException, ConstraintViolationException,
    ValidationException
  {
    // A document with no categories returns "" rather than a serialized empty list, and no
    // persister is looked up.
    BbList list = unMarshallObjects(obj);
    if (list.isEmpty())
      return "";
    List<String> aList = new ArrayList<String>(list.size());    
    // Only the first element picks the persister, and every element is then cast to that type, so
    // a list mixing organization and course categories stops with ClassCastException at the first
    // mismatch, after the earlier ones were inserted.
    Object pObj = list.get(0);
    if (pObj instanceof OrganizationCategory) {
      OrganizationCategoryPersister p = (OrganizationCategoryPersister)getPersister("OrganizationCategoryPersister");     
      for(Iterator iter = list.iterator(); iter.hasNext();)
      {
        OrganizationCategory tmp = (OrganizationCategory)iter.next();
        p.insert(tmp);
        // The id is read after insert returns, and ids are added in list order, so the nth id
        // belongs to the nth category in the XML.
        aList.add(tmp.getId().toExternalString());
      }                  
    }      
    else {
      CourseCategoryPersister p = (CourseCategoryPersister)getPersister("CourseCategoryPersister");             
      for(Iterator iter = list.iterator(); iter.hasNext();)
      {
        CourseCategory tmp = (CourseCategory)iter.next();      
        p.insert(tmp);
        aList.add(tmp.getId().toExternalString());
      }          
    }    
    return ObjectSerializer.serializeObject(aList);    
  }
  
  /**
   * Same flow as insert but calls update on each category, with the same empty-input and
   * first-element rules.
   */
  public static String update(String obj)
    throws PersistenceException, ConstraintViolationException,
    ValidationException
  {
    BbList list = unMarshallObjects(obj);
    if (list.isEmpty())
      return "";
    List<String> aList = new ArrayList<String>(list.size());    
    Object pObj = list.get(0);
    if (pObj instanceof OrganizationCategory) {
      OrganizationCategoryPersister p = (OrganizationCategoryPersister)getPersister("OrganizationCategoryPersister");     
      for(Iterator iter = list.iterator(); iter.hasNext();)
      {
        OrganizationCategory tmp = (OrganizationCategory)iter.next();
        p.update(tmp);
        aList.add(tmp.getId().toExternalString());
      }                  
    }      
    else {
      CourseCategoryPersister p = (CourseCategoryPersister)getPersister("CourseCategoryPersister");             
      for(Iterator iter = list.iterator(); iter.hasNext();)
      {
        CourseCategory tmp = (CourseCategory)iter.next();      
        p.update(tmp);
        aList.add(tmp.getId().toExternalString());
      }          
    }    
    return ObjectSerializer.serializeObject(aList);    
  }
    
  /**
   * Same flow as insert but calls save on each category, one call per item and without a session.
   */
  public static String save(String obj)
    throws PersistenceException, ConstraintViolationException,
    ValidationException
  {
    BbList list = unMarshallObjects(obj);
    if (list.isEmpty())
      return "";
    List<String> aList = new ArrayList<String>(list.size());    
    Object pObj = list.get(0);
    if (pObj instanceof OrganizationCategory) {
      OrganizationCategoryPersister p = (OrganizationCategoryPersister)getPersister("OrganizationCategoryPersister");     
      for(Iterator iter = list.iterator(); iter.hasNext();)
      {
        OrganizationCategory tmp = (OrganizationCategory)iter.next();
        p.save(tmp);
        aList.add(tmp.getId().toExternalString());
      }                  
    }      
    else {
      CourseCategoryPersister p = (CourseCategoryPersister)getPersister("CourseCategoryPersister");             
      for(Iterator iter = list.iterator(); iter.hasNext();)
      {
        CourseCategory tmp = (CourseCategory)iter.next();      
        p.save(tmp);
        aList.add(tmp.getId().toExternalString());
      }          
    }    
    return ObjectSerializer.serializeObject(aList);    
  }
    
  public static String save(String obj, String session, String strProps)
    throws PersistenceException
  {
    // strProps is the serialized Authority settings that the client's session save sends as its
    // third argument; they are handed to RuntimeAuthority while the XML is parsed.
    Properties props = (Properties)ObjectSerializer.deSerializeObject(strProps);
    BbList list = unMarshallObjects(props, obj);
    // An empty list leaves pObj null, which is not an OrganizationCategory, so the course
    // persister receives the empty list.
    Object pObj = list.isEmpty() ? null : list.get(0);
    Results results = null;
    if (pObj instanceof OrganizationCategory) {
      OrganizationCategoryPersister p = (OrganizationCategoryPersister)getPersister("OrganizationCategoryPersister");     
      // The whole list is saved in one call under the session, unlike the per-item loops of the
      // sessionless methods.
      results = p.save(list, session);   
    }          
    else {
      CourseCategoryPersister p = (CourseCategoryPersister)getPersister("CourseCategoryPersister");                
      results = p.save(list, session);   
    } 
    // Ids are read after the save returns, in list order.
    Iterator iter = list.iterator();
    List<String> aList = new ArrayList<String>(list.size());
    AdminCategory tmp;    
    while (iter.hasNext())
    {
      tmp = (AdminCategory)iter.next();
      aList.add(tmp.getId().toExternalString());
    }    
    ((RemoteResults)results).setAttribute(ID_LIST, aList);               
    return ObjectSerializer.serializeObject(results);
  }

  public static void remove(String obj)
    throws PersistenceException, ValidationException
  {
    BbList list = unMarshallObjects(obj);
    // Only the first category is removed and any further ones in the document are not touched; a
    // document with none makes list.get(0) throw.
    Object pObj = list.get(0);
    if (pObj instanceof OrganizationCategory) {
      OrganizationCategoryPersister p = (OrganizationCategoryPersister)getPersister("OrganizationCategoryPersister");     
      p.remove((OrganizationCategory)pObj);
    }      
    else {
      CourseCategoryPersister p = (CourseCategoryPersister)getPersister("CourseCategoryPersister");             
      p.remove((CourseCategory)pObj);
    }
    
  }

  public static String removeList(String obj)
    throws PersistenceException, ValidationException
  {
    BbList list = unMarshallObjects(obj);
    // An empty list leaves pObj null and falls to the course persister, which receives the empty
    // list.
    Object pObj = list.isEmpty() ? null : list.get(0);
    if (pObj instanceof OrganizationCategory) {
      OrganizationCategoryPersister p = (OrganizationCategoryPersister)getPersister("OrganizationCategoryPersister");     
      return ObjectSerializer.serializeObject(p.remove(list));
    }      
    else {
      CourseCategoryPersister p = (CourseCategoryPersister)getPersister("CourseCategoryPersister");             
      return ObjectSerializer.serializeObject(p.remove(list));
    }            
  }

  
  /**
   * persisterType is looked up like any persister name and must name a SnapshotPersister or the
   * cast fails; the string its createSession returns is passed back unchanged.
   */
  public static String createSession(String dataSourceBatchUid, String persisterType)
    throws PersistenceException
  {
    SnapshotPersister p = (SnapshotPersister)getPersister(persisterType);    
    return p.createSession(dataSourceBatchUid);
  }
  
   /**
    * Used when the client sends a session token as a third argument; the token goes to the
    * persister and nothing is returned.
    */
   public static void createSession(String dataSourceBatchUid, String persisterType, String sessionId)
    throws PersistenceException
  {
    SnapshotPersister p = (SnapshotPersister)getPersister(persisterType);
    p.createSession(dataSourceBatchUid, sessionId);
  }

  public static void closeSession(String strSessionId, String persisterType)
    throws PersistenceException
  {
    SnapshotPersister p = (SnapshotPersister)getPersister(persisterType);
    p.closeSession(strSessionId);
  }
  
  public static String load(String batchUid, String loaderType)
      throws PersistenceException, KeyNotFoundException
  {
    AdminCategory obj = null;
    // Only the exact name "OrganizationCategoryLoader" takes the organization branch; any other
    // loaderType is looked up and cast to CourseCategoryLoader, and a null loaderType throws
    // NullPointerException at equals.
    if (loaderType.equals("OrganizationCategoryLoader")) 
    {
      OrganizationCategoryLoader oLoader = (OrganizationCategoryLoader)getLoader(loaderType);
      obj = oLoader.load(batchUid);  
    }      
    else 
    {
      CourseCategoryLoader cLoader = (CourseCategoryLoader)getLoader(loaderType);
      obj = cLoader.load(batchUid);
    } 
    // The loaded category is serialized with the client's converter, so the reply has the same XML
    // form the client sends.
    return ClientUtility.convertToString(obj);
  }

  public static String loadByTemplate(String template)
    throws PersistenceException
  {    
    BbList list = unMarshallObjects(template);
    if (list.isEmpty())
      return "";
    // The first parsed category serves as the template, and the matching categories come back
    // wrapped in one enterprise element.
    AdminCategory pObj = (AdminCategory)list.get(0);
    
    if (pObj instanceof OrganizationCategory) 
    {
      OrganizationCategoryLoader oLoader = (OrganizationCategoryLoader)getLoader("OrganizationCategoryLoader");
      list = oLoader.load((OrganizationCategory)pObj);  
    }      
    else 
    {
      CourseCategoryLoader cLoader = (CourseCategoryLoader)getLoader("CourseCategoryLoader");
      list = cLoader.load((CourseCategory)pObj);    
    } 
    return ClientUtility.convertToString(list);
  }

  private static Persister getPersister(String type)
      throws PersistenceException
  {
    // Looks up the database persister, whereas ClientUtility uses the XML persistence manager to
    // build its requests.
    return BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister(type);
  }
  
  private static Loader getLoader(String type)
    throws PersistenceException
  {
    return BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader(type);  
  }
  
  public static BbList unMarshallObjects(String src)
    throws PersistenceException
  {
    // Passes null properties, so RuntimeAuthority runs without Authority settings.
    return unMarshallObjects(null, src);      
  }
    
  public static BbList unMarshallObjects(Properties props, String src)
    throws PersistenceException
  {
    try
    {
      // The XML is encoded as UTF-8 bytes and run through RuntimeAuthority in MANUAL mode, and the
      // list of objects it built is returned.
      RuntimeAuthority ra = new RuntimeAuthority(props, new ByteArrayInputStream(src.getBytes("UTF-8")), Authority.Operation.MANUAL);
      ra.execute();
      return ra.getObjectList();  
    }
    catch (Exception exc)
    {
      // Any failure, such as malformed XML, a null src or an error inside RuntimeAuthority, comes
      // back as a PersistenceException wrapping the cause.
      throw new PersistenceException(exc);
    }    
  }

  
}
