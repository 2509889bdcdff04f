/*
 * Declares how Metadata is turned into a DOM element of archive XML.
 */
package blackboard.persist.content.metadata;

import blackboard.data.ValidationException;
import blackboard.data.content.metadata.Metadata;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The persister registered under TYPE (implementation: MetadataXmlPersisterImpl).
 */
public interface MetadataXmlPersister extends Persister
{
  public static final String TYPE = "MetadataXmlPersister";

  /**
   * The element is built for doc and returned. Invalid metadata is reported as
   * ValidationException.
   */
  public Element persist(Metadata obj, Document doc) throws ValidationException, PersistenceException;
}
