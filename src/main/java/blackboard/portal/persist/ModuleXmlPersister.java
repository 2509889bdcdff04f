package blackboard.portal.persist;

import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.portal.data.Module;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a portal module as an XML element of the given document.
 */
public interface ModuleXmlPersister extends Persister
{
  public static final String TYPE = "ModuleXmlPersister";

  public Element persist(Module obj, Document doc) throws ValidationException, PersistenceException;
}
