package com.melnofen.ecomm.optim;

/**
 * Defines the behavior of an object that is able to execute a command string
 * and set its response data.
 * 
 *
 */
public interface Command
{
	/**
	 * Returns the command string to be executed.
	 * 
	 * @return The command string to be executed.
	 */
	public String getRequestString();
	
	/**
	 * Sets the response from a call.
	 * 
	 * @param response The response from the executed command.
	 */
	public void setResponseString(String response);
}
