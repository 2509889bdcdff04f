package blackboard.apps.cx.manifest;

import blackboard.apps.cx.util.CxUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 *  Manages the root or top level of an IMS Manifest.
 */
public class Manifest
{
	
	// class objects
	private List _listRootItems = new ArrayList();
	private List _listSaResources = new ArrayList();
	
	// private objects
	private File _packageDir = null;
	/**
	 * Holds a counter per prefix, such as "itm" and "res", used by createUniqueId.
	 */
	private HashMap _mapIds = new HashMap();
	
	// temporary variables, only used during entry id resolving time
	private HashMap _mapAllResources = new HashMap();
	private HashMap _mapAllItems = new HashMap();
	/**
	 * The maps are built on the first lookup and never rebuilt. Items or resources added later are
	 * not found by getItem, getResource or getAllResources.
	 */
	private boolean _bHaveBuiltMaps = false;
	
	// constant objects
	private static final String STR_ID_DEFAULT = "00000";
	
	/**
	 *  Creates a manifest.
	 *  
	 *  @param packageDir  Full path to root of package
	 */
	protected Manifest(File packageDir) throws ManifestException
	{
		// Rejects a path that is missing or is a plain file.
		if (!packageDir.exists() || !packageDir.isDirectory())
		{
			throw new ManifestException(CxUtil.getBundle().getString("manifest.invalid.package.dir"));
		}
		
		_packageDir = packageDir;
	}
	
	/**
	 *  Adds an entry to the root level of the package
	 *  
	 *  @param item  New Item to add at the root level of the Manifest
	 */
	public void addRootItem(Item item)
	{  _listRootItems.add(item);  }
	
	/**
	 *  Gets the items of the root level of the Manifest in an 
	 *  {@link java.util.Iterator}.
	 *  
	 *  @return Iterator of items at the root level of the Manifest
	 */
	public Iterator getRootItems()
	{  return _listRootItems.iterator();  }
	
	/**
	 *  Get item specified by passed in ID
	 *  
	 *  @param id  ID of requested Item
	 *  @return requested Item <CODE>null</CODE> if not found.
	 */
	public Item getItem(String id)
	{
		if (!_bHaveBuiltMaps)
			buildMaps();
		
		return (Item)_mapAllItems.get(id);
	}
	
	/**
	 *  Get resource specified by passed in ID
	 *  
	 *  @param id  ID of requested resource
	 *  @return requested Resource <CODE>null</CODE> if not found.
	 */
	public Resource getResource(String id)
	{
		if (!_bHaveBuiltMaps)
			buildMaps();
		
		return (Resource)_mapAllResources.get(id);
	}
	
	/**
	 *  Get all resources in the manifest.
	 *
	 *  @return iterator of all resources
	 */
	public Iterator getAllResources()
	{
		if (!_bHaveBuiltMaps)
			buildMaps();
		
		return _mapAllResources.values().iterator();
	}
	
	/**
	 *  Adds a Resource object to this Manifest's list of standalone resources.
	 *  
	 *  @param res  resource to add
	 *  @see #getStandaloneResources()
	 *  @see ManifestParser#STR_XML_RESOURCE ManifestParser.STR_XML_RESOURCE
	 */
	public void addStandaloneResource(Resource res)
	{  _listSaResources.add(res);  }
	
	/**
	 *  Gets standalone resources in an {@link java.util.Iterator}.
	 *  
	 *  @return Iterator of this manifest's standalone resources
	 *  @see #addStandaloneResource(Resource)
	 *  @see ManifestParser#STR_XML_RESOURCE ManifestParser.STR_XML_RESOURCE
	 */
	public Iterator getStandaloneResources()
	{  return _listSaResources.iterator();  }
	
	/**
	 *  Creates a new item for this manifest.  Does not add the created object
	 *  to this manifest.  To add, call {@link #addRootItem(Item)}.
	 *  
	 *  <B>Note</B>: The new item will have an empty title.
	 *  
	 *  @return newly created Item
	 */
	public Item createItem()
	{  return createItem("");  }
	
