/*
 * Renders a portal pagelet by wrapping the output of an included JSP between a header and a footer
 * taken from StyleManager templates. Configuration arrives as a Vector of ModuleParameter objects,
 * which updateProperties copies into a name-to-value table. getProperty reads that table when the
 * frame and icon flags are decided. Run-time parameters added with addParameter travel separately,
 * as query-string arguments to the included page. Callers set the template, properties and
 * identity first, then call serve, which writes the header, includes the body and writes the
 * footer, in that order.
 */
package com.melnofen.webcas.bean;

import blackboard.platform.BbServiceManager;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.StyleManager;
import com.melnofen.webcas.bean.defs.ModuleParameter;
import com.melnofen.webcas.util.Converter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Vector;

import javax.servlet.jsp.PageContext;

public class Pagelet extends BasicEntity{

    static final long serialVersionUID = 1L;
	// Variables
	private String        description = "";
	private String        beanName = null;
	private String 		  beanTitle = null;
	private Boolean	      status = Boolean.TRUE;
	/**
	 * Template number that selects the header style: 1 and 2 get fixed image tabs, and any other
	 * value gets the framed layout driven by the hasFrame and icon properties.
	 */
	private Integer       template = new Integer(1);
	/**
	 * Image put into template 1 and 2 headers; when it is null, getHeaderFooter fills in a default
	 * tab image and keeps it on this object for later calls.
	 */
	private String               titleImage = null;
	/**
	 * Starts null, so setProperties must run before addProperties or addProperty, which append to
	 * this list directly.
	 */
	private Vector		  properties = null;

    // data used for layout 
    private String type = null;
    /**
     * Name-to-value view of properties, rebuilt from scratch whenever the list changes;
     * getProperty reads only this table.
     */
    private OrderedHashtable props_oht = new OrderedHashtable();
	
    // save run-time parameters
    private OrderedHashtable params = new OrderedHashtable();
	
	public void setBeanName(String newName){
		beanName = newName;
	}
	public String getBeanName(){
		return beanName;
	}	
	public void setTemplate(Integer newTemplate){
		template = newTemplate;
	}
	public Integer getTemplate(){
		return template;
	}
	

	public void setBeanTitle(String newTitle){
		beanTitle = newTitle;
	}
	public String getBeanTitle(){
		return beanTitle;
	}
	public void setType(String newType){
		type = newType;
	}
	public String getType(){
		return type;
	}
    public void setTitleImage(String newTitleImage){
    	 titleImage = newTitleImage;
    }
    public String getTitleImage(){
    	return titleImage;
    }
    
	public void setDescription(String newDescription){
		description = newDescription;
	}
	
	public String getDescription(){
		return description;
	}
	
	public void setStatus(Boolean newStatus){
		status = newStatus;
	}
	
	public Boolean getStatus(){
		return status;
	}
	
	public Vector getProperties(){
		return properties;
	}
	/**
	 * Replacing the list also rebuilds the lookup table, so later getProperty calls see the new
	 * values.
	 */
	public void setProperties(Vector props){
	    properties = props;
        updateProperties();
	}
    
    // Methods to set run-time parameters
    public void addParameter(String key, String value)    {
        params.add(key, value);
    }
    public void removeParameter(String key)    {
        params.remove(key);
    }

    public void addProperties(Vector props){ 
        properties.addAll(props); 
        updateProperties();
    }
	public void addProperty(ModuleParameter mp){ 
        properties.addElement(mp); 
        updateProperties();
    }
    public void addProperty(String name, String value){
	    ModuleParameter mp = new ModuleParameter();
	    mp.setName(name);
	    mp.setValue(value);
	    addProperty(mp);
	}



	/**
	 * Includes the bean's index.jsp under /webcas/beans/<name>, passing the bean id and each
	 * run-time parameter in insertion order. Values are URL-encoded as UTF-8, but keys are
	 * appended as they are. For name "calendar", id 7 and a parameter view="a b", the path is
	 * /webcas/beans/calendar/index.jsp?beanID=7&view=a+b.
	 */
	private void serveBody(PageContext pc) throws IOException {

			String pageDir = "/webcas/beans/" + this.name + "/index.jsp?beanID=" + id;
            for(int i = 0; i < params.size(); i++)    {
                String name = (String)params.getKeyAt(i);
                String value = (String)params.getValueAt(i);
                pageDir += "&" + name + "=" + URLEncoder.encode(value,"UTF-8");
            }

        // call the bean as a jsp page
            Date before = new Date();
            try { 
                pc.include(pageDir);

            } catch(Exception e) { 
                String msg = "";
                if (e.getMessage() != null) {
                    msg = URLEncoder.encode(e.getMessage(),"UTF-8");
                }
                BbServiceManager.getLogService().logError("", e);
                try {
                    pc.include("/error/jsp_page_error.jsp?msg=" + msg);
                } catch(Exception ee) {}
            }


	}
	
	
	
