package blackboard.base;

import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.role.PortalRoleDbLoader;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base class for typesafe enumerations.  These enumeration classes serve as a
 * typesafe replacement for enumerated types in conventional languages.
 */
public abstract class BbEnum implements Comparable
{
  /**
   * Has the form "<class name>:<field name>", e.g. "blackboard.base.FormattedText$Type:HTML".
   */
  private String _externalString;
  private String _fieldName;
  private boolean _isDefault;

  /**
   * One map shared by every enum class. It is keyed by field name and class, and synchronized
   * because lookups can come from any thread.
   */
  private static final Map _fromFieldNameCache = Collections.synchronizedMap(new HashMap());

  /**
   * Loaded on first use by classForName and then reused.
   */
  static Class bbEnumClass;
  static Class instRoleClass;
  
  /**
   * Protected constructor to prevent creating additional instances of an enumeration.
   *
   * @param enumFieldName a String containing the name of the field needed to access the
   *                      actual value of the enumeration.
   */
  protected BbEnum(String enumFieldName)
  {
    _externalString = new StringBuffer().append(getClass().getName())
                            .append(":").append(enumFieldName).toString();
    _fieldName = enumFieldName;
    _isDefault = false;

  }

  /**
   * Static accessor to get all of the valid enumeration elements
   *
   * @param enumClass a Class object corresponding to the specific enumeration class of interest.
   * @return an array of enumeration objects that are valid for the enumeration class.
   */
  public static BbEnum[] getValues(Class enumClass)
  {
    try
    {
      // getFields returns only public fields, inherited ones included. Among them only static
      // fields holding a BbEnum count, so a non-public constant is never found.
      Field fields[] = enumClass.getFields();
      ArrayList list = new ArrayList(fields.length);

      for(int i = 0; i < fields.length; i++)
      {
        Field f = fields[i];

        if((Modifier.isStatic(f.getModifiers())) && f.get(enumClass) instanceof BbEnum)
        {
          BbEnum val = (BbEnum)f.get(enumClass);

          // An element held by two fields, such as a default assigned to an existing element, is
          // listed once.
          if(!list.contains(val))
          {
            list.add(val);
          }
        }
      }
      int[] arrayDims = {list.size()};
      // The array is created with enumClass as its component type, so callers can cast it to the
      // subclass array type.
      return (BbEnum[])list.toArray((Object[]) Array.newInstance(enumClass, arrayDims));
    }
    catch(IllegalAccessException ignored)
    {
      // On an access failure the trace is printed and an empty array is returned instead of an
      // exception.
      ignored.printStackTrace();
    }

    return new BbEnum[0];
  }

  /**
   * Accessor to get an enumeration element from its external (String) representation.
   *
   * @param externalString the String value representing the element to retrieve.
   * @param enumClass a Class object corresponding to the specific enumeration class of interest.
   * @return a BbEnum instance with the specified external value from the specified class.
   */
  public static BbEnum fromExternalString(String externalString, Class enumClass)
  {
    // Rejects classes outside the BbEnum hierarchy before any reflection is done.
    if ( !(bbEnumClass == null ? bbEnumClass = classForName("blackboard.base.BbEnum") : bbEnumClass).isAssignableFrom(enumClass) )
    {
      throw new IllegalArgumentException("Target class does not extend BbEnum: " + enumClass.getName());
    }

    try
    {
      Field fields[] = enumClass.getFields();

      for(int i = 0; i < fields.length; i++)
      {
        Field f = fields[i];

        if((Modifier.isStatic(f.getModifiers())) && f.get(enumClass) instanceof BbEnum)
        {
          BbEnum val = (BbEnum)f.get(enumClass);

          // The external string includes the class name, so a string from another enum class never
          // matches. A null string matches nothing and ends in the exception below.
          if(val._externalString.equals(externalString))
          {
            return val;
          }
        }
      }
    }
    catch(IllegalAccessException ignored)
    {
      ignored.printStackTrace();
    }

    throw new IllegalArgumentException("Element not found in enumeration: " + externalString
                                      + " of class: " + enumClass.getName());
  }

