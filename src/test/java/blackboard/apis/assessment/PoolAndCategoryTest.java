/*
 * Saves a question pool in a course id made for this run, links two course categories to an essay
 * question in it, then reads back the pool, its question count and the question's categories
 * through the loaders. The same test then replaces the two categories with one and checks that
 * only that link is stored. initServices must run first: it starts the standalone services if
 * needed, sets the default virtual installation as the context, and makes the course id that every
 * later call uses.
 */
package blackboard.apis.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blackboard.base.FormattedText;
import blackboard.data.category.Category;
import blackboard.data.course.Course;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.persist.Id;
import blackboard.persist.category.CategoryDbLoader;
import blackboard.persist.category.CategoryDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pools with categorised questions saved to and loaded from MariaDB.
 */
public class PoolAndCategoryTest
{
  private static Id _courseId;

  @BeforeClass
  public static void initServices() throws Exception
  {
    if (!BbServiceManager.isServiceInitialized("persistence"))
    {
      BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    }
    BbServiceManager.getContextManager().setContext(((VirtualInstallationManager)BbServiceManager
        .lookupService(VirtualInstallationManager.class)).getDefaultVirtualInstallation());
    // The middle number is System.nanoTime() mod 1000000, so a nanoTime ending in 482317 gives
    // "_482317_1"; each run uses a new course id, and the exact counts below (one pool, two
    // categories) depend on no earlier run's rows sharing it.
    _courseId = BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(Course.DATA_TYPE,
        "_" + (System.nanoTime() % 1000000) + "_1");
  }

  /**
   * Persists a CATEGORY-type category in the test course and returns it, so it has an id before it
   * is linked to a question.
   */
  private static Category category(String title) throws Exception
  {
    Category category = new Category();
    category.setTitle(title);
    category.setType(Category.CategoryType.CATEGORY);
    category.setCourseId(_courseId);
    CategoryDbPersister.Default.getInstance().persist(category);
    return category;
  }

  @Test
  public void poolWithCategorisedQuestionIsSavedAndLoaded() throws Exception
  {
    AssessmentWrapper pool = AssessmentWrapper.create(_courseId, AsiMetadata.BbmdAssessmentType.POOL);
    pool.setName("Algebra pool");
    pool.persist();
    Category algebra = category("Algebra");
    Category geometry = category("Geometry");

    EssayQuestionWrapper essay = (EssayQuestionWrapper)QuestionWrapper.create(pool.getMainSection(),
        AsiMetadata.BbmdQuestionType.ESSAY);
    essay.setFormattedText(new FormattedText("Prove it.", FormattedText.Type.PLAIN_TEXT));
    essay.setPointValue(new Float(3));
    essay.setCategories(Arrays.asList(new Category[] { algebra, geometry }), Category.CategoryType.CATEGORY);
    essay.persist();

    // Pools are looked up by the course's external id string; exactly one is expected because the
    // course id is new this run and only one pool was saved in it.
    AssessmentWrapper[] pools = AssessmentWrapper.loadAvailablePools(_courseId.toExternalString());
    assertEquals(1, pools.length);
    assertTrue(pools[0] instanceof PoolWrapper);
    assertEquals("Algebra pool", pools[0].getName());
    assertEquals(1, pools[0].getQuestionCount());

    assertEquals(2, CategoryDbLoader.Default.getInstance().loadByCourseId(_courseId).size());
    QuestionWrapper loaded = QuestionWrapper.loadById(essay.getId());
    List categories = loaded.getCategories(Category.CategoryType.CATEGORY);
    assertEquals(2, categories.size());

    // replacing the question's categories removes the old links
    loaded.setCategories(Arrays.asList(new Category[] { geometry }), Category.CategoryType.CATEGORY);
    loaded.persist();
    // The links are read through the category loader rather than through the wrapper, so the check
    // sees what persist stored.
    List replaced = CategoryDbLoader.Default.getInstance().loadByQuestionIdAndCategoryType(essay.getId(),
        Category.CategoryType.CATEGORY);
    assertEquals(1, replaced.size());
    assertEquals("Geometry", ((Category)replaced.get(0)).getTitle());
  }
}
