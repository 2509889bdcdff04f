/*
 * Declares a persister that writes ProductInstance objects into a DOM Document, either one object
 * or a BbList of them, with each call returning an Element.
 */
package blackboard.platform.tracking.persist;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.tracking.data.ProductInstance;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML persister for handling ProductInstance objects.
 * 
 */

public interface ProductInstanceXmlPersister extends Persister {
  public static final String TYPE = "ProductInstanceXmlPersister";

  public Element persist(ProductInstance productInstance, Document document)
      throws ValidationException, PersistenceException;

  /**
   * The list parameter is a raw BbList, so the compiler does not check the type of its elements.
   */
  public Element persistList(BbList productInstance, Document document)
      throws ValidationException, PersistenceException;
}
