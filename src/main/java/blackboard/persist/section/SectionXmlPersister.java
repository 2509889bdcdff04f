package blackboard.persist.section;

import blackboard.data.ValidationException;
import blackboard.data.qti.asi.section.Section;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* This class takes a Section and unrolls it into an 
* org.w3c.dom.Element
*/
public interface SectionXmlPersister extends Persister
{
  /**
   * The type associated with this persister
   */
  public static final String TYPE = "SectionXmlPersister";
  
  /**
   * Populates the xml document with the data objects contained in the passed Section
   * @param data Section object which is to be unrolled into xml 
   * @param doc document which will contain the unrolled section
   * @return Element which contains the unrolled xml representation of a Section.
   */
  public Element persist( Section data, Document doc ) throws ValidationException, PersistenceException;
}
