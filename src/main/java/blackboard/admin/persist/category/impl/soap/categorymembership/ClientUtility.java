/*
 * Packages category-membership operations as remote calls: each public operation method records a
 * remote method name and fills an argument vector, which the caller then reads through
 * getObjectNameSpace, getMethodName and getArguments to issue the call. Memberships travel as XML
 * text built by convertToString, which picks an XML persister by the membership's runtime type.
 * Session-bound saves also carry the serialized Authority settings. ServerUtility in this package
 * has static methods with the same names and argument order that receive these calls. Both fields
 * are overwritten by every preparing call, so the name and arguments must be read before the next
 * call is prepared.
 */
package blackboard.admin.persist.category.impl.soap.categorymembership;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.CategoryMembership;
import blackboard.admin.data.category.CourseCategoryMembership;
import blackboard.admin.data.category.OrganizationCategoryMembership;
import blackboard.admin.persist.category.CourseCategoryMembershipXmlPersister;
import blackboard.admin.persist.category.OrganizationCategoryMembershipXmlPersister;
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

public class ClientUtility implements IClientUtility
{

  /**
   * Same value that getObjectNameSpace returns; the remote side is addressed by this namespace.
   */
  private static final String SOAP_URN = "urn:CategoryMembershipServerUtility";

  private static final String SAVE = "save";

  private static final String INSERT = "insert";

  private static final String UPDATE = "update";

  private static final String REMOVE = "remove";

  private static final String REMOVE_LIST = "removeList";

  private static final String CREATE_SESSION = "createSession";

  private static final String CLOSE_SESSION = "closeSession";

  private static final String LOAD = "load";

  private static final String LOAD_BY_TEMPLATE = "loadByTemplate";

  /**
   * Name of the remote method for the most recently prepared call; it stays null until a preparing
   * method runs.
   */
  private String _sMethod;

  /**
   * Positional arguments for the prepared call, in the order the matching ServerUtility method
   * declares its parameters.
   */
  private Vector _vArgs;

  public ClientUtility()
  {
    _vArgs = new Vector();
  }

  public String getObjectNameSpace()
  {
    return "urn:CategoryMembershipServerUtility";
  }

  public String getMethodName()
  {
    return _sMethod;
  }

  public Vector getArguments()
  {
    return _vArgs;
  }

  public void createSession(String dataSourceBatchUid, String persisterType)
  {
    _sMethod = "createSession";
    // Clearing first keeps the arguments of an earlier prepared call out of this one; every
    // preparing method in this class does the same.
    _vArgs.removeAllElements();
    _vArgs.add(dataSourceBatchUid);
    _vArgs.add(persisterType);
  }

  /**
   * Three arguments select the server overload that registers the session under the given id
   * instead of returning a new one.
   */
  public void createSession(String dataSourceBatchUid, String persisterType, String session)
  {
    _sMethod = "createSession";
    _vArgs.removeAllElements();
    _vArgs.add(dataSourceBatchUid);
    _vArgs.add(persisterType);
    _vArgs.add(session);
  }

  public void closeSession(String strSessionId, String persisterType)
  {
    _sMethod = "closeSession";
    _vArgs.removeAllElements();
    _vArgs.add(strSessionId);
    _vArgs.add(persisterType);
  }

  /**
   * The server resolves loaderType as a loader name: only "OrganizationCategoryMembershipLoader"
   * selects the organization loader, and any other value selects the course loader.
   */
  public void load(String crsBatchUid, String categoryBatchUid, String loaderType)
  {
    _sMethod = "load";
    _vArgs.removeAllElements();
    _vArgs.add(crsBatchUid);
    _vArgs.add(categoryBatchUid);
    _vArgs.add(loaderType);
  }

  /**
   * Sends the template as a one-element XML document under the loadByTemplate name, and the server
   * uses it to find matching memberships.
   */
  public void load(CategoryMembership template)
      throws PersistenceException
  {
    _sMethod = "loadByTemplate";
    _vArgs.removeAllElements();
    _vArgs.add(convertToString(template));
  }

  public void save(IAdminObject obj, String strSessionId)
      throws PersistenceException
  {
    _sMethod = "save";
    _vArgs.removeAllElements();
    _vArgs.add(convertToString((CategoryMembership)obj));
    _vArgs.add(strSessionId);
    // The third argument is the serialized Authority settings; the server deserializes it as
    // Properties and passes it to its XML parser.
    _vArgs.add(ObjectSerializer.serializeObject(Authority.getSettings()));
  }

