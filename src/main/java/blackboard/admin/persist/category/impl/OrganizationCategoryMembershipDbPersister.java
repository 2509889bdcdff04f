package blackboard.admin.persist.category.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.OrganizationCategoryMembership;
import blackboard.admin.persist.category.OrganizationCategoryMembershipPersister;
import blackboard.admin.persist.category.impl.mapping.OrganizationCategoryMembershipDbMap;
import blackboard.admin.persist.category.impl.mapping.OrganizationCategoryMembershipDeleteDbMap;
import blackboard.admin.persist.impl.AdminInsertProcedureQuery;
import blackboard.admin.persist.impl.AdminRemoveProcedureQuery;
import blackboard.admin.persist.impl.AdminSaveProcedureQuery;
import blackboard.admin.persist.impl.AdminUpdateProcedureQuery;
import blackboard.admin.snapshot.persist.Results;
import blackboard.admin.snapshot.persist.impl.SnapshotDbPersister;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.util.Iterator;

/**
 * Writes organization category memberships to the database, either inside a snapshot session or
 * directly. Every save path fills in the related batch uids before it writes.
 */
public class OrganizationCategoryMembershipDbPersister extends SnapshotDbPersister implements
		OrganizationCategoryMembershipPersister
{
	// Unique constraints on the community_course_categories table
	String[] CONSTRAINTS = { "COMMUNITY_COURSE_CATEGORIES_PK",
			"COMMUNITY_COURSE_CATEGORY_AK1" };

	public String createSession(String dataSourceBatchUid)
			throws PersistenceException
	{
		// Every session method uses the same "ccc" tag, so a session opened here can only be
		// closed with that tag.
		return super._createSession(dataSourceBatchUid, "ccc");
	}

	public void createSession(String dataSourceBatchUid, String sessionId)
			throws PersistenceException
	{
		super._createSession(dataSourceBatchUid, "ccc", sessionId);
	}

	public void closeSession(String strSessionId) throws PersistenceException,
			KeyNotFoundException
	{
		super.closeSession(strSessionId, "ccc");
	}

	/**
	 * The object must be an OrganizationCategoryMembership; any other type fails the cast before
	 * the database is touched.
	 */
	public void save(IAdminObject obj, String strSessionId)
			throws PersistenceException, KeyNotFoundException,
			ValidationException
	{
		// Fill in the related batch uids from the stored record
		resolveBatchUid((OrganizationCategoryMembership) obj);

		super.save(OrganizationCategoryMembershipDbMap.MAP, obj, strSessionId);
	}

	/**
	 * Batch uids are resolved for every element before any of them is saved. A missing membership
	 * therefore stops the whole batch before the first write.
	 */
	public Results save(BbList objList, String strSessionId)
			throws PersistenceException
	{
		// Fill in the related batch uids from the stored records
		resolveBatchUid(objList);

		return super.save(OrganizationCategoryMembershipDbMap.MAP, objList,
				strSessionId);
	}

	public Results remove(BbList objList) throws PersistenceException
	{
		// Removal uses the delete map rather than the save map and does not resolve batch uids
		// first.
		return super.remove(OrganizationCategoryMembershipDeleteDbMap.MAP,
				objList);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * blackboard.admin.persist.category.OrganizationCategoryMembershipPersister
	 * #save(blackboard.admin.data.category.OrganizationCategoryMembership,
	 * java.lang.String)
	 */
	public void save(OrganizationCategoryMembership objToSave,
			String strSessionId) throws PersistenceException,
			ValidationException
	{
		// Fill in the related batch uids from the stored record
		resolveBatchUid(objToSave);

		super.save(OrganizationCategoryMembershipDbMap.MAP, objToSave,
				strSessionId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * blackboard.admin.persist.category.OrganizationCategoryMembershipPersister
	 * #save(blackboard.admin.data.category.OrganizationCategoryMembership)
	 */
	public void save(OrganizationCategoryMembership objToSave)
			throws PersistenceException, ValidationException
	{
		// Fill in the related batch uids from the stored record
		resolveBatchUid(objToSave);

		// Validation runs after the batch uids are filled in, so it sees the stored values rather
		// than blanks.
		objToSave.validate();

		AdminSaveProcedureQuery query = new AdminSaveProcedureQuery(
				OrganizationCategoryMembershipDbMap.MAP, objToSave);

		super.runQuery(query, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * blackboard.admin.persist.category.OrganizationCategoryMembershipPersister
	 * #insert(blackboard.admin.data.category.OrganizationCategoryMembership)
	 */
	public void insert(OrganizationCategoryMembership objToSave)
			throws PersistenceException, ConstraintViolationException,
			ValidationException
	{
		// Unlike the save and update paths, insert does not look up batch uids. The object must
		// already carry both of them.
		objToSave.validate();

		AdminInsertProcedureQuery query = new AdminInsertProcedureQuery(
				OrganizationCategoryMembershipDbMap.MAP, objToSave);

		try
		{
			super.runQuery(query, null);
		}
		catch (PersistenceException exc)
		{
			// The failure is checked against the two unique constraint names above, so a duplicate
			// membership can be reported as a constraint violation.
			super._checkForConstraintViolation(exc, CONSTRAINTS);
		}
	}

	/**
	 * Updates the given membership.
	 * 
	 * @param objToSave
	 *            instance of object that needs to be saved
	 * 
	 * @throws PersistenceException
	 * @throws KeyNotFoundException
	 * @throws ValidationException
	 */
	public void update(OrganizationCategoryMembership objToSave)
			throws PersistenceException, KeyNotFoundException,
			ValidationException
	{
		// Fill in the related batch uids from the stored record
		resolveBatchUid(objToSave);

		objToSave.validate();

		AdminUpdateProcedureQuery query = new AdminUpdateProcedureQuery(
				OrganizationCategoryMembershipDbMap.MAP, objToSave);
		super.runQuery(query, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * blackboard.admin.persist.category.OrganizationCategoryMembershipPersister
	 * #remove(blackboard.admin.data.category.OrganizationCategoryMembership)
	 */
	public void remove(OrganizationCategoryMembership objToRemove)
			throws ValidationException, KeyNotFoundException,
			PersistenceException
	{
		// Nothing is validated or resolved here; the delete map decides which fields identify the
		// row.
		AdminRemoveProcedureQuery query = new AdminRemoveProcedureQuery(
				OrganizationCategoryMembershipDeleteDbMap.MAP, objToRemove);

		super.runQuery(query, null);
	}

	/**
	 * Resolve the batch uid for related objects (Organization and Category)and
	 * set it in OrganizationCategoryMembership object
	 * 
	 * @param objInput
	 *            - Membership object
	 * @throws PersistenceException
	 */
	private void resolveBatchUid(OrganizationCategoryMembership objInput)
			throws PersistenceException
	{
		// If both batch uids were set explicitly there is no need to look
		// them up in the database
		if (objInput.getBbAttributes().getBbAttribute("GroupBatchUid").getIsDirty()
				&& objInput.getBbAttributes().getBbAttribute("CategoryBatchUid")
						.getIsDirty())
		{
			// Both batch uids were set by the caller, so no lookup is needed. If only one of them
			// was set and the id is valid, both are overwritten below with the stored values.
			return;
		}

		// Batch id's are not populated in the Membership object,
		// Check for existence in databse, if present then it can be
		// used for update
		else if (_pm.isValidId(objInput.getId()))
		{
			// Reached only when at least one batch uid was left unset. With an id that is not
			// valid, the object is left unchanged and keeps whatever batch uids it had.
			OrganizationCategoryMembershipDbLoader loader;

			loader = (OrganizationCategoryMembershipDbLoader) _pm
					.getLoader("OrganizationCategoryMembershipLoader");

			// Create a dummy object to get the pk1 of the course
			// categories object
			OrganizationCategoryMembership obj = new OrganizationCategoryMembership();
			// The template carries only the id, so the loader matches on the primary key alone.
			obj.setId(objInput.getId());

			// Get the membership object
			BbList list = loader.load(obj);

			if (list.isEmpty())
			{

				// No stored row exists for the given id, so the missing batch uids cannot be
				// filled. The exception carries an empty message.
				throw new KeyNotFoundException("");
			}
			else
			{
				// Retrieve the first item of list and process the values
				OrganizationCategoryMembership existing = (OrganizationCategoryMembership) list
						.get(0);

				// Only the first loaded row is used. A lookup by primary key yields at most one
				// match.
				objInput.setOrganizationBatchUid(existing
						.getOrganizationBatchUid());
				objInput.setCategoryBatchUid(existing.getCategoryBatchUid());

			}
		}
	}

	/**
	 * Resolve the batch uid for related objects (Organization and Category)and
	 * set it in each OrganizationCategoryMembership object of the list
	 * 
	 * @param list
	 *            - list of Membership objects
	 * @throws PersistenceException
	 */
	@SuppressWarnings("unchecked")
	private void resolveBatchUid(BbList list) throws PersistenceException
	{
		// Each element costs one database load unless both of its batch uids were set explicitly.
		for (Iterator iter = list.iterator(); iter.hasNext();)
		{
			OrganizationCategoryMembership obj = (OrganizationCategoryMembership) iter
					.next();
			resolveBatchUid(obj);
		}
	}
}
