/*
 * Declares how a CourseToc is turned into a DOM element of archive XML.
 */
package blackboard.persist.navigation;

import blackboard.data.ValidationException;
import blackboard.data.navigation.CourseToc;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The persister registered under TYPE (implementation: CourseTocXmlPersisterImpl).
 */
public interface CourseTocXmlPersister extends Persister
{
  public static final String TYPE = "CourseTocXmlPersister";

  /**
   * d supplies the document for the returned element. Invalid entries are reported as
   * ValidationException.
   */
  public Element persist( CourseToc ct, Document d) throws ValidationException, PersistenceException;
}
