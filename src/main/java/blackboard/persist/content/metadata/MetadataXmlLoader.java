/*
 * Declares how Metadata is read from archive XML, either from a parsed DOM element or from a raw
 * input stream.
 */
package blackboard.persist.content.metadata;

import blackboard.data.content.metadata.Metadata;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;
import org.w3c.dom.Element;

/**
 * The loader registered under TYPE (implementation: MetadataXmlLoaderImpl).
 */
public interface MetadataXmlLoader extends Loader
{
  public static final String TYPE = "MetadataXmlLoader";

  public Metadata load(Element rootElement) throws IllegalArgumentException, PersistenceException;

  /**
   * Takes unparsed input, unlike the Element overload, which is given the Metadata root element.
   */
  public Metadata load(InputStream inputStream) throws IllegalArgumentException, PersistenceException;
}
