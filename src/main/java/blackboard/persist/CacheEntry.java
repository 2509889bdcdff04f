package blackboard.persist;

import blackboard.base.BbList;
import blackboard.data.BbObject;

/**
 * The base entry never expires; subclasses override isValid to add expiry.
 */
public class CacheEntry
{
   Object _key;
   Object _value;

   public CacheEntry(Object key, Object value)
   {
      _key = key;
      _value = value;
   }

   /**
    * Return true if this entry should be cached.
    * 
    * Subclasses which need additional cache detail (e.g., expiration time)
    * must override this method.
    */
   public boolean isValid()
   {
      return true;
   }

   public Object getValue()
   {
      // Note: modifying the value of an object in the cache will not modify
      // the cached value.
      Object obj = _value;
      // BbObject and BbList values are cloned on every read so callers cannot change the cached
      // copy. Any other value is returned as stored and shared.
      if (obj instanceof BbObject)
      {
         BbObject bbObj = (BbObject) obj;
         obj = bbObj.clone();
      }
      if (obj instanceof BbList)
      {
         BbList bbLst = (BbList) obj;
         obj = bbLst.clone();
      }
      return obj;
   }

   public Object getKey()
   {
      return _key;
   }
}
