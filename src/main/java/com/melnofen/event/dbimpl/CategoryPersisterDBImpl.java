/*
 * Adapts the legacy category persistence interface onto the admin category API. Every write or
 * load first calls init to fetch the four admin persisters and loaders from the platform
 * persistence service. It then picks the course or organization side by the runtime type of the
 * argument, converts through CategoryLegacyConversion in the matching direction and turns admin
 * exceptions into the legacy exception types. Each single-argument overload passes a null
 * connection to its two-argument form.
 */
package com.melnofen.event.dbimpl;

import blackboard.admin.data.category.OrganizationCategory;
import blackboard.admin.persist.category.CourseCategoryLoader;
import blackboard.admin.persist.category.CourseCategoryPersister;
import blackboard.admin.persist.category.OrganizationCategoryLoader;
import blackboard.admin.persist.category.OrganizationCategoryPersister;
import blackboard.base.BbList;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.KeyNotFoundException;
import blackboard.platform.BbServiceManager;

import com.melnofen.event.entity.Category;
import com.melnofen.event.entity.CategoryKey;
import com.melnofen.event.entity.CategoryLegacyConversion;
import com.melnofen.event.entity.CategoryTemplate;
import com.melnofen.event.entity.CourseCategory;
import com.melnofen.event.entity.CourseCategoryKey;
import com.melnofen.event.entity.CourseCategoryTemplate;
import com.melnofen.event.entity.Keys;
import com.melnofen.event.persistence.CategoryPersister;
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

/** 
 * Persists legacy categories by converting them to admin course or organization categories
 * and delegating to the admin category persisters and loaders.
 */
public class CategoryPersisterDBImpl implements CategoryPersister
{
	/**
	 * Written on each init call, so these four fields always hold the handles from the most recent
	 * lookup; they stay null until init has run.
	 */
	CourseCategoryPersister _crsPersister;
	OrganizationCategoryPersister _orgPersister;
	CourseCategoryLoader _crsLoader;
	OrganizationCategoryLoader _orgLoader;

