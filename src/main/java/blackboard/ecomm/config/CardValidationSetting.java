/*
 * Holds one card validation choice, an Option of NONE, STUDENT ID or EXTERNAL PERSON KEY, where
 * the default is NONE. The choice can come from an Option, from a field name upper-cased before
 * lookup, or from the setTo methods, and each getIs method compares it with one constant. Option
 * lookups go through BbEnum with a Class object cached in the outer static field optionClass and
 * resolved by name on first use.
 */
package blackboard.ecomm.config;

import blackboard.base.BbEnum;

public class CardValidationSetting
{
  private Option _option;

  public CardValidationSetting()
  {
    setToDefault();
  }

  public CardValidationSetting(Option option)
  {
    setOption(option);
  }

  public CardValidationSetting(String optionValue)
  {
    // Upper-cases first, so "student id" finds STUDENT ID; the space is kept, so "STUDENT_ID" is a
    // different name. A null string throws NullPointerException from toUpperCase.
    setOption(Option.fromFieldName(optionValue.toUpperCase()));
  }

  public boolean equals(Object obj)
  {
    // Any other type, including null, raises IllegalArgumentException rather than giving false.
    if (!(obj instanceof CardValidationSetting))
    {
      throw new IllegalArgumentException();
    }

    CardValidationSetting cardValidationSetting = (CardValidationSetting) obj;

    // A setting whose option is null equals no setting, not even itself.
    return ((getOption() != null)
        && getOption().equals(cardValidationSetting.getOption()));
  }

  public String toString()
  {
    // With no option set, toString returns null instead of a field name.
    if (null == _option)
    {
      return null;
    }
    else
    {
      return _option.toFieldName();
    }
  }

  public Option getOption()
  {
    return _option;
  }

  public void setOption(Option option)
  {
    this._option = option;
  }

  public void setToDefault()
  {
    setOption(Option.DEFAULT);
  }

  public boolean getIsDefault()
  {
    return (Option.DEFAULT.equals(getOption()));
  }

  public void setToNone()
  {
    setOption(Option.NONE);
  }

  public boolean getIsNone()
  {
    return (Option.NONE.equals(getOption()));
  }

  public void setToStudentId()
  {
    setOption(Option.STUDENT_ID);
  }

  public boolean getIsStudentId()
  {
    return (Option.STUDENT_ID.equals(getOption()));
  }

  public void setToExternalPersonKey()
  {
    setOption(Option.EXT_PERSON_KEY);
  }

  public boolean getIsExternalPersonKey()
  {
    return (Option.EXT_PERSON_KEY.equals(getOption()));
  }

  /**
   * Possible options for card validation
   */
  public static final class Option extends BbEnum
  {
    private Option(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static final Option NONE = new Option("NONE");
    public static final Option STUDENT_ID = new Option("STUDENT ID");
    public static final Option EXT_PERSON_KEY = new Option("EXTERNAL PERSON KEY");

    /**
     * A setting built with the no-argument constructor starts with this value.
     */
    public static final Option DEFAULT = (Option) defineDefault(NONE);

    public static Option[] getValues()
    {
      return (Option[]) BbEnum.getValues(optionClass == null ? (optionClass = classForName("blackboard.ecomm.config.CardValidationSetting$Option")) : optionClass);
    }

    public static Option fromExternalString(String externalString)
        throws IllegalArgumentException
    {
      return (Option) BbEnum.fromExternalString(externalString,
          optionClass == null ? (optionClass = classForName("blackboard.ecomm.config.CardValidationSetting$Option")) : optionClass);
    }

    public static Option fromFieldName(String fieldName)
    {
      return (Option) BbEnum.fromFieldName(fieldName,
          optionClass == null ? (optionClass = classForName("blackboard.ecomm.config.CardValidationSetting$Option")) : optionClass);
    }
  }

  /**
   * Filled in by the first Option lookup and reused after that; it is not synchronized, so
   * concurrent first calls can each run the lookup.
   */
  static Class optionClass;

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Turns the checked ClassNotFoundException into an error, so the static lookups need no
      // throws clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
