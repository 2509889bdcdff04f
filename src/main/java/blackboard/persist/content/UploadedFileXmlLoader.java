/*
 * Declares how an UploadedFile is read from an already parsed DOM element of archive XML.
 */
package blackboard.persist.content;

import blackboard.data.content.UploadedFile;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import org.w3c.dom.Element;

/**
 * The loader registered under TYPE (implementation: UploadedFileXmlLoaderImpl).
 */
public interface UploadedFileXmlLoader extends Loader
{
  public static final String TYPE = "UploadedFileXmlLoader";

  /**
   * Has no InputStream overload, unlike the other XML loaders, so callers parse the XML first.
   */
  public UploadedFile load(Element uploadedFileElement) throws PersistenceException;
}