  /**
   * Accessor to get an enumeration element from its Java field name.  Note that this operation
   *      is relatively expensive; if called repeatedly with the same enumerated type, subsequent
   *      calls will be satisfied from an internal cache.
   *
   * @param fieldName the name of the field identifying the element to retrieve.
   * @param enumClass a Class object corresponding to the specific enumeration class of interest.
   * @return a BbEnum instance with the specified field name from the specified class.
   */

  public static BbEnum fromFieldName(String fieldName, Class enumClass)
  {
    // Without returnDefault, an unknown name always throws.
    return fromFieldName(fieldName, enumClass, false);
  }
  
  public static BbEnum fromFieldName(String fieldName, Class enumClass, boolean returnDefault)
  {
    try
    {
      // A null fieldName throws NullPointerException while the key is being built, not
      // IllegalArgumentException.
      CacheKey key = new CacheKey(fieldName, enumClass);

      BbEnum value = (BbEnum) _fromFieldNameCache.get(key);

      // Only found elements are cached. A lookup that throws is repeated in full on every call.
      if(value == null)
      {
        value = computeFromFieldName(fieldName, enumClass, returnDefault);
        if(value._fieldName.equals(fieldName))
        {
          _fromFieldNameCache.put(key, value);
        }
      }

      return value;
    }
    catch(IllegalArgumentException ie)
    {
      // Institution roles not declared as fields are looked up as portal roles
      if(enumClass.equals(instRoleClass == null ? instRoleClass = classForName("blackboard.data.user.User$InstRole") : instRoleClass))
      {
        PortalRole pRole = null;
        try
        {
          pRole = PortalRoleDbLoader.Default.getInstance().loadByRoleId(fieldName);
        }
        catch(KeyNotFoundException e)
        {
          e.printStackTrace();
          // An unknown role id yields null rather than an exception.
          return null;
        }
        catch(PersistenceException e)
        {
          e.printStackTrace();
          throw ie;
        }

        // The portal role result is not cached, so each call builds a new InstRole.
        return new User.InstRole(pRole.getRoleID(), pRole.getLabel());
      }
      else
      {
        throw ie;
      }
    }
  }

  private static BbEnum computeFromFieldName(String fieldName, Class enumClass, boolean returnDefault)
  {
    if ( !(bbEnumClass == null ? bbEnumClass = classForName("blackboard.base.BbEnum") : bbEnumClass).isAssignableFrom(enumClass) )
    {
      throw new IllegalArgumentException("Target class does not extend BbEnum: " + enumClass.getName());
    }

    try
    {
      Field fields[] = enumClass.getFields();

      for(int i = 0; i < fields.length; i++)
      {
        Field f = fields[i];

        if((Modifier.isStatic(f.getModifiers())) && f.get(enumClass) instanceof BbEnum)
        {
          BbEnum val = (BbEnum)f.get(enumClass);

          if (val._fieldName.equals(fieldName))
          {
            return val;
          }
        }
      }
    }
    catch(IllegalAccessException ignored)
    {
      ignored.printStackTrace();
    }

    // The default is used only after no field name matched.
    if (returnDefault && (null != getDefaultElement(enumClass)) )
    {
      return getDefaultElement(enumClass);
    }

    throw new IllegalArgumentException("Element not found in enumeration: " + fieldName
                                      + " of class: " + enumClass.getName());
  }

  /**
   * Accessor to get the external (String) value of the enumeration element
   * @return a String containing the external value of the enumeration element
   */
  public String toExternalString()
  {
    return _externalString;
  }

  /**
   * Accessor to get the field name of the enumeration element
   * @return a String containing the field name of the enumeration element
   */
  public String toFieldName()
  {
    return _fieldName;
  }


  /**
   * @return the result of toExternalString().
   */
  public String toString()
  {
    return toExternalString();
  }

  /**
   * Method for implementing the Comparable interface; uses the natural ordering of the enumeration objects.
   * @param obj an enumeration element for comparison.
   * @return an integer value representing the ordering of this enumeration element versus the other element.
   */
  public int compareTo(Object obj) throws ClassCastException
  {
    BbEnum e = (BbEnum)obj;

    // Orders by class name and then field name, not by declaration order. For example,
    // "...Type:HTML" sorts before "...Type:PLAIN_TEXT".
    return _externalString.compareTo(e.toExternalString());
  }

