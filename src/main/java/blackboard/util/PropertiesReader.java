package blackboard.util;

import java.util.Enumeration;
import java.util.Properties;

/**
 * This class is an enhancement to java.util.Properties which retrieves
 * properties with type considerations.
 *
 */
public class PropertiesReader extends Properties
{
  public PropertiesReader()
  {
    // No code required.
  }
  public PropertiesReader(Properties values)
  {
    Enumeration keys = values.keys();
    while (keys.hasMoreElements())
    {
      String nextKey = (String)keys.nextElement();
      super.setProperty(nextKey, values.getProperty(nextKey));
    }
  }

  /**
   * Returns a named property in the Properties set.
   *
   * @param key
   * @return String
   */
  public String getProperty( String key )
  {
    String ret = super.getProperty( key );
    return ret == null ? null : ret.trim();
  }

  /**
   * Returns a named property in the Properties set by name, or a default value if none is set.
   *
   * @param key
   * @param defaultValue
   * @return String
   */
  public String getProperty( String key, String defaultValue )
  {
    String ret = getProperty( key );
    return ret == null ? defaultValue : ret;
  }

  /**
   * Returns a named property in the Properties set by name.
   *
   * @param key
   * @return int
   */
  public int getIntProperty( String key ) {
    String val = getProperty( key );
    return Integer.parseInt(val);
  }

  /**
   * Returns a named property in the Properties set by name, or a
   * default value if none is set.
   *
   * @param key
   * @param defaultValue
   * @return int
   */
  public int getIntProperty( String key, int defaultValue )
  {
    String ret = getProperty( key );
    return ret == null ? defaultValue : Integer.parseInt(ret);
  }

  /**
   * Returns a named property in the Properties set by name.
   *
   * @param key
   * @return boolean
   */
  public boolean getBooleanProperty( String key )
  {
    String ret = getProperty(key);
    return Boolean.valueOf(ret).booleanValue();
  }

  /**
   * Returns a named property in the Properties set by name, or
   * a default value if none is set.
   *
   * @param key
   * @param defaultValue
   * @return boolean
   */
  public boolean getBooleanProperty( String key, boolean defaultValue )
  {
    String ret = getProperty( key );
    return ret == null ? defaultValue : Boolean.valueOf(ret).booleanValue();
  }

  /**
   * Returns a property set consisting of all the properties whose names
   * match the specified template.
   *
   * Example:
   * PropertiesReader p; // contains initialized properties
   * p.setProperty("test.prop1", "value");
   * PropertiesReader results = p.listMatches("test.*", true);
   * // results.getProperty("prop1") equals "value"
   *
   * @param propNameTemplate a pattern to use for matching property name
   * @param stripTemplateFromNames indicate that the template should be
   * stripped from the leading and trailing parts of the property name
   * in generating the returned property set
   */
  public PropertiesReader
    listMatches(String propNameTemplate, boolean stripTemplateFromNames)
  {
    PropertiesReader p = new PropertiesReader();
    for (Enumeration keys = super.keys(); keys.hasMoreElements(); )
    {
        String next = (String)keys.nextElement();
        String newKey = stripTemplate(propNameTemplate, next);
        if (newKey != null)
        {
          p.setProperty(stripTemplateFromNames ? newKey : next,
            super.getProperty(next));
        }
    }

    return p;
  } // listMatches

  private final static String stripTemplate(String propNameTemplate, String propName)
  {
    // NOTE -- I have very little practice at general pattern matching.
    //         This will certainly fail for many inputs.  Please suggest
    //         improvements where you know of a better solution.
    String prefix;
    String suffix;
    if (propNameTemplate.startsWith("*."))
    {
      prefix = "";
      suffix = propNameTemplate.substring(1);
    }
    else if(propNameTemplate.endsWith(".*"))
    {
      prefix = propNameTemplate.substring(0, propNameTemplate.length() - 1);
      suffix = "";
    }
    else
    {
      int loc = propNameTemplate.indexOf(".*.");
      prefix = propNameTemplate.substring(0, loc + 1);
      suffix = propNameTemplate.substring(loc + 2);
    }

    return propName.startsWith(prefix) && propName.endsWith(suffix)
      ? propName.substring(prefix.length(), propName.length() - suffix.length())
      : null;
  }
} // PropertiesReader class
