/*
 * Stores and reads legacy Membership objects through the platform's admin course persisters and
 * loaders. Each write method calls init, picks a target by runtime type, converts the object with
 * MembershipLegacyConversion, and hands it to the matching admin persister. Enrollment goes to the
 * enrollment persister, StaffAssignment to the staff assignment persister, and every other
 * Membership to the organization membership persister. Reads go only through the staff assignment
 * loader, and results are converted back to legacy objects. Platform exceptions are mapped to the
 * project's own exception types, and the Connection argument of each overload is not used.
 */
package com.melnofen.event.dbimpl;

import blackboard.admin.persist.course.EnrollmentLoader;
import blackboard.admin.persist.course.EnrollmentPersister;
import blackboard.admin.persist.course.OrganizationMembershipLoader;
import blackboard.admin.persist.course.OrganizationMembershipPersister;
import blackboard.admin.persist.course.StaffAssignmentLoader;
import blackboard.admin.persist.course.StaffAssignmentPersister;
import blackboard.base.BbList;
import blackboard.platform.BbServiceManager;

import com.melnofen.event.entity.Enrollment;
import com.melnofen.event.entity.Keys;
import com.melnofen.event.entity.Membership;
import com.melnofen.event.entity.MembershipKey;
import com.melnofen.event.entity.MembershipLegacyConversion;
import com.melnofen.event.entity.MembershipTemplate;
import com.melnofen.event.entity.StaffAssignment;
import com.melnofen.event.persistence.MembershipPersister;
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
 * Persister for Memberships.
 */
public class MembershipPersisterDBImpl implements MembershipPersister
{

	/* Admin persistance objects required to do the work */
	StaffAssignmentPersister _staffPersister;
	/**
	 * Like the other five admin fields, this stays null until init runs, and init replaces all six
	 * on every call.
	 */
	StaffAssignmentLoader _staffLoader;

	/**
	 * Used for writes of Enrollment objects; none of the read methods here reads enrollments.
	 */
	EnrollmentPersister _enrollPersister;
	EnrollmentLoader _enrollLoader;

	/**
	 * Handles any Membership that is neither an Enrollment nor a StaffAssignment.
	 */
	OrganizationMembershipPersister _orgMemPersister;
	OrganizationMembershipLoader _orgMemLoader;

