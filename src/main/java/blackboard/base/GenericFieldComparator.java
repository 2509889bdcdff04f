/*
 * Sorts objects by the value returned from a named public no-argument method, which is looked up
 * once by reflection at construction. BaseComparator.compare calls doCompare, which invokes that
 * method on both objects and passes the two results to compareFields. The base class then applies
 * the ascending or descending order and consults any secondary comparators on ties. Reflection
 * failures are rethrown as ClassCastException or IllegalArgumentException.
 */
package blackboard.base;

import blackboard.platform.intl.LocalizationUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class GenericFieldComparator extends BaseComparator implements Comparator
{
	private Class _targetClass;
	private String _fieldAccessorMethod;
	private Method _targetMethod;
	
	private static final Object[] NULL_ARGS = {};
	
	public GenericFieldComparator(String fieldAccessorMethod, Class targetClass) 
		throws IllegalArgumentException, SecurityException
	{
		this(ASCENDING, fieldAccessorMethod, targetClass);
	}
	
	public GenericFieldComparator(boolean ascending, String fieldAccessorMethod, Class targetClass) 
		throws IllegalArgumentException, SecurityException
	{
		super(ascending);
		
		_fieldAccessorMethod = fieldAccessorMethod;
		_targetClass = targetClass;
		
		try
		{
			// getMethod finds only public methods, inherited ones included; an unknown name
			// becomes an IllegalArgumentException carrying that name.
			_targetMethod = findAccessorMethod(_fieldAccessorMethod, targetClass);
		}
		catch (NoSuchMethodException e)
		{
			throw new IllegalArgumentException(fieldAccessorMethod);
		}
	}
	
  protected int doCompare(Object o1, Object o2) throws ClassCastException, IllegalArgumentException {
    // Both objects must be instances of the target class; a null argument fails isInstance and so
    // throws ClassCastException.
    if (_targetClass.isInstance(o1) && _targetClass.isInstance(o2))
    {
      try
      {
        Object field1 = _targetMethod.invoke(o1, NULL_ARGS);
        Object field2 = _targetMethod.invoke(o2, NULL_ARGS);
        
        return compareFields(field1, field2);
      }
      catch (IllegalAccessException e)
      {
        throw new ClassCastException(e.getMessage());
      }
      catch (InvocationTargetException e)
      {
        throw new IllegalArgumentException(e.getMessage());
      }
    }
    else
    {
      throw new ClassCastException(_targetClass.getName());
    }
  }
	
	protected int compareFields(Object field1, Object field2) throws IllegalArgumentException
	{
		// Strings are tested first so that they are ordered by LocalizationUtil rather than by
		// plain String.compareTo.
		if (field1 instanceof String && field2 instanceof String)
		{
			return LocalizationUtil.compareStrings((String)field1, (String)field2, true);
		} 
		else if (field1 instanceof Comparable && field2 instanceof Comparable)
		{
			return ((Comparable)field1).compareTo(field2);
		}
		else if (field1 instanceof Boolean && field2 instanceof Boolean)
		{
			boolean b1 = ((Boolean)field1).booleanValue();
			boolean b2 = ((Boolean)field2).booleanValue();
			
			// false sorts before true, so comparing false with true gives -1.
			if (b1 == b2) return 0;
			else if (!b1 && b2) return -1;
			else return 1;
		} 
		else if (field1 instanceof Calendar && field2 instanceof Calendar)
		{
			Date d1 = ((Calendar)field1).getTime();
			Date d2 = ((Calendar)field2).getTime();
			
			return d1.compareTo(d2);
		}
		else
		{
			// Null field values, or values of any type not handled above, end up here; the message
			// is the accessor method name.
			throw new IllegalArgumentException(_fieldAccessorMethod);	
		}
	}
	
	private static Method findAccessorMethod(String fieldAccessorMethod, Class targetClass) throws NoSuchMethodException, SecurityException
	{
		Class[] parameterTypes = {};
		return targetClass.getMethod(fieldAccessorMethod, parameterTypes);
	}
}
