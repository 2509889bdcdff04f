/*
 * Declares a Loader sub-interface whose single method builds a portal Module from a DOM element.
 */
package blackboard.portal.persist;

import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.portal.data.Module;

import org.w3c.dom.Element;

/**
 * Loads a portal module from its XML element.
 */
public interface ModuleXmlLoader extends Loader
{
  public static final String TYPE = "ModuleXmlLoader";

  /**
   * IllegalArgumentException is unchecked, so declaring it only documents it; callers must still
   * handle the checked PersistenceException.
   */
  public Module load(Element rootElement) throws IllegalArgumentException, PersistenceException;
}
