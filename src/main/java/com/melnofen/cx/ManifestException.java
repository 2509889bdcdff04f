/*
 * Signals a manifest that cannot be opened, read or saved.
 */
package com.melnofen.cx;

public
class ManifestException extends Exception 
{
	public
    ManifestException()
    {
        super();
    }
	
    public
    ManifestException(String message)
    {
        super(message);
    }
}
