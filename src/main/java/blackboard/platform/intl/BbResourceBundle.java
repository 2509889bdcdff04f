package blackboard.platform.intl;

import blackboard.data.user.User;
import blackboard.platform.intl.resource.BbPropertyResourceBundle;
import blackboard.util.StringUtil;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * <p>
 * This class encapsulates properties file reading and formatting.
 * It provides methods for loading properties file, retrieving properties
 * of the file, replacing parameters in the properties, etc. <p><p>
 * In a system content properties, some of the properties contain text
 * that will be replaced at run time with other text. This is done
 * by setting arguments. The value of arguments are stored in a
 * <code>MessageArgList</code> object. You can add and get arguments to and from the list. <p><p>
 *
 * Here is a simple properties file:
 * What = is {NOUN}? <br>
 * This = is {PRONOUN}. <br><p>
 * The properties contain 2 arguments, "NOUN" and "PRONOUN".<br>
 * Here is how to load and format the message. <br><p>
 * <code>
 * MessageArgList args = new MessageArgList(); <br>
 * args.set("NOUN", "this"); <br>
 * args.set("PRONOUN", "what"); <br><p>
 * BbResourceBundle bundle = bundleMgr.getBundle("my.properties");
 * String what = bundle.getString("What", args); <br>
 * String this_msg = bundle.getString("This", args);
 * </code>
 *
 **/
public class BbResourceBundle
{
  /**
   * The bundle supplies the text. _locale formats Date, Calendar and User arguments and sets the
   * MessageFormat locale in the MessageArgList overload.
   */
  private ResourceBundle _bundle = null;
  private BbLocale _locale = null;

  /**
   * Creates a new <code>BbResourceBundle</code> from a <code>ResourceBundle</code>.
   * @param bundle <code>ResourceBundle</code> for underlying resource
   * @param locale Locale to use for formatting properties
   */
  protected BbResourceBundle(ResourceBundle bundle, BbLocale locale)
  {
    _bundle = bundle;
    _locale = locale;
  }

  /**
   * Returns Locale of localized text
   * @return Locale of localized text
   */
  public BbLocale getLocale()
  {
    return _locale;
  }

  /**
   * Loads the text specified by the input argument from the properties file
   * @param key Property to retrieve
   * @return text retrieved from properties file
   */
  public String getString(String key)
  {
    try 
    {
      return _bundle.getString(key);
    } 
    catch (MissingResourceException mre)
    {
      // A missing key does not throw. The caller gets this text instead, and the String[]
      // overloads then format it like any other pattern.
      return "Error: Could not load message: " + key; //$NON-NLS-1$
    }
  }

  /**
   * Loads the text specified by the input argument from the properties file.
   * If this properly does not exist, the key value will be used as the
   * string value.
   * @param key Property to retrieve
   * @return text retrieved from properties file or the key value if no
   *         properly can be found.
   */
  public String getStringWithDefault(String key)
  {
    // A key rejected by StringUtil.notEmpty is returned unchanged without a lookup.
    if ( !StringUtil.notEmpty(key))
      return key;
    
    try 
    {
      return _bundle.getString(key);
    } 
    catch (MissingResourceException mre)
    {
      ;
    }
    return key;
  }
  
  /**
   * Similiar to getStringWithDefault, this method will test for the proper
   * retreival of the given localized identifier.  However, should it not
   * match up in the bbResource bundle, the string identifier in the second
   * arg will be tried.  If that is also not found, the second identifier
   * itself will be used as the final value (ie. using the default value clause).
   *
   * @see getStringWithDefault
   */
  public String getStringWithFallback(final String key1, final String key2)
  {
    try 
    {
      return _bundle.getString(key1);
    } 
    catch (Exception e)
    {
      // Any exception leads to key2, including the NullPointerException ResourceBundle throws for
      // a null key1. If key2 is also missing, key2 itself is returned.
      return getStringWithDefault(key2);
    }

  }

  /**
   * Same as getStringWithFallback but with 
   * String[] arguments.
   * @see getStringWithFallback
   */
  public String getStringWithFallback (String key1, String key2, String args[]) 
  {
    // The fallback text goes through prepText, so a literal key2 containing an apostrophe prints
    // as written.
    MessageFormat formatter = new MessageFormat (prepText(getStringWithFallback(key1, key2)));
    return formatter.format(args);
  }