	/**
	 * getHeaderFooter adds exactly two strings in every branch, so indexes 0 and 1 are always
	 * present.
	 */
	public void serve(PageContext pc) throws IOException{

	    Vector templates =  getHeaderFooter(); 
	    pc.getOut().println((String)(templates.elementAt(0)));
	    serveBody(pc); 
	    pc.getOut().println((String)(templates.elementAt(1)));
	    
	}
	
	 public void edit(PageContext pc) throws Exception {
		 String pageDir = "/beans/" + beanName + "/edit.jsp";
			
	 }

	
	
	 /**
	  * Builds a two-element Vector holding the header and then the footer HTML for the current
	  * template, filling placeholders in the StyleManager markup through Converter.replace.
	  */
	 public Vector getHeaderFooter(  ){
	        
        Vector result = new Vector();
        String header= ""; 
        String footer = ""; 

        
        // pages that do not define "hasFrame" get no frame
        String hasFrame = getProperty("hasFrame"); 
        boolean frame = false;
        if (hasFrame == null || hasFrame.equals("false"))
            frame = false;
        else if (hasFrame.equals("true"))
            frame = true;


        
        // Templates 1 and 2 differ only in their default tab image; both substitute titleImage
        // into the header and ignore the frame flag.
        if (template.intValue() == 1) {
            if (titleImage == null)
                titleImage = "/webcas/templates/images/tab_green.gif";

            header = StyleManager.getBeanHeader(template); 
            header = Converter.replace(header, titleImage,"{titleImage}");
            footer = StyleManager.getBeanFooter(template); 
            result.addElement(header);
            result.addElement(footer);
            
        } else if (template.intValue() == 2) {
            
            if (titleImage == null)
                titleImage = "/webcas/templates/images/tab_admin.gif";

            header = StyleManager.getBeanHeader(template); 
            header = Converter.replace(header, titleImage,"{titleImage}");                   
            footer = StyleManager.getBeanFooter(template); 
            result.addElement(header);
            result.addElement(footer);
            } else {
                // Without a frame, the header and footer stay empty strings, so the bean body is
                // written bare.
                if (frame){

                    header = StyleManager.getBeanHeader(template); 
                    header = Converter.replace(header, beanTitle,"{title}");         
                    header = Converter.replace(header, id.toString(),"{beanID}");         
                    // Every icon flag works the same way. Null or "false" in any case puts <!--
                    // and --> into the paired placeholders, so the icon markup is commented out.
                    // Any other value, such as "yes", replaces both placeholders with nothing and
                    // leaves the icons visible.
                    String isMinMaxable = getProperty("isMinMaxable"); 
                    if (isMinMaxable != null && !isMinMaxable.equalsIgnoreCase("false")) {
                        header = Converter.replace(header,"","{isMinMaxable1}"); 
                        header = Converter.replace(header,"","{isMinMaxable2}");       

                    } else { 

                        // remove the maximize/minimize icons
                        header = Converter.replace(header,"<!--","{isMinMaxable1}"); 
                        header = Converter.replace(header,"-->","{isMinMaxable2}");                   
                    }  
                    String isEditable = getProperty("isEditable"); 
                    if (isEditable != null && !isEditable.equalsIgnoreCase("false")) {
                        header = Converter.replace(header,"","{isEditable1}"); 
                        header = Converter.replace(header,"","{isEditable2}");       
                    } else { 

                        // remove the edit icons
                        header = Converter.replace(header,"<!--","{isEditable1}"); 
                        header = Converter.replace(header,"-->","{isEditable2}");                   
                    }  
                    String isRemovable = getProperty("isRemovable"); 
                    if (isRemovable != null && !isRemovable.equalsIgnoreCase("false")) {
                        header = Converter.replace(header,"","{isRemovable1}"); 
                        header = Converter.replace(header,"","{isRemovable2}");       
                    } else { 

                        // remove the remove icons
                        header = Converter.replace(header,"<!--","{isRemovable1}"); 
                        header = Converter.replace(header,"-->","{isRemovable2}");                   
                    }  
                    String isDetachable = getProperty("isDetachable"); 

                    if (isDetachable != null && !isDetachable.equalsIgnoreCase("false")) {
                        header = Converter.replace(header,"","{isDetachable1}"); 
                        header = Converter.replace(header,"","{isDetachable2}");       
                    } else { 

                        // remove the detachable icons
                        header = Converter.replace(header,"<!--","{isDetachable1}"); 
                        header = Converter.replace(header,"-->","{isDetachable2}");                   
                    }  

                    footer = StyleManager.getBeanFooter(template); 

                }

             result.addElement(header);
             result.addElement(footer);
        } 
        return result;
    }
	    
    /**
     * Builds a fresh table instead of updating the old one, so names dropped from the list
     * disappear too; a null list yields an empty table.
     */
    private void updateProperties(){
        props_oht = new OrderedHashtable();
        ModuleParameter mp = null;
        for (int i=0; properties != null && i<properties.size(); i++) {
            mp = (ModuleParameter) properties.elementAt(i);
            props_oht.put(mp.getName(), mp.getValue());
        }
    }    

    private String getProperty(String name){
        return (String)props_oht.get(name);
    }
}
