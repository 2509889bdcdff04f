package blackboard.persist;

import blackboard.base.ListFilter;

import java.util.ArrayList;
import java.util.Collection;

public class FilterCacheByLoader extends ListFilter
{
   Collection _loaderNames;

   public FilterCacheByLoader()
   {
      super();
      _loaderNames = new ArrayList();
   }

   public FilterCacheByLoader(String loaderName)
   {
      this();
      registerLoader(loaderName);
   }

   public void registerLoader(String str)
   {
      _loaderNames.add(str);
   }

   /**
    * Should the item pass the filter?
    * 
    * @param obj
    *           The object we're filtering.
    * @return True if the object passes the filter.
    */
   public boolean passesFilter(Object obj)
   {
      // Only CacheKey objects can pass, matched on loader name. With no names registered, nothing
      // passes.
      if (obj instanceof CacheKey)
      {
         CacheKey ck = (CacheKey) obj;
         return (_loaderNames.contains(ck.getLoaderName()));
      }
      return false;
   }
}
