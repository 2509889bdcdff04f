package blackboard.admin.persist.user;

import blackboard.admin.data.user.Person;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

/**
 * PersonLoader will load either one specific bb object or many non-specific 
 * bb object.
 * 
 * <pre>
 * <b><u>Example(s)</u></b><br>
 *   // Example 1: Loading one specific bb object given the bb object unique key.
 *   PersonLoader l = PersonLoader.Default.getInstance();
 *   Person dso = l.load(strKey);
 *
 *   // Example 2: Loading many non-specific bb object given a template.
 *   Person dso = new Person();
 *   dso.setTitle("*title*");
 *   PersonLoader l = PersonLoader.Default.getInstance();
 *   BbList dsoList = l.load(dso);
 * </pre>
 */
public interface PersonLoader extends Loader
{
  /**
   * This type associates the Persister with the Persistence Manager.  
   */
  public static final String TYPE = "PersonLoader";

  /**
   * This method is used to load one specific bb object given the bb object 
   * unique key.
   * 
   * @param strKey A String representing the key of the bb object to load.
   * @return A bb object representing the data store object.
   * @throws KeyNotFoundException if the key is not found.
   * @throws PersistenceException an unknown error occured.
   */
  public Person load(String strKey) throws KeyNotFoundException, 
    PersistenceException;

  /**
   * This method is used to load many non-specific bb object given a template.
   * 
   * @param objToFind A bb object representing the template use to search 
   * (key &amp; list members switch off are ignored).
   * @return BbList A list of one or many bb object.
   * @throws PersistenceException an unknown error occured.
   */
  public BbList load(Person objToFind) throws PersistenceException;

  final public class Default
  {
    /**
     * The loader is looked up by TYPE in the database persistence manager rather than constructed
     * here, so callers get whichever implementation is registered under that name.
     */
    public static PersonLoader getInstance() 
      throws PersistenceException
    {
      BbPersistenceManager pm = 
        BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast throws ClassCastException if the object registered under TYPE does not implement
      // PersonLoader, so TYPE must match the registered name exactly.
      return (PersonLoader)pm.getLoader(TYPE);
    }
  }
}
