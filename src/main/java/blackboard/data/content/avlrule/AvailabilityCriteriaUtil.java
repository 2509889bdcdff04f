/*
 * Builds display text and edit-page links for availability-rule criteria, and creates, copies and
 * updates those criteria and their membership predicates. The constructor caches the persistence
 * manager, the locale, the resource bundles, every loader and persister, and the localized
 * strings, and all later methods use these cached handles. getDescription and getModifyUrl branch
 * on the criterion's RuleType. The copy methods build fresh criteria under a target rule id. The
 * set methods either load an existing criterion by id or create a new one, change it, and persist
 * it.
 */
package blackboard.data.content.avlrule;

import blackboard.data.ValidationException;
import blackboard.data.content.Content;
import blackboard.data.content.avlrule.AvailabilityCriteria.RuleType;
import blackboard.data.course.Group;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentDbLoader;
import blackboard.persist.content.ContentDbPersister;
import blackboard.persist.content.avlrule.ACLGroupPredicateDbLoader;
import blackboard.persist.content.avlrule.ACLGroupPredicateDbPersister;
import blackboard.persist.content.avlrule.ACLPortalRolePredicateDbLoader;
import blackboard.persist.content.avlrule.ACLPortalRolePredicateDbPersister;
import blackboard.persist.content.avlrule.ACLUserPredicateDbLoader;
import blackboard.persist.content.avlrule.ACLUserPredicateDbPersister;
import blackboard.persist.content.avlrule.AvailabilityCriteriaDbLoader;
import blackboard.persist.content.avlrule.AvailabilityCriteriaDbPersister;
import blackboard.persist.gradebook.impl.OutcomeDefinitionDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbLocale;
import blackboard.platform.intl.BbLocale.Date;
import blackboard.platform.intl.BbLocale.Time;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.LocalizationUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Each instance holds its own handles and strings, filled once by the private constructor. The
 * only way to get one is getInstance, so every call to getInstance repeats all the service
 * lookups.
 */
public class AvailabilityCriteriaUtil {

    //Resource bundles
    BbResourceBundle _bundleAvlRule = null;
    BbResourceBundle _bundleTags = null;
    BbResourceBundle _bundleCommon = null;
    /**
     * Used only by getDescription, to format a date range's start and end as a medium date with a
     * short time.
     */
    BbLocale _locale = null;

    // class with handles
    BbPersistenceManager _bbPm = null;

    //loaders and persisters
    AvailabilityCriteriaDbLoader _loaderCriteria = null;
    ACLUserPredicateDbLoader _loaderACLUser = null;
    ACLGroupPredicateDbLoader _loaderACLGroup = null;
    ACLPortalRolePredicateDbLoader _loaderACLPortalRole = null;
    /**
     * Unlike the other loaders, this one is fetched by name from _bbPm and cast, so it depends on
     * _bbPm being assigned first in the constructor.
     */
    OutcomeDefinitionDbLoader _loaderOutcomeDef = null;
    ContentDbLoader _loaderContent = null;

    /**
     * Writes every criterion subtype (date, review, grade, ACL), and also performs the deleteById
     * calls that setGradeCriteria makes when it switches a criterion's type.
     */
    AvailabilityCriteriaDbPersister _persistCriteria = null;
    ACLUserPredicateDbPersister _persistACLUser = null;
    ACLGroupPredicateDbPersister _persistACLGroup = null;
    ACLPortalRolePredicateDbPersister _persistACLPortalRole = null;
    /**
     * Used only by setContentReviewedCriteria, to save a content item after turning on its
     * reviewable flag.
     */
    ContentDbPersister _contentPersister = null;

    // locale strings
    String strLNoCriteria = null;
    /**
     * Like the other strL fields, this is read once from a bundle in the constructor and then
     * concatenated into getDescription output, followed by a space and a formatted value.
     */
    String strLDisplayAfter = null;
    String strLDisplayUntil = null;
    String strLAttempt = null;
    String strLLessThan = null;
    String strLGreaterThan = null;
    String strLEqualTo = null;
    String strLAnd = null;
    String strLBetween = null;
    String strLInvalidCriterion = null;

