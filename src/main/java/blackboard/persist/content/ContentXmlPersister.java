/*
 * Declares how Content is written to XML: persist takes the Content and a DOM Document and returns
 * an Element. The implementation is bound by the TYPE name.
 */
package blackboard.persist.content;

import blackboard.data.ValidationException;
import blackboard.data.content.Content;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The persister registered under TYPE (implementation: ContentXmlPersisterImpl).
 */
public interface ContentXmlPersister extends Persister
{
  /**
   * The name this persister is bound and looked up by; callers must ask for this exact string.
   */
  public static final String TYPE = "ContentXmlPersister";

  /**
   * ValidationException is declared beside PersistenceException, so invalid Content is reported
   * apart from a failed write.
   */
  public Element persist(Content parmContent, Document parmDoc) throws ValidationException, PersistenceException;
}
