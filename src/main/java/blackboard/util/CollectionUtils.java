/*
 * Builds a map from a key to each element, where the key is what a named public no-argument method
 * returns when called reflectively on that element. The array overloads and the overloads without
 * a map all lead to the Collection-and-Map version, which fills the given map (or a new HashMap
 * when it is null) and returns it. Lookup and invocation exceptions propagate to the caller.
 */
package blackboard.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CollectionUtils
{
    public static Map index(Object[] array, String keyMethod)
    throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        return index(array, keyMethod, new HashMap());
    }
    
    public static Map index(Object[] array, String keyMethod, Map map)
    throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        Collection collection = Arrays.asList(array);
        return index(collection, keyMethod, map);
    }
    
    public static Map index(Collection collection, String keyMethod)
    throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        return index(collection, keyMethod, new HashMap());
    }
    
    public static Map index(Collection collection, String keyMethod, Map map)
    throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
    	if (null == map)
        	map = new HashMap();
    	
        for (Iterator i = collection.iterator(); i.hasNext(); )
        {
            Object o = i.next();
            
            Class c = o.getClass();
            // The method is looked up on each element's runtime class, and getMethod also finds
            // inherited public methods, so mixed element types work as long as each has the
            // method.
            Method m = c.getMethod(keyMethod, null);
            // Later elements replace earlier ones with equal keys: with "getId" and ids 1, 2, 1,
            // key 1 maps to the third element.
            map.put(m.invoke(o,null), o);
        }
        return map;
    }
}
