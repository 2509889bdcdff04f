package blackboard.persist.section;

import blackboard.data.qti.asi.section.Section;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;

/**
 * Interface class for loading the section object
 * from an XML document.
 *
 */
public interface SectionXmlLoader extends Loader
{
  /**
   * The type associated with this class
   */
  public static final String TYPE =  "SectionXmlLoader"; 
  
  /**
   * Loads a Section object from the passed inputstream. The input stream should contain the 
   * xml content which represents the Section object.
   * @param in inputstream
   * @return Section object contained in the inputstream
   * @throws IllegalArgumentException if the input is not acceptable
   * @throws PersistenceException if the XML document is badly formed.
   */
  public Section load( InputStream in ) throws IllegalArgumentException, PersistenceException;
}
