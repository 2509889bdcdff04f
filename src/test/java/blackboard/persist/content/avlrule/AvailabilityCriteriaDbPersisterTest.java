/*
 * Saves availability criteria for a rule of a document and loads them back by rule id. A date
 * range criterion and a grade range criterion come back as their own classes, with their unset
 * bounds still null. A grade update that fails to parse leaves the old criterion in place, and
 * copying an access criterion to another rule carries its institution role predicate along. Each
 * test builds its own course, document and rule through saveDocument and saveRule. Criteria and
 * predicates are saved after their parent because they need its id.
 */
package blackboard.persist.content.avlrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import blackboard.base.BbList;
import blackboard.data.DataTestSupport;
import blackboard.data.content.CourseDocument;
import blackboard.data.content.avlrule.ACLCriteria;
import blackboard.data.content.avlrule.ACLPortalRolePredicate;
import blackboard.data.content.avlrule.AvailabilityCriteria;
import blackboard.data.content.avlrule.AvailabilityCriteriaUtil;
import blackboard.data.content.avlrule.AvailabilityRule;
import blackboard.data.content.avlrule.DateRangeCriteria;
import blackboard.data.content.avlrule.GradeCompletedCriteria;
import blackboard.data.content.avlrule.GradeRangeCriteria;
import blackboard.data.course.Course;
import blackboard.data.role.PortalRole;
import blackboard.persist.Id;
import blackboard.persist.content.ContentDbPersister;

import java.util.Calendar;

import org.junit.Test;

/**
 * Criteria of an availability rule load back as the class of their rule type, with their values.
 */
public class AvailabilityCriteriaDbPersisterTest
{
  /** Saves a document in a new course. */
  static CourseDocument saveDocument(String courseTag) throws Exception
  {
    Course course = DataTestSupport.saveCourse(DataTestSupport.tag(courseTag));
    CourseDocument doc = new CourseDocument();
    doc.setCourseId(course.getId());
    doc.setTitle("Answers");
    ((ContentDbPersister)DataTestSupport.pm().getPersister(ContentDbPersister.TYPE)).persist(doc);
    return doc;
  }

  /** Saves an availability rule of the document. */
  static AvailabilityRule saveRule(CourseDocument doc, String title) throws Exception
  {
    AvailabilityRule rule = new AvailabilityRule();
    rule.setContentId(doc.getId());
    rule.setTitle(title);
    ((AvailabilityRuleDbPersister)DataTestSupport.pm().getPersister(AvailabilityRuleDbPersister.TYPE)).persist(rule);
    return rule;
  }

  @Test
  public void criteriaLoadAsTheirRuleType() throws Exception
  {
    CourseDocument doc = saveDocument("Avl");
    AvailabilityRule rule = saveRule(doc, "After the exam");

    AvailabilityCriteriaDbPersister persister = (AvailabilityCriteriaDbPersister)DataTestSupport.pm().getPersister(AvailabilityCriteriaDbPersister.TYPE);
    DateRangeCriteria dates = new DateRangeCriteria();
    dates.setRuleId(rule.getId());
    Calendar start = Calendar.getInstance();
    start.set(2030, Calendar.JUNE, 1, 9, 0, 0);
    // Calendar.set with date and time fields keeps the milliseconds taken from getInstance, so
    // they are cleared here to let the exact comparison below hold.
    start.set(Calendar.MILLISECOND, 0);
    dates.setStartDate(start);
    persister.persist(dates);
    GradeRangeCriteria grades = new GradeRangeCriteria();
    grades.setRuleId(rule.getId());
    grades.setOutcomeDefinitionId(doc.getId());
    // Only a minimum score is set, so the maximum must load back as null.
    grades.setMinScore(new Float(50));
    persister.persist(grades);

    // The load order isn't relied on: each criterion is checked according to its rule type.
    BbList loaded = ((AvailabilityCriteriaDbLoader)DataTestSupport.pm().getLoader(AvailabilityCriteriaDbLoader.TYPE)).loadByRuleId(rule.getId());
    assertEquals(2, loaded.size());
    for (int i = 0; i < loaded.size(); i++)
    {
      AvailabilityCriteria criteria = (AvailabilityCriteria)loaded.get(i);
      if (criteria.getRuleType() == AvailabilityCriteria.RuleType.DATE_RANGE)
      {
        assertEquals(start.getTimeInMillis(), ((DateRangeCriteria)criteria).getStartDate().getTimeInMillis());
        assertNull(((DateRangeCriteria)criteria).getEndDate());
      }
      else
      {
        // Any criterion that isn't a date range must be exactly a GradeRangeCriteria.
        assertEquals(GradeRangeCriteria.class, criteria.getClass());
        assertEquals(new Float(50), ((GradeRangeCriteria)criteria).getMinScore());
        assertNull(((GradeRangeCriteria)criteria).getMaxScore());
      }
    }
  }