    /**
     * Order matters: _bbPm is assigned before any getLoader or getPersister call, and the three
     * bundles are loaded before the strings are read from them. Each lookup by name is cast to a
     * concrete type, so a differently registered class fails here with a ClassCastException.
     */
    private AvailabilityCriteriaUtil() throws PersistenceException, KeyNotFoundException {
        // cache handles
        _bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        _locale = BbServiceManager.getLocaleManager().getLocale();
        _bundleAvlRule = BbServiceManager.getBundleManager().getBundle("avlrule");
        _bundleTags = BbServiceManager.getBundleManager().getBundle("tags");
        _bundleCommon = BbServiceManager.getBundleManager().getBundle("common");

        // cache loaders
        _loaderContent = ContentDbLoader.Default.getInstance();
        _loaderCriteria = AvailabilityCriteriaDbLoader.Default.getInstance();
        _loaderACLUser = ACLUserPredicateDbLoader.Default.getInstance();
        _loaderACLGroup = ACLGroupPredicateDbLoader.Default.getInstance();
        _loaderACLPortalRole = ACLPortalRolePredicateDbLoader.Default.getInstance();
        _loaderOutcomeDef = (OutcomeDefinitionDbLoader) _bbPm.getLoader("OutcomeDefinitionDbLoader");

        // cache persisters
        _contentPersister = (ContentDbPersister) _bbPm.getPersister("ContentDbPersister");
        _persistCriteria = (AvailabilityCriteriaDbPersister) _bbPm.getPersister("AvailabilityCriteriaDbPersister");
        _persistACLUser = (ACLUserPredicateDbPersister) _bbPm.getPersister("ACLUserPredicateDbPersister");

        _persistACLGroup = (ACLGroupPredicateDbPersister) _bbPm.getPersister("ACLGroupPredicateDbPersister");
        _persistACLPortalRole = (ACLPortalRolePredicateDbPersister) _bbPm.getPersister("ACLPortalRolePredicateDbPersister");

        // populate strings
        strLNoCriteria = _bundleAvlRule.getString("criteria.nocriteraforrule");
        strLDisplayAfter = _bundleTags.getString("date.display_after");
        strLDisplayUntil = _bundleTags.getString("date.display_until");
        strLAttempt = _bundleAvlRule.getString("criteria.gradebookitem.attempt.label");
        strLLessThan = _bundleCommon.getString("compare.lessthanequalto");
        strLGreaterThan = _bundleCommon.getString("compare.greaterthanequalto");
        strLEqualTo = _bundleCommon.getString("compare.equalto");
        strLAnd = _bundleCommon.getString("compare.and");
        strLBetween = _bundleCommon.getString("compare.between");
        // Reads from the same "avlrule" bundle as _bundleAvlRule, but through LocalizationUtil
        // rather than the cached bundle object.
        strLInvalidCriterion = LocalizationUtil.getBundleString("avlrule", "criteria.invalid.dependency");
    }

    /**
     * No instance is cached or shared, so each call builds a new object and repeats every lookup
     * the constructor makes.
     */
    public static AvailabilityCriteriaUtil getInstance() throws PersistenceException {
        return new AvailabilityCriteriaUtil();
    }

    /**
     * Delegates to the RuleType overload, so a criterion whose type is not one of the known rule
     * types gets the unknown label.
     */
    public String getLabel(AvailabilityCriteria criteria) {
        return getLabel(criteria.getRuleType());
    }