	/**
	 * Each handle is looked up by its registered service name and cast to the admin interface; any
	 * Throwable from lookup or cast is rethrown as an unchecked RuntimeException that carries only
	 * its text.
	 */
	public void init( Properties props )
	{
		try
		{
			_crsPersister = (CourseCategoryPersister)BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister( "CourseCategoryPersister" );
			_crsLoader = (CourseCategoryLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader( "CourseCategoryLoader" );

			_orgPersister = (OrganizationCategoryPersister)BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister( "OrganizationCategoryPersister" );
			_orgLoader = (OrganizationCategoryLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader( "OrganizationCategoryLoader" );
		}
		catch( Throwable t )
		{
			throw new RuntimeException( t.toString() );
		}

	}

	public void save( Category objToSave ) throws PersistenceException, ValidationException, NotFoundException, DuplicateKeyException
	{
		save( objToSave, null );
	}

	public void save( Category objToSave, Connection con ) throws PersistenceException, ValidationException, NotFoundException, DuplicateKeyException
	{
		try
		{
			// Calling init first means the persister fields are set before use, even when the
			// caller never called init itself.
			init( null );
			// Only a CourseCategory goes to the course persister; every other Category, including
			// other subclasses, is converted and saved as an organization category.
			if( objToSave instanceof CourseCategory )
				_crsPersister.save( CategoryLegacyConversion.convertLegacyCategoryToCourseAdmin( objToSave ) );
			else
				_orgPersister.save( CategoryLegacyConversion.convertLegacyCategoryToOrganizationAdmin( objToSave ) );
		}
		catch( blackboard.data.ValidationException ve ) { throw new ValidationException( ve.toString() ); }
		catch( KeyNotFoundException knf ) { throw new NotFoundException( knf.toString() ); }
		catch( Exception exc ) { throw new PersistenceException( exc.toString(), exc ); }
	}

	public void insert( Category objToSave ) throws PersistenceException, DuplicateKeyException, NotFoundException, ValidationException
	{
		insert( objToSave, null );
	}

	public void insert( Category objToSave, Connection con ) throws PersistenceException, DuplicateKeyException, NotFoundException, ValidationException
	{
		try
		{
			init( null );
			// The same catch pattern as save, with one extra case: a ConstraintViolationException
			// from the insert becomes DuplicateKeyException. The catches run from specific to
			// general, so the final Exception catch sees only what the earlier ones did not match.
			if( objToSave instanceof CourseCategory )
				_crsPersister.insert( CategoryLegacyConversion.convertLegacyCategoryToCourseAdmin( objToSave ) );
			else
				_orgPersister.insert( CategoryLegacyConversion.convertLegacyCategoryToOrganizationAdmin( objToSave ) );
		}
		catch( blackboard.data.ValidationException ve ) { throw new ValidationException( ve.toString() ); }
		catch( ConstraintViolationException cve ) { throw new DuplicateKeyException( cve.toString() ); }
		catch( KeyNotFoundException knf ) { throw new NotFoundException( knf.toString() ); }
		catch( Exception exc ) { throw new PersistenceException( exc.toString(), exc ); }
	}

	public void update( Category objToSave ) throws PersistenceException, ValidationException, NotFoundException
	{
		update( objToSave, null );
	}

	public void update( Category objToSave, Connection con ) throws PersistenceException, ValidationException, NotFoundException
	{
		try
		{
			init( null );
			if( objToSave instanceof CourseCategory )
				_crsPersister.update( CategoryLegacyConversion.convertLegacyCategoryToCourseAdmin( objToSave ) );
			else
				_orgPersister.update( CategoryLegacyConversion.convertLegacyCategoryToOrganizationAdmin( objToSave ) );
		}
		catch( blackboard.data.ValidationException ve ) { throw new ValidationException( ve.toString() ); }
		catch( KeyNotFoundException knf ) { throw new NotFoundException( knf.toString() ); }
		catch( Exception exc ) { throw new PersistenceException( exc.toString(), exc ); }
	}

	public void changeKey( Category objToSave, String newKey ) throws PersistenceException, ValidationException, NotFoundException
	{
		changeKey( objToSave, newKey, null );
	}

	/**
	 * newKey is passed through unchanged to the admin changeKey, while the category itself is
	 * converted into its admin form first.
	 */
	public void changeKey( Category objToSave, String newKey, Connection con ) throws PersistenceException, ValidationException, NotFoundException
	{
		try
		{
			init( null );
			if( objToSave instanceof CourseCategory )
				_crsPersister.changeKey( CategoryLegacyConversion.convertLegacyCategoryToCourseAdmin( objToSave ), newKey );
			else
				_orgPersister.changeKey( CategoryLegacyConversion.convertLegacyCategoryToOrganizationAdmin( objToSave ), newKey );
		}
		catch( blackboard.data.ValidationException ve ) { throw new ValidationException( ve.toString() ); }
		catch( KeyNotFoundException knf ) { throw new NotFoundException( knf.toString() ); }
		catch( Exception exc ) { throw new PersistenceException( exc.toString(), exc ); }
	}

	public void remove( Category obj ) throws PersistenceException, ValidationException, NotFoundException
	{
		remove( obj, null );
	}
	
	public void remove( Category objToSave, Connection con ) throws PersistenceException, ValidationException, NotFoundException
	{
		try
		{
			init( null );
			if( objToSave instanceof CourseCategory )
				_crsPersister.remove( CategoryLegacyConversion.convertLegacyCategoryToCourseAdmin( objToSave ) );
			else
				_orgPersister.remove( CategoryLegacyConversion.convertLegacyCategoryToOrganizationAdmin( objToSave ) );
		}
		catch( blackboard.data.ValidationException ve ) { throw new ValidationException( ve.toString() ); }
		catch( KeyNotFoundException knf ) { throw new NotFoundException( knf.toString() ); }
		catch( Exception exc ) { throw new PersistenceException( exc.toString(), exc ); }
	}

	public Category load( CategoryKey key ) throws NotFoundException, PersistenceException
	{
		return load( key, null );
	}

	/**
	 * The key type, not the stored data, decides which loader runs: a CourseCategoryKey reads
	 * course categories and any other CategoryKey reads organization categories. A missing key
	 * becomes NotFoundException; every other failure becomes PersistenceException with the cause
	 * attached.
	 */
	public Category load( CategoryKey key, Connection con ) throws NotFoundException, PersistenceException
	{
		BbList list = null;
		try
		{
			init( null );
			if( key instanceof CourseCategoryKey )
				return CategoryLegacyConversion.convertCourseCategoryToLegacy( _crsLoader.load( key.getKey() ) );
			else
				return CategoryLegacyConversion.convertOrganizationCategoryToLegacy( _orgLoader.load( key.getKey() ) );
		}
		catch( KeyNotFoundException knf ) { throw new NotFoundException( knf.toString() ); }
		catch( Exception exc ) { throw new PersistenceException( exc.toString(), exc ); }
	}

	public Collection load( CategoryTemplate template ) throws PersistenceException
	{
		return load( template, null );
	}
	
	/**
	 * The template is converted into an admin object and used as the query. Each admin result is
	 * converted back to legacy form in the loader's iteration order; an empty result gives an
	 * empty collection. Unlike the single-key load, every failure here becomes
	 * PersistenceException.
	 */
	public Collection load( CategoryTemplate template, Connection con ) throws PersistenceException
	{
		BbList list = null;
		ArrayList col = new ArrayList();
		
		try
		{
			init( null );
			if( template instanceof CourseCategoryTemplate )
			{
				list = _crsLoader.load( CategoryLegacyConversion.convertLegacyCategoryToCourseAdmin( template ) );
				Iterator iter = list.iterator();
				while( iter.hasNext() )
				{
					// Fully qualified because the legacy CourseCategory imported above has the
					// same simple name.
					blackboard.admin.data.category.CourseCategory admin = (blackboard.admin.data.category.CourseCategory)iter.next();
					col.add( CategoryLegacyConversion.convertCourseCategoryToLegacy( admin ) );
				}
			}
			else
			{
				list = _orgLoader.load( CategoryLegacyConversion.convertLegacyCategoryToOrganizationAdmin( template ) );
				Iterator iter = list.iterator();
				while( iter.hasNext() )
				{
					OrganizationCategory admin = (OrganizationCategory)iter.next();
					col.add( CategoryLegacyConversion.convertOrganizationCategoryToLegacy( admin ) );
				}
			}
		}
		catch( Exception exc ) { throw new PersistenceException( exc.toString(), exc ); }
		
		return col;
	}
	
	public Collection load( Keys keyList ) throws PersistenceException
	{
		return load( keyList, null );
	}

	/**
	 * Calls the single-key load for each key in enumeration order. That call's NotFoundException
	 * is caught here and wrapped as PersistenceException, so one missing key fails the whole batch
	 * and no partial list is returned. A non-CategoryKey element fails the same way through the
	 * cast.
	 */
	public Collection load( Keys keyList, Connection con ) throws PersistenceException
	{
		ArrayList list = new ArrayList();
		try
		{
			Enumeration keys = keyList.elements();
			while( keys.hasMoreElements() )
				list.add( load( (CategoryKey)keys.nextElement() ) );
			return list;
		}
		catch( Exception exc ) { throw new PersistenceException( exc.toString(), exc ); }
	}
}
