/*
 * Declares how a ButtonStyle is turned into a DOM element of archive XML.
 */
package blackboard.persist.course;

import blackboard.data.ValidationException;
import blackboard.data.course.ButtonStyle;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The persister registered under TYPE (implementation: ButtonStyleXmlPersisterImpl).
 */
public interface ButtonStyleXmlPersister extends Persister
{
  public static final String TYPE = "ButtonStyleXmlPersister";

  /**
   * doc supplies the document for the result, which is returned rather than stored.
   */
  public Element persist(ButtonStyle obj, Document doc) throws ValidationException, PersistenceException;
}
