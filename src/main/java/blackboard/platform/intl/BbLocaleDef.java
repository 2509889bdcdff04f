package blackboard.platform.intl;

import blackboard.data.BbObjectDef;

/**
 * These strings are the attribute keys under which BbLocale stores its values in _bbAttributes.
 * BbLocale writes them as literals rather than through these constants, so any change here must be
 * made there too. CURRENCY_FORMATTER in particular is "CurrenctFormatter", exactly as BbLocale
 * spells it.
 */
public interface BbLocaleDef extends BbObjectDef
{
  /**
   * Name attribute of the bb locale.  May be localized for display using the
   * system's bundle resources
   **/
  public static final String NAME = "Name";

  /**
   * Alias attribute of the locale
   **/
  public static final String ALIAS = "Alias";

  /**
   * The Java Locale representation
   **/
  public static final String LOCALE = "Locale";

  /**
   * The Java Locale Object
   **/
  public static final String LOCALE_OBJECT = "LocaleObject";

  /**
   * The number formatter appropriate for this locale.
   * @see java.text.NumberFormat
   **/
  public static final String NUMBER_FORMATTER = "NumberFormatter";

  /**
   * The percentage formatter appropriate for this locale.
   * @see java.text.NumberFormat
   **/
  public static final String PERCENTAGE_FORMATTER = "PercentageFormatter";

  /**
   * The currency formatter appropriate for this locale.
   *
   **/
  public static final String CURRENCY_FORMATTER = "CurrenctFormatter";

  /**
   * The name display format specification.  Defined whether last/first/middle name order is used
   **/
  public static final String LONG_NAME_FORMAT = "LongNameFormat";

  /**
   * The name display format specification.  Defined whether last/first/middle name order is used.
   **/
  public static final String SHORT_NAME_FORMAT = "ShortNameFormat";

  /**
   * A flag indicating whether the locale is available for use.
   * @see blackboard.data.Available
   **/
  public static final String IS_AVAILABLE = "IsAvailable";

  /**
   * A flag indicating whether this is the default locale used for new users
   **/
  public static final String IS_DEFAULT = "IsDefault";

  /**
   * A flag indicating whether course instances can set this locale
   **/
  public static final String IS_COURSE_ENABLED = "IsCourseEnabled";

  /**
   * A flag indicating whether organization instances can set this locale
   **/
  public static final String IS_ORGANIZATION_ENABLED = "IsOrganizationEnabled";

  /**
   * A flag indicating whether a user can set this locale as their personal setting
   **/
  public static final String IS_USER_ENABLED = "IsUserEnabled";
}
