package blackboard.persist.content;

import blackboard.base.BbList;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;

/**
 * This interface that defines methods for loading Course Upload objects from
 * XML input streams.
 * 
 *  
 */
public interface CourseUploadXmlLoader extends Loader
{

  /**
   * Spring bean lookup key.
   */
  public final static String TYPE = "CourseUploadXmlLoader";


  /**
   * Load a list of course uploads from the XML received in the input stream
   * 
   * @param is
   *          XML with course upload data
   * @return list of course uploads
   * @throws PersistenceException
   */
  public BbList loadList(InputStream is)
      throws PersistenceException;
}
