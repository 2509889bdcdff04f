/*
 * Declares how a StaffInfo is read from archive XML, either from a parsed DOM element or from a
 * raw input stream.
 */
package blackboard.persist.content;

import blackboard.data.content.StaffInfo;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;
import org.w3c.dom.Element;

/**
 * The loader registered under TYPE (implementation: StaffInfoXmlLoaderImpl).
 */
public interface StaffInfoXmlLoader extends Loader
{
  public static final String TYPE = "StaffInfoXmlLoader";

  public StaffInfo load(Element staffInfoElement) throws IllegalArgumentException, PersistenceException;

  /**
   * Accepts unparsed input, whereas the Element overload expects the StaffInfo element itself.
   */
  public StaffInfo load(InputStream is) throws IllegalArgumentException, PersistenceException;
}
