/*
 * Writes a Product as a PRODUCT element holding its client id, owned id and version, then nests
 * one element per instance. Nesting is handed to the ProductInstanceXmlPersister fetched by name,
 * which in turn nests activity elements. The result is the three-level tree PRODUCT,
 * PRODUCT_INSTANCE, PRODUCT_INSTANCE_ACTIVITY.
 */
package blackboard.platform.tracking.persist.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.tracking.data.Product;
import blackboard.platform.tracking.data.ProductInstance;
import blackboard.platform.tracking.persist.ProductInstanceXmlPersister;
import blackboard.platform.tracking.persist.ProductXmlPersister;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implementation of blackboard.platform.tracking.persist.ProductXmlPersister
 * Business object: Products
 *
 */
public class ProductXmlPersisterImpl extends BaseXmlPersister implements ProductXmlPersister, ProductXmlDef
{
	public static final String TYPE="ProductXmlPersister";

  	/**
   * @see blackboard.platform.tracking.persist.ProductXmlPersister#persist(Product, Document)
   */
  @Override
public Element persist(Product obj, Document doc) throws ValidationException, PersistenceException
  {
    // Make the root
    Element root = doc.createElement("PRODUCT");
    // set all the attributes
    root.setAttribute("CLIENT_ID", obj.getClientId());
    root.setAttribute("PRODUCT_OWNED_ID", obj.getProductOwnedId());
    root.setAttribute("PRODUCT_VERSION", obj.getProductVersion());

    // now the instances
    BbList data = obj.getInstances();
    // A null instance list leaves the PRODUCT element without children.
    Iterator iterator = (data!=null ? data.iterator() : null);
    if ( iterator!=null )
    {
      Element child = null;
      ProductInstance pi = null;
      // Fetched by the same name that ProductInstanceXmlPersisterImpl holds in TYPE.
      ProductInstanceXmlPersister localObj = (ProductInstanceXmlPersister)BbServiceManager.getPersistenceService().getXmlPersistenceManager().getPersister("ProductInstanceXmlPersister");
      while ( iterator.hasNext() )
      {
        pi = (ProductInstance)iterator.next();
        child = localObj.persist(pi, doc);
        // A null child is skipped rather than appended, so the output holds only the instances the
        // delegate actually rendered.
        if ( child!=null )
        {
          root.appendChild(child);
        }// end if
      }// end while
    }// end if

    // return the root
    return root;
  }// end persist

}
