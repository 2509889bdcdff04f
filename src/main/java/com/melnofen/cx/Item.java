/*
 * A node in the manifest's item tree, with an identifier, a title, an optional attached Resource
 * and an ordered list of child items.
 */
package com.melnofen.cx;

import java.util.Enumeration;
import java.util.Vector;

public
class Item 
{
	private String 		_strId 			= null;
	private String 		_strTitle		= null;
	/**
	 * Children are kept in insertion order, and the writer emits them as nested elements in that
	 * order.
	 */
	private Vector 		_vectItems		= new Vector();
	private Resource 	_resource		= null;
	private Manifest	_manifest		= null;
	
	protected
	Item(Manifest manifest, String strId, String strTitle) 
	{
		_manifest = manifest;
		_strId = strId;
		_strTitle = strTitle;
	}
	
	public String 
	getIdentifier()
	{
		return _strId;
	}
	
	public String 
	getTitle() 
	{
		return _strTitle;
	}
	
	public void 
	setTitle(String strTitle) 		
	{
		_strTitle = strTitle;
	}
	
	public void 
	setResource(Resource res) 
	{
		_resource = res;
	}
	
	public Resource 
	getResource()
	{
		return _resource;
	}
	
	public Enumeration 
	getItems()
	{
		return _vectItems.elements();
	}
	
	public void 
	addItem(Item item) 
	{
		_vectItems.addElement(item);
	}
}
