/*
 * Loads Classification objects either from a per-instance cache or, for batch UIDs, straight from
 * the database. The first loadById fills the cache with every row whose RowStatus is 0 and links
 * each one to its parent. loadByBatchUid runs its own query and skips the RowStatus filter.
 */
package blackboard.persist.course.impl;

import blackboard.base.BbList;
import blackboard.data.course.Classification;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.ClassificationDbLoader;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Iterator;

public class ClassificationDbLoaderImpl extends NewBaseDbLoader implements ClassificationDbLoader
{

  /**
   *
   *  Use a Hashtable to save all the CLASSIFICATION objects in memory.
   *
   */

  private Hashtable _htClassifByIdCache;

  /**
   * Set to true once the cache has been filled and never reset, so rows added to the table later
   * are not seen by loadById on this instance.
   */
  private boolean _loadFlag = false;

  public ClassificationDbLoaderImpl ()
  {
    _htClassifByIdCache = new Hashtable ();
  }

  public final Classification loadById (Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadById (id, (Connection)null);
  }

  public final Classification loadById (Id id, Connection connection)
    throws KeyNotFoundException, PersistenceException
  {
    return retrieveFromCache (id, connection);

  }

  public Classification loadByBatchUid (String batchUid) 
    throws KeyNotFoundException, PersistenceException
  {
    return loadByBatchUid (batchUid,(Connection)null);
  }

  public Classification loadByBatchUid (String batchUid, Connection connection)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery (ClassificationDbMap.MAP);
    query.addWhere ("BatchUid", batchUid);
    return (Classification) super.loadObject (query, connection);
  }

  
  /**
   * Use PARENT_ID column to build objects hierarchy after filling the
   * in-memory hashtable with all the CLASSIFICATION info from the
   * database table.
   */
  private final Classification retrieveFromCache (Id id, Connection connection)
    throws KeyNotFoundException, PersistenceException
  {
    synchronized (_htClassifByIdCache)
    {
      if (!_loadFlag)
      {
        Classification classif = null;

        SimpleSelectQuery query = new SimpleSelectQuery (ClassificationDbMap.MAP);
        query.addWhere ("RowStatus", new Integer (0));
        // Sorting by Id matters for the parent links below. A parent is found only if it was put
        // in the table before its child, so a child whose parent has a higher Id, or whose
        // parent's RowStatus is not 0, gets setParent(null).
        query.addOrderBy ("Id");

        BbList list =
          (BbList)super.loadList (query, connection);

        Iterator i = list.iterator ();
        while (i.hasNext ())
        {
          classif = (Classification)i.next ();
          if (classif.getParentId ().isSet ())
          {
            classif.setParent (
            (Classification)_htClassifByIdCache.get (classif.getParentId ()));
          }
          classif.setComplete ();
          _htClassifByIdCache.put (classif.getId (), classif);
        }
        // The flag is set only after the whole list has been processed, so if loadList throws, the
        // next call tries the load again.
        _loadFlag = true;
      }
    }
    Classification classif = (Classification)_htClassifByIdCache.get (id);
    if (classif != null)
      return classif;

    BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle ("common"); 
    // An id that does not exist and an id filtered out by RowStatus both end here, with a
    // localized message from the common bundle.
    throw new KeyNotFoundException (bundle.getString ("common.error.load.object"));
  }
}
