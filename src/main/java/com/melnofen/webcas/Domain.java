/*
 * Persistent entity adding a virtual host web name, a virtual installation id and a system type to
 * the common entity fields.
 */
package com.melnofen.webcas;

public class Domain extends BasicEntity{
	private String viWebName = null;
	private String viBbUID = null;
	private String sysType = null;
	
	public Domain(){
	}
	public void setViWebName(String s){
		viWebName = s;
	}
	public String getViWebName(){
		return viWebName;
	}
	public void setViBbUID(String s){
		viBbUID = s;
	}
	public String getViBbUID(){
		return viBbUID;
	}

	public void setSysType(String s){
		sysType = s;
	}
	public String getSysType(){
		return sysType;
	}
}