  @Test
  public void anAttemptCriterionStaysWhenTheNewGradeRangeDoesNotParse() throws Exception
  {
    CourseDocument doc = saveDocument("Avg");
    AvailabilityRule rule = saveRule(doc, "After an attempt");
    GradeCompletedCriteria attempt = new GradeCompletedCriteria();
    attempt.setRuleId(rule.getId());
    attempt.setOutcomeDefinitionId(doc.getId());
    ((AvailabilityCriteriaDbPersister)DataTestSupport.pm().getPersister(AvailabilityCriteriaDbPersister.TYPE)).persist(attempt);

    // The grade field is left blank while switching to "less than": the parse fails.
    try
    {
      // The blank grade can't be parsed, so the call throws NumberFormatException, and the
      // criterion saved above must survive the failure.
      AvailabilityCriteriaUtil.getInstance().setGradeCriteria(rule.getId(), attempt.getId(), doc.getId(), false, true, "lessthan", "", null, null);
      fail("a blank grade was taken");
    }
    catch (NumberFormatException e)
    {
    }

    BbList loaded = ((AvailabilityCriteriaDbLoader)DataTestSupport.pm().getLoader(AvailabilityCriteriaDbLoader.TYPE)).loadByRuleId(rule.getId());
    // The attempt criterion is still the rule's only criterion, and its type is unchanged.
    assertEquals(1, loaded.size());
    assertEquals(AvailabilityCriteria.RuleType.GRADE_COMPLETED, ((AvailabilityCriteria)loaded.get(0)).getRuleType());
  }

  @Test
  public void aCopiedMembershipCriterionKeepsItsInstitutionRoles() throws Exception
  {
    CourseDocument doc = saveDocument("Avr");
    AvailabilityRule source = saveRule(doc, "Staff only");
    AvailabilityRule target = saveRule(doc, "Copy of Staff only");
    ACLCriteria acl = new ACLCriteria();
    acl.setRuleId(source.getId());
    ((AvailabilityCriteriaDbPersister)DataTestSupport.pm().getPersister(AvailabilityCriteriaDbPersister.TYPE)).persist(acl);
    ACLPortalRolePredicate role = new ACLPortalRolePredicate();
    role.setCriteriaId(acl.getId());
    role.setPortalRoleId(Id.generateId(PortalRole.DATA_TYPE, 7));
    ((ACLPortalRolePredicateDbPersister)DataTestSupport.pm().getPersister(ACLPortalRolePredicateDbPersister.TYPE)).persist(role);

    // Copies the access criterion onto the second rule of the same document.
    AvailabilityCriteriaUtil.getInstance().copyACLCriteria(acl, target.getId());

    BbList copied = ((AvailabilityCriteriaDbLoader)DataTestSupport.pm().getLoader(AvailabilityCriteriaDbLoader.TYPE)).loadByRuleId(target.getId());
    assertEquals(1, copied.size());
    // The copy is a new criterion of the target rule, and its role predicates are loaded by the
    // copy's id.
    BbList roles = ((ACLPortalRolePredicateDbLoader)DataTestSupport.pm().getLoader(ACLPortalRolePredicateDbLoader.TYPE)).loadByCriteriaId(((AvailabilityCriteria)copied.get(0)).getId());
    assertEquals(1, roles.size());
    // Role ids are compared by their external string form.
    assertEquals(role.getPortalRoleId().toExternalString(), ((ACLPortalRolePredicate)roles.get(0)).getPortalRoleId().toExternalString());
  }
}
