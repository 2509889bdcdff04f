package blackboard.persist.content;

import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;
import java.util.List;

/**
 * <p>
 * ContentStatusXmlLoader loads ContentStatus data from an XML input stream.
 * 
 */
public interface ContentStatusXmlLoader extends Loader
{

  /**
   * Spring bean lookup key
   */
  public final static String TYPE = "ContentStatusXmlLoader";


  /**
   * Returns a raw List of ContentStatus objects read from the stream. Callers cast each element.
   */
  public List loadList(InputStream is)
      throws PersistenceException;

}
