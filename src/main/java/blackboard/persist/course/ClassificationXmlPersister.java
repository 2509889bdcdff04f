/*
 * Declares how a Classification is turned into a DOM element of archive XML.
 */
package blackboard.persist.course;

import blackboard.data.ValidationException;
import blackboard.data.course.Classification;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The persister registered under TYPE (implementation: ClassificationXmlPersisterImpl).
 */
public interface ClassificationXmlPersister extends Persister
{
  public static final String TYPE = "ClassificationXmlPersister";

  /**
   * The element is built for doc and returned. Invalid data is reported as ValidationException.
   */
  public Element persist(Classification obj, Document doc) throws ValidationException, PersistenceException;
}