  /**
   * Accessor to determining whether this BbEnum is marking as being the default
   * element for this enumerated type.
   *
   * @return boolean value of whether element is default
   */
  public boolean isDefault()
  {
    return _isDefault;
  }

  /**
   * Method used to defined the default element for this enumeration.
   * Should be used during the declaration of the static intitialization
   * of the public static values of a concrete enum.
   * This should only be called on one element of each concrete enum,
   * attempts to set the default on two or more elements could result
   * in undeterministic behavior.  This is intended to be used in
   * the following manner:
   *
   * <CODE>
   * public static final MyEnum MY_FIRST_ELEMENT = new MyEnum("A_STRING");
   * public static final MyEnum MY_DEFAULT_ELEMENT = (MyEnum)
   *      defineDefault(new MyEnum("ANOTHER_STRING"));
   * </CODE>
   *
   * @param element the element that is to become the default for this
   *         enumerated type.
   * @return the element that became the default
   */
  protected static BbEnum defineDefault(BbEnum element)
  {
    // Changes the element itself. getDefaultElement returns the first flagged field in getFields
    // order, which Java does not fix.
    element._isDefault = true;

    return element;
  }

  /**
   * Method used to defined an alias element for this enumeration.
   * Should be used during the declaration of the static intitialization
   * of the public static values of a concrete enum.
   * This is intended to be used in the following manner:
   *
   * <CODE>
   * public static final MyEnum MY_FIRST_ELEMENT = new MyEnum("A_STRING");
   * public static final MyEnum MY_SECOND_ELEMENT = (MyEnum)
   *      defineAlias(new MyEnum("ANOTHER_STRING"));
   * </CODE>
   *
   * @param element the element that is to become an alias for this
   *         enumerated type.
   * @return the element, unchanged
   */
  protected static BbEnum defineAlias(BbEnum element)
  {
    // Marks nothing; an alias behaves like any other element.
    return element;
  }

  /**
   * Returns the element that has been designated as the default of the
   * specified enum class.  If none is designated, then this method returns
   * null.
   *
   * @param enumClass the enum class to search for a default
   *
   * @return the element designated as the default
   * @throws IllegalArgumentException if enumClass is not a valid BbEnum
   */
   public static BbEnum getDefaultElement(Class enumClass) throws IllegalArgumentException
   {
    if ( !(bbEnumClass == null ? bbEnumClass = classForName("blackboard.base.BbEnum") : bbEnumClass).isAssignableFrom(enumClass) )
    {
      throw new IllegalArgumentException("Target class does not extend BbEnum: " + enumClass.getName());
    }

    try
    {
      Field fields[] = enumClass.getFields();

      for(int i = 0; i < fields.length; i++)
      {
        Field f = fields[i];

        if((Modifier.isStatic(f.getModifiers())) && f.get(enumClass) instanceof BbEnum)
        {
          BbEnum val = (BbEnum)f.get(enumClass);

          if(val._isDefault)
          {
            return val;
          }
        }
      }
    }
    catch(IllegalAccessException ignored)
    {
      ignored.printStackTrace();
    }

    return null;
  }

  /**
   * Turns the checked ClassNotFoundException into an Error, so callers need no throws clause.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Both fields are final, so the hash is computed once. equals casts without a check and is only
   * meant to meet other CacheKeys.
   */
  private static class CacheKey {
    private final String _fieldName;
    private final Class _enumClass;
    private final int _hashCode;

    CacheKey(String fieldName, Class enumClass) {
      _fieldName = fieldName;
      _enumClass = enumClass;
      _hashCode = _fieldName.hashCode() ^ _enumClass.hashCode();
    }

    public boolean equals(Object obj) {
      CacheKey otherKey = (CacheKey)obj;

      return _fieldName.equals(otherKey._fieldName) && _enumClass.equals(otherKey._enumClass);
    }

    public int hashCode() {
      return _hashCode;
    }
  }
}