  public void save(BbList objList, String strSessionId)
      throws PersistenceException
  {
    _sMethod = "save";
    _vArgs.removeAllElements();
    // The whole list goes in one enterprise-rooted string, so the server parses all memberships in
    // one pass and picks the persister from the first element only.
    _vArgs.add(convertToString(objList));
    _vArgs.add(strSessionId);
    _vArgs.add(ObjectSerializer.serializeObject(Authority.getSettings()));
  }

  public void remove(BbList objList)
      throws PersistenceException
  {
    // Mapped to removeList rather than remove; the server answers with the serialized result of
    // removing the whole list.
    _sMethod = "removeList";
    _vArgs.removeAllElements();
    _vArgs.add(convertToString(objList));
  }

  public void save(CategoryMembership objToSave)
      throws PersistenceException
  {
    // Without a session id this reaches the server's one-argument save, which saves each
    // membership and returns their ids.
    _sMethod = "save";
    _vArgs.removeAllElements();
    _vArgs.add(convertToString(objToSave));
  }

  public void save(CategoryMembership objToSave, String strSessionId)
      throws PersistenceException
  {
    _sMethod = "save";
    _vArgs.removeAllElements();
    _vArgs.add(convertToString(objToSave));
    _vArgs.add(strSessionId);
    _vArgs.add(ObjectSerializer.serializeObject(Authority.getSettings()));
  }

  public void insert(CategoryMembership objToSave)
      throws PersistenceException
  {
    _sMethod = "insert";
    _vArgs.removeAllElements();
    _vArgs.add(convertToString(objToSave));
  }

  public void update(CategoryMembership objToSave)
      throws PersistenceException
  {
    _sMethod = "update";
    _vArgs.removeAllElements();
    _vArgs.add(convertToString(objToSave));
  }

  public void remove(CategoryMembership objToRemove)
      throws PersistenceException
  {
    _sMethod = "remove";
    _vArgs.removeAllElements();
    _vArgs.add(convertToString(objToRemove));
  }

  /**
   * Builds an empty DOM document, lets the type-specific XML persister create the membership's
   * element, attaches it as root and serializes the document to a string. Any build or
   * serialization error comes back as a PersistenceException.
   */
  protected static String convertToString(CategoryMembership obj)
      throws PersistenceException
  {

    Persister persister = null;
    Document doc;
    try
    {
      doc = XmlUtil.buildDocument();
    }
    catch (Exception e)
    {
      throw new PersistenceException(e);
    }
    Element element = null;
    // Only organization memberships take this branch; every other membership, null included, goes
    // to the course branch and is cast to CourseCategoryMembership.
    if (obj instanceof OrganizationCategoryMembership)
    {
      persister = (OrganizationCategoryMembershipXmlPersister)BbServiceManager
          .getPersistenceService().getXmlPersistenceManager()
          .getPersister("OrganizationCategoryMembershipXmlPersister");
      element = ((OrganizationCategoryMembershipXmlPersister)persister)
          .persist((OrganizationCategoryMembership)obj, doc);
    }
    else
    {
      persister = (CourseCategoryMembershipXmlPersister)BbServiceManager
          .getPersistenceService().getXmlPersistenceManager()
          .getPersister("CourseCategoryMembershipXmlPersister");
      element = ((CourseCategoryMembershipXmlPersister)persister).persist(
          (CourseCategoryMembership)obj, doc);
    }
    // The persister only creates the element against doc; without this append the element would
    // not be part of the serialized output.
    doc.appendChild(element);
    String tmp = null;
    try
    {
      tmp = XmlUtil.createStringFromDoc(doc, false);
      return tmp;
    }
    catch (IOException io)
    {
      throw new PersistenceException(io);
    }
    catch (Exception e)
    {
      throw new PersistenceException(e);
    }
  }

  /**
   * Concatenates each membership's own serialized document between enterprise tags, and an empty
   * list yields "<enterprise></enterprise>". Example: two memberships give "<enterprise>" + first
   * XML + second XML + "</enterprise>".
   */
  protected static String convertToString(BbList list)
      throws PersistenceException
  {
    StringBuffer sb = new StringBuffer();
    Iterator iter = list.iterator();
    sb.append("<enterprise>");
    while (iter.hasNext())
      sb.append(convertToString((CategoryMembership)iter.next()));
    sb.append("</enterprise>");
    return sb.toString();
  }

}
