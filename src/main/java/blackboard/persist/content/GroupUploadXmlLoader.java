package blackboard.persist.content;

import blackboard.base.BbList;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;

/**
 * This interface that defines methods for loading GroupUpload objects from XML input streams.
 * 
 * 
 */
public interface GroupUploadXmlLoader extends Loader
{

  /**
   * Spring bean lookup key.
   */
  public final static String TYPE = "GroupUploadXmlLoader";


  /**
   * Load a list of groups from the XML received in the input stream
   * 
   * @param is
   *          XML with group data
   * @return list of groups
   * @throws PersistenceException
   */
  public BbList loadList(InputStream is)
      throws PersistenceException;
}