  /**
   * Given a properties key and array of aguments, retrieves a string from the
   * properties file and applies the input arguments to all arguments
   * found in the text.
   * @param key   key of property to load
   * @param args  array of substitution parameters
   * @return the formatted text result
   */
  public String getString(String key, Object[] args)
  {
    // Elements must be non-null, since a null element reaches obj.toString() and throws
    // NullPointerException. Date and Calendar values are formatted as dates only, and the time of
    // day is dropped.
    String[] strArgs = new String[args.length];
    Object obj = null;

    // Iterate over the arguments and convert them to strings based on type
    for(int intCtr=0; intCtr<args.length; intCtr++)
    {
      obj = args[intCtr];

      if(obj instanceof String)
      {
        strArgs[intCtr] = (String)obj; 
      }
      else if(obj instanceof Date)
      {
        strArgs[intCtr] = _locale.formatDate((Date)obj,BbLocale.Date.DEFAULT);
      }
      else if(obj instanceof Calendar)
      {
        strArgs[intCtr] = _locale.formatDate(((Calendar)obj).getTime(),BbLocale.Date.DEFAULT);
      }
      else if(obj instanceof User)
      {
        // Users are rendered through BbLocale.formatName with Name.DEFAULT.
        strArgs[intCtr] = _locale.formatName((User)obj,BbLocale.Name.DEFAULT);
      }
      else
      {
        strArgs[intCtr] = obj.toString();
      }
    }

    return getString(key, strArgs);
  }

  
  /**
   * Loads the text specified by the input argument from the properties file,
   * applies the input arguments to all arguments found in the text
   * @param key   key of property to load
   * @param arg   single String argument
   * @return the formatted text result
   */
  public String getString(String key, String arg)
  {
    return getString(key, new String[] {arg});
  }
  
  /**
   * Loads the text specified by the input argument from the properties file,
   * applies the input arguments to all arguments found in the text
   * @param key   key of property to load
   * @param args  String array argument
   * @return the formatted text result
   */
  public String getString(String key, String[] args)
  {
    // This MessageFormat is built without setLocale, so any number or date subformat in the
    // pattern uses the JVM default locale, not _locale.
    MessageFormat formatter = new MessageFormat(prepText(getString(key)));
    return formatter.format(args);
  }
  
  /**
   * Loads the text specified by the input argument from the properties file, and applies
   * the arguments specified in the MessageArgList to populate the arguments in the text.
   * <p>
   * Before replacing the arguments, this method process the properties file and replaces
   * all placeholders with the argument's values
   * 
   * @param key the property to retrieve
   * @param argsList arguments to substitute in the message
   * @return the formatted text result
   */
  public String getString(String key, MessageArgList argsList)
  {
    try 
    {
      // prepText runs before tags are replaced. Apostrophes in the bundle text are doubled, but
      // text substituted from argsList is not.
      String sOldTemplate = prepText(_bundle.getString(key));
      String sNewTemplate = replaceArgTags(sOldTemplate, argsList);

      MessageFormat formatter = new MessageFormat(""); //$NON-NLS-1$
      // setLocale must come before applyPattern, because MessageFormat creates subformats during
      // applyPattern with the locale set at that moment.
      formatter.setLocale(_locale.getLocaleObject());
      formatter.applyPattern(sNewTemplate);
      Object[] arguments = argsList.getArgObjects();
      return formatter.format(arguments);
    }
    catch(BbResourceException e)
    {
      // An argument name missing from argsList ends in this message instead of an exception.
      return "Error: Could not load message: " + key; //$NON-NLS-1$
    }
  }

  /**
   * Gets a set of all localized <b>properties</b> keys defined in the properties file of at
   * this <code>BbResourceBundle</code>'s <code>Locale</code>
   * @return set of all keys in resource, could be empty but cannot be null
   */
  public Set getKeys()
  {
    HashSet keys = new HashSet();

    // ResourceBundle.getKeys also yields keys of parent bundles. A new set is built on each call,
    // so callers may modify it.
    Enumeration e = _bundle.getKeys();
    while(e.hasMoreElements())
    {
      keys.add(e.nextElement());
    }

    return keys;
  }

