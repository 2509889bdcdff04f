package blackboard.persist.pool;

import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;

/**
 * Interface class for loading the pool object
 * from an XML document.
 *
 */
public interface PoolXmlLoader extends Loader
{
  /**
   * The type associated with this class
   */
  public static final String TYPE =  "PoolXmlLoader"; 
  
  /**
   * Loads a pool object from the passed inputstream. The input stream should contain the 
   * xml content which represents the pool object.
   * @param in inputstream
   * @return pool object contained in the inputstream
   * @throws IllegalArgumentException if the input is not acceptable
   * @throws PersistenceException if the XML document is badly formed.
   */
  public Assessment load( InputStream in ) throws IllegalArgumentException, PersistenceException;
}
