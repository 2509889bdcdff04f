package blackboard.platform.intl;

import blackboard.base.BbEnum;
import blackboard.data.Available;
import blackboard.data.BbObject;
import blackboard.data.user.User;
import blackboard.persist.DataType;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.util.TextFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Properties;

/**
 * <p>
 * Safely wraps a Java <code>Locale</code> so that it can be easily persisted to database and
 * XML.  This class implements the <code>Available</code> interface so that any object that
 * references a <code>BbLocale</code> may use the <code>getIsAvailable()</code>method to see if
 * the <code>BbLocale</code> should be displayed to the user.  For most <code>BbLocale</code>
 * instances, one would check <code>BbLocale.getIsAvailable()</code> to determine whether the
 * Locale is Available (Enabled) in the current Blackboard Installation. <br>
 *
 * <p>
 * Note: Since a BbLocale cannot be created without a Java <code>Locale</code>, the default
 * instance of <code>BbLocale</code> contains a representation of <b>en_US</b>, since this is the
 * system default.
 *
 *
 **/
public class BbLocale extends BbObject implements Available
{
  /** The meta data associated with this persistable object. */
  public static final DataType DATA_TYPE = new DataType(BbLocale.bbLocaleClass == null
                                                       ? (BbLocale.bbLocaleClass = loadClass("blackboard.platform.intl.BbLocale"))
                                                       : BbLocale.bbLocaleClass);

  /**
   * Blackboard properties resource bundle 
   */
  public static final String RESOURCE_BUNDLE = "locales";

  /**
   * The properties file responsible for loading all the customizable localization settings
   */
  private static final String STR_LOCALE_SETTINGS_FILE = "locale.properties";

  // the date formatting specification

  /**
   * Maps to FULL format.
   */
  public static final class Date extends BbEnum
  {
    /**
     * Holds one of the DateFormat style constants (FULL, LONG, MEDIUM, SHORT). The -1 initializer
     * is always replaced, since every instance is built through the private constructor.
     */
    private int _nDateStyle = -1;
    /**
     * Indicates full style format, ie. "EEEE, MMMM d, yyyy"
     */
    public static final Date FULL = new Date("FULL", DateFormat.FULL);

    /**
     * Indicates the long style format, ie. "MMMM d, yyyy"
     */
    public static final Date LONG = new Date("LONG", DateFormat.LONG);

    /**
     * Indicates the medium style format, ie. "MMM d, yyyy"
     */
    public static final Date MEDIUM = new Date("MEDIUM", DateFormat.MEDIUM);

    /**
     * Indicates the short style format, ie. "M/d/yy"
     */
    public static final Date SHORT = new Date("SHORT", DateFormat.SHORT);

    /**
     * Default format.
     */
    public static final Date DEFAULT = (Date)defineDefault(FULL);

    /**
     * Private, so the four constants above are the only instances. The text handed to BbEnum is
     * the same as the constant's name, e.g. "FULL".
     */
    private Date(String sEnumField, int nDateStyle)
    {
      super(sEnumField);
      _nDateStyle = nDateStyle;
    }

    /**
     * Passed unchanged as the date style to DateFormat.getDateInstance in formatDate and to
     * getDateTimeInstance in formatDateTime.
     */
    public int getDateStyle()
    {
      return _nDateStyle;
    }

    public static Date[] getValues()
    {
      // The class is loaded once through loadClass and cached in dateClass. fromExternalString
      // shares the same cache, so whichever runs first fills it.
      return (Date[])getValues(dateClass == null
                               ? (dateClass = loadClass("blackboard.platform.intl.BbLocale$Date"))
                               : dateClass);
    }

    public static Date fromExternalString(String s) throws IllegalArgumentException
    {
      return (Date)fromExternalString(s, dateClass == null
                                         ? (dateClass = loadClass("blackboard.platform.intl.BbLocale$Date"))
                                         : dateClass);
    }
  }

  // the time formatting specification
  /**
   * Maps to FULL format.
   */
  public static final class Time extends BbEnum
  {
    /**
     * Same rule as Date's field: a DateFormat style constant, always set by the constructor.
     */
    private int _nTimeStyle = -1;
    /**
     * Indicates full style format, ie. "h:mm:ss a z"
     */
    public static final Time FULL = new Time("FULL", DateFormat.FULL);

