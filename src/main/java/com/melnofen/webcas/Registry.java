/*
 * Persistent key/value entry with a description and domain. Its own id and domain fields hide the
 * inherited ones, so its accessors use these, which start as null rather than -1.
 */
package com.melnofen.webcas;

public class Registry extends BasicEntity{
	private Integer id = null;
	private String registryKey = null;
	private String registryValue = null;
	private String description = null;
	private Integer domain = null;

	public Registry(){
	}

	public void setId(Integer i){
		id = i;
	}

	public Integer getId(){
		return id;
	}

	public void setRegistryKey(String s){
		registryKey=s;
	}

	public String getRegistryKey(){
		return registryKey;
	}

	public void setRegistryValue(String s){
		registryValue=s;
	}

	public String getRegistryValue(){
		return registryValue;
	}

	public void setDescription(String s){
		description=s;
	}

	public String getDescription(){
		return description;
	}

	public void setDomain(Integer i){
		domain = i;
	}

	public Integer getDomain(){
		return domain;
	}
}