    /**
     * GRADE_COMPLETED and GRADE_RANGE share one gradebook label. Any other value, including null,
     * falls through every == test to the unknown label.
     */
    public String getLabel(RuleType ruleType) {
        if (ruleType == RuleType.ACL) {
            return LocalizationUtil.getBundleString("avlrule", "criteria.membership.label");
        } else if (ruleType == RuleType.CONTENT_REVIEWED) {
            return LocalizationUtil.getBundleString("avlrule", "criteria.reviewstatus.label");
        } else if (ruleType == RuleType.DATE_RANGE) {
            return LocalizationUtil.getBundleString("avlrule", "criteria.date.label");
        } else if ((ruleType == RuleType.GRADE_COMPLETED) || (ruleType == RuleType.GRADE_RANGE)) {
            return LocalizationUtil.getBundleString("avlrule", "criteria.gradebookitem.label");
        } else {
            return LocalizationUtil.getBundleString("avlrule", "criteria.unknown.label");
        }
    }

    /**
     * Only criteria that point at another record are checked: a review criterion needs a set
     * content id, and both grade kinds need a set outcome definition id. ACL, date and any other
     * types always count as valid. Both grade kinds are read through the GradeCompletedCriteria
     * cast.
     */
    public boolean getDependencyIsValid(AvailabilityCriteria criteria) {
        boolean bIsValid = true;

        if (criteria.getRuleType() == RuleType.CONTENT_REVIEWED) {
            if (!((ContentReviewedCriteria) criteria).getReviewedContentId().isSet()) {
                bIsValid = false;
            }
        } else if ((criteria.getRuleType() == RuleType.GRADE_COMPLETED) || (criteria.getRuleType() == RuleType.GRADE_RANGE)) {
            if (!((GradeCompletedCriteria) criteria).getOutcomeDefinitionId().isSet()) {
                bIsValid = false;
            }
        }

        return bIsValid;
    }

