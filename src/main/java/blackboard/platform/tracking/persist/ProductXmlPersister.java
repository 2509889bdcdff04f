package blackboard.platform.tracking.persist;

import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.tracking.data.Product;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML persister for handling Product objects.
 * 
 */

public interface ProductXmlPersister extends Persister {
  /**
   * Name used to look up this persister.
   */
  public static final String TYPE = "ProductXmlPersister";

  public Element persist(Product product, Document document)
      throws ValidationException, PersistenceException;
}
