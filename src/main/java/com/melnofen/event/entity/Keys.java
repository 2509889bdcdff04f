package com.melnofen.event.entity;

import java.util.Vector;

/**
 * A raw Vector used as a list of Key objects, with addKey appending to the end.
 */
public class Keys extends Vector {
	
	public Keys() {
		
	}
	
	public void addKey(Key objToAdd) {
		super.add(objToAdd);
	}
}