    /**
     * Indicates the long style format, ie. "h:mm:ss a z"
     */
    public static final Time LONG = new Time("LONG", DateFormat.LONG);

    /**
     * Indicates the medium style format, ie. "h:mm:ss a"
     */
    public static final Time MEDIUM = new Time("MEDIUM", DateFormat.MEDIUM);

    /**
     * Indicates the short style format, ie. "h:mm a"
     */
    public static final Time SHORT = new Time("SHORT", DateFormat.SHORT);

    /**
     * Default format.
     */
    public static final Time DEFAULT = (Time)defineDefault(FULL);

    private Time(String sEnumField, int nTimeStyle)
    {
      super(sEnumField);
      _nTimeStyle = nTimeStyle;
    }

    /**
     * Used as the time-style argument of DateFormat.getTimeInstance and getDateTimeInstance.
     */
    public int getTimeStyle()
    {
      return _nTimeStyle;
    }

    public static Time[] getValues()
    {
      // Caches the class in timeClass on first call, as Date.getValues does with dateClass.
      return (Time[])getValues(timeClass == null
                               ? (timeClass = loadClass("blackboard.platform.intl.BbLocale$Time"))
                               : timeClass);
    }

    public static Time fromExternalString(String s) throws IllegalArgumentException
    {
      return (Time)fromExternalString(s, timeClass == null
                                         ? (timeClass = loadClass("blackboard.platform.intl.BbLocale$Time"))
                                         : timeClass);
    }
  }

  // the name formatting specification
  /**
   * Maps to LONG format.
   */
  public static final class Name extends BbEnum
  {
    /**
     * Indicates long name format, read from LOCALE_SETTINGS.LONG
     */
    public static final Name LONG = new Name("LONG");

    /**
     * Indicates short name format, read from LOCALE_SETTINGS.SHORT
     **/
    public static final Name SHORT = new Name("SHORT");

    /**
     * Indicates short surname format, read from LOCALE_SETTINGS.SHORT_SURNAME
     **/
    public static final Name SHORT_SURNAME = new Name("SHORT_SURNAME");

    /**
     * Indicates greeting format, read from LOCALE_SETTINGS.GREETING
     **/
    public static final Name GREETING = new Name("GREETING");

    /**
     * Default format.
     */
    public static final Name DEFAULT = (Name)defineDefault(LONG);

    /**
     * Carries no style value. formatName maps each constant to its own LocaleSettings key, and any
     * other value, including null, falls back to a plain space-joined name.
     */
    private Name(String s)
    {
      super(s);
    }

    public static Name[] getValues()
    {
      return (Name[])getValues(nameClass == null
                               ? (nameClass = loadClass("blackboard.platform.intl.BbLocale$Name"))
                               : nameClass);
    }

    public static Name fromExternalString(String s) throws IllegalArgumentException
    {
      return (Name)fromExternalString(s, nameClass == null
                                         ? (nameClass = loadClass("blackboard.platform.intl.BbLocale$Name"))
                                         : nameClass);
    }
  }

  /**
   * Stays false until updateISOLocaleComponents runs. The constructor stores en_US formatters
   * without setting it, so a "Locale" string written into the attributes without setLocale is
   * still parsed into a matching Locale and formatters on first use.
   */
  private boolean _bLocaleObjectLoaded = false;

  /**
   * Lazily filled class caches behind the "x == null ? (x = loadClass(...)) : x" expressions.
   * bbLocaleClass is still null while DATA_TYPE is initialized, so that first use calls loadClass.
   * The caches are written without synchronization; a repeated write stores the same Class.
   */
  static Class bbLocaleClass;
  static Class bundleManagerClass;
  static Class dateClass;
  static Class timeClass;
  static Class nameClass;

