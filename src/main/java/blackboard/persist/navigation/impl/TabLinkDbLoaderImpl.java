/*
 * Builds the list of external links shown on one tab and caches it per tab id. On a cache miss it
 * loads the SYSTEM course, then the content folder in that course whose TOC title is "oc_tab" plus
 * the tab id's external string. From that folder's children it keeps only ExternalLink items whose
 * dates are current. refreshCache drops every cache entry filed under this loader's name, which is
 * the only way a cached list is rebuilt here.
 */
package blackboard.persist.navigation.impl;

import blackboard.base.BbList;
import blackboard.data.content.Content;
import blackboard.data.content.ExternalLink;
import blackboard.data.content.Folder;
import blackboard.data.course.Course;
import blackboard.persist.Cache;
import blackboard.persist.CacheEntry;
import blackboard.persist.CacheKey;
import blackboard.persist.FilterCacheByLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.impl.ContentDbLoaderImpl;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.navigation.TabLinkDbLoader;

import java.sql.Connection;
import java.util.Calendar;
import java.util.List;

public class TabLinkDbLoaderImpl extends NewBaseDbLoader implements TabLinkDbLoader
{
  public BbList loadByTabId(final Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByTabId(id, null);
  }

  public BbList loadByTabId(final Id id, final Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // The key combines the loader name, the method and the tab id, so each tab gets its own cache
    // entry.
    final CacheKey ck = new CacheKey("TabLinkDbLoader", "loadByTabId");
    ck.addParameter(id);
    final Cache cache = _pm.getCache();
    BbList value = (BbList) cache.getValue(ck);
    // A cached list is returned as is. Its date filtering reflects the moment it was built, not
    // the current time.
    if (value != null)
    {
      return value;
    }

    final Course sysCourse = CourseDbLoader.Default.getInstance().loadByCourseId("SYSTEM", con);
    final ContentDbLoaderImpl cntDbLdrImpl = (ContentDbLoaderImpl) getLoader("ContentDbLoader");
    // An id whose external string is "X" looks up the folder titled "oc_tabX".
    final Folder f = (Folder) cntDbLdrImpl.loadByTocTitleAndCourseId("oc_tab" + id.toExternalString(), sysCourse.getId(), con, true);
    final List l = f.getChildren();

    value = new BbList();

    for (int i = 0; i < l.size(); i++)
    {
      final Content cnt = (Content) l.get(i);
      final Calendar calStart = cnt.getStartDate();
      final Calendar calEnd = cnt.getEndDate();
      final Calendar calNow = Calendar.getInstance();
      boolean bOutdated = false;
      // Dates are checked only when a start date is set. An item with no start date is kept even
      // if its end date has passed.
      if (calStart != null)
      {
        // A start equal to now counts as not yet started, because only a start strictly before now
        // passes.
        if (!calStart.before(calNow))
        {
          bOutdated = true;
        }
        // An end date at or before now excludes the item. Only an end strictly after now keeps it.
        if (!bOutdated && calEnd != null && !calEnd.after(calNow))
        {
          bOutdated = true;
        }
      }

      if (cnt instanceof ExternalLink && !bOutdated)
      {
        value.add(cnt);
      }
    }

    // An empty result is cached too, so a tab with no current links is not queried again until the
    // cache is cleared.
    cache.addEntry(new CacheEntry(ck, value));

    return (value);
  }

  public void refreshCache()
    throws PersistenceException
  {
    final FilterCacheByLoader filter = new FilterCacheByLoader("TabLinkDbLoader");
    _pm.getCache().clear(filter);
  }

  public String getCacheFileName()
  {
    return "tab_link.db";
  }
}