    /**
     * Returns a short human-readable summary. An invalid dependency short-circuits to a grey
     * italic message without any loading. Otherwise each rule type loads what it needs, and a
     * missing referenced row surfaces as KeyNotFoundException from the loader.
     */
    public String getDescription(AvailabilityCriteria criteria) throws KeyNotFoundException, PersistenceException {
        StringBuffer strbReturnValue = new StringBuffer();

        if (!getDependencyIsValid(criteria)) {
            // The result embeds HTML font and italic tags, so callers are expected to render it as
            // markup rather than plain text.
            strbReturnValue.append("<font color='#222222'><i>" + strLInvalidCriterion + "</i></font>");
        } else {
            RuleType ruleType = criteria.getRuleType();

            if (ruleType == RuleType.ACL) {
                // bhasPrevious makes sure a comma is written only between parts that are present.
                // For example, 2 users, no groups and 3 roles give "2 <users>, 3 <institution
                // roles>". If all three lists are empty, the result is an empty string.
                boolean bhasPrevious = false;
                List lACLUser = _loaderACLUser.loadByCriteriaId(criteria.getId());
                if (!lACLUser.isEmpty()) {
                    strbReturnValue.append(lACLUser.size() + " " + LocalizationUtil.getBundleString("avlrule", "criteria.membership.users"));
                    bhasPrevious = true;
                }

                List lACLGroup = _loaderACLGroup.loadByCriteriaId(criteria.getId());
                if (!lACLGroup.isEmpty()) {
                    if (bhasPrevious) {
                        strbReturnValue.append(", ");
                    }
                    strbReturnValue.append(lACLGroup.size() + " " + LocalizationUtil.getBundleString("avlrule", "criteria.membership.groups"));
                    bhasPrevious = true;
                }

                List lACLPortalRole = _loaderACLPortalRole.loadByCriteriaId(criteria.getId());
                if (!lACLPortalRole.isEmpty()) {
                    if (bhasPrevious) {
                        strbReturnValue.append(", ");
                    }
                    strbReturnValue.append(lACLPortalRole.size() + " " + LocalizationUtil.getBundleString("avlrule", "criteria.membership.institutionroles"));
                }

            } else if (ruleType == RuleType.DATE_RANGE) {
                // The date criterion is reloaded by id and cast rather than cast from the
                // argument, so its dates come from the stored row and not from the passed object.
                DateRangeCriteria dateCriteria = (DateRangeCriteria) _loaderCriteria.loadById(criteria.getId());
                if (dateCriteria.getStartDate() != null) {
                    strbReturnValue.append(strLDisplayAfter + " ");
                    // With only a start date set, the text is "<display after> <date>". With both
                    // dates, ", <display until> <date>" is appended. With neither, the result is
                    // empty.
                    strbReturnValue.append(_locale.formatDateTime(dateCriteria.getStartDate().getTime(), Date.MEDIUM, Time.SHORT));
                }
                if (dateCriteria.getEndDate() != null) {
                    if (dateCriteria.getStartDate() != null) {
                        strbReturnValue.append(", ");
                    }
                    strbReturnValue.append(strLDisplayUntil + " ");
                    strbReturnValue.append(_locale.formatDateTime(dateCriteria.getEndDate().getTime(), Date.MEDIUM, Time.SHORT));
                }
            } else if (ruleType == RuleType.CONTENT_REVIEWED) {
                Id idContent = ((ContentReviewedCriteria) criteria).getReviewedContentId();
                // Only the reviewed item's title is shown. The id was already checked as set by
                // getDependencyIsValid above.
                Content contentReview = _loaderContent.loadById(idContent);
                strbReturnValue.append(contentReview.getTitle());
            } else if ((ruleType == RuleType.GRADE_COMPLETED) || (ruleType == RuleType.GRADE_RANGE)) {
                OutcomeDefinition outcomeDef = _loaderOutcomeDef.loadById(((GradeCompletedCriteria) criteria).getOutcomeDefinitionId());
                strbReturnValue.append(outcomeDef.getTitle());
                strbReturnValue.append(" (");
                // The output always has the form "<item title> (detail)". Attempt-only criteria
                // use the attempt label as the detail, and range criteria describe their bounds.
                if (ruleType == RuleType.GRADE_COMPLETED) {
                    strbReturnValue.append(strLAttempt);
                } else {
                    GradeRangeCriteria grc = (GradeRangeCriteria) criteria;
                    // With min 5 and max 5, the detail is "<equal to> 5". With min 2 and max 8, it
                    // is "<between> 2 <and> 8".
                    if ((grc.getMaxScore() != null) && (grc.getMinScore() != null)) {
                        if (grc.getMaxScore().equals(grc.getMinScore())) {
                            strbReturnValue.append(strLEqualTo + " " + grc.getMaxScore());
                        } else {
                            strbReturnValue.append(strLBetween + " " + grc.getMinScore() + " " + strLAnd + " " + grc.getMaxScore());
                        }
                    } else {
                        // Only one bound can be non-null here. Max 8 alone gives "<less than or
                        // equal> 8", and min 3 alone gives "<greater than or equal> 3". If both
                        // are null, nothing is appended and the result ends in "()".
                        if (grc.getMaxScore() != null) {
                            strbReturnValue.append(strLLessThan + " " + grc.getMaxScore());
                        }
                        if (grc.getMinScore() != null) {
                            strbReturnValue.append(strLGreaterThan + " " + grc.getMinScore());
                        }
                    }
                }
                strbReturnValue.append(")");
            } else {
                // Reached for any rule type other than the four handled above.
                strbReturnValue.append(strLNoCriteria);
            }
        }
        return strbReturnValue.toString();
    }