  /**
   * Creates a new <code>BbLocale</code>, wrapping the system default
   */
  public BbLocale()
  {
    // The system default (en_US), so we can not have a null BbLocale object
    // NOTE: Must set Locale and Locale object to EN_US
    _bbAttributes.setString("Locale", "en_US"); //$NON-NLS-1$ //$NON-NLS-2$
    // Name, Alias and both name formats start unset, and every enablement flag starts false.
    _bbAttributes.setString("Name", (String)null); //$NON-NLS-1$
    _bbAttributes.setString("Alias", (String)null); //$NON-NLS-1$
    _bbAttributes.setBoolean("IsCourseEnabled", false); //$NON-NLS-1$
    _bbAttributes.setBoolean("IsOrganizationEnabled", false); //$NON-NLS-1$
    _bbAttributes.setBoolean("IsDefault", false); //$NON-NLS-1$
    _bbAttributes.setBoolean("IsUserEnabled", false); //$NON-NLS-1$

    // Not available by default
    _bbAttributes.setBoolean("IsAvailable", false); //$NON-NLS-1$

    _bbAttributes.setString("LongNameFormat", (String)null); //$NON-NLS-1$
    _bbAttributes.setString("ShortNameFormat", (String)null); //$NON-NLS-1$

    // The en_US Locale and formatters are built here so a new BbLocale can format before setLocale
    // is called. They must match the "Locale" string set above.
    Locale locale = parseISOCode("en_US"); //$NON-NLS-1$
    _bbAttributes.setObject("LocaleObject", locale); //$NON-NLS-1$
    // The key is spelled "CurrenctFormatter" and must stay identical to
    // BbLocaleDef.CURRENCY_FORMATTER and to the lookup in getActualCurrencyFormat.
    _bbAttributes.setObject("CurrenctFormatter", NumberFormat.getCurrencyInstance(locale));//$NON-NLS-1$
    _bbAttributes.setObject("NumberFormatter", NumberFormat.getNumberInstance(locale));//$NON-NLS-1$
    _bbAttributes.setObject("PercentageFormatter", NumberFormat.getPercentInstance(locale));//$NON-NLS-1$

  }

  /**
   * @see blackboard.data.BbObject#getDataType()
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Returns the value of Locale
   * @return the value of Locale
   */
  public Locale getLocaleObject()
  {
    // Derives the Locale from the stored "Locale" string the first time any derived value is read.
    if(!_bLocaleObjectLoaded)
      updateISOLocaleComponents();

    return (Locale)_bbAttributes.getObject("LocaleObject"); //$NON-NLS-1$
  }

  /**
   * Sets the new value of Locale
   * @param locale the new value of Locale
   */
  private void setLocaleObject(Locale locale)
  {
    // All three formatters are rebuilt together with the Locale, so they never describe a
    // different locale than LocaleObject.
    _bbAttributes.setObject("LocaleObject", locale); //$NON-NLS-1$
    _bbAttributes.setObject("CurrenctFormatter", NumberFormat.getCurrencyInstance(locale));//$NON-NLS-1$
    _bbAttributes.setObject("NumberFormatter", NumberFormat.getNumberInstance(locale));//$NON-NLS-1$
    _bbAttributes.setObject("PercentageFormatter", NumberFormat.getPercentInstance(locale));//$NON-NLS-1$
  }

  /**
   * Returns the value of Name
   * @return the value of Name
   */
  public String getPersistentName()
  {
    return _bbAttributes.getSafeString("Name"); //$NON-NLS-1$
  }

  /**
   * Returns the case-sensitive name of this <code>BbLocale</code>
   * @return the name of this <code>BbLocale</code>
   */
  public String getName()
  {
    // The stored name is used as a key into the "locales" bundle. getPersistentName returns it
    // untranslated.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentName());
  }

  /**
   * Sets the new value of Name
   * @param strName the new value of Name
   */
  public void setName(String strName)
  {
    _bbAttributes.setString("Name", strName); //$NON-NLS-1$
  }

  /**
   * Returns the name format for short user names
   * @return the short name display format
   */
  public String getShortNameFormat()
  {
    return _bbAttributes.getSafeString("ShortNameFormat"); //$NON-NLS-1$
  }

  /**
   * Sets the name format for short user names
   * @param strName short name display format
   */
  public void setShortNameFormat(String strName)
  {
    _bbAttributes.setString("ShortNameFormat", strName); //$NON-NLS-1$
  }

  /**
   * Returns the name format for long user names
   * @return the long name display format
   */
  public String getLongNameFormat()
  {
    return _bbAttributes.getSafeString("LongNameFormat"); //$NON-NLS-1$
  }

