/*
 * Stores and reads legacy Person objects through the platform's admin PersonPersister and
 * PersonLoader. Each write method and each single-key or template load calls init, converts with
 * PersonLegacyConversion, and calls the matching platform operation. Platform validation,
 * constraint and missing-key exceptions are mapped to the project's own types, and the Connection
 * argument is never used. Wrapped exceptions keep only their message text, not the cause.
 */
package com.melnofen.event.dbimpl;

import blackboard.admin.persist.user.PersonLoader;
import blackboard.base.BbList;
import blackboard.platform.BbServiceManager;

import com.melnofen.event.entity.Key;
import com.melnofen.event.entity.Keys;
import com.melnofen.event.entity.Person;
import com.melnofen.event.entity.PersonLegacyConversion;
import com.melnofen.event.entity.PersonTemplate;
import com.melnofen.event.persistence.PersonPersister;
import com.melnofen.exceptions.DuplicateKeyException;
import com.melnofen.exceptions.NotFoundException;
import com.melnofen.exceptions.PersistenceException;
import com.melnofen.exceptions.ValidationException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class PersonPersisterDBImpl implements PersonPersister
{
	/**
	 * Both fields are null until init runs and are replaced on each init call.
	 */
	blackboard.admin.persist.user.PersonPersister _persister;
	PersonLoader _loader;
	
	/**
	 * props is ignored. A failed lookup or cast becomes a RuntimeException holding only
	 * t.toString().
	 */
	public void init(Properties props)
	{
		try
		{
			_persister = (blackboard.admin.persist.user.PersonPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("PersonPersister");
			_loader = (PersonLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("PersonLoader");
		}
		catch( Throwable t )
		{
			throw new RuntimeException(t.toString());
		}
	}
	
	public void save(Person objToSave)
		throws ValidationException, PersistenceException, DuplicateKeyException
	{
		save(objToSave,null);
	}
	public void save(Person objToSave, Connection con)
		throws ValidationException, PersistenceException, DuplicateKeyException
	{
		try
		{
			// init runs before every operation, so the platform objects are looked up again on
			// each call.
			init(null);
			_persister.save(PersonLegacyConversion.convertToAdmin(objToSave));
		}
		catch (blackboard.data.ValidationException ve)
		{
			throw new ValidationException(ve.toString());
		}
		catch (blackboard.db.ConstraintViolationException cve)
		{
			throw new DuplicateKeyException(cve.toString());
		}
		catch (Exception exc)
		{
			// Only the message is carried over here, so the stack of the underlying failure is not
			// attached.
			throw new PersistenceException(exc.toString());
		}
	}
	
	public void update(Person objToSave)
		throws PersistenceException, ValidationException, DuplicateKeyException, NotFoundException
	{
		update(objToSave,null);
	}
	public void update(Person objToSave, Connection con)
		throws PersistenceException, ValidationException, DuplicateKeyException, NotFoundException
	{
		try
		{
			init(null);
			// Update maps constraint violations to DuplicateKeyException as well as missing keys
			// to NotFoundException.
			_persister.update(PersonLegacyConversion.convertToAdmin(objToSave));
		}
		catch (blackboard.data.ValidationException ve)
		{
			throw new ValidationException(ve.toString());
		}
		catch (blackboard.db.ConstraintViolationException cve)
		{
			throw new DuplicateKeyException(cve.toString());
		}
		catch (blackboard.persist.KeyNotFoundException knf)
		{
			throw new NotFoundException(knf.toString());
		}
		catch (Exception exc)
		{
			throw new PersistenceException(exc.toString());
		}
	}
	
	public void remove(Person objToSave)
		throws ValidationException, PersistenceException, NotFoundException
	{
		remove(objToSave,null);
	}
	public void remove(Person objToSave, Connection con)
		throws ValidationException, PersistenceException, NotFoundException
	{
		try
		{
			init(null);
			// The full Person is converted and passed to the platform remove.
			_persister.remove(PersonLegacyConversion.convertToAdmin(objToSave));
		}
		catch (blackboard.data.ValidationException ve)
		{
			throw new ValidationException(ve.toString());
		}
		catch (blackboard.persist.KeyNotFoundException knf)
		{
			throw new NotFoundException(knf.toString());
		}
		catch (Exception exc)
		{
			throw new PersistenceException(exc.toString());
		}
	}
	
	public void insert(Person objToSave)
		throws ValidationException, PersistenceException, DuplicateKeyException
	{
		insert(objToSave,null);
	}
	public void insert(Person objToSave, Connection con)
		throws ValidationException, PersistenceException, DuplicateKeyException
	{
		try
		{
			init(null);
			// Insert has no KeyNotFoundException branch, so such a failure is reported as
			// PersistenceException.
			_persister.insert(PersonLegacyConversion.convertToAdmin(objToSave));
		}
		catch (blackboard.data.ValidationException ve)
		{
			throw new ValidationException(ve.toString());
		}
		catch (blackboard.db.ConstraintViolationException cve)
		{
			throw new DuplicateKeyException(cve.toString());
		}
		catch (Exception exc)
		{
			throw new PersistenceException(exc.toString());
		}
	}
	
	public void changeKey(Person objToSave, String newKey)
		throws PersistenceException, ValidationException, DuplicateKeyException, NotFoundException
	{
		changeKey(objToSave,newKey,null);
	}
	public void changeKey(Person objToSave, String newKey, Connection con)
		throws PersistenceException, ValidationException, DuplicateKeyException, NotFoundException
	{
		try
		{
			init(null);
			// newKey is passed unchanged to the platform. A clash with an existing key surfaces as
			// DuplicateKeyException.
			_persister.changeKey(PersonLegacyConversion.convertToAdmin(objToSave),newKey);
		}
		catch (blackboard.data.ValidationException ve)
		{
			throw new ValidationException(ve.toString());
		}
		catch (blackboard.db.ConstraintViolationException cve)
		{
			throw new DuplicateKeyException(cve.toString());
		}
		catch (blackboard.persist.KeyNotFoundException knf)
		{
			throw new NotFoundException(knf.toString());
		}
		catch (Exception exc)
		{
			throw new PersistenceException(exc.toString());
		}
	}
	
	public Person load(Key key)
		throws NotFoundException, PersistenceException
	{
		return load(key,null);
	}
	public Person load(Key key, Connection con)
		throws NotFoundException, PersistenceException
	{
		Person legacy = null;
		try
		{
			init(null);
			// The lookup uses the string from key.getKey().
			blackboard.admin.data.user.Person admin = _loader.load(key.getKey());
			legacy = PersonLegacyConversion.convertToLegacy(admin);
		}
		catch (blackboard.persist.KeyNotFoundException knf)
		{
			throw new NotFoundException(knf.toString());
		}
		catch (blackboard.persist.PersistenceException psx)
		{
			// A platform PersistenceException is rewrapped by message, giving the same result as
			// the generic catch below.
			throw new PersistenceException(psx.toString());
		}
		catch (Exception exc)
		{
			throw new PersistenceException(exc.toString());
		}
		return legacy;
	}
	
	public Collection load(PersonTemplate template)
		throws PersistenceException
	{
		return load(template,null);
	}
	public Collection load(PersonTemplate template, Connection con)
		throws PersistenceException
	{
		blackboard.admin.data.user.Person admin;
		BbList list;
		ArrayList col = new ArrayList();

		try
		{
			init(null);
			// The template is converted to an admin Person that acts as the search criteria; no
			// matches yields an empty list.
			list = _loader.load(PersonLegacyConversion.convertToAdmin(template));
			for (Iterator iter = list.iterator(); iter.hasNext();)
			{
				admin = (blackboard.admin.data.user.Person)iter.next();
				col.add(PersonLegacyConversion.convertToLegacy(admin));
			}
		}
		catch (Exception exc)
		{
			// Any failure, including a missing key, becomes PersistenceException.
			throw new PersistenceException(exc.toString());
		}
		
		return col;
	}

	public Collection load(Keys keyList)
		throws PersistenceException
	{
		return load(keyList,null);
	}
	public Collection load(Keys keyList, Connection con)
		throws PersistenceException
	{
		// keyList.elements() is called outside the try, so an exception from it is not wrapped.
		Enumeration keys = keyList.elements();
		blackboard.admin.data.user.Person admin;
		Key key;
		Vector col = new Vector();

		try
		{
			// Does not call init, so it relies on _loader from an earlier init. Keys are loaded in
			// enumeration order, and the first failure aborts the whole batch without returning
			// partial results.
			while(keys.hasMoreElements())
			{
				key = (Key)keys.nextElement();
				admin = _loader.load(key.getKey());
				col.add(PersonLegacyConversion.convertToLegacy(admin));
			}
		}
		catch (Exception exc)
		{
			throw new PersistenceException(exc.toString());
		}
		
		return col;
	}

}
