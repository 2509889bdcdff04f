package com.melnofen.event.entity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Base interface for entity classes.  Serialization APIs rely on the
 * Serializable marker interface.
 */
public interface Entity extends Serializable {
	
	/**
	 * Method to write an entity to a supplied output stream.
	 * @param	os	OutputStream to write data to.
	 */
	void print(OutputStream os) throws IOException;
	
}
