/*
 * Identifies one cached loader call by its loader name, method name and ordered parameters, so
 * that equal calls find the same Cache entry and FilterCacheByLoader can clear entries by loader
 * name. Equality and hash both cover all three parts.
 */
package blackboard.persist;

import java.util.ArrayList;
import java.util.List;

public class CacheKey
{
	String _loaderName;
	String _methodName;
	
	List _parameters;
	
	public CacheKey(String loaderName, String methodName)
	{
		_loaderName = loaderName;	
		_methodName = methodName;
		
		_parameters = new ArrayList();
	}
	
	/**
	 * Adds a parameter to the key.
	 */
	public void addParameter(Object obj)
	{
		_parameters.add(obj);
	}
	
	public String getLoaderName()
	{
	    return _loaderName;
	}
	
	public String getMethodName()
	{
	    return _methodName;
	}
	
	/**
	 * Sums the hashes of the non-null parts, so parameter order does not change the hash even
	 * though equals compares by position; for example, parameters (1, 2) and (2, 1) hash alike but
	 * are unequal. Adding a parameter after the key is stored in a map changes its hash.
	 */
	public int hashCode()
	{
		int val = 0;
		
		if (_loaderName != null)
		{
			val += _loaderName.hashCode();
		}
		
		if (_methodName != null)
		{
			val += _methodName.hashCode();
		}
		
		for (int i = 0; i < _parameters.size(); i++)
		{
			Object obj = _parameters.get(i);
			if (obj != null)
			{
				val += obj.hashCode();
			}
		}
		return val;
	}
	
	public boolean equals(Object obj)
	{
		if (obj instanceof CacheKey) 
		{
			CacheKey ck = (CacheKey)obj;

			if (_loaderName == null || !_loaderName.equals(ck._loaderName))
			{
				return false;	
			}
			else if (_methodName == null || !_methodName.equals(ck._methodName))
			{
				return false;
			}
			else if (_parameters.size() != ck._parameters.size())
			{
				return false;
			}
			else
			{
				for (int i = 0; i < _parameters.size(); i++)
				{	
					Object obj1 = _parameters.get(i);
					Object obj2 = ck._parameters.get(i);

					// A null parameter matches only a null parameter at that position.
					if (obj1 == null ? obj2 != null : !obj1.equals(obj2))
					{
						return false;
					}
				}
				
				return true;
			}
		}

		return false;
	}
}
