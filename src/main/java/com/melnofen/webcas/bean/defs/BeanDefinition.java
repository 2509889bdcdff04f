/*
 * Holds a module's update URL and version together with a list of Pagelet definitions in the
 * inherited ListEntity list. Pagelets can be looked up ignoring case, either by name alone or by
 * name and type.
 */
package com.melnofen.webcas.bean.defs;

import com.melnofen.webcas.ListEntity;
import com.melnofen.webcas.bean.Pagelet;
import com.melnofen.webcas.util.LogWriter;

public class BeanDefinition extends ListEntity{
    
    private String moduleUpdateURL = null;
    private String version = null; 


    
    public BeanDefinition(){
        
    }
    
    public String getModuleUpdateURL() { 	return moduleUpdateURL;}
    public String getVersion() {  			return version;}
    
    public void setModuleUpdateURL(String newURL) { 
    	moduleUpdateURL = newURL;
    }
    public void setVersion(String newVersion) {
    	version = newVersion;
    }
    
    public void addPagelet(Pagelet newPagelet) { 
    	list.add(newPagelet); 
    }
    
    /**
     * Returns the first pagelet whose name matches ignoring case, skipping null entries and
     * unnamed pagelets. A null name argument never matches, so the result is null.
     */
    public Pagelet getPageletByName(String name) {
        Pagelet pagelet = null;
        for(int i=0; i<list.size(); i++) {
            pagelet = (Pagelet)list.elementAt(i);
            if(pagelet != null) {
                String tmpName = pagelet.getName();
                if(tmpName != null && tmpName.equalsIgnoreCase(name)) { 
                    return pagelet;
                }
            }
        }
        return null;
    }
    
    /**
     * Both name and type must match ignoring case, so a pagelet with a null type is never returned
     * here, even when its name matches.
     */
    public Pagelet getPageletByNameAndType(String name, String type) {
        Pagelet pagelet = null;
        for(int i=0; i<list.size(); i++) {
            pagelet = (Pagelet)list.elementAt(i);
            if(pagelet != null) {
                String tmpName = pagelet.getName();
                String tmpType = pagelet.getType();
                if(tmpName != null && tmpName.equalsIgnoreCase(name) && 
                      tmpType != null && tmpType.equalsIgnoreCase(type)) { 
                    return pagelet;
                }
            }
        }
        return null;
    }
    

    
    /**
     * Logs only the update URL and the version, not the pagelets.
     */
    public void logBeanDefinition(){ 
        LogWriter.logInfo("Defs:moduleUpdateURL:" + moduleUpdateURL);

    	LogWriter.logInfo("Defs:Version          :" + version);
    	
    }
    
}