    /**
     * Chooses the management page for the rule type, falling back to the membership page for
     * unknown types. The result looks like "manageCriteriaDate.jsp?&crit_id=<external id>&" and
     * ends in '&', so further name=value pairs can be appended directly.
     */
    public String getModifyUrl(AvailabilityCriteria criteria) {
        RuleType ruleType = criteria.getRuleType();

        String strHrefDate = "manageCriteriaDate.jsp?";
        String strHrefMembership = "manageCriteriaMembership.jsp?";
        String strHrefGradebook = "manageCriteriaGradebook.jsp?";
        String strHrefReview = "manageCriteriaReview.jsp?";
        String strUrl = null;

        if (ruleType == RuleType.ACL) {
            strUrl = strHrefMembership;
        } else if (ruleType == RuleType.CONTENT_REVIEWED) {
            strUrl = strHrefReview;
        } else if (ruleType == RuleType.DATE_RANGE) {
            strUrl = strHrefDate;
        } else if ((ruleType == RuleType.GRADE_COMPLETED) || (ruleType == RuleType.GRADE_RANGE)) {
            strUrl = strHrefGradebook;
        } else {
            strUrl = strHrefMembership;
        }

        return strUrl + "&crit_id=" + criteria.getId().toExternalString() + "&";
    }

    /**
     * Each copy method builds a new, unsaved criterion of the source's type, points it at
     * ruleIdTarget and persists it. The source must be an instance of the matching subclass, or
     * the cast throws ClassCastException.
     */
    public void copyDateCriteria(AvailabilityCriteria criteriaSource, Id ruleIdTarget) throws PersistenceException, ValidationException {
        DateRangeCriteria criteriaTarget = new DateRangeCriteria();
        criteriaTarget.setRuleId(ruleIdTarget);
        criteriaTarget.setStartDate(((DateRangeCriteria) criteriaSource).getStartDate());
        criteriaTarget.setEndDate(((DateRangeCriteria) criteriaSource).getEndDate());
        _persistCriteria.persist(criteriaTarget);
    }

    public void copyContentReviewedCriteria(AvailabilityCriteria criteriaSource, Id ruleIdTarget) throws PersistenceException, ValidationException {
        ContentReviewedCriteria criteriaTarget = new ContentReviewedCriteria();
        criteriaTarget.setRuleId(ruleIdTarget);
        // Only the reference to the reviewed content is copied. The content item's reviewable flag
        // is not touched here, unlike in setContentReviewedCriteria.
        criteriaTarget.setReviewedContentId(((ContentReviewedCriteria) criteriaSource).getReviewedContentId());
        _persistCriteria.persist(criteriaTarget);
    }

    public void copyGradeCompletedCriteria(AvailabilityCriteria criteriaSource, Id ruleIdTarget) throws PersistenceException, ValidationException {
        GradeCompletedCriteria criteriaTarget = new GradeCompletedCriteria();
        criteriaTarget.setRuleId(ruleIdTarget);
        criteriaTarget.setOutcomeDefinitionId(((GradeCompletedCriteria) criteriaSource).getOutcomeDefinitionId());
        _persistCriteria.persist(criteriaTarget);
    }

    public void copyGradeRangeCriteria(AvailabilityCriteria criteriaSource, Id ruleIdTarget) throws PersistenceException, ValidationException {
        GradeRangeCriteria criteriaTarget = new GradeRangeCriteria();
        criteriaTarget.setRuleId(ruleIdTarget);
        // The outcome id is read through the GradeCompletedCriteria view of the source, and the
        // scores through the GradeRangeCriteria view. Null bounds are carried over as null.
        criteriaTarget.setOutcomeDefinitionId(((GradeCompletedCriteria) criteriaSource).getOutcomeDefinitionId());
        criteriaTarget.setMinScore(((GradeRangeCriteria) criteriaSource).getMinScore());
        criteriaTarget.setMaxScore(((GradeRangeCriteria) criteriaSource).getMaxScore());
        _persistCriteria.persist(criteriaTarget);
    }

