package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.base.AppVersion;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.navigation.CourseToc;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.navigation.CourseTocDbLoader;
import blackboard.persist.navigation.CourseTocDbPersister;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The handler operator for the Position CourseToc copy type
 * 
 * 
 */
public class CourseTocOrderingOperator extends CourseTocCloneOperator
{
  /**
   * Constructs an empty operator
   * 
   * @param pm
   *          the persistence manager to use
   * @param sourceVersion
   *          the b2 baseline version this operator is targeting
   * @param dbBasedIdMap
   *          the database based id map to use which pairs old id values to new id value handles. This map is pair
   *          corresponding to
   *          the copy type instance in the order managed
   */
  public CourseTocOrderingOperator(final BbPersistenceManager pm, final AppVersion sourceVersion,
      final HashMap dbBasedIdMap)
  {
    super(pm, sourceVersion, dbBasedIdMap);
  }

  /**
   * (non-Javadoc) Reorders the course toc items of the target course; skipped for reconcile paths.
   * 
   * @see blackboard.admin.persist.course.impl.clone.CloneOperator#doDatabaseTranslation(blackboard.admin.persist.course
   *      .CloneConfig)
   */
  public void doDatabaseTranslation(final CloneConfig cfg) throws Exception
  {
    // Replaces the parent stage entirely: no TOC reconcile or content procedure runs for this copy
    // type, only reordering.
    processCourseToc(cfg);
  }

  /**
   * Process new Course TOC items. These new TOC items are added to the end of the existing TOC's children
   */
  private void processCourseToc(final CloneConfig cfg) throws PersistenceException, ValidationException
  {
    // if doing reconcile, skip
    if (cfg.getReconcileFlag())
    {
      return;
    }

    final CourseTocDbPersister cPersister = CourseTocDbPersister.Default.getInstance();

    BbList tocList = null;
    try
    {
      tocList = updatePositionNumberOfNewTocItems(cfg);
    }
    catch (final Exception exc)
    {
      throw new PersistenceException(exc);
    }

    final Comparator courseTocPositionComparator = new CourseTocPositionComparator();
    // Collections.sort is stable, so items with equal positions keep their load order.
    Collections.sort(tocList, courseTocPositionComparator);
    int tgtTocPos = 0;
    final Iterator iter = tocList.iterator();
    while (iter.hasNext())
    {
      final CourseToc tgtToc = (CourseToc) iter.next();
      // Positions are rewritten as 0..n-1 in sorted order and every item is persisted, even when
      // no new items were found.
      tgtToc.setPosition(tgtTocPos);
      cPersister.persist(tgtToc);
      tgtTocPos++;
    }

  }

  /**
   * Update the CourseToc object's position value.
   * 
   * @param cfg
   * @return BbList the complete Course TOC tree for the site
   * @throws Exception
   */
  private BbList updatePositionNumberOfNewTocItems(final CloneConfig cfg) throws Exception
  {

    final CourseTocDbLoader cLoader = CourseTocDbLoader.Default.getInstance();
    final BbList sourceTocList = cLoader.loadByCourseId(_srcSite.getId());
    final BbList targetTocListUpdated = cLoader.loadByCourseId(_tgtSite.getId());
    final List targetTocListOriginal = cfg.getOriginalTargetCourseTocList();

    // Find the new items added to the end of the list
    // Update the SetPosition value for these new items accordingly.
    final List newTocItemsList = getNewCourseTocList(targetTocListOriginal, targetTocListUpdated);
    final Iterator iter = newTocItemsList.iterator();
    while (iter.hasNext())
    {
      CourseToc newToc = null;
      CourseToc srcToc = null;

      newToc = (CourseToc) iter.next();
      // Find the match for the new item in source list.
      srcToc = matchTocByAttributes(newToc, sourceTocList);
      if (null == srcToc)
      {
        // this shouldn't happen
        throw new PersistenceException(ConfigurationManager.getGlobalLocaleExceptionMessage("clone.coursetoc.noresolve"));
      }
      // Find the match for the matched source toc in target list
      final CourseToc tgtToc = matchTocByAttributes(srcToc, targetTocListUpdated);
      if (null == tgtToc)
      {
        // this shouldn't happen
        throw new PersistenceException(ConfigurationManager.getGlobalLocaleExceptionMessage("clone.coursetoc.noresolve"));
      }
      // Update target list with new position number.
      // In case position value doesn't match source TOC number, add the target TOC number to the match source toc's
      // position value.
      tgtToc.setPosition(targetTocListUpdated.size() + srcToc.getPosition());
    }

    reLabelCourseToc(targetTocListUpdated);

    return targetTocListUpdated;
  }

