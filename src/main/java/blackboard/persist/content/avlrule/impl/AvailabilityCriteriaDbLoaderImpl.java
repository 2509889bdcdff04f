package blackboard.persist.content.avlrule.impl;

import blackboard.base.BbList;
import blackboard.data.content.avlrule.ACLCriteria;
import blackboard.data.content.avlrule.AvailabilityCriteria;
import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.avlrule.ACLGroupPredicateDbLoader;
import blackboard.persist.content.avlrule.ACLPortalRolePredicateDbLoader;
import blackboard.persist.content.avlrule.ACLUserPredicateDbLoader;
import blackboard.persist.content.avlrule.AvailabilityCriteriaDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SelectQuery;
import blackboard.persist.impl.SimpleSelectQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

/**
 * Loads avl_crit rows through AvailabilityCriteriaDbMap, so each row comes back as the criteria
 * subclass chosen by its crit_type. Light loads return bare criteria. Heavy loads also attach the
 * ACL predicates.
 */
public class AvailabilityCriteriaDbLoaderImpl extends NewBaseDbLoader
	implements AvailabilityCriteriaDbLoader
{
	// for the given availability rule id, load all of the criteria

	/**
	 * this method loads the set of criteria attached to the specified rule
	 * indicated by the given id, ordered by id. if bHeavy is set, the ACL
	 * predicates of each criteria are filled in as well.
	 */
	public BbList loadByRuleId(Id ruleId, boolean bHeavy, Connection connection)
		throws PersistenceException
	{
		final BbList availabilityRuleCriteria = loadByRuleId(ruleId, connection);

		if (bHeavy)
		{
			// Heavy filling runs after the list query, on the same connection. Each ACL criterion
			// then costs three more queries, one each for its group, user and portal role
			// predicates.
			fillInTheRest(availabilityRuleCriteria,connection);
		}
		return availabilityRuleCriteria;

	}


	/* (non-Javadoc)
	 * @see blackboard.persist.content.avlrule.AvailabilityCriteriaDbLoader#loadById(blackboard.persist.Id)
	 */
	public AvailabilityCriteria loadById(Id id)
		throws KeyNotFoundException,
		PersistenceException
	{
		return loadById(id,null);
	}

	/* (non-Javadoc)
	 * @see blackboard.persist.content.avlrule.AvailabilityCriteriaDbLoader#loadById(blackboard.persist.Id, java.sql.Connection)
	 */
	public AvailabilityCriteria loadById(Id id,
		Connection connection)
		throws KeyNotFoundException,
		PersistenceException
	{
		final SimpleSelectQuery query = new SimpleSelectQuery(AvailabilityCriteriaDbMap.MAP);
		query.addWhere("Id", id);
		return (AvailabilityCriteria)super.loadObject(query, connection);
	}

	/* (non-Javadoc)
	 * @see blackboard.persist.content.avlrule.AvailabilityCriteriaDbLoader#loadById(blackboard.persist.Id, boolean, java.sql.Connection)
	 */
	public AvailabilityCriteria loadById(Id id, boolean bHeavy,
		Connection connection)
		throws KeyNotFoundException,
		PersistenceException
	{
		AvailabilityCriteria ac = loadById(id,connection);
		if (bHeavy)
		{
			fillInTheRest(ac,connection);
		}
		return ac;
	}

	/* (non-Javadoc)
	 * @see blackboard.persist.content.avlrule.AvailabilityCriteriaDbLoader#loadByRuleId(blackboard.persist.Id)
	 */
	public BbList loadByRuleId(Id ruleId)
		throws KeyNotFoundException,
		PersistenceException
	{
		return loadByRuleId(ruleId,null);
	}

	/* (non-Javadoc)
	 * @see blackboard.persist.content.avlrule.AvailabilityCriteriaDbLoader#loadByRuleId(blackboard.persist.Id, java.sql.Connection)
	 */
	public BbList loadByRuleId(Id ruleId, Connection connection)
		throws KeyNotFoundException,
		PersistenceException
	{
		final SimpleSelectQuery ssq = new SimpleSelectQuery(AvailabilityCriteriaDbMap.MAP);
		ssq.addWhere( "RuleId", ruleId );
		// Ordering by Id keeps the criteria of a rule in a stable order between loads.
		ssq.addOrderBy( "Id" );
		return (BbList)super.loadList(ssq, connection);
	}


	/**
	 * Counts the criteria of one type across every rule of one content item. avl_crit is reached
	 * through avl_rule, because only avl_rule carries course_contents_pk1.
	 */
	private static class LoadCountByContentIdAndTypeQuery extends SelectQuery
	{
		Id _contentId;
		AvailabilityCriteria.RuleType _ruleType;
		int _count;

		private LoadCountByContentIdAndTypeQuery(Id contentId, AvailabilityCriteria.RuleType ruleType)
		{
			_contentId = contentId;
			_ruleType = ruleType;
			// The count stays -1 only if processRow never runs. A count without GROUP BY normally
			// yields exactly one row, 0 when nothing matches.
			_count = -1;
		}

		protected void processRow(ResultSet rst)
			throws
			SQLException,
			PersistenceException
		{
			_count = DbUtil.getInteger(rst, "crit_count");
			addResult(new Integer(_count));
		}


		protected Statement prepareStatement(Connection connection)
			throws
			SQLException,
			PersistenceException
		{
			StringBuffer sql = new StringBuffer();

			sql.append("select count(ac.pk1) crit_count ");
			sql.append("from avl_crit ac, avl_rule ar  ");
			sql.append("where ac.avl_rule_pk1 = ar.pk1 and ar.course_contents_pk1=? and ac.crit_type=?");

			PreparedStatement  stmt = connection.prepareStatement(sql.toString());

			Bb5Util.setId(stmt , 1, _contentId);	// param1 = the id of the content
			// The type is written with the same string the map stores in crit_type, so the count
			// matches persisted rows.
			DbUtil.setString(stmt, 2, AvailabilityCriteriaDbMap.RULE_TYPE_MAPPING.enumToString(_ruleType));	// param2 = the rule type

			return stmt;
		}

		protected int getCount()
		{
			return _count;
		}

	}


	/* (non-Javadoc)
	 * @see blackboard.persist.content.avlrule.AvailabilityCriteriaDbLoader#loadCountByContentIdAndType(blackboard.persist.Id, blackboard.data.content.avlrule.AvailabilityCriteria.RuleType)
	 */
	public int loadCountByContentIdAndType(Id contentId, AvailabilityCriteria.RuleType ruleType)
		throws
		KeyNotFoundException,
		PersistenceException
	{
		return loadCountByContentIdAndType(contentId,ruleType,null);
	}


	/* (non-Javadoc)
	 * @see blackboard.persist.content.avlrule.AvailabilityCriteriaDbLoader#loadCountByContentIdAndType(blackboard.persist.Id, blackboard.data.content.avlrule.AvailabilityCriteria.RuleType, java.sql.Connection)
	 */
	public int loadCountByContentIdAndType(Id contentId, AvailabilityCriteria.RuleType ruleType, Connection connection)
		throws PersistenceException
	{
		LoadCountByContentIdAndTypeQuery query = new LoadCountByContentIdAndTypeQuery(contentId,ruleType);
		// runDbQuery drives processRow, which sets _count. The answer is read from the query
		// object, not from its result list.
		_pm.runDbQuery(query, connection);
		return query.getCount();
	}


	/**
	 * Counts CONTENT_REVIEWED criteria that point at the given content, whatever rule or content
	 * item owns them.
	 */
	private static class LoadCountByReviewedContentIdQuery extends SelectQuery
	{
		Id _contentId;
		int _count;

		private LoadCountByReviewedContentIdQuery(Id contentId)
		{
			_contentId = contentId;
			_count = -1;
		}

		protected void processRow(ResultSet rst)
			throws
			SQLException,
			PersistenceException
		{
			_count = DbUtil.getInteger(rst, "crit_count");
			addResult(new Integer(_count));
		}


		protected Statement prepareStatement(Connection connection)
			throws
			SQLException,
			PersistenceException
		{
			StringBuffer sql = new StringBuffer();

			sql.append("select count(pk1) crit_count ");
			sql.append("from avl_crit  ");
			// The literal must equal the string bound for RuleType.CONTENT_REVIEWED in
			// AvailabilityCriteriaDbMap. Renaming one without the other makes this count 0.
			sql.append("where reviewed_content_pk1=? and crit_type='CONTENT_REVIEWED'");

			PreparedStatement  stmt = connection.prepareStatement(sql.toString());
		    Bb5Util.setId(stmt , 1, _contentId);

			return stmt;
		}

		protected int getCount()
		{
			return _count;
		}

	}

	/* (non-Javadoc)
	 * @see blackboard.persist.content.avlrule.AvailabilityCriteriaDbLoader#loadCountByReviewedContentId(blackboard.persist.Id)
	 */
	public int loadCountByReviewedContentId(Id contentId)
		throws
		KeyNotFoundException,
		PersistenceException
	{
		return loadCountByReviewedContentId(contentId,null);
	}

	/* (non-Javadoc)
	 * @see blackboard.persist.content.avlrule.AvailabilityCriteriaDbLoader#loadCountByReviewedContentId(blackboard.persist.Id, java.sql.Connection)
	 */
	public int loadCountByReviewedContentId(Id contentId, Connection connection)
		throws
		KeyNotFoundException,
		PersistenceException
	{
		LoadCountByReviewedContentIdQuery query = new LoadCountByReviewedContentIdQuery(contentId);
		_pm.runDbQuery(query, connection);
		return query.getCount();
	}

	/**
	 * Fills in the group, user and portal role predicates of an ACL criteria;
	 * other kinds of criteria are left as they are.
	 *
	 * @param ac the AvailabilityCriteria already loaded from the DB.
	 * @param connection the database connection to use to do the filling in.
	 */
	private void fillInTheRest(AvailabilityCriteria ac,Connection connection)
		throws PersistenceException
	{
		// Only ACLCriteria carries predicates, and whether a row became an ACLCriteria was decided
		// by crit_type when it was loaded. Other criteria pass through unchanged.
		if (ac instanceof ACLCriteria)
		{
			ACLCriteria aclCrit = (ACLCriteria)ac;

			// The predicate loaders are looked up by name on each call. Each uses the caller's
			// connection, so the fill stays in that connection's transaction.
			ACLGroupPredicateDbLoader groupACLLoader =
				(ACLGroupPredicateDbLoader)_pm.getLoader("ACLGroupPredicateDbLoader");

			List groupList =
				groupACLLoader.loadByCriteriaId(aclCrit.getId(),connection);

			aclCrit.setGroupPredicates(groupList);

			ACLUserPredicateDbLoader userACLLoader =
				(ACLUserPredicateDbLoader)_pm.getLoader("ACLUserPredicateDbLoader");

			List userList =
				userACLLoader.loadByCriteriaId(aclCrit.getId(),connection);

			aclCrit.setUserPredicates(userList);

			ACLPortalRolePredicateDbLoader portalRoleACLLoader =
				(ACLPortalRolePredicateDbLoader)_pm.getLoader("ACLPortalRolePredicateDbLoader");

			List portalRoleList =
				portalRoleACLLoader.loadByCriteriaId(aclCrit.getId(),connection);

			aclCrit.setPortalRolePredicates(portalRoleList);
		}
	}

	/**
	 * Fills in each availability criteria of the given list.
	 *
	 * @param rules the list of criteria already loaded and in need of filling in.
	 * @param connection database connection to use for loading the filling in.
	 */
	private void fillInTheRest(List rules,Connection connection)
		throws PersistenceException
	{
		// Fills the criteria in place and leaves the list itself unchanged. An empty list does
		// nothing.
		Iterator itr = rules.iterator();
		while (itr.hasNext())
		{
			AvailabilityCriteria ac = (AvailabilityCriteria)itr.next();
			fillInTheRest(ac,connection);
		}
	}
}
