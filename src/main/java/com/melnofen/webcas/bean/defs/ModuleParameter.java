package com.melnofen.webcas.bean.defs;

import com.melnofen.webcas.BasicEntity;

/**
 *  A class representing the module parameter entity. <br><br>
 *
 */
public class ModuleParameter extends BasicEntity{
    // Variables
    private String value = null;
    // Constructors
    public ModuleParameter(){   }
    /**
     * name is the field inherited from BasicEntity. Either argument may be null.
     */
    public ModuleParameter(String paramName, String paramValue){
        name = paramName;
        value = paramValue;
    }
    public void setValue(String newValue){	value = newValue;}
    public String getValue(){	return value;}
}
