/*
 * Wraps one XPProperties object for a persistent entity and forwards reads and writes of single
 * properties to it. The Castor JDO callbacks keep that object in step with the database. Before
 * create, after create, load and store each replace it with the copy loaded by its id. Update
 * pushes it back, and before-remove deletes it. `jdoBeforeCreate` is the only place here that
 * assigns `_db`, and the other callbacks rely on it being set. Every callback logs failures rather
 * than throwing them.
 */
package com.melnofen.webcas.util;

import com.melnofen.webcas.BasicEntity;

import org.exolab.castor.jdo.Database;

public class BaseProperties extends BasicEntity
{
	/**
	 * Starts as an empty instance, so `getProperty` and `setProperty` work before any setter or
	 * load has run.
	 */
	protected XPProperties properties = new XPProperties();

	public BaseProperties() {
	}
		
	public BaseProperties(XPProperties props) {
		properties = props;
	}
	
	public XPProperties getProperties() {
		return properties;
	}

	public void setProperties(XPProperties props) 
	{
		properties = props;
	}

	public void setProperty(Object key, Object value)
	{
		properties.setProperty(key, value);
	}

	public Object getProperty(Object key)
	{
		return properties.getProperty(key);
	}

	public void setPropertiesFromTable(OrderedHashtable oht)
	{
		properties.setProperties(oht);
	}					
	
	public String toString()
	{
		return "BaseProperties";
	}
	
	/**
	 * Swaps the in-memory object for the one the database holds under the same id, then calls
	 * `getTable()` only for its side effect. If the load fails, the error is logged and the old
	 * object stays in place.
	 */
	public Class jdoLoad(short accessMode)
	{
		if ( properties != null )
		{
			try
			{
				properties = (XPProperties) _db.load(XPProperties.class, 
																properties.getId());
				properties.getTable();
			} catch ( Exception e ) {
				LogWriter.logError ("Error: in BaseProperties jdoLoad, can't load properties " + e );
			}
		}
		return BaseProperties.class;
	}

	
	public void jdoBeforeCreate(Database db)
	{
		LogWriter.logDebug ("BaseProperties jdoCreate");
		
		// A null database returns early, before `_db` is assigned, so later callbacks keep
		// whatever `_db` already held.
		if ( db == null )
		{
			return;
		}
		
		_db = db;

		try
		{
			if ( properties != null )
			{
				properties = (XPProperties) _db.load(XPProperties.class, 
																properties.getId());
				properties.getTable();
			} else {
				LogWriter.logError("Error: properties null.");
			}
		} catch ( Exception e ) {
			LogWriter.logError("Error in BaseProperties: can't create " + e);
		}
	}

	public void jdoAfterCreate() {
		
		LogWriter.logDebug("BaseProperties jdoAfterCreate");

		try 
		{
			if ( properties != null )
			{
				properties = (XPProperties) _db.load(XPProperties.class, 
																properties.getId());
				properties.getTable();
				LogWriter.logDebug(" ***********  " + properties.getId() + ":" + properties.getProperties().size());
			} else {
				LogWriter.logError("Error: properties null.");
			}
		} catch ( Exception e ) {
			LogWriter.logError("Error in BaseProperties: can't do after create " + e);
		}
	}

	/**
	 * Deletes the owned properties row along with this entity; a failure is logged and the removal
	 * of this entity is not stopped.
	 */
	public void jdoBeforeRemove() 
	{
		LogWriter.logDebug("BaseProperties jdoBeforeRemove");
		
		try
		{
			if ( properties != null )
			{
				_db.remove(properties);
			}
		} catch ( Exception e ) {
			LogWriter.logError("Error in BaseProperties: can't remove properties " + e);
		}
	}

	public void jdoStore(boolean modified) 
	{
		// An id of -1 skips the reload entirely; the `&&` ensures `getId()` is only read when
		// properties is non-null.
		if ( properties != null && properties.getId().intValue() == -1 ) 
		{
			return;
		}
		
		if ( properties != null )
		{
			try
			{
				properties = (XPProperties) _db.load(XPProperties.class, 
																properties.getId());
				properties.getTable();
			} catch ( Exception e ) {
				LogWriter.logError ("Error: in BaseProperties jdoStore, can't load properties " + e );
			}
		}
	}
	
	public void jdoUpdate()
	{
		if ( properties != null )
		{
			try
			{
				// `update()` on the properties object runs before `_db.update`, so its own changes
				// are part of what gets handed to the database.
				properties.update();
				_db.update(properties);
			} catch ( Exception e ) {
				LogWriter.logError ("Error: in BaseProperties jdoUpdate " + e );
			}
		}
	}

}
