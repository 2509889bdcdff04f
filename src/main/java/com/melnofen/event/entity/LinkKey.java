/*
 * Abstract Key subclass that holds a group key and a category key next to the inherited single
 * key.
 */
package com.melnofen.event.entity;

public abstract class LinkKey extends Key {

	private String _groupKey;
	private String _categoryKey;
	
	public LinkKey() {
		
	}
	
	/**
	 * The first argument becomes the category key and the second the group key. The inherited
	 * single key is left null.
	 */
	public LinkKey(String pVal, String cVal) {
		_categoryKey = pVal;
		_groupKey = cVal;
	}
	
	public void setCategoryKey(String val) {
		_categoryKey = val;
	}
	
	public String getCategoryKey() {
		return _categoryKey;
	}

	public void setGroupKey(String val) {
		_groupKey = val;
	}
	
	public String getGroupKey() {
		return _groupKey;
	}	
}
