package blackboard.persist.pool.impl;

import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.persist.PersistenceException;
import blackboard.persist.assessment.XmlParser;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.persist.pool.PoolXmlLoader;

import java.io.InputStream;

/**
 * Loads a pool object from an xml document. 
 *
 */
public class PoolXmlLoaderImpl_Bb5x extends BaseXmlLoader implements PoolXmlLoader
{
  /**
   * Loads the content from the inputstream 
   * and returns a pool object.
   * @param in inputstream containing a pool object's xml representation
   * @return the authored object
   * @throws PersistenceException if the document is badly formed
   */
  public Assessment load( InputStream in ) throws IllegalArgumentException, PersistenceException
  {
    XmlParser parser;
    
    try 
    { 
      // Any failure while building or running the parser, including malformed XML, is rethrown as
      // a PersistenceException with the cause attached.
      parser = new XmlParser( in ); 
      parser.execute();
    }
    catch(Exception e) 
    { 
        throw new PersistenceException("Unable to complete load", e); 
    }
    
    // The parsed object is cast to Assessment; any other result type raises a ClassCastException.
    return (Assessment)parser.getObject();
  }
}
