/*
 * Holds the in-memory content of an IMS manifest: the root items, the resources not attached to
 * any item, and the ArchiveHandler used to reach the package files. It also issues identifiers for
 * new items and resources from per-prefix counters.
 */
package com.melnofen.cx;

import com.melnofen.util.archive.ArchiveHandler;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public
class Manifest 
{
	private Vector 		_vectItems 			= new Vector();
	private Vector 		_vectResources		= new Vector();
	private ArchiveHandler _hArchive		= null;
	/**
	 * Maps each prefix to the last counter value issued for it, and is guarded by synchronizing on
	 * itself.
	 */
	private Hashtable _htIds = new Hashtable();

	private static final String STR_ID_DEFAULT = "00000";
	
	protected
	Manifest(ArchiveHandler hArchive) 
	{
		_hArchive = hArchive;
	}
	
	public void 
	addRootItem(Item item)
	{
		_vectItems.addElement(item);
	}
	
	public Enumeration
	getRootItems()
	{
		return _vectItems.elements();
	}
	
	public void
	addStandaloneResource(Resource resource) 
	{
		_vectResources.addElement(resource);
	}
	
	public Enumeration
	getStandaloneResources()
	{
		return _vectResources.elements();
	}
	
	public Item
	createItem()
	{
		return createItem(null);
	}

	public Item
	createItem(String strTitle)
	{
		return new Item(this, createUniqueId("itm"), strTitle);
	}
	
	public Resource
	createResource()
	{
		return createResource(Resource.X_BB_DOCUMENT);
	}

	public Resource
	createResource(int nType)
	{
		return new Resource(this, createUniqueId("res"), nType);
	}
	
	protected ArchiveHandler
	getArchiveHandle()
	{
		return _hArchive;
	}
	
	/**
	 * Increments the prefix's counter and left-pads it with zeros to five digits, so the first
	 * "res" id is "res00001" and the twelfth is "res00012".
	 */
	protected String
	createUniqueId(String strPrepend) 
	{
		int nTemp = 0;
		synchronized(_htIds)
		{
			Integer iId = (Integer)_htIds.get(strPrepend);
			if (iId == null)
			{
			 	iId = new Integer(0);
			}
			nTemp = iId.intValue() + 1;
			_htIds.put(strPrepend, new Integer(nTemp));
		}

		String strId = String.valueOf(nTemp);
		String strBase = STR_ID_DEFAULT;
		
		return new StringBuffer().append(strPrepend)
								 .append(strBase.substring(0, strBase.length() - strId.length()))
								 .append(strId)
								 .toString();
	}
}
