package blackboard.base;

import blackboard.platform.intl.LocalizationUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

/**
 * Filters list elements by calling a public no-argument accessor on each one and comparing its
 * result with a fixed target. The accessor is looked up only once, here in the constructor.
 */
public class GenericFieldFilter extends ListFilter
{
        /**
         * Create a filter that passes all elements whose accessor method returns
         * a value matching the target under the given comparison.
         *
         * @param fieldAccessorMethod Name of the accessor method to use to retrieve
         *                            the value for the field in the passed object.
         * @param targetClass         Class of object passed to the filter. 
         * @param targetForComparison Used as the target in the comparison.
         *
         * @throw IllegalArgumentException Thrown if the accessor method does not
         *                                 exist on the target class.
         * @throw SecurityException Thrown if we do not have access to the specified
         *                          method.
         */
        public GenericFieldFilter(String fieldAccessorMethod, Class targetClass,
                                  Object targetForComparison,
                                  Comparison comparison) 
                throws IllegalArgumentException,
                       SecurityException
        {
                // Store data
                _fieldAccessorMethod = fieldAccessorMethod;
                _targetClass         = targetClass;
                _targetForComparison = targetForComparison;
                _comparison              = comparison;

                // Go ahead and seek out the target method from the target class
                try
                {
                        // Looking the method up here means a bad accessor name fails when the
                        // filter is built, not on the first element filtered.
                        _targetMethod = findAccessorMethod(_fieldAccessorMethod,
                                                           targetClass);
                }
                catch(NoSuchMethodException exc) 
                {
                        throw new IllegalArgumentException(fieldAccessorMethod);
                }
        }

        /** See ListFilter for description. */
        protected boolean passesFilter(Object listElement)
        {
                boolean  passes = false;

                // Verify that the object passed is a valid object for the type
                if (!_targetClass.isInstance(listElement))
                {
                        // An element of another class is an error, not a rejection. This throw
                        // sits outside the try below, so it is never turned into false.
                        throw new ClassCastException(
                                listElement.getClass().getName());
                }

                // Go ahead and get the value held by the listElement object
                try
                {
                        // Both failure cases of the accessor, being inaccessible or throwing
                        // itself, surface as IllegalArgumentException with no message or cause.
                        Object  field1 = _targetMethod.invoke(listElement, NULL_ARGS);
                        Object  field2 = _targetForComparison;

                        // Now let's figure out what the filter should do
                        int     compareVal = compareFields(field1, field2);
                        // A ClassCastException from compareFields is caught below and makes the
                        // element fail for every comparison, NOT_EQUALS included. An example is an
                        // Integer field compared with a Long target. A null field, or a pair
                        // compareFields cannot handle, throws IllegalArgumentException instead.
                        if (_comparison == Comparison.EQUALS)
                                passes = (compareVal == 0);
                        else
                        if (_comparison == Comparison.NOT_EQUALS)
                                passes = (compareVal != 0);
                        else
                        if (_comparison == Comparison.LESS_THAN)
                                passes = (compareVal < 0);
                        else
                        if (_comparison == Comparison.GREATER_THAN)
                                passes = (compareVal > 0);
                        else
                        if (_comparison == Comparison.LESS_THAN_EQUALS)
                                passes = (compareVal <= 0);
                        else
                        if (_comparison == Comparison.GREATER_THAN_EQUALS)
                                passes = (compareVal >= 0);
                        else
                                throw new IllegalArgumentException(_comparison.toString());
                }
                catch(ClassCastException exc)
                {
                        /*
                        ** This can be thrown if you try to invoke a method on
                        ** a derived class using a base class
                        */
                        passes = false;
                }
                catch(IllegalAccessException exc)
                {
                        throw new IllegalArgumentException();
                }
                catch(InvocationTargetException exc) 
                {
                        throw new IllegalArgumentException();
                }

                return passes;
        }

