package blackboard.admin.persist.user;

import blackboard.admin.data.user.Person;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The Dvo xml persister object.  xml persister are generally use when an object
 * is to be send outside the context of the persistence service or outside the
 * VM.  
 */
public interface PersonXmlPersister extends Persister
{  
  /**
   * This type associates the Persister with the xml persistence Manager.  
   */
  public static final String TYPE = "PersonXmlPersister";
  
  /**
   * This method will marshall an object into an xml fragment.
   * 
   * @param obj The object to be inserted into the parent dom document.
   * @param parent The parent dom document.
   * @return An xml representation of the object.
   */
  public Element persist(Person obj, Document parent);

  /**
   * This final internal class is being used to instantiate the 
   * <code>PersonXmlPersister</code> interface.
   */  
  final public class Default
  {
    public static PersonXmlPersister getInstance() 
      throws PersistenceException
    {
      // This uses the XML persistence manager, not the database one, because this persister turns
      // a Person into a DOM element rather than writing to the data store.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService()
        .getXmlPersistenceManager();
      // The cast throws ClassCastException if the object registered under TYPE is not a
      // PersonXmlPersister.
      return (PersonXmlPersister)pm.getPersister(TYPE);
    }
  }
}