	/**
	 * @see com.melnofen.event.persistence.MembershipPersister#init(java.util.Properties)
	 */
	@Override
    public void init(Properties props)
	{
		// Each lookup is by string name and then cast. Any failure, including a bad cast, becomes
		// an unchecked RuntimeException that carries only t.toString() and no cause.
		try
		{
			_staffPersister = (StaffAssignmentPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("StaffAssignmentPersister");
			_staffLoader = (StaffAssignmentLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("StaffAssignmentLoader");
			_enrollPersister = (EnrollmentPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("EnrollmentPersister");
			_enrollLoader = (EnrollmentLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("EnrollmentLoader");
			_orgMemPersister = (OrganizationMembershipPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("OrganizationMembershipPersister");
			_orgMemLoader = (OrganizationMembershipLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("OrganizationMembershipLoader");
		}
		catch (Throwable t)
		{
			throw new RuntimeException(t.toString());
		}
	}

	/**
	 * @see com.melnofen.event.persistence.MembershipPersister#save(Membership)
	 */
	@Override
    public void save(Membership objToSave) throws PersistenceException, ValidationException, NotFoundException, DuplicateKeyException
	{
		// Passes a null Connection; the two-argument save never reads it.
		save(objToSave,null);
	}

	/**
	 * @see com.melnofen.event.persistence.MembershipPersister#save(Membership, Connection)
	 */
	@Override
    public void save(Membership objToSave, Connection con) throws PersistenceException, ValidationException, NotFoundException, DuplicateKeyException
	{
		try
		{
			// Calling init here means the method works even if no caller ran init first, at the
			// cost of six service lookups per call.
			init(null);
			// Enrollment is tested before StaffAssignment. Anything failing both tests, including
			// a plain Membership, is saved as an organization membership.
			if (objToSave instanceof Enrollment)
			{
				_enrollPersister.save(MembershipLegacyConversion.convertLegacyMembershipToEnrollmentAdmin(objToSave));
			}
			else if (objToSave instanceof StaffAssignment)
			{
				_staffPersister.save(MembershipLegacyConversion.convertLegacyMembershipToStaffAssignmentAdmin(objToSave));
			}
			else
			{
				_orgMemPersister.save(MembershipLegacyConversion.convertLegacyMembershipToOrganizationAdmin(objToSave));
			}
		}
		catch (blackboard.data.ValidationException ve)
		{
			throw new ValidationException(ve.toString());
		}
		catch (blackboard.db.ConstraintViolationException cve)
		{
			// A database constraint violation, such as the membership already existing, is
			// reported as DuplicateKeyException.
			throw new DuplicateKeyException(cve.toString());
		}
		catch (blackboard.persist.KeyNotFoundException knf)
		{
			throw new NotFoundException(knf.toString());
		}
		catch (Exception exc)
		{
			// Everything else is wrapped with its cause, including the RuntimeException from init
			// and a ClassCastException from a conversion.
			throw new PersistenceException(exc.toString(),exc);
		}
	}

	/**
	 * @see com.melnofen.event.persistence.MembershipPersister#insert(Membership)
	 */
	@Override
	public void insert(Membership objToSave) throws PersistenceException, DuplicateKeyException, NotFoundException, ValidationException
	{
		insert(objToSave,null);
	}

	/**
	 * @see com.melnofen.event.persistence.MembershipPersister#insert(Membership, Connection)
	 */
	@Override
	public void insert(Membership objToSave, Connection con) throws PersistenceException, DuplicateKeyException, NotFoundException, ValidationException
	{
		try
		{
			// Uses the same type dispatch and exception mapping as save, but calls insert on the
			// chosen persister.
			init(null);
			if (objToSave instanceof Enrollment)
			{
				_enrollPersister.insert(MembershipLegacyConversion.convertLegacyMembershipToEnrollmentAdmin(objToSave));
			}
			else if (objToSave instanceof StaffAssignment)
			{
				_staffPersister.insert(MembershipLegacyConversion.convertLegacyMembershipToStaffAssignmentAdmin(objToSave));
			}
			else
			{
				_orgMemPersister.insert(MembershipLegacyConversion.convertLegacyMembershipToOrganizationAdmin(objToSave));
			}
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
			throw new PersistenceException(exc.toString(),exc);
		}
	}

	/**
	 * @see com.melnofen.event.persistence.MembershipPersister#update(Membership)
	 */
	@Override
	public void update(Membership objToSave) throws PersistenceException, ValidationException, NotFoundException
	{
		update(objToSave,null);
	}

	/**
	 * @see com.melnofen.event.persistence.MembershipPersister#update(Membership, Connection)
	 */
	@Override
	public void update(Membership objToSave, Connection con) throws PersistenceException, ValidationException, NotFoundException
	{
		try
		{
			// Unlike save and insert, there is no ConstraintViolationException branch, so a
			// constraint violation on update surfaces as PersistenceException.
			init(null);
			if (objToSave instanceof Enrollment)
			{
				_enrollPersister.update(MembershipLegacyConversion.convertLegacyMembershipToEnrollmentAdmin(objToSave));
			}
			else if (objToSave instanceof StaffAssignment)
			{
				_staffPersister.update(MembershipLegacyConversion.convertLegacyMembershipToStaffAssignmentAdmin(objToSave));
			}
			else
			{
				_orgMemPersister.update(MembershipLegacyConversion.convertLegacyMembershipToOrganizationAdmin(objToSave));
			}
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
			throw new PersistenceException(exc.toString(),exc);
		}
	}

	/**
	 * @see com.melnofen.event.persistence.MembershipPersister#remove(Membership)
	 */
	@Override
	public void remove(Membership obj) throws PersistenceException, ValidationException, NotFoundException
	{
		remove(obj,null);
	}

	/**
	 * @see com.melnofen.event.persistence.MembershipPersister#remove(Membership, Connection)
	 */
	@Override
	public void remove(Membership obj, Connection con) throws PersistenceException, ValidationException, NotFoundException
	{
		try
		{
			// The whole object is converted before removal, so the converter must accept it even
			// though only its identity matters to a remove.
			init(null);
			if (obj instanceof Enrollment)
			{
				_enrollPersister.remove(MembershipLegacyConversion.convertLegacyMembershipToEnrollmentAdmin(obj));
			}
			else if (obj instanceof StaffAssignment)
			{
				_staffPersister.remove(MembershipLegacyConversion.convertLegacyMembershipToStaffAssignmentAdmin(obj));
			}
			else //Remove Organization Memberships
			{
				_orgMemPersister.remove(MembershipLegacyConversion.convertLegacyMembershipToOrganizationAdmin(obj));
			}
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
			throw new PersistenceException(exc.toString(),exc);
		}
	}

	/**
	 * @see com.melnofen.event.persistence.MembershipPersister#load(MembershipKey)
	 */
	@Override
	public Membership load(MembershipKey key) throws NotFoundException, PersistenceException
	{
		return load(key,null);
	}

	/**
	 * @see com.melnofen.event.persistence.MembershipPersister#load(MembershipKey, Connection)
	 */
	@Override
	public Membership load(MembershipKey key, Connection con) throws NotFoundException, PersistenceException
	{
		try
		{
			init(null);
			// This method reads only staff assignments, using the group and person keys from the
			// MembershipKey. A key pair that names an enrollment or organization membership is not
			// looked up through those loaders.
			blackboard.admin.data.course.StaffAssignment admin = _staffLoader.load(key.getGroupKey(),key.getPersonKey());
			return MembershipLegacyConversion.convertStaffAssignmentToLegacy(admin);
		}
		catch (blackboard.persist.KeyNotFoundException knf)
		{
			throw new NotFoundException(knf.toString());
		}
		catch (Exception exc)
		{
			throw new PersistenceException(exc.toString(),exc);
		}
	}

	/**
	 * @see com.melnofen.event.persistence.MembershipPersister#load(MembershipTemplate)
	 */
	@Override
	public Collection load(MembershipTemplate template) throws PersistenceException
	{
		return load(template,null);
	}

	/**
	 * @see com.melnofen.event.persistence.MembershipPersister#load(MembershipTemplate, Connection)
	 */
	@Override
	public Collection load(MembershipTemplate template, Connection con) throws PersistenceException
	{
      // col stays empty if the loader returns no matches, and an empty ArrayList is then returned.
      BbList list = null;
      ArrayList col = new ArrayList();

		try
		{
         // Does not call init, so it relies on _staffLoader having been set by an earlier init.
         // The template is converted to a staff assignment object that serves as the search
         // criteria.
         list = _staffLoader.load(MembershipLegacyConversion.convertLegacyMembershipToStaffAssignmentAdmin(template));
         for (Iterator iter = list.iterator(); iter.hasNext();)
         {
            blackboard.admin.data.course.StaffAssignment admin = (blackboard.admin.data.course.StaffAssignment)iter.next();
            col.add(MembershipLegacyConversion.convertStaffAssignmentToLegacy(admin));
         }
         return col;
      }
		catch (Exception exc)
		{
			// Every failure here, including a key not being found, is reported as
			// PersistenceException.
			throw new PersistenceException(exc.toString(),exc);
		}
	}

	/**
	 * @see com.melnofen.event.persistence.MembershipPersister#load(Keys)
	 */
	@Override
	public Collection load(Keys keyList) throws PersistenceException
	{
		return load(keyList,null);
	}

	/**
	 * @see com.melnofen.event.persistence.MembershipPersister#load(Keys, Connection)
	 */
	@Override
	public Collection load(Keys keyList, Connection con) throws PersistenceException
	{
		ArrayList list = new ArrayList();
		try
		{
			// Keys are loaded one at a time through load(MembershipKey), which runs init for each
			// key. Results keep the enumeration order, e.g. keys A, B give [A, B].
			Enumeration keys = keyList.elements();
         while (keys.hasMoreElements())
         {
            list.add(load((MembershipKey)keys.nextElement()));
         }
         return list;
      }
		catch (Exception exc)
		{
			// The first key that fails, including a NotFoundException from a missing key, aborts
			// the batch. No partial list is returned.
			throw new PersistenceException(exc.toString(),exc);
		}
	}
}