        /**
         * Compares the passed objects and returns a value to indicate the result.
         * 
         * @exception IllegalArgumentException Thrown if both objects are the
         *     incorrect class type for this filter.
         * 
         * @return Same semantics as String.compareTo()
         */
        protected int compareFields(Object field1, Object field2)
                throws IllegalArgumentException
        {
                int     compareVal = 0;

                // This works for all instances of String
                if ((field1 instanceof String) && (field2 instanceof String))
                {
                        // Strings are compared through LocalizationUtil with case significant.
                        // This branch comes before the Comparable branch, which would otherwise
                        // take them.
                        compareVal = 
                                LocalizationUtil.compareStrings( (String) field1,
                                                                 (String) field2,
                                                                 /*ignoreCase*/ false);
                }
                // This works for Integer, Float, Double, etc
                else
                if ((field1 instanceof Comparable) && (field2 instanceof Comparable))
                {
                        // The field value is the receiver, so a negative result means the field
                        // sorts before the target. Mismatched types throw ClassCastException,
                        // which passesFilter treats as no match.
                        compareVal = ((Comparable) field1).compareTo(field2);
                }
                // Woop Woop our homegrown comparisons!
                else
                if ((field1 instanceof Boolean) && (field2 instanceof Boolean))
                {
                        boolean b1 = ((Boolean) field1).booleanValue();
                        boolean b2 = ((Boolean) field2).booleanValue();

                        // true == true and false == false
                        if (b1 == b2)
                        {
                                compareVal = 0;
                        }
                        else
                        // false < true 
                        if (!b1 && b2)
                        {
                                compareVal = -1;
                        }
                        // true > false 
                        else
                        {
                                compareVal = 1;
                        }
                }
                else
                if ((field1 instanceof Calendar) && (field2 instanceof Calendar))
                {
                        // Calendars are compared by instant, so their time zones do not affect the
                        // result.
                        Date    d1 = ((Calendar) field1).getTime();
                        Date    d2 = ((Calendar) field2).getTime();

                        compareVal = d1.compareTo(d2);
                }
                // No ideas on how to compare these two objects
                else
                {
                        // Also reached when either side is null, since null is an instance of
                        // nothing.
                        throw new IllegalArgumentException(_fieldAccessorMethod);
                }

                return compareVal;
        }

        private static Method findAccessorMethod(String fieldAccessorMethod,
                                                 Class targetClass)
                throws NoSuchMethodException,
                       SecurityException
        {
                // Does our accessor exist
                Method  result = null;
                Class[] parameterTypes = {};

                // getMethod finds only public methods, inherited ones included. The empty
                // parameter list limits the match to the no-argument overload.
                result = targetClass.getMethod(fieldAccessorMethod,
                                               parameterTypes);

                return result;
        }

        // What type of comparison to use
        public static final class Comparison extends BbEnum
        {
            /**
             * The private constructor keeps these the only instances, which is why passesFilter
             * compares them with ==.
             */
            public static final Comparison EQUALS    = new Comparison("EQUALS");
            public static final Comparison NOT_EQUALS = new Comparison("NOT_EQUALS");
            public static final Comparison LESS_THAN = new Comparison("LESS_THAN");
            public static final Comparison GREATER_THAN = new Comparison("GREATER_THAN");
            public static final Comparison LESS_THAN_EQUALS = new Comparison("LESS_THAN_EQUALS");
            public static final Comparison GREATER_THAN_EQUALS = new Comparison("GREATER_THAN_EQUALS");
            public static final Comparison DEFAULT   = 
                    (Comparison) defineDefault(EQUALS);

            private Comparison(String enumFieldName)
            {
                    super(enumFieldName);
            }
        }

        private Class                   _targetClass;
        private Object                  _targetForComparison;
        private String                  _fieldAccessorMethod;
        private Method                  _targetMethod;
        private Comparison              _comparison;

        /**
         * Argument array for the no-argument accessor. It can be shared because it is empty and
         * never changed.
         */
        private static final Object[]   NULL_ARGS = new Object[0];
}
