/*
 * Names the XML elements and attributes that both the XML loader and the XML persister use, so the
 * format they write and the format they accept stay the same. Changing a value here changes both
 * sides at once, and documents written with the old names would no longer be recognized on load.
 * The indentation groups each child name under the criteria element it belongs with.
 */
package blackboard.persist.content.avlrule.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * AvailabilityRuleXmlDef
 */
public interface AvailabilityRuleXmlDef extends CommonXmlDef
{
    public static final String STR_XML_CONTENT_ID = "CONTENT_ID";
    public static final String STR_XML_CRITERIA_LIST = "CRITERIA_LIST";
    public static final String STR_XML_CRITERIA_TYPE = "CRITERIA_TYPE";
    public static final String STR_XML_ACL_CRITERIA = "ACL_CRITERIA";
        /**
         * The persister writes USERS and GROUPS under CRITERIA_LIST next to ACL_CRITERIA, and the
         * loader looks for them there.
         */
        public static final String STR_XML_USERS = "USERS";
            public static final String STR_XML_USER_ID = "USER_ID";
        public static final String STR_XML_GROUPS = "GROUPS";
            public static final String STR_XML_GROUP_ID = "GROUP_ID";
    public static final String STR_XML_CONTENT_REVIEWED_CRITERIA = "CONTENT_REVIEWED_CRITERIA";
        public static final String STR_XML_REVIEWED_CONTENT_ID = "REVIEWED_CONTENT_ID";
    public static final String STR_XML_DATE_RANGE_CRITERIA = "DATE_RANGE_CRITERIA";
        public static final String STR_XML_START_DATE = "START_DATE";
        public static final String STR_XML_END_DATE = "END_DATE";
    public static final String STR_XML_GRADE_COMPLETED_CRITERIA = "GRADE_COMPLETED_CRITERIA";
        public static final String STR_XML_OUTCOME_DEFINITION_ID = "OUTCOME_DEFINITION_ID";
    public static final String STR_XML_GRADE_RANGE_CRITERIA = "GRADE_RANGE_CRITERIA";
        public static final String STR_XML_MAX_SCORE = "MAX_SCORE";
        public static final String STR_XML_MIN_SCORE = "MIN_SCORE";

    public static final String STR_XML_RULE = "RULE";
    public static final String STR_XML_TITLE = "TITLE";
    public static final String STR_XML_ATTR_KEY = "key";
    /**
     * Attribute in which user, group and other mapped ids are written and from which the loader
     * reads user and group ids.
     */
    public static final String STR_XML_ATTR_VALUE = "value";
}