    /**
     * The new ACL criterion is persisted first, so that criteriaTarget.getId() refers to the
     * stored row when it is read for each predicate. Then the user, group and portal-role
     * predicates of the source are each re-created under the new criterion, keeping only the
     * referenced user, group or role id.
     */
    public void copyACLCriteria(AvailabilityCriteria criteriaSource, Id ruleIdTarget) throws PersistenceException, ValidationException {
        // create target criteria
        ACLCriteria criteriaTarget = new ACLCriteria();
        criteriaTarget.setRuleId(ruleIdTarget);
        // Validation runs before persist, so a ValidationException leaves nothing stored. A
        // failure later, on any single predicate, leaves the criterion and the predicates already
        // copied in place.
        criteriaTarget.validate();
        _persistCriteria.persist(criteriaTarget);

        // create target ACL users
        List lACLUser = _loaderACLUser.loadByCriteriaId(criteriaSource.getId());
        if (!lACLUser.isEmpty()) {
            Iterator iterACLUser = lACLUser.iterator();
            while (iterACLUser.hasNext()) {
                ACLUserPredicate aclUserSource = (ACLUserPredicate) iterACLUser.next();
                ACLUserPredicate aclUserTarget = new ACLUserPredicate();
                aclUserTarget.setCriteriaId(criteriaTarget.getId());
                aclUserTarget.setUserId(aclUserSource.getUserId());
                aclUserTarget.validate();
                _persistACLUser.persist(aclUserTarget);
            }
        }

        // create target ACL groups
        List lACLGroup = _loaderACLGroup.loadByCriteriaId(criteriaSource.getId());
        if (!lACLGroup.isEmpty()) {
            Iterator iterACLGroup = lACLGroup.iterator();
            while (iterACLGroup.hasNext()) {
                ACLGroupPredicate aclGroupSource = (ACLGroupPredicate) iterACLGroup.next();
                ACLGroupPredicate aclGroupTarget = new ACLGroupPredicate();
                aclGroupTarget.setCriteriaId(criteriaTarget.getId());
                aclGroupTarget.setGroupId(aclGroupSource.getGroupId());
                aclGroupTarget.validate();
                _persistACLGroup.persist(aclGroupTarget);
            }
        }

        // create target ACL portal roles
        List lACLPortalRole = _loaderACLPortalRole.loadByCriteriaId(criteriaSource.getId());
        if (!lACLPortalRole.isEmpty()) {
            Iterator iterACLPortalRole = lACLPortalRole.iterator();
            while (iterACLPortalRole.hasNext()) {
                ACLPortalRolePredicate aclPortalRoleSource = (ACLPortalRolePredicate) iterACLPortalRole.next();
                ACLPortalRolePredicate aclPortalRoleTarget = new ACLPortalRolePredicate();
                aclPortalRoleTarget.setCriteriaId(criteriaTarget.getId());
                aclPortalRoleTarget.setPortalRoleId(aclPortalRoleSource.getPortalRoleId());
                aclPortalRoleTarget.validate();
                _persistACLPortalRole.persist(aclPortalRoleTarget);
            }
        }

    }

    /**
     * A null idCriteria creates a new date criterion. Otherwise the stored one is loaded and cast,
     * and it must already be a DateRangeCriteria. Either calendar may be null, and getDescription
     * then omits that side. The rule id is set on every call, even for an existing row.
     */
    public void setDateCriteria(Id idRule, Id idCriteria, Calendar calStartDate, Calendar calEndDate) throws PersistenceException, KeyNotFoundException, ValidationException {
        DateRangeCriteria dateCriteria = null;
        if (idCriteria != null) {
            dateCriteria = (DateRangeCriteria) _loaderCriteria.loadById(idCriteria);
        } else {
            dateCriteria = new DateRangeCriteria();
        }

        dateCriteria.setStartDate(calStartDate);
        dateCriteria.setEndDate(calEndDate);
        dateCriteria.setRuleId(idRule);
        dateCriteria.validate();
        _persistCriteria.persist(dateCriteria);
    }

