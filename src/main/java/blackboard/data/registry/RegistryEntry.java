/*
 * Keeps a registry key and its value as two string attributes in the inherited attribute store,
 * read and written by name; subclasses add their own attributes beside these two.
 */
package blackboard.data.registry;

import blackboard.data.BbObject;

/**
 * One key/value pair of a registry (system, course, user or file registry).
 */
public abstract class RegistryEntry extends BbObject
{
  public static final String KEY = "Key";
  public static final String VALUE = "Value";

  public RegistryEntry()
  {
    super();
    // Both attributes are registered with null up front, so getKey and getValue return null until
    // a setter runs.
    _bbAttributes.setString(KEY, null);
    _bbAttributes.setString(VALUE, null);
  }

  public RegistryEntry(String strKey, String strValue)
  {
    // Calls the no-argument constructor first, so both attributes exist before setKey and setValue
    // write them.
    this();
    setKey(strKey);
    setValue(strValue);
  }

  public String getKey()
  {
    return _bbAttributes.getString(KEY);
  }

  public void setKey(String strKey)
  {
    _bbAttributes.setString(KEY, strKey);
  }

  public String getValue()
  {
    return _bbAttributes.getString(VALUE);
  }

  public void setValue(String strValue)
  {
    _bbAttributes.setString(VALUE, strValue);
  }
}
