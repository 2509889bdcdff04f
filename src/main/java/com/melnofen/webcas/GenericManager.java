package com.melnofen.webcas;

/**
 * Single callback: implementors refresh their state when update is called.
 */
public interface GenericManager {
	public void update();
}
