/*
 * Maps availability criteria objects to rows of the avl_crit table and picks the concrete criteria
 * class for each row that is read. The first static block builds MAP with its column mappings,
 * including RULE_TYPE_MAPPING, which stores the RuleType enum as a string in crit_type. The second
 * static block fills _ruleTypeMap, which getObjectClass consults for each row. The loaders query
 * through MAP, and the count query uses RULE_TYPE_MAPPING to turn a RuleType into its stored
 * string.
 */
package blackboard.persist.content.avlrule.impl;

import blackboard.data.content.Content;
import blackboard.data.content.avlrule.AvailabilityCriteria;
import blackboard.data.content.avlrule.AvailabilityRule;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbFloatMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class AvailabilityCriteriaDbMap extends DbBbObjectMap
{
	public static DbBbObjectMap MAP = null;

	/** The rule type mapping. */
	public static DbBbEnumMapping RULE_TYPE_MAPPING = null;

	/**
	 * Static initializers run in textual order, so this block runs before _ruleTypeMap is filled.
	 * Constructing MAP here also caches the base class in availabilityCriteriaClass.
	 */
	static
	{
		// Create our map
		MAP = new AvailabilityCriteriaDbMap("avl_crit");

		MAP.addMapping(new DbIdMapping("Id",AvailabilityCriteria.DATA_TYPE,"pk1",DbMapping.Use.OUTPUT,DbMapping.Use.NONE,true));
		MAP.addMapping(new DbCalendarMapping("StartDate","start_date",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
		MAP.addMapping(new DbCalendarMapping("EndDate","end_date",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
		MAP.addMapping(new DbFloatMapping("MaxScore","max_score",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
		MAP.addMapping(new DbFloatMapping("MinScore","min_score",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
		MAP.addMapping(new DbIdMapping("RuleId",AvailabilityRule.DATA_TYPE,"avl_rule_pk1",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
		MAP.addMapping(new DbIdMapping("ReviewedContentId",Content.DATA_TYPE,"reviewed_content_pk1",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
		MAP.addMapping(new DbIdMapping("OutcomeDefinitionId",OutcomeDefinition.DATA_TYPE, "gradebook_main_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

		// The bound strings are the values stored in crit_type, and the criteria loader's count
		// query hard-codes 'CONTENT_REVIEWED', so that binding must not change. DEFAULT has no
		// entry in _ruleTypeMap, so rows of that type load as the base class.
		RULE_TYPE_MAPPING = new DbBbEnumMapping("RuleType", "crit_type",
				DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
		RULE_TYPE_MAPPING.bind(AvailabilityCriteria.RuleType.ACL, "ACL");
		RULE_TYPE_MAPPING.bind(AvailabilityCriteria.RuleType.CONTENT_REVIEWED, "CONTENT_REVIEWED");
		RULE_TYPE_MAPPING.bind(AvailabilityCriteria.RuleType.DATE_RANGE, "DATE_RANGE");
		RULE_TYPE_MAPPING.bind(AvailabilityCriteria.RuleType.GRADE_COMPLETED, "GRADE_COMPLETED");
		RULE_TYPE_MAPPING.bind(AvailabilityCriteria.RuleType.GRADE_RANGE, "GRADE_RANGE");
		RULE_TYPE_MAPPING.setDefault(AvailabilityCriteria.RuleType.DEFAULT);
		MAP.addMapping(RULE_TYPE_MAPPING);
	}

	public static HashMap _ruleTypeMap = null;
	static
	{
		// Set up our map of the different rule types
		_ruleTypeMap = new HashMap();

		// Point each RuleType to the class that will
		// represent this criteria type in the data model
		_ruleTypeMap.put(AvailabilityCriteria.RuleType.ACL, classForName("blackboard.data.content.avlrule.ACLCriteria"));
		_ruleTypeMap.put(AvailabilityCriteria.RuleType.CONTENT_REVIEWED, classForName("blackboard.data.content.avlrule.ContentReviewedCriteria"));
		_ruleTypeMap.put(AvailabilityCriteria.RuleType.GRADE_COMPLETED, classForName("blackboard.data.content.avlrule.GradeCompletedCriteria"));
		_ruleTypeMap.put(AvailabilityCriteria.RuleType.GRADE_RANGE, classForName("blackboard.data.content.avlrule.GradeRangeCriteria"));
		_ruleTypeMap.put(AvailabilityCriteria.RuleType.DATE_RANGE, classForName("blackboard.data.content.avlrule.DateRangeCriteria"));
	}

    static private Class availabilityCriteriaClass;

	/**
	 * Reads crit_type from the current row under the given alias and maps it to a class. For
	 * example, 'ACL' gives RuleType.ACL and so ACLCriteria, which the loader's instanceof check
	 * needs before it fills in predicates. A type absent from _ruleTypeMap, such as DEFAULT, gives
	 * the base AvailabilityCriteria class.
	 */
	public Class getObjectClass(ResultSet rst, String strTableAlias)
		throws SQLException, PersistenceException
	{
		final DbMapping map = getMapping("RuleType");
		final AvailabilityCriteria.RuleType ruleType = (AvailabilityCriteria.RuleType) map.unmarshall(null, rst, strTableAlias);

		final Class objectClass = (Class)_ruleTypeMap.get(ruleType);
		if(objectClass != null)
			return objectClass;
		else
			return (availabilityCriteriaClass == null) ?
					( availabilityCriteriaClass = classForName("blackboard.data.content.avlrule.AvailabilityCriteria")) :
			        ( availabilityCriteriaClass );
	}

    /**
     * Turns the checked ClassNotFoundException into an Error, so the lookup can be used from
     * static initializers and the constructor without a throws clause.
     */
    static private Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	public AvailabilityCriteriaDbMap(String strTableName)
	{
		super((availabilityCriteriaClass == null) ?
		( availabilityCriteriaClass = classForName("blackboard.data.content.avlrule.AvailabilityCriteria") ) :
				availabilityCriteriaClass
		,strTableName);
	}
}
