package blackboard.persist.pool;

import blackboard.data.ValidationException;
import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* This class takes a Pool and unrolls it into an 
* org.w3c.dom.Element
*/
public interface PoolXmlPersister extends Persister
{
  /**
   * The type associated with this persister
   */
  public static final String TYPE = "PoolXmlPersister";
  
  /**
   * Populates the xml document with the data objects contained in the passed Assessment
   * @param data assessment object which is to be unrolled into xml.
   * @param doc document which will contain the unrolled pool
   * @return Element which contains the unrolled xml representation of a pool.
   */
  public Element persist( Assessment data, Document doc ) throws ValidationException, PersistenceException;
}