  /**
   * Gets the internal properties name for a bundle value
   * @param bundleValue value found in the bundle
   * @return the key holding that value
   */
  public String getKey(String bundleValue)
  {
    // Works only when the wrapped bundle is a BbPropertyResourceBundle. Any other type makes the
    // cast throw ClassCastException.
    return ((BbPropertyResourceBundle)_bundle).getKey(bundleValue);
  }

  /**
   * Replace argument tags in old template with argument values to create new template
   * @param sOldTemplate old template
   * @param argsList message arguments list
   * @return new template with properly replaced argument values
   */
  private String replaceArgTags(String sOldTemplate, MessageArgList argsList) throws BbResourceException
  {
    // Rewrites named tags into MessageFormat form. Each "{name}" becomes argsList.get(name) with
    // its first and last characters removed, the inner text processed recursively, and the result
    // re-wrapped in braces, so names nested inside a value are resolved too. A null template or
    // argsList yields "".
    StringBuffer sbNewTemplate = new StringBuffer();
    int iStartIndex = 0;
    int iArgStartIndex = 0;
    int iArgEndIndex = 0;
    String varName = null;
    String argTag = null;

    if (sOldTemplate != null && argsList != null)
    {
      while (iStartIndex < sOldTemplate.length())
      {
        iArgStartIndex = sOldTemplate.indexOf("{", iStartIndex); //$NON-NLS-1$
        if (iArgStartIndex != -1)
        {
          sbNewTemplate.append(sOldTemplate.substring(iStartIndex, iArgStartIndex));
          // Templates must balance braces. A "{" with no later "}" makes indexOf return -1, and
          // substring then throws StringIndexOutOfBoundsException.
          iArgEndIndex = sOldTemplate.indexOf("}", iArgStartIndex); //$NON-NLS-1$
          varName = sOldTemplate.substring(iArgStartIndex + 1, iArgEndIndex);
          argTag = argsList.get(varName);
          if (argTag != null)
          {
            argTag = "{" + replaceArgTags(argTag.substring(1, argTag.length()-1), argsList) + "}"; //$NON-NLS-1$ //$NON-NLS-2$
            sbNewTemplate.append(argTag);
            iStartIndex = iArgEndIndex + 1;
          }
          else
          {
            // Every tag must be known to argsList. One unknown name aborts the whole template.
            throw new BbResourceException("Argument " + varName + " not found in MessageArgList."); //$NON-NLS-1$ //$NON-NLS-2$
          }
        }
        else
        {
          sbNewTemplate.append(sOldTemplate.substring(iStartIndex, sOldTemplate.length()));
          iStartIndex = sOldTemplate.length();
        }
      }
    }
    return sbNewTemplate.toString();
  }

  /**
   * For handling apostrophes in text. You need to apostrophe an apostrophe
   * in order to have it display in MessageFormat's text display
   * @param str source
   * @return source with all apostrophes properly conformed to MessageFormat's expectations
   */
  private String prepText(String str)
  {
    // Every apostrophe is doubled so MessageFormat prints it rather than opening a quoted section,
    // e.g. "don't" becomes "don''t". As a result, bundle text cannot use quotes to show literal
    // braces.
    int nStartIdx = 0;
    int nEndIdx = -1;

    StringBuffer strBuf = new StringBuffer();

    while ((nEndIdx = str.indexOf('\'', nStartIdx)) != -1)
    {
      strBuf.append(str.substring(nStartIdx, nEndIdx));
      strBuf.append("''"); //$NON-NLS-1$
      nStartIdx = nEndIdx + 1;
    }

    // If no apostrophes, return immediately
    if (nStartIdx == 0)
    {
      // Returns the original string when it has no apostrophe, including the empty string.
      return str;
    }

    // Appends the text after the last apostrophe. This is skipped when the string ends with one.
    if (nStartIdx < str.length())
    {
      strBuf.append(str.substring(nStartIdx));
    }

    return strBuf.toString();
  }
}