    /**
     * bIsAttemptOnly selects a GradeCompletedCriteria, and anything else selects a
     * GradeRangeCriteria. When the stored criterion has the other type, a new object replaces it
     * and the old row is deleted. A null idCriteria always creates a new criterion. The compare
     * and value strings are used only for range criteria.
     */
    public void setGradeCriteria(Id idRule, Id idCriteria, Id idOutcomeDef, boolean bIsAttemptOnly, boolean bIsSingleGrade, String strSingleGradeCompare, String strSingleGradeValue, String strMaxValue,
            String strMinValue) throws PersistenceException, KeyNotFoundException, ValidationException {

        if (bIsAttemptOnly) {
            GradeCompletedCriteria gcCriteria = null;
            if (idCriteria != null) {
                AvailabilityCriteria criteria = _loaderCriteria.loadById(idCriteria);
                // The rule type is tied to the object's class, so switching from a range to
                // attempt-only needs a fresh object. Here the old row is deleted before the new
                // one is persisted.
                if (criteria.getRuleType() == RuleType.GRADE_RANGE) {
                    _persistCriteria.deleteById(criteria.getId());
                    gcCriteria = new GradeCompletedCriteria();
                } else {
                    gcCriteria = (GradeCompletedCriteria) criteria;
                }
            } else {
                gcCriteria = new GradeCompletedCriteria();
            }
            gcCriteria.setOutcomeDefinitionId(idOutcomeDef);
            gcCriteria.setRuleId(idRule);
            _persistCriteria.persist(gcCriteria);
        } else {
            GradeRangeCriteria grCriteria = null;
            Id idOldCriteria = null;
            if (idCriteria != null) {
                AvailabilityCriteria criteria = _loaderCriteria.loadById(idCriteria);
                if (criteria.getRuleType() == RuleType.GRADE_COMPLETED) {
                    idOldCriteria = criteria.getId();
                    grCriteria = new GradeRangeCriteria();
                } else {
                    grCriteria = (GradeRangeCriteria) criteria;
                }
                // Both bounds are cleared so that only those set below survive. For example,
                // switching from "between 2 and 8" to a single "greaterthan" 5 leaves max null,
                // and getDescription shows only the lower bound.
                grCriteria.setMinScore(null);
                grCriteria.setMaxScore(null);
            } else {
                grCriteria = new GradeRangeCriteria();
            }
            grCriteria.setOutcomeDefinitionId(idOutcomeDef);
            grCriteria.setRuleId(idRule);

            if (bIsSingleGrade) {
                // new Float throws NumberFormatException on a null or non-numeric string, and this
                // method does not catch it. If the type was switched above, the old row is
                // deleted only after the values parse.
                Float fBoundValue = new Float(strSingleGradeValue);
                // The match ignores case. "lessthan" sets only the max, "greaterthan" sets only
                // the min, and "equalto" sets both to the same value. For example, "equalto" with
                // "7" gives min = max = 7. Any other compare string leaves both bounds null.
                if (("lessthan".equalsIgnoreCase(strSingleGradeCompare)) || ("equalto".equalsIgnoreCase(strSingleGradeCompare))) {
                    grCriteria.setMaxScore(fBoundValue);
                }
                if (("greaterthan".equalsIgnoreCase(strSingleGradeCompare)) || ("equalto".equalsIgnoreCase(strSingleGradeCompare))) {
                    grCriteria.setMinScore(fBoundValue);
                }
            } else {
                // Both strings are parsed before either bound is assigned, so a parse failure on
                // either one leaves the object's bounds unchanged.
                Float fBoundMinValue = new Float(strMinValue);
                Float fBoundMaxValue = new Float(strMaxValue);
                grCriteria.setMaxScore(fBoundMaxValue);
                grCriteria.setMinScore(fBoundMinValue);
            }
            // Only set when an attempt-only criterion is being replaced by a range. The delete
            // happens after all values are in place and just before the replacement row is
            // persisted.
            if (idOldCriteria != null) {
                _persistCriteria.deleteById(idOldCriteria);
            }
            _persistCriteria.persist(grCriteria);
        }
    }

