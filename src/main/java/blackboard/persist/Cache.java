package blackboard.persist;

import blackboard.base.ListFilter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps cache keys to CacheEntry objects. Additions, removals and filtered clears all lock
 * _mainCache.
 */
public class Cache
{
   Map _mainCache;
   
   public Cache()
   {
      _mainCache = new HashMap();
   }
   
   /**
	* Clears the cache based on the filter's criteria.
	* 
	* @param filter		The filter to compare the keys against.
	*/
   public void clear(ListFilter filter)
   {
      // we must do this atomically so the callers can't insert
      // data into the cache between iterations.
      synchronized(_mainCache)
      {
         // Removal must go through the iterator. Removing from the map directly inside this loop
         // would throw ConcurrentModificationException.
         for (Iterator i = _mainCache.keySet().iterator(); i.hasNext(); )
         {
            Object obj = i.next();
            if (filter.passesFilters(obj))
            {
               i.remove();
            }
         }
      }
   }
   
   /**
	* Returns the result cached with the specified key, or null if no result was cached.
	* 
	* @param key 			The key used to cache the result.
	* @return The cached data.
	*/
   public Object getValue(Object key)
   {
      CacheEntry ce = getEntry(key);
      if (ce != null)
      {
         return ce.getValue();
      }
      return null;
   }
   
   /**
	* Returns the entry which was cached with the specified key, or null if no result was cached.
	* 
	* @param key 			The key used to cache the result.
	* @return The cached entry.
	*/
   public CacheEntry getEntry(Object key)
   {
      CacheEntry ce;
      synchronized(_mainCache)
      {
         ce = (CacheEntry)_mainCache.get(key);
      }
      if (ce == null)
      {
         return null;
      }
      
      // Invalid entries are dropped when read, so expiry needs no background sweep. The removal
      // uses the entry's own key.
      if (! ce.isValid())
      {
         synchronized(_mainCache)
         {
            if (_mainCache.get(ce.getKey()) == ce)
            {
               _mainCache.remove(ce.getKey());
            }
         }
         return null;
      }
      
      return ce;
   }
   
   /**
	* Caches a result.
	* 
	* @param ce	The cache entry to store.
	*/
   public void addEntry(CacheEntry ce)
   {
      synchronized(_mainCache)
      {
         // An entry with an equal key replaces the previous one.
         _mainCache.put(ce.getKey(), ce);
      }
   }
}
