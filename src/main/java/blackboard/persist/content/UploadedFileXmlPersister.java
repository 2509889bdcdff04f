/*
 * Declares how an UploadedFile is turned into a DOM element of archive XML.
 */
package blackboard.persist.content;

import blackboard.data.content.UploadedFile;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The persister registered under TYPE (implementation: UploadedFileXmlPersisterImpl).
 */
public interface UploadedFileXmlPersister extends Persister
{
  public static final String TYPE = "UploadedFileXmlPersister";

  /**
   * Declares no ValidationException, unlike the sibling XML persisters. Only PersistenceException
   * is declared.
   */
  public Element persist (UploadedFile uploadedFile, Document doc) throws PersistenceException;
}
