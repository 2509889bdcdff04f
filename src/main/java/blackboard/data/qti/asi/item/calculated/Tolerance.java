/*
 * Describes how far an answer may stray from the computed result, as a kind (numeric or percent)
 * plus a BigDecimal amount. Null and unparseable inputs become zero instead of failing, so every
 * shown setter leaves the amount non-null. The kind is resolved by its field name through the
 * BbEnum registry.
 */
package blackboard.data.qti.asi.item.calculated;

import blackboard.base.BbEnum;
import blackboard.util.StringUtil;

import java.math.BigDecimal;

public class Tolerance
{
  private static final BigDecimal ZERO = new BigDecimal(0.0);

  private Type _type;
  private BigDecimal _value;

  public Tolerance()
  {
    this._type = Type.DEFAULT;
    this._value = ZERO;
  }

  public Type getType()
  {
    return this._type;
  }

  public void setType(Type type)
  {
    this._type = type;
  }

  public String getTypeAsString()
  {
    return this._type.toFieldName();
  }

  public void setTypeAsString(String type)
  {
    this._type = Type.fromFieldName(type);
  }

  public BigDecimal getValue()
  {
    return this._value;
  }

  public void setValue(BigDecimal value)
  {
    // Null becomes zero, so toString and callers always get an amount.
    this._value = value == null ? ZERO : value;
  }

  public String getValueAsString()
  {
    return this._value == null ? null : this._value.toString();
  }

  public void setValueAsString(String value)
  {
    BigDecimal bd;
    // Text that StringUtil.notEmpty rejects, or that BigDecimal cannot parse (such as "abc"),
    // yields zero; "0.5" yields 0.5.
    if(StringUtil.notEmpty(value))
    {
      try
      {
        bd = new BigDecimal(value);
      }
      catch(NumberFormatException e)
      {
        bd = ZERO;
      }
    }
    else
    {
      bd = ZERO;
    }
    this._value = bd;
  }

  public String toString()
  {
    return new StringBuffer().
            append("[ Type = '").append(this._type.toFieldName()).
            append("'; Value = '").append(this._value).
            append("' ]").
            toString();
  }

  public static final class Type extends BbEnum
  {
    private Type(String typeName)
    {
      super(typeName);
    }

    public static Type[] getValues()
    {
      // The Class object is looked up on first use and cached in typeClass for later calls.
      return (Type[]) BbEnum.getValues((typeClass == null ? (typeClass = classForName(
              "blackboard.data.qti.asi.item.calculated.Tolerance$Type")) : typeClass));
    }

    public static Type fromFieldName(String fieldName)
            throws IllegalArgumentException
    {
      return (Type) BbEnum.fromFieldName(fieldName,
              typeClass == null ? (typeClass = classForName(
                      "blackboard.data.qti.asi.item.calculated.Tolerance$Type")) : typeClass);
    }

    public static final Type NUMERIC = new Type("numeric");
    public static final Type PERCENT = new Type("percent");
    public static final Type DEFAULT;

    static
    {
      // NUMERIC is registered as the default kind, and every new Tolerance starts with it.
      DEFAULT = (Type) defineDefault(NUMERIC);
    }
  }

  static Class typeClass;

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class is rethrown as an Error, so callers need not catch a checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
