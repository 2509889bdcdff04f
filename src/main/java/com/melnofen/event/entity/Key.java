/*
 * Mutable holder for one string key, which stays null until set through the constructor or setKey.
 */
package com.melnofen.event.entity;

public class Key {

	private String _key;

	public Key() {
		
	}
	
	public Key(String val) {
		_key = val;
	}
	
	public void setKey(String val) {
		_key = val;
	}
	
	public String getKey() {
		return _key;
	}
}