	/**
	 *  Creates a new item for this manifest with given title.  Does not add 
	 *  the created object to this manifest.  To add, use 
	 *  {@link #addRootItem(Item)}.
	 *  
	 *  @param strTitle  Title of the new item
	 *  @return newly created Item
	 */
	public Item createItem(String strTitle)
	{  return new Item(this, createUniqueId("itm"), strTitle);  }
	
	/**
	 *  Creates a new resource of type X_BB_DOCUMENT for this manifest.
	 *  
	 *  <B>Note</B>: The new resource will have an empty title.
	 *  
	 *  @return newly created Resource
	 */
	public Resource createResource()
	{  return createResource("", Resource.X_BB_DOCUMENT);  }
	
	/**
	 *  Creates a new resource for this manifest with given title and type.
	 *  
	 *  @param strTitle  Title of the new resource
	 *  @param nType  Type of the new resource
	 *  @return newly created Resource
	 *  @see Resource
	 */
	public Resource createResource(String strTitle, int nType)
	{  return new Resource(this, createUniqueId("res"), strTitle, nType);  }
	
	/**
	 *  Return the package directory.
	 */
	protected File getPackageDir()
	{  return _packageDir;  }
	
	/**
	 *  Creates an ID based on passed-in string prepend and an index.  The
	 *  index starts at 1 and increases on each call to this function for
	 *  that type (specified by the prepend string).  Thus, a resource
	 *  identifier would be created by the call:
	 *  
	 *  <PRE>
	 *  	createUniqueId("res");
	 *  </PRE>
	 *  
	 *  Which returns the ID "res00010" if this was the tenth call to
	 *  this function with "res".
	 *  
	 *  @param strPrepend  Prepend string for the created ID
	 *  @return an identifier based on the passed-in prepend and an index
	 */
	protected String createUniqueId(String strPrepend)
	{
		Integer iId;
		int nTemp = 0;
		
		// Locked so concurrent calls with the same prefix get distinct numbers.
		synchronized (_mapIds)
		{
			// The first call for a prefix starts from 0, so the first id ends in 00001.
			iId = (Integer)_mapIds.get(strPrepend);
			if (iId == null)
				iId = new Integer(0);
			
			nTemp = iId.intValue();
			nTemp++;
			_mapIds.put(strPrepend, new Integer(nTemp));
		}
		
		// The count is left-padded to five digits: 10 gives "res" + "000" + "10" = "res00010".
		// Past 99999, substring gets a negative end and throws StringIndexOutOfBoundsException.
		String strId = String.valueOf(nTemp);
		String strBase = STR_ID_DEFAULT;
		
		return (strPrepend + strBase.substring(0, strBase.length() - 
				strId.length()) + strId);
	}
	
	/**
	 *  Builds temporary hash maps that map entry identifiers to their entry
	 *  objects for both resources and items.  These HashMaps should be used
	 *  to speed up access times to these items by their IDs.
	 */
	private void buildMaps()
	{
		// add all standalone resources to the hash map
		Resource res = null;
		for (int nLoop = 0; nLoop < _listSaResources.size(); nLoop++)
		{
			res = (Resource)_listSaResources.get(nLoop);
			// Standalone resources go in first, so a resource reached through an item with the
			// same identifier replaces one of them.
			_mapAllResources.put(res.getIdentifier(), res);
		}
		
		// now traverse the different items and add to the Item and Resource hash
		for (int nLoop = 0; nLoop < _listRootItems.size(); nLoop++)
			traverseItem((Item)_listRootItems.get(nLoop));
	}
	
	/**
	 *  This function is a recursive function that traverses the passed in
	 *  item and all its children.
	 *  
	 *  @param item  Item to traverse
	 */
	private void traverseItem(Item item)
	{
		// Among items with duplicate identifiers, the last one traversed wins. The recursion depth
		// equals the nesting depth of items.
		_mapAllItems.put(item.getIdentifier(), item);
		Resource res = item.getResource();
		if (res != null)
			_mapAllResources.put(res.getIdentifier(), res);
		
		Iterator itr = item.getItems();
		while (itr.hasNext())
			traverseItem((Item)itr.next());
	}
}
