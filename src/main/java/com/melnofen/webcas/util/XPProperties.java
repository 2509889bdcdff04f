package com.melnofen.webcas.util;

import com.melnofen.webcas.BasicEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Enumeration;

import org.exolab.castor.jdo.Database;

/**
 * XPProperties contain user-selected bundle preferences. Property names and values can be anything.
 * It can restore and update properties as property-value pairs.
 * 
 */
public class XPProperties extends BasicEntity {
    /** Preferences as property-value pairs */
    protected OrderedHashtable properties;
    /** These property pairs are stored in a binary form */
    protected transient byte[] binprop;
    /** Creates a new XPProperties object.
     */
    public XPProperties() {
        properties = new OrderedHashtable();
        binprop = null;
    }
    
    /** Creates a new XPProperties object.
     * @param required_properties properties to set
     */
    public XPProperties(OrderedHashtable required_properties) {
        properties = required_properties;
        update();
    }

    /** Searches for property by key
     * @param key key
     * @return property object
     */
    public Object getProperty(Object key) {
        if (properties.size() == 0)
            getTable();
        return properties.get(key);
    }
    
    /** Searches for properties
     * @return properties object
     */
    public OrderedHashtable getProperties() {
        if (properties.size() == 0)
            getTable();
        return properties;
    }
    
    /** Set up properties
     * @param required_properties properties to set
     */
    public void setProperties(OrderedHashtable required_properties) {
        properties = required_properties;
        update();
    }
    
    /** Add properties to this object
     * @param required_properties properties to set
     */
    public void addProperties(OrderedHashtable required_properties) {
        if(required_properties==null || required_properties.size()==0)
            return;
        properties.append(required_properties);
        update();
    }
        
    /** Add property to this object
     * @param key key 
     * @param value value
     */
    public void addProperty(Object key, Object value) {
        properties.add(key, value);
        update();
    }
    
    /** Serializes the properties into binary form
     */
    public void update() {
        if (properties == null)
            return;
        try {
            ByteArrayOutputStream boot = new ByteArrayOutputStream();
            ObjectOutputStream oot = new ObjectOutputStream(boot);
            oot.writeObject(properties);
            binprop = boot.toByteArray();
        } catch (IOException e) {
            LogWriter.logError("Error in XPProperties: can't update " + e);
            throw new RuntimeException("XPProperties: can't update " + e, e);
        }
    }
    
    /** Returns properties in a binary form
     * @return binary properties
     */
    public byte[] getBinprop() {
        return binprop;
    }
    
    /** Set property
     * @param key key
     * @param value value
     */
    public void setProperty(Object key, Object value) {
        properties.put(key, value);
        update();
    }
    
    /** Set properties in a binary form
     * @param b serialized properties
     */
    public void setBinprop(byte[] b) {
        binprop = b;
    }

    /** Provide all properties by names
     * @return all property names
     */
    public Enumeration getPropertyNames() {
        if (properties.size() == 0)
            getTable();
        return properties.keys();
    }

    /** Restores the properties from their binary form
     */
    public void getTable() {
        if (binprop == null)
            return;
        ByteArrayInputStream bin = null;
        ObjectInputStream oin = null;
        try {
            bin = new ByteArrayInputStream(binprop);
            oin = new ObjectInputStream(bin);
            properties = (OrderedHashtable) oin.readObject();
        } catch (Exception e) {
            LogWriter.logError(" Error in XPProperties: can't getTable " + e);
        } finally {
            try {
                oin.close();
                bin.close();
            } catch (Exception ex) {
            }
        }
    }

    static Class xpPropertiesClass;

    /** JDO method to resolve objects
     * @param accessMode access mode
     * @return Class where the object pulled from
     */
    public Class jdoLoad(short accessMode)
    {
        return (xpPropertiesClass == null ? xpPropertiesClass = classForName("com.melnofen.webcas.util.XPProperties") : xpPropertiesClass);
    }

    /** JDO method to store preferences in binary form before creating the object
     * @param db database
     */
    public void jdoBeforeCreate(Database db)
    {
        super.jdoBeforeCreate(db);
        dtCreated = new Date();
        if(binprop == null)
            update();

    }
    
    /** JDO method to store preferences in binary form when storing the object
     * @param modified whether the object was modified
     */
    public void jdoStore(boolean modified)
    {
        if(binprop == null)
            update();
    }

    /** JDO method to update the object
     * Stores preferences in binary form if not yet done
     */
    public void jdoUpdate()
    {
        super.jdoUpdate();
        if(binprop == null)
            update();
    }

    /** JDO method called after creating the object
     * Restores the properties from their binary form
     */
    public void jdoAfterCreate()
    {
        super.jdoAfterCreate();
        getTable();
    }

    /** Find out number of properties in this object
     * @return number of properties
     */
    public int size() {
        if (properties.size() == 0)
            getTable();
        return properties.size();
    }
    
    /** Helper method to create java class
	 * @param s class name
	 * @return java class
	 */
	static Class classForName(String s)
	{
		try
		{
		    return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
		    throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	
}