  /**
   * Get the list of new Course TOC items
   * 
   * @param originalList
   * @param updatedList
   * @return List
   */
  private List getNewCourseTocList(final List originalList, final List updatedList)
  {
    final List newTocItemsList = new ArrayList();

    // When the updated list is not longer than the original snapshot, no item is treated as new.
    if (originalList.size() < updatedList.size())
    {
      final Iterator iter = updatedList.iterator();
      while (iter.hasNext())
      {
        final CourseToc updatedToc = (CourseToc) iter.next();
        if (null == matchTocByAttributes(updatedToc, originalList))
        {
          newTocItemsList.add(updatedToc);
        }
      }
    }

    return newTocItemsList;
  }

  /**
   * re-label course TOC if there are duplicate label
   * 
   * @param list
   */
  private void reLabelCourseToc(final List list) throws Exception
  {

    Iterator iter = list.iterator();
    final HashMap labelMap = new HashMap();
    final HashMap collisions = new HashMap();
    while (iter.hasNext())
    {
      CourseToc cToc = (CourseToc) iter.next();
      String persistentLabel = cToc.getPersistentLabel();
      // A label is cut at its first colon and trimmed. "Week 1: Intro" becomes "Week 1". The
      // change is persisted later by processCourseToc or renameCourseToc.
      final int idx = persistentLabel.indexOf(":");
      if (idx >= 0)
      {
        persistentLabel = persistentLabel.substring(0, idx).trim();
        cToc.setLabel(persistentLabel);
      }

      // The first item with a label keeps it. Later ones with the same label are renamed.
      final CourseToc aToc = (CourseToc) labelMap.get(persistentLabel);
      if (aToc != null)
      {
        // Collisions are keyed by external id and kept in a HashMap, so suffixes are handed out in
        // no particular order.
        collisions.put(cToc.getId().toExternalString(), cToc);
        continue;
      }
      labelMap.put(persistentLabel, cToc);
    }

    if (collisions.isEmpty())
    {
      return;
    }

    // re-label collision items
    for (iter = collisions.values().iterator(); iter.hasNext();)
    {
      final CourseToc cToc = (CourseToc) iter.next();
      renameCourseToc(labelMap, cToc, 1);
    }

  }

  /**
   * Re-rename all the colliding node by adding a sequence number
   * 
   * @param labelMap
   * @param cToc
   * @param posLabel
   * @throws Exception
   */

  private void renameCourseToc(final HashMap labelMap, final CourseToc cToc, final int posLabel) throws Exception
  {

    // The number is appended with no separator. "Syllabus" becomes "Syllabus1", or "Syllabus2" if
    // that is taken. Each taken suffix adds one level of recursion.
    final String tocLabel = new StringBuffer().append(cToc.getPersistentLabel()).append(posLabel).toString();
    if (!labelMap.containsKey(tocLabel))
    {
      cToc.setLabel(tocLabel);
      // Registering the new label keeps later collisions from getting the same suffix.
      labelMap.put(tocLabel, cToc);
      final CourseTocDbPersister persister = CourseTocDbPersister.Default.getInstance();
      persister.persist(cToc);
    }
    else
    {
      renameCourseToc(labelMap, cToc, posLabel + 1);
    }
  }

  /**
   * Comparator class for CourseToc position property
   * 
   * 
   */
  private class CourseTocPositionComparator implements Comparator
  {
    /**
     * (non-Javadoc)
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(final Object o1, final Object o2)
    {
      final CourseToc ct1 = (CourseToc) o1;
      final int pos1 = ct1.getPosition();
      final CourseToc ct2 = (CourseToc) o2;
      final int pos2 = ct2.getPosition();
      // Explicit comparison avoids the overflow that subtracting positions could cause.
      if (pos1 < pos2)
      {
        return -1;
      }
      else if (pos1 == pos2)
      {
        return 0;
      }
      return 1;
    }
  }

  /**
   * @see blackboard.admin.persist.course.impl.clone.CloneOperator#doEmbeddedDatabaseIdTranslation(blackboard.admin.persist
   *      .course.CloneConfig)
   */
  public void doEmbeddedDatabaseIdTranslation(CloneConfig cfg) throws Exception
  {
  }

  /**
   * @see blackboard.admin.persist.course.impl.clone.CloneOperator#doContentDirectoryTranslation(blackboard.admin.persist
   *      .course.CloneConfig)
   */
  public void doContentDirectoryTranslation(CloneConfig cfg) throws Exception
  {
  }

  /**
   * @see blackboard.admin.persist.course.impl.clone.CloneOperator#getDirectoryTranslation(java.lang.String)
   */
  public String getDirectoryTranslation(String dir)
  {
    // Directory names pass through unchanged for this copy type.
    return dir;
  }
}
