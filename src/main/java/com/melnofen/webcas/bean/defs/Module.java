/*
 * Describes one module: a type that defaults to "jsp", text fields for a note, an error message
 * and a description, a template number and image, and a parameter list kept in the inherited
 * ListEntity list. getModuleProperties flattens that list into a name-to-value table. logModule
 * writes the id, the text fields and the template to the log.
 */
package com.melnofen.webcas.bean.defs;

import com.melnofen.webcas.ListEntity;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.util.Vector;

/**
 *  An entity holding a module definition and its parameters. <br><br>
 */
public class Module extends ListEntity{
    private String note = null;
    private String err_msg = null;
    private String desc = null;
    /**
     * Never null through setType, which maps null back to "jsp".
     */
    private String type = "jsp";
    /**
     * Template number, 0 unless set.
     */
    private Integer template = new Integer(0);
    private TemplateImage templateImage =null;

    public Module(){

    }

    public void setType(String newType){
	if(newType == null)	newType = "jsp";
	type = newType;
    }

    public String getType(){	return type;}
    public void setNote(String newNote){	note = newNote;}
    public String getNote(){	return note;}
    public void setErrorMessage(String message){	err_msg = message;}
    public String getErrorMessage(){	return err_msg;}
    public void setDescription(String newDescription){	desc = newDescription;}
    public String getDescription(){	return desc;}
    /**
     * Assigns the caller's Vector itself to the inherited list, so both share it, and addParam
     * then appends to that same Vector.
     */
    public void setParams(Vector params){	list = params;}
    public void addParam(String name, String value){	list.add(new ModuleParameter(name, value));}
    public void addParam(ModuleParameter mp){	list.add(mp);}
    public Vector getParams(){ 		return list; 		}

    /**
     *  Retreive all the params as name=value pairs. <br><br>
     *
     *  If a <b>'name'</b> occurs more than once, the last value is kept.
     *
     *  @return OrderedHashtable containing the params retreived, or null if there is no param list.
     */
    public OrderedHashtable getModuleProperties(){

    	if(list == null){
    	    return null;
        }
	OrderedHashtable oht = new OrderedHashtable();
        // Null entries are skipped, so an empty or all-null list yields an empty table rather than
        // null.
        for(int i=0; i<list.size(); i++){
            ModuleParameter mp = (ModuleParameter)list.elementAt(i);
            if(mp != null)	oht.put(mp.getName(), mp.getValue());
        }
	return oht;
    }

    public void setTemplate(Integer newTemplate){	template = newTemplate;}
    public Integer getTemplate(){	return template;}
    public void setTemplateImage(TemplateImage  image){	templateImage = image;}
    public TemplateImage getTemplateImage(){	return templateImage;}



    /**
     * Writes one line per field between begin and end markers.
     */
    public void logModule(){
	LogWriter.logInfo(	"**** Begin Module ****"	);
	LogWriter.logInfo(	"Module:" + getId() 		);
	LogWriter.logInfo(	"------ Attributes ---------" );
	LogWriter.logInfo(	"---------------------------" );
	LogWriter.logInfo(	"Note         :" + note 	);
	LogWriter.logInfo(	"Error Message:" + err_msg 	);
	LogWriter.logInfo(	"Description  :" + desc 	);
	LogWriter.logInfo(	"Template     :" + template 	);

	LogWriter.logInfo(" *********** End   Module ***************** " );
    }


}
