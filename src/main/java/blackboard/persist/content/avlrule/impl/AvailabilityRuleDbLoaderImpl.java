package blackboard.persist.content.avlrule.impl;

import blackboard.base.BbList;
import blackboard.data.content.Content;
import blackboard.data.content.avlrule.AvailabilityRule;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.avlrule.AvailabilityCriteriaDbLoader;
import blackboard.persist.content.avlrule.AvailabilityRuleDbLoader;
import blackboard.persist.content.impl.ContentDbMap;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SelectQuery;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

/**
 * Loads avl_rule rows. Heavy loads attach each rule's criteria, and those criteria are loaded
 * heavy in turn, with their ACL predicates.
 */
public class AvailabilityRuleDbLoaderImpl extends NewBaseDbLoader
	implements AvailabilityRuleDbLoader
{
	/**
	 * this method loads the availability rules of the given content and fills in
	 * their criteria if the bHeavy flag is set to true.
	 */
	/* (non-Javadoc)
	 * @see blackboard.persist.content.avlrule.AvailabilityRuleDbLoader#loadByContentId(blackboard.persist.Id, boolean, java.sql.Connection)
	 */
	public BbList loadByContentId(Id contentId, boolean bHeavy, Connection connection)
		throws KeyNotFoundException, PersistenceException
	{
		final BbList availabilityRules = loadByContentId(contentId, connection);

		if (bHeavy)
		{
			// For N rules, heavy filling issues at least N more criteria queries, plus three per
			// ACL criterion.
			fillInTheRest(availabilityRules,connection);
		}
		return availabilityRules;

	}

	/**
	 * this method loads the single availability rule indicated by the given
	 * id.
	 */
	/* (non-Javadoc)
	 * @see blackboard.persist.content.avlrule.AvailabilityRuleDbLoader#loadById(blackboard.persist.Id)
	 */
	public AvailabilityRule loadById(Id id)
		throws KeyNotFoundException,
		PersistenceException
	{
		return loadById(id,null);
	}

	/**
	 * this method loads the single availability rule indicated by the given
	 * id.
	 */
	/* (non-Javadoc)
	 * @see blackboard.persist.content.avlrule.AvailabilityRuleDbLoader#loadById(blackboard.persist.Id, java.sql.Connection)
	 */
	public AvailabilityRule loadById(Id id,
		Connection connection)
		throws KeyNotFoundException,
		PersistenceException
	{
		final SimpleSelectQuery query = new SimpleSelectQuery(AvailabilityRuleDbMap.MAP);

		query.addWhere("Id", id);

		return (AvailabilityRule)super.loadObject(query, connection);
	}

	/**
	 * this method loads the single availability rule indicated by the given
	 * id and fills in the criteria set if the bHeavy flag is set to true
	 */
	/* (non-Javadoc)
	 * @see blackboard.persist.content.avlrule.AvailabilityRuleDbLoader#loadById(blackboard.persist.Id, boolean, java.sql.Connection)
	 */
	public AvailabilityRule loadById(Id id, boolean bHeavy,
		Connection connection)
		throws KeyNotFoundException,
		PersistenceException
	{
		AvailabilityRule result = loadById(id,connection);
		if (bHeavy)
		{
			fillInTheRest(result,connection);
		}
		return result;
	}



	/**
	 * this method loads the availability rules of the given content.
	 */
	/* (non-Javadoc)
	 * @see blackboard.persist.content.avlrule.AvailabilityRuleDbLoader#loadByContentId(blackboard.persist.Id)
	 */
	public BbList loadByContentId(Id contentId)
		 throws KeyNotFoundException, PersistenceException
	{
		return loadByContentId(contentId,null);
	}

	/**
	 * this method looks in the db for an instance of AvailabilityRule with matching
	 * contentId.
	 */
	/* (non-Javadoc)
	 * @see blackboard.persist.content.avlrule.AvailabilityRuleDbLoader#loadByContentId(blackboard.persist.Id, java.sql.Connection)
	 */
	public BbList loadByContentId(
		Id contentId, Connection connection)
		throws KeyNotFoundException, PersistenceException
	{
		final SimpleSelectQuery query = new SimpleSelectQuery(AvailabilityRuleDbMap.MAP);
		query.addWhere( "ContentId", contentId );
		// Ordering by Id keeps the rules of one content item in a stable order.
		query.addOrderBy("Id");
		return (BbList)super.loadList(query,connection);
	}

	/**
	 * TABLE_ALIAS must equal the "ar" written literally in the join condition below. Change both
	 * together or the join breaks.
	 */
	private class LoadByCourseIdQuery extends UnmarshallSelectQuery
	{
		static final String TABLE_ALIAS = "ar";
		Id _courseId = Id.UNSET_ID;

		LoadByCourseIdQuery(Id courseId)
		{
			_courseId  = courseId;
		}

		protected DbUnmarshaller createUnmarshaller()
		{
			return new DbBbObjectMapUnmarshaller(AvailabilityRuleDbMap.MAP,TABLE_ALIAS);
		}

		protected Statement prepareStatement(Connection connection)
			throws
			KeyNotFoundException,
			SQLException
		{
			// The course id is asserted before the statement is prepared, so an unset id fails
			// without opening a statement.
			StringBuffer sql = new StringBuffer();

			sql.append("SELECT " + AvailabilityRuleDbMap.MAP.getSelectColumnListSql(TABLE_ALIAS));
			sql.append(" FROM ");
			sql.append(AvailabilityRuleDbMap.MAP.getTableName()  + " " + TABLE_ALIAS + ", ");
			sql.append(ContentDbMap.MAP.getTableName() + " cc");
			// Unlike loadByContentId, this query has no ORDER BY, so row order is up to the
			// database.
			sql.append(" WHERE cc.crsmain_pk1 = ?");
			sql.append(" AND cc.pk1 = ar.course_contents_pk1" );

			// validate the course id
			_courseId.assertIsSet();

			PreparedStatement  stmt = connection.prepareStatement(sql.toString());

			// set the course id of interest
			Bb5Util.setId(stmt, 1, _courseId);

			return stmt;
		}

	}


	/**
	 * this method looks in the db for the instances of AvailabilityRule with the given
	 * course id.
	 */
	/* (non-Javadoc)
	 * @see blackboard.persist.content.avlrule.AvailabilityRuleDbLoader#loadByCourseId(blackboard.persist.Id)
	 */
	public BbList loadByCourseId(Id courseId)
		throws KeyNotFoundException,
		PersistenceException
	{
		return loadByCourseId(courseId,null);
	}

	/**
	 * this method looks in the db for an instance of AvailabilityRule with the given
	 * course id.
	 */
	/* (non-Javadoc)
	 * @see blackboard.persist.content.avlrule.AvailabilityRuleDbLoader#loadByCourseId(blackboard.persist.Id, java.sql.Connection)
	 */
	public BbList loadByCourseId(
		Id courseId,
		Connection connection)
		throws KeyNotFoundException,
		PersistenceException
	{
		final LoadByCourseIdQuery query = new LoadByCourseIdQuery(courseId);

		// Rows are unmarshalled through DbBbObjectMapUnmarshaller, using the "ar" alias to qualify
		// the selected columns.
		return (BbList)super.loadList(query,connection);
	}

	/* (non-Javadoc)
	 * @see blackboard.persist.content.avlrule.AvailabilityRuleDbLoader#loadByCourseId(blackboard.persist.Id, boolean, java.sql.Connection)
	 */
	public BbList loadByCourseId(
		Id courseId,
		boolean bHeavy,
		Connection connection)
		throws KeyNotFoundException,
		PersistenceException
	{
		final BbList results = loadByCourseId(courseId,connection);
		if (bHeavy)
		{
			fillInTheRest(results,connection);
		}
		return results;
	}


	/**
	 * This private class is used to implement loadContentIdsWithRulesByParentId.
	 */
	private class LookupContentIdWithRulesByFolderIdQuery extends SelectQuery
	{
		/**
		 * A null parent id fails with NullPointerException at assertIsSet in prepareStatement.
		 */
		Id _parentId = null;

		public LookupContentIdWithRulesByFolderIdQuery(Id parentId)
		{
			_parentId = parentId;
		}

		/**
		 * Column 1 is cc.pk1, so each result is a content Id, not a rule.
		 */
		protected void processRow(ResultSet rst)
			throws
			SQLException,
			PersistenceException
		 {
			 // place the object on the list
			 // Note that the column number is a 1 based system
			 addResult(Bb5Util.unmarshallId( rst , 1 , Content.DATA_TYPE, _container));
		 }

		protected Statement prepareStatement(Connection connection)
			 throws
			 KeyNotFoundException,
			 SQLException
		 {
			 StringBuffer sql = new StringBuffer();
			 // DISTINCT is needed because the join yields one row per rule. Without it, a content
			 // item with two rules would appear twice.
			 sql.append("SELECT distinct cc.pk1");
			 sql.append(" FROM course_contents cc, avl_rule ar ");
             sql.append(" WHERE cc.pk1 = ar.course_contents_pk1 ");
			 // Only direct children of the parent match, not deeper descendants.
			 sql.append("       AND cc.parent_pk1=?");

			 // make sure the parent id is set
			 _parentId.assertIsSet();

			 PreparedStatement  stmt = connection.prepareStatement(sql.toString());

			 // set the parent id in the query
			 Bb5Util.setId(stmt, 1, _parentId);

			 return stmt;
		 }
	}

	/**
	 * load a list of content ids that have content that have availability rules
	 * and have a specified folder_id.
	 *
	 */
	/* (non-Javadoc)
	 * @see blackboard.persist.content.avlrule.AvailabilityRuleDbLoader#loadContentIdsWithRulesByParentId(blackboard.persist.Id)
	 */
	public List loadContentIdsWithRulesByParentId(Id parentId)
		throws KeyNotFoundException, PersistenceException
	{
		return this.loadContentIdsWithRulesByParentId(parentId, null);
	}

	/**
	 * load a list of content ids that have content that have availability rules
	 * and have a specified folder_id.
	 *
	 * @param parentId - parentId to look for
	 * @param connection
	 */
	/* (non-Javadoc)
	 * @see blackboard.persist.content.avlrule.AvailabilityRuleDbLoader#loadContentIdsWithRulesByParentId(blackboard.persist.Id, java.sql.Connection)
	 */
	public List loadContentIdsWithRulesByParentId(Id parentId, Connection connection)
		throws KeyNotFoundException, PersistenceException
	{
	   LookupContentIdWithRulesByFolderIdQuery query
		   = new LookupContentIdWithRulesByFolderIdQuery(parentId);

	   return super.loadList(query, connection);
	}


	/**
	 * Loads the rule's Availability Criteria set, with the criteria filled in,
	 * into the rule.
	 *
	 * @param rule the AvailabilityRule already loaded from the DB.
	 * @param connection the database connection to use to do the filling in.
	 */
	private void fillInTheRest(AvailabilityRule rule, Connection connection)
		throws PersistenceException
	{
		 AvailabilityCriteriaDbLoader critLoader =
			(AvailabilityCriteriaDbLoader)_pm.getLoader("AvailabilityCriteriaDbLoader");

		 // Passing true loads the criteria heavy, so ACL criteria arrive with their predicates
		 // filled in.
		 List critList = critLoader.loadByRuleId(rule.getId(), true, connection);
		 rule.setAvailabilityCriteria(critList);
	}

	/**
	 * Fills in the Availability Criteria set of each rule of the given list.
	 *
	 * @param rules the list of rules already loaded and in need of filling in.
	 * @param connection database connection to use for loading the filling in.
	 */
	private void fillInTheRest(List rules,Connection connection)
		throws PersistenceException
	{
		// Fills each rule in place. An empty list does nothing.
		Iterator itr = rules.iterator();
		while (itr.hasNext())
		{
			AvailabilityRule ar = (AvailabilityRule)itr.next();
			fillInTheRest(ar,connection);
		}
	}

}
