package blackboard.persist.navigation;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.navigation.CourseNavigationItem;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*************************************************************
 * The interface allowing objects of type
 * CourseNavigationItem to be persisted
 * (saved) into XML.
 ************************************************************/
public interface CourseNavigationItemXmlPersister extends Persister {

  /**
   * The service type under which this persister is registered
   * with the persistence manager.
   */
  public static final String TYPE="CourseNavigationItemXmlPersister";

 /**
  * Persists the object
  * @param objectToPersist The object
  * @param owner The owning XML document
  * @return The created XML element
  * @throws ValidationException if an invalid
  * CourseNavigationItem is attempted to be saved.
  * @throws PersistenceException if an issue arises
  * when persisting the object.
  */
  public Element persist(CourseNavigationItem objectToPersist, Document owner)
                throws ValidationException, PersistenceException;

 /**
  * Persists the list
  * @param objectToPersist The list of objects
  * @param owner The owning XML document
  * @return The created XML element
  * @throws ValidationException if an invalid
  * BbList is attempted to be saved.
  * @throws PersistenceException if an issue arises
  * when persisting the object.
  */
  public Element persistList(BbList objectToPersist, Document owner)
                throws ValidationException, PersistenceException;


}
