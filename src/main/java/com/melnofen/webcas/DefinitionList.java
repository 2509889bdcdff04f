package com.melnofen.webcas;

import com.melnofen.webcas.util.LogWriter;

import java.util.Hashtable;
import java.util.Vector;

/*
 *    This class is used to store a list of generic definitions: such as a list of {domain@Card Type}
 *    each entity should extends from the BasicEntity, if it is used to store the data object.
 */
public class DefinitionList extends BasicEntity{
	protected Vector list = new Vector();
	protected Hashtable index = null;
	protected Integer maxID = new Integer(-1);
	public Vector getList(){
		return list;	
	}
	public void setList(Vector l){
		list = l;
		makeIndex();
	}
	
	public void add(BasicEntity a){
		list.add(a);
		makeIndex();
	}
	
	public void remove(BasicEntity a){
		list.remove(a);
		makeIndex();
	}

	/**
	 * Rebuilds the id index from scratch after every change; null items are skipped and a later
	 * duplicate id replaces an earlier one.
	 */
	protected void makeIndex(){
		index = new Hashtable();
		if(list == null)
			return;
		
		for(int i=0; i<list.size(); i++){
			BasicEntity item = (BasicEntity)list.elementAt(i);
			if(item == null)
				continue;
			index.put(item.getId(), item);
			// maxID only ever grows, so removing the highest item keeps its id as the maximum.
			maxID = item.getId().intValue()>maxID.intValue()? item.getId(): maxID;   
		}
	}
	
	public BasicEntity getItemById(Integer id){
		if(list==null){
			LogWriter.logError("Error: null list in Definition list");
			return null;
		}
		// An empty index is rebuilt on lookup, covering a list that has not been changed yet.
		if(index == null || index.size()==0 ){
			makeIndex();	
		}
		return (BasicEntity)index.get(id);
	}
	
	public void updateItem(BasicEntity obj){
		if(obj==null)
			return;
			
		if(list == null){
			LogWriter.logError("Error: null list in Definition list");
			return;
		}
		for(int i=0; i< list.size(); i++){
			BasicEntity be = (BasicEntity) list.elementAt(i);
			if(be==null)
				continue;
			// Only the first item with a matching id is replaced; with no match the list stays
			// unchanged.
			if(be.getId().intValue() == obj.getId().intValue() ){
				list.setElementAt(obj,i);  // the order does not change
				break;
			}
		}
		makeIndex();
	}
	
	public Integer getMaxID(){
		return maxID;
	}
    
    public boolean containsItem(Integer i){
     if(index == null)
         makeIndex();
     return index.containsKey(i);
    }
}