  /**
   * Sets the name format for long user names
   * @param strName long name display format
   */
  public void setLongNameFormat(String strName)
  {
    _bbAttributes.setString("LongNameFormat", strName); //$NON-NLS-1$
  }

  /**
   * Returns a String representation of this <code>BbLocale</code>
   * @return String representation of this <code>BbLocale</code>
   */
  public String getLocale()
  {
    return _bbAttributes.getSafeString("Locale"); //$NON-NLS-1$
  }

  /**
   * Sets the new value of Locale
   * @param strLocaleName The ISO locale to wrap
   */
  public void setLocale(String strLocaleName)
  {
    // Stored before parsing because updateISOLocaleComponents reads the code back through
    // getLocale. The Locale and formatters are rebuilt eagerly, so a code without '_' throws here
    // rather than on a later format call.
    _bbAttributes.setString("Locale", strLocaleName); //$NON-NLS-1$

    updateISOLocaleComponents();
  }

  /**
   * The single place that turns the "Locale" string into the Locale and formatters and marks them
   * loaded.
   */
  private void updateISOLocaleComponents()
  {
    Locale locale = parseISOCode(getLocale());
    setLocaleObject(locale);

    _bLocaleObjectLoaded = true;
  }

  /**
   * Returns the persistent alias of this <code>BbLocale</code> without any localization applied.
   * For proper localization use getAlias.
   * @return the alias of this <code>BbLocale</code>
   */
  public String getPersistentAlias()
  {
    return _bbAttributes.getSafeString("Alias"); //$NON-NLS-1$
  }

