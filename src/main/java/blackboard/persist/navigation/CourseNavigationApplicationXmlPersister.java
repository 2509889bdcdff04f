package blackboard.persist.navigation;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.navigation.CourseNavigationApplication;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*************************************************************
 * The interface allowing objects of type
 * CourseNavigationApplication to be persisted
 * (saved) into XML.
 ************************************************************/
public interface CourseNavigationApplicationXmlPersister extends Persister {

  /**
   * The service type under which this persister is registered
   * with the persistence manager.
   */
  public static final String TYPE="CourseNavigationApplicationXmlPersister";

 /**
  * Persists the object
  * @param objectMetadata The object
  * @param owner The owning XML document
  * @return The created XML element
  * @throws ValidationException if an invalid
  * CourseNavigationApplication is attempted to be saved.
  * @throws PersistenceException if an issue arises
  * when persisting the object.
  */
  public Element persist(CourseNavigationApplication objectMetadata, Document owner)
                throws ValidationException, PersistenceException;

 /**
  * Persists the list
  * @param objectMetadata The list of objects
  * @param owner The owning XML document
  * @return The created XML element
  * @throws ValidationException if an invalid
  * BbList is attempted to be saved.
  * @throws PersistenceException if an issue arises
  * when persisting the object.
  */
  public Element persistList(BbList objectMetadata, Document owner)
                throws ValidationException, PersistenceException;


}
