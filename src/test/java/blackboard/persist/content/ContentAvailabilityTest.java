/*
 * Builds one folder of documents, each hidden or shown in a different way, and checks which of
 * them loadAvailableChildren returns for two enrolled users. The helpers item, rule, fromNextYear
 * and onlyFor share the fields, so the test must set _course, _persister and _folderId before the
 * first call to item. A date criterion starting a year from now can't hold today, and an access
 * criterion holds only for the user it names. Several criteria on one rule must all hold, while
 * separate rules on one item act as alternatives.
 */
package blackboard.persist.content;

import static org.junit.Assert.assertEquals;

import blackboard.base.BbList;
import blackboard.data.DataTestSupport;
import blackboard.data.content.Content;
import blackboard.data.content.ContentFolder;
import blackboard.data.content.ContentStatus;
import blackboard.data.content.CourseDocument;
import blackboard.data.content.avlrule.ACLCriteria;
import blackboard.data.content.avlrule.ACLUserPredicate;
import blackboard.data.content.avlrule.AvailabilityRule;
import blackboard.data.content.avlrule.DateRangeCriteria;
import blackboard.data.course.Course;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.content.avlrule.ACLUserPredicateDbPersister;
import blackboard.persist.content.avlrule.AvailabilityCriteriaDbPersister;
import blackboard.persist.content.avlrule.AvailabilityRuleDbPersister;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

/**
 * What a user may see of a folder: items marked unavailable or outside their dates are hidden; an
 * item with availability rules shows when all criteria of one of its rules hold for the user.
 */
public class ContentAvailabilityTest
{
  ContentDbPersister _persister;
  Id _folderId;
  Course _course;

  /**
   * Saves a document under _folderId and returns it with its new id, so callers can change it and
   * save it again or attach rules to it.
   */
  Content item(String title) throws Exception
  {
    CourseDocument doc = new CourseDocument();
    doc.setCourseId(_course.getId());
    doc.setParentId(_folderId);
    doc.setTitle(title);
    _persister.persist(doc);
    return doc;
  }

  /**
   * Each call saves a new rule, so calling it twice for one item gives that item two separate
   * rules.
   */
  Id rule(Content item) throws Exception
  {
    AvailabilityRule rule = new AvailabilityRule();
    rule.setContentId(item.getId());
    rule.setTitle("Rule");
    ((AvailabilityRuleDbPersister)DataTestSupport.pm().getPersister(AvailabilityRuleDbPersister.TYPE)).persist(rule);
    return rule.getId();
  }

  void fromNextYear(Id ruleId) throws Exception
  {
    DateRangeCriteria dates = new DateRangeCriteria();
    dates.setRuleId(ruleId);
    Calendar start = Calendar.getInstance();
    start.add(Calendar.YEAR, 1);
    dates.setStartDate(start);
    ((AvailabilityCriteriaDbPersister)DataTestSupport.pm().getPersister(AvailabilityCriteriaDbPersister.TYPE)).persist(dates);
  }

  /**
   * The criterion is saved first because the user predicate needs its id.
   */
  void onlyFor(Id ruleId, User user) throws Exception
  {
    ACLCriteria acl = new ACLCriteria();
    acl.setRuleId(ruleId);
    ((AvailabilityCriteriaDbPersister)DataTestSupport.pm().getPersister(AvailabilityCriteriaDbPersister.TYPE)).persist(acl);
    ACLUserPredicate predicate = new ACLUserPredicate();
    predicate.setCriteriaId(acl.getId());
    predicate.setUserId(user.getId());
    ((ACLUserPredicateDbPersister)DataTestSupport.pm().getPersister(ACLUserPredicateDbPersister.TYPE)).persist(predicate);
  }

  /**
   * Copies the loader's List into a BbList so it can be passed to DataTestSupport.titles.
   */
  static String titles(List list)
  {
    BbList bbList = new BbList();
    bbList.addAll(list);
    return DataTestSupport.titles(bbList);
  }

  @Test
  public void usersSeeWhatTheirRulesAllow() throws Exception
  {
    _course = DataTestSupport.saveCourse(DataTestSupport.tag("AvlC"));
    User alice = DataTestSupport.saveUser(DataTestSupport.tag("alice"));
    User bob = DataTestSupport.saveUser(DataTestSupport.tag("bob"));
    DataTestSupport.enrol(_course, alice);
    DataTestSupport.enrol(_course, bob);
    _persister = (ContentDbPersister)DataTestSupport.pm().getPersister(ContentDbPersister.TYPE);
    ContentFolder folder = new ContentFolder();
    folder.setCourseId(_course.getId());
    folder.setTitle("Week 2");
    _persister.persist(folder);
    _folderId = folder.getId();

    item("Open");
    Content hidden = item("Hidden");
    // Re-saved with the available flag off, so the item is hidden from both users.
    hidden.setIsAvailable(false);
    _persister.persist(hidden);
    Content ended = item("Ended");
    Calendar yesterday = Calendar.getInstance();
    yesterday.add(Calendar.DAY_OF_MONTH, -1);
    // An end date of yesterday means the item has already closed for both users.
    ended.setEndDate(yesterday);
    _persister.persist(ended);
    fromNextYear(rule(item("Next year")));
    Content aliceOnly = item("Alice only");
    onlyFor(rule(aliceOnly), alice);
    Content both = item("Alice next year");
    // Both criteria go on one rule, so the user must be Alice and the date must have come; the
    // date fails, so Alice doesn't see this item either.
    Id bothRuleId = rule(both);
    fromNextYear(bothRuleId);
    onlyFor(bothRuleId, alice);
    Content either = item("Alice or next year");
    fromNextYear(rule(either));
    // Two separate rules: the date rule fails today, but Alice passes the access rule, so she sees
    // the item.
    onlyFor(rule(either), alice);

    ContentDbLoader loader = (ContentDbLoader)DataTestSupport.pm().getLoader(ContentDbLoader.TYPE);
    // The expected order follows the order the items were saved: Alice sees the unrestricted item
    // and the two whose rules she passes.
    assertEquals("Open,Alice only,Alice or next year", titles(loader.loadAvailableChildren(_folderId, alice.getId(), false, null)));
    // Bob is named by no access criterion, so only the unrestricted item is left for him.
    assertEquals("Open", titles(loader.loadAvailableChildren(_folderId, bob.getId(), false, null)));

    // The item restricted to Alice has two statuses, matching the two enrolled users. The User
    // attribute tells whose status each is, and only Alice's may pass the rule.
    List statuses = ((ContentStatusDbLoader)DataTestSupport.pm().getLoader(ContentStatusDbLoader.TYPE)).loadByContentId(aliceOnly.getId());
    assertEquals(2, statuses.size());
    for (int i = 0; i < statuses.size(); i++)
    {
      ContentStatus status = (ContentStatus)statuses.get(i);
      User user = (User)status.getBbAttributes().getBbObject("User");
      assertEquals(user.getUserName().equals(alice.getUserName()), status.getPassesRule());
    }
  }
}