  /**
   * Returns the alias of the locale, localized through the locales resource bundle.
   * @return the alias of the locale
   */
  public String getAlias()
  {
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentAlias());
  }

  /**
   * Sets the new value of Alias
   * @param strAlias the new value of Alias
   */
  public void setAlias(String strAlias)
  {
    _bbAttributes.setString("Alias", strAlias); //$NON-NLS-1$
  }

  /**
   * Returns whether to Locale is available
   * @return whether to Locale is available
   * @see blackboard.data.Available
   */
  public boolean getIsAvailable()
  {
    return _bbAttributes.getSafeBoolean("IsAvailable"); //$NON-NLS-1$
  }

  /**
   * Sets a flag indicating whether this Locale is available
   * @param bIsAvailable new availability state
   * @see blackboard.data.Available
   */
  public void setIsAvailable(boolean bIsAvailable)
  {
    _bbAttributes.setBoolean("IsAvailable", bIsAvailable); //$NON-NLS-1$
  }

  /**
   * Returns whether this locale is the default for all new users that are created and
   * never logged into the system.
   * @return true if this is the default locale
   **/
  public boolean getIsDefault()
  {
    return _bbAttributes.getSafeBoolean("IsDefault"); //$NON-NLS-1$
  }

  /**
   * Sets whether this locale is the default for all new users that are created and
   * have no locale setting.
   * @param bIsDefault locale flag
   **/
  public void setIsDefault(boolean bIsDefault)
  {
    _bbAttributes.setBoolean("IsDefault", bIsDefault); //$NON-NLS-1$
  }

  /**
   * Returns whether course instances can optionally set this locale.
   * @return true if this locale can be set by the course
   **/
  public boolean getIsCourseEnabled()
  {
    return _bbAttributes.getSafeBoolean("IsCourseEnabled"); //$NON-NLS-1$
  }

  /**
   * Sets whether this locale can be set per course
   * @param bIsAvailable green flag
   **/
  public void setIsCourseEnabled(boolean bIsAvailable)
  {
    _bbAttributes.setBoolean("IsCourseEnabled", bIsAvailable); //$NON-NLS-1$
  }

  /**
   * Returns whether organizations instances can set this locale.
   * @return true if this locale can be set by the organization
   **/
  public boolean getIsOrganizationEnabled()
  {
    return _bbAttributes.getSafeBoolean("IsOrganizationEnabled"); //$NON-NLS-1$
  }

  /**
   * Sets whether this locale can be set per organization instance
   * @param bIsAvailable green flag
   **/
  public void setIsOrganizationEnabled(boolean bIsAvailable)
  {
    _bbAttributes.setBoolean("IsOrganizationEnabled", bIsAvailable); //$NON-NLS-1$
  }

  /**
   * Returns whether users can choose personal this locale.
   * @return true if this locale can be set by the user
   **/
  public boolean getIsUserEnabled()
  {
    return _bbAttributes.getSafeBoolean("IsUserEnabled"); //$NON-NLS-1$
  }

  /**
   * Sets whether this locale can be set per user level
   * @param bIsAvailable green flag
   **/
  public void setIsUserEnabled(boolean bIsAvailable)
  {
    _bbAttributes.setBoolean("IsUserEnabled", bIsAvailable); //$NON-NLS-1$
  }

  /**
   * Reads <locale dir>/<locale code>/locale.properties. For "en_US" that is
   * en_US/locale.properties under configService.getLocaleDir(). A missing file makes the
   * FileInputStream constructor throw FileNotFoundException, which is an IOException.
   */
  private void loadLocaleProperties() throws IOException, FileSystemException
  {
    Properties properties = new Properties();
    ConfigurationService configService = BbServiceManager.getConfigurationService();

    File settingsFile = new File(configService.getLocaleDir(), getLocale() + File.separator + STR_LOCALE_SETTINGS_FILE);
    FileInputStream inStream = new FileInputStream(settingsFile);
    // The finally block closes the stream even when Properties.load throws.
    try
    {
      properties.load(inStream);
    }
    finally
    {
      inStream.close();
    }


    // A key absent from the file falls back to the default given here. The placeholders are named
    // {title}, {first_name}, {middle_name} and {last_name}.
    setLongNameFormat(properties.getProperty("LOCALE_SETTINGS.NAME_ORDER_HORIZONTAL.07847", //$NON-NLS-1$
                                             "{title} {first_name} {middle_name} {last_name}")); //$NON-NLS-1$
    setShortNameFormat(properties.getProperty("LOCALE_SETTINGS.NAME_ORDER_HORIZONTAL_SHORT.07848", //$NON-NLS-1$
                                              "{last_name}, {first_name} {middle_name}")); //$NON-NLS-1$
  }

  /**
   * Splits a code of the form language_country into a Java <code>Locale</code>
   * @param strLocale locale code, e.g. en_US
   * @return the matching Java <code>Locale</code>
   */
  private Locale parseISOCode(String strLocale)
  {
    // The code must contain '_'. "en_US" splits at index 2 into language "en" and country "US".
    // With no '_', indexOf returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
    // Only the first '_' splits, so "en_US_POSIX" gives country "US_POSIX".
    int nIndex = strLocale.indexOf('_');
    String language = strLocale.substring(0, nIndex);
    String country = strLocale.substring(nIndex + 1);

    return new Locale(language, country);
  }

  /**
   * Returns a clone of the number format for this <code>BbLocale</code>
   * @return NumberFormat object for this <code>BbLocale</code>
   */
  public NumberFormat getNumberFormat()
  {
    // NumberFormat is mutable and not synchronized. The clone gives the caller its own instance
    // and leaves the cached one unchanged.
    return (NumberFormat)getActualNumberFormat().clone();
  }

  /**
   * Returns a clone of the percent format for this <code>BbLocale</code>
   * @return NumberFormat object for this <code>BbLocale</code>
   */
  public NumberFormat getPercentFormat()
  {
    return (NumberFormat)getActualPercentFormat().clone();
  }

  /**
   * These three getters repeat the lazy check of getLocaleObject, so formatting works even when
   * only the "Locale" string was set.
   */
  private NumberFormat getActualNumberFormat()
  {
    if(!_bLocaleObjectLoaded)
      updateISOLocaleComponents();

    return (NumberFormat)_bbAttributes.getObject("NumberFormatter"); //$NON-NLS-1$
  }

  private NumberFormat getActualPercentFormat()
  {
    if(!_bLocaleObjectLoaded)
      updateISOLocaleComponents();

    return (NumberFormat)_bbAttributes.getObject("PercentageFormatter"); //$NON-NLS-1$
  }

  private NumberFormat getActualCurrencyFormat()
  {
    if(!_bLocaleObjectLoaded)
      updateISOLocaleComponents();

    return (NumberFormat)_bbAttributes.getObject("CurrenctFormatter"); //$NON-NLS-1$
  }

  /**
   * Formats a numeric value per this <code>BbLocale</code>'s number format
   * @param num number to format
   * @return string representation of the specified input value
   */
  public String formatNumber(double num)
  {
    // Uses the cached formatter itself, not a clone. Under en_US, 1234.5 formats as "1,234.5".
    return getActualNumberFormat().format(num);
  }

  /**
   * Not synchronized - make a copy if multithreaded usage is needed
   * Parses the specified String, returning the corresponding number.  The
   * parsing will be performed according to the format appropriate for this
   * <code>Locale</code>
   * @param str String to be parsed
   * @return number represented by the input String
   * @throws NumberFormatException if the specified string cannot be parsed
   */
  public double parseNumber(String str) throws NumberFormatException
  {
    // NumberFormat.parse(String) reads from the start and ignores trailing text. Under en_US,
    // "1,234.5" gives 1234.5 and "12abc" gives 12. Only text with no leading number, such as "",
    // raises ParseException. That is rethrown as NumberFormatException carrying the input, without
    // the original exception attached.
    double dblResult = 0;

    try
    {
      Number num = getActualNumberFormat().parse(str);

      dblResult = num.doubleValue();
    }
    catch(ParseException pe)
    {
      throw new NumberFormatException(str);
    }

    return dblResult;
  }

  /**
   * Not synchronized - make a copy if multithreaded usage is needed
   * Parses the specified String, returning the corresponding number as a float.  The
   * parsing will be performed according to the format appropriate for this
   * <code>Locale</code>
   * @param str String to be parsed
   * @return number represented by the input String
   * @throws NumberFormatException if the specified string cannot be parsed
   */
  public float parseNumberAsFloat(String str) throws NumberFormatException
  {
    // Parses as parseNumber does, then narrows with Number.floatValue. Precision beyond float is
    // lost, and magnitudes past Float.MAX_VALUE become infinity.
    float fltResult = 0;

    try
    {
      Number num = getActualNumberFormat().parse(str);

      fltResult = num.floatValue();
    }
    catch(ParseException pe)
    {
      throw new NumberFormatException(str);
    }

    return fltResult;
  }

  /**
   * Formats a numeric currency value per this <code>BbLocale</code>'s currency format
   * @param currency number to format
   * @return string representation of the specified input value
   */
  public String formatCurrency(double currency)
  {
    // Under en_US, 1234.5 formats as "$1,234.50".
    return getActualCurrencyFormat().format(currency);
  }

  /**
   * Formats a percentage value per this <code>BbLocale</code>'s percentage format
   * @param percent percentage to format
   * @return string representation of the specified input value
   */
  public String formatPercent(double percent)
  {
    // The percent format multiplies by 100, so under en_US 0.25 formats as "25%".
    return getActualPercentFormat().format(percent);
  }

  /**
   * Formats a datetime value per this <code>Locale</code>'s date time format.
   * Uses the default date format.
   * @param date date to be formatted
   * @return string representation of the specified input value
   */
  public String formatDate(java.util.Date date)
  {
    return formatDate(date, Date.DEFAULT);
  }

  /**
   * Formats a datetime value per this <code>Locale</code>'s date time format.
   * The specified date style indicates the format to be used.
   * @param date date to be formatted
   * @param f   date style indicator
   * @return string representation of the specified input value
   */
  public String formatDate(java.util.Date date, Date f)
  {
    // A new DateFormat is built on every call rather than cached. It formats in the JVM default
    // time zone.
    DateFormat df = DateFormat.getDateInstance(f.getDateStyle(), getLocaleObject());

    return df.format(date);
  }

  /**
   * Formats a datetime value per this <code>Locale</code>'s time format.
   * Uses the default time format.
   * @param time date to be formatted
   * @return string representation of the specified input value
   */
  public String formatTime(java.util.Date time)
  {
    return formatTime(time, Time.DEFAULT);
  }

  /**
   * Formats a datetime value per this <code>Locale</code>'s time format.
   * The specified time style indicates the format to be used.
   * @param time date to be formatted
   * @param f   time style indicator
   * @return string representation of the specified input value
   */
  public String formatTime(java.util.Date time, Time f)
  {
    DateFormat tf = DateFormat.getTimeInstance(f.getTimeStyle(), getLocaleObject());

    return tf.format(time);
  }

  /**
   * Formats a datetime value per this <code>Locale</code>'s date time format.
   * Uses the default time / date style.
   * @param dateTime date to be formatted
   * @return string representation of the specified input value
   */
  public String formatDateTime(java.util.Date dateTime)
  {
    return formatDateTime(dateTime, Date.DEFAULT, Time.DEFAULT);
  }

  /**
   * Formats a datetime value per this <code>Locale</code>'s date time format.
   * The specified format indicates the style to be used.
   * @param dateTime date to be formatted
   * @param df   date style indicator
   * @param tf   time style indicator
   * @return string representation of the specified input value
   */
  public String formatDateTime(java.util.Date dateTime, Date df, Time tf)
  {
    // Built per call like formatDate, combining the given date and time styles in one pattern.
    DateFormat dtf = DateFormat.getDateTimeInstance(df.getDateStyle(), tf.getTimeStyle(), getLocaleObject());

    return dtf.format(dateTime);
  }

  /**
   * Formats a user's name per this Locale's name format, using the user's
   * information and the specified name format.
   * @param usr user to format name for
   * @param f   name format to use
   * @return formatted name base on user's info and this Locale's name format
   */
  public String formatName(User usr, Name f)
  {
    // Reorders the User fields into the given, middle, family, title parameter order of the String
    // overload.
    return formatName(usr.getGivenName(), usr.getMiddleName(), usr.getFamilyName(), usr.getTitle(), f);
  }

  /**
   * Formats a name per this Locale's name format, using the specified name
   * parts and name format.
   * @param strGivenName    user's given name
   * @param strMiddleName   user's middle name
   * @param strFamilyName   user's family name
   * @param strTitle        user's title
   * @param f               name format to use
   * @return formatted name base on user's info and this Locale's name
   * format
   */
  public String formatName(String strGivenName,
                           String strMiddleName,
                           String strFamilyName,
                           String strTitle,
                           Name f)
  {
    // BundleManager is found through safeLookupService, and its class is cached in
    // bundleManagerClass on first call.
    BundleManager bundleMgr = (BundleManager)BbServiceManager.safeLookupService((bundleManagerClass == null
                                                                                 ? (bundleManagerClass = loadClass("blackboard.platform.intl.BundleManager"))
                                                                                 : bundleManagerClass));

    String strBundleName = "LocaleSettings";
    BbResourceBundle bundle = bundleMgr.getBundle(strBundleName);

    String strName = null;

    if( f == Name.LONG)
    {
      // All four formats pass the same array, so LocaleSettings patterns refer to {0} title, {1}
      // given name, {2} middle name and {3} family name. A missing key yields BbResourceBundle's
      // "Error: Could not load message: " text instead of a name.
      strName = bundle.getString("LOCALE_SETTINGS.LONG",
                                 new String[] {strTitle, strGivenName, strMiddleName, strFamilyName });
    }
    else if( f == Name.SHORT)
    {
      strName = bundle.getString("LOCALE_SETTINGS.SHORT",
                new String[] { strTitle, strGivenName, strMiddleName, strFamilyName } );
    }
    else if( f == Name.SHORT_SURNAME)
    {
      strName = bundle.getString("LOCALE_SETTINGS.SHORT_SURNAME",
        new String[] { strTitle, strGivenName, strMiddleName, strFamilyName } );
    }
    else if( f == Name.GREETING)
    {
      strName = bundle.getString("LOCALE_SETTINGS.GREETING",
                new String[] { strTitle, strGivenName, strMiddleName, strFamilyName } );
    }
    else
    {
      // Reached for any other value of f, including null. The title is not used.
      strName = TextFormat.join(new String[] { strGivenName, strMiddleName, strFamilyName }, " "); //$NON-NLS-1$
    }

    return strName;
  }

    /**
     * Converts the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so it
     * can be called from static field initializers such as DATA_TYPE.
     */
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
