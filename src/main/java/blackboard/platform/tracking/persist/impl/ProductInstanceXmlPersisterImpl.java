/*
 * Writes a ProductInstance as a PRODUCT_INSTANCE element that carries its installation id and
 * default host name, with one nested activity element per summary. The nested elements come from
 * the ProductInstanceActivityXmlPersister, looked up by name from the persistence service, so
 * activity formatting stays in that one class. persistList wraps several instances under
 * PRODUCT_INSTANCES.
 */
package blackboard.platform.tracking.persist.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.tracking.data.ProductInstance;
import blackboard.platform.tracking.data.ProductInstanceActivity;
import blackboard.platform.tracking.persist.ProductInstanceActivityXmlPersister;
import blackboard.platform.tracking.persist.ProductInstanceXmlPersister;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implementation of blackboard.platform.tracking.persist.ProductInstanceXmlPersister
 * Business object: ProductInstances
 *
 */
public class ProductInstanceXmlPersisterImpl extends BaseXmlPersister implements ProductInstanceXmlPersister, ProductInstanceXmlDef
{
	public static final String TYPE="ProductInstanceXmlPersister";


  /**
   * @see blackboard.platform.tracking.persist.ProductInstanceXmlPersister#persist(ProductInstance, Document)
   */
  @Override
public Element persist(ProductInstance obj, Document doc) throws ValidationException, PersistenceException
  {
    // Make the root
    Element root = doc.createElement("PRODUCT_INSTANCE");
    // set all the attributes
    root.setAttribute("BBUID", obj.getVirtualInstallation().getBbUid());
    // Both attribute values are read through related objects, so a null virtual installation or
    // default virtual host makes these calls throw NullPointerException.
    root.setAttribute("HOSTNAME", obj.getDefaultVirtualHost().getHostname());

    // now the activity summaries
    BbList data = obj.getActivitySummaries();
    // A null summary list skips the block below, leaving PRODUCT_INSTANCE with its attributes
    // only.
    Iterator iterator = (data!=null ? data.iterator() : null);
    if ( iterator!=null )
    {
      Element child = null;
      ProductInstanceActivity pia = null;
      // Looked up once per call, and only when there is a summary list to write.
      ProductInstanceActivityXmlPersister localObj = (ProductInstanceActivityXmlPersister)BbServiceManager.getPersistenceService().getXmlPersistenceManager().getPersister("ProductInstanceActivityXmlPersister");
      while ( iterator.hasNext() )
      {
        pia = (ProductInstanceActivity)iterator.next();
        // Each child is appended in the order of the summary list.
        child = localObj.persist(pia, doc);
        root.appendChild(child);
      }// end while
    }// end if

    // return the root
    return root;
  }// end persist

  /**
   * @see blackboard.platform.tracking.persist.ProductInstanceXmlPersister#persistList(BbList, Document)
   */
  @Override
public Element persistList(BbList list, Document doc) throws ValidationException, PersistenceException
  {
    // Make the root
    Element root = doc.createElement("PRODUCT_INSTANCES");
    // loop through all the instances...
    for (Iterator i = list.iterator(); i.hasNext(); )
    { // ...marshalling as you go
      // The instances keep the list's order; an element that is not a ProductInstance throws
      // ClassCastException.
      root.appendChild(persist((ProductInstance)i.next(), doc));
    }// end for
    return root;
  }

}