    /**
     * A null idCriteria creates a new criterion. Otherwise the stored one is loaded and must be a
     * ContentReviewedCriteria. After the criterion is saved, the referenced content is loaded and
     * its reviewable flag is turned on. The content is persisted only when that flag actually
     * changes.
     */
    public void setContentReviewedCriteria(Id idRule, Id idCriteria, Id idContent) throws PersistenceException, KeyNotFoundException, ValidationException {
        ContentReviewedCriteria reviewedCriteria = null;
        if (idCriteria != null) {
            reviewedCriteria = (ContentReviewedCriteria) _loaderCriteria.loadById(idCriteria);
        } else {
            reviewedCriteria = new ContentReviewedCriteria();
        }

        reviewedCriteria.setReviewedContentId(idContent);
        reviewedCriteria.setRuleId(idRule);
        _persistCriteria.persist(reviewedCriteria);

        // set content to reviewable
        Content courseDoc = _loaderContent.loadById(idContent);
        if (!courseDoc.getIsReviewable()) {
            courseDoc.setIsReviewable(true);
            _contentPersister.persist(courseDoc);
        }
    }

    /**
     * Applies a difference against the stored group predicates of idCriteria. Groups in
     * setSelectedGroups that have no predicate get one, and groups in setUnselectedGroups that had
     * one lose it.
     */
    public void setACLGroupCriteria(Id idRule, Id idCriteria, Set setSelectedGroups, Set setUnselectedGroups) throws PersistenceException, KeyNotFoundException, ValidationException {
        List listOldGroupPredicates = _loaderACLGroup.loadByCriteriaId(idCriteria);

        //identify which groups are already predicates so we don't add them again
        Iterator iterOldOldGroupPredicates = listOldGroupPredicates.iterator();
        // Holds group Ids taken before any change, so contains depends on Id.equals. A group newly
        // added in the first loop is not in this list, so the removal loop will not delete it,
        // even if that group also appears in setUnselectedGroups.
        ArrayList listOldGroupIds = new ArrayList();
        while (iterOldOldGroupPredicates.hasNext()) {
            listOldGroupIds.add((((ACLGroupPredicate) iterOldOldGroupPredicates.next()).getGroupId()));
        }

        // add any new groups as predicates
        Iterator selGroupsItr = setSelectedGroups.iterator();
        while (selGroupsItr.hasNext()) {
            Group courseGroup = (Group) selGroupsItr.next();
            if (listOldGroupIds != null) {
                // A group already present is skipped, which keeps a single predicate per group and
                // criterion however often the same selection is submitted.
                if (!listOldGroupIds.contains(courseGroup.getId())) {
                    ACLGroupPredicate newACLGroupPredicate = new ACLGroupPredicate();
                    newACLGroupPredicate.setGroupId(courseGroup.getId());
                    newACLGroupPredicate.setCriteriaId(idCriteria);
                    _persistACLGroup.persist(newACLGroupPredicate);
                }
            } else {
                ACLGroupPredicate newACLGroupPredicate = new ACLGroupPredicate();
                newACLGroupPredicate.setGroupId(courseGroup.getId());
                newACLGroupPredicate.setCriteriaId(idCriteria);
                _persistACLGroup.persist(newACLGroupPredicate);
            }
        }

        // remove from ACL groups from set of previous predicates
        Set setGroupsToRemove = setUnselectedGroups;
        Iterator unselGroupsItr = setGroupsToRemove.iterator();
        while (unselGroupsItr.hasNext()) {
            Group courseGroup = (Group) unselGroupsItr.next();
            // Only groups that had a predicate before this call are looked up. For each one, the
            // predicate row is loaded by criteria and group id to get its own id for deletion.
            if (listOldGroupIds.contains(courseGroup.getId())) {
                ACLGroupPredicate aclGP = _loaderACLGroup.loadByCriteriaIdAndGroupId(idCriteria, courseGroup.getId());
                _persistACLGroup.deleteById(aclGP.getId());
            }
        }
    }

    public void setACLPortalRoleCriteria(Id idRule, Id idCriteria, Set setSelectedRoles, Set setUnSelectedRoles) throws PersistenceException, KeyNotFoundException, ValidationException {

    }

}
