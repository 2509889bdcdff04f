package blackboard.apps.cx.manifest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  Manages an item of an IMS Manifest.
 */
public class Item
{
	// instance variables
	private String _strId = null;
	private String _strTitle = null;
	/**
	 * Children are kept in insertion order, and getItems iterates this list directly.
	 */
	private List _listItems = new ArrayList();
	
	/**
	 * An item has at most one resource. Manifest.traverseItem registers it under its identifier.
	 */
	private Resource _resource = null;
	
	private Manifest _manifest = null;
	
	/**
	 *  Creates an item for the Manifest.  Only the manifest in which it 
	 *  was created should call this function.
	 *  
	 *  @param manifest  Manifest this item belongs to
	 *  @param strId  ID for this item
	 *  @param strTitle  Title of this item
	 */
	protected Item(Manifest manifest, String strId, String strTitle)
	{
		_manifest = manifest;
		// The identifier comes from Manifest.createUniqueId, for example "itm00001".
		_strId = strId;
		// May be an empty string when made through Manifest.createItem().
		_strTitle = strTitle;
	}
	
	/**
	 *  @return the identifier for this package item
	 */
	public String getIdentifier()
	{  return _strId;  }
	
	/**
	 *  Return the title of this item
	 *  
	 *  @return descriptive title of this item
	 */
	public String getTitle()
	{  return _strTitle;  }
	
	/**
	 *  Sets the title of this item to passed-in string.
	 *  
	 *  @param strTitle  New title for this item
	 */
	public void setTitle(String strTitle)
	{  _strTitle = strTitle;  }
	
	/**
	 *  Associates this entry with given resource.
	 *  
	 *  @param res  Resource for this item
	 */
	public void setResource(Resource res)
	{  _resource = res;  }
	
	/**
	 *  Get resource associated with this item
	 *  
	 *  @return resource for this entry
	 */
	public Resource getResource()
	{  return _resource;  }
	
	/**
	 *  Gets the children of this item in an {@link java.util.Iterator}.
	 *  
	 *  @return Iterator of this item's children
	 */
	public Iterator getItems()
	{  return _listItems.iterator();  }
	
	/**
	 *  Adds a child to this item.
	 *  
	 *  @param item  New Item to add as a child
	 */
	public void addItem(Item item)
	{  _listItems.add(item);  }
	
}
