/*
 * Declares how an AvailabilityRule is read from archive XML, either from a parsed DOM element or
 * from a raw input stream.
 */
package blackboard.persist.content.avlrule;

import blackboard.data.content.avlrule.AvailabilityRule;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;
import org.w3c.dom.Element;

/**
 * The loader registered under TYPE (implementation: AvailabilityRuleXmlLoaderImpl).
 */
public interface AvailabilityRuleXmlLoader extends Loader
{
  public static final String TYPE = "AvailabilityRuleXmlLoader";

  public AvailabilityRule load(Element rootElement) throws IllegalArgumentException, PersistenceException;

  /**
   * Takes unparsed input, while the Element overload expects the rule's root element, already
   * parsed.
   */
  public AvailabilityRule load(InputStream is) throws IllegalArgumentException, PersistenceException;
}
