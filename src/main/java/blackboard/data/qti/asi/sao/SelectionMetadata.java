/*
 * Represents one criterion comparing a named metadata field with a value through a
 * MetadataOperator: EQ, NEQ, LT, LTE, GT or GTE. As a SelectionCriterion it can be placed inside
 * And, Or and Not selections. The operator starts as DEFAULT, derived from EQ. It is set either as
 * an object, where null is rejected, or by field name through BbEnum, using a Class object loaded
 * on first use and cached in a static field.
 */
package blackboard.data.qti.asi.sao;

import blackboard.base.BbEnum;

public class SelectionMetadata extends SelectionCriterion
{
  public SelectionMetadata() {}

  /**
   * Name and value are assigned before the operator, so a null operator makes setMetadataOperator
   * throw IllegalArgumentException and the constructor fails.
   */
  public SelectionMetadata(MetadataOperator metadataOperator, String metadataName, String metadataValue)
  {
    _metadataName = metadataName;
    _metadataValue = metadataValue;
    this.setMetadataOperator(metadataOperator);
  }

  public String getMetadataName()
  {
    return _metadataName;
  }

  public void setMetadataName(String metadataName)
  {
    _metadataName = metadataName;
  }

  public String getMetadataValue()
  {
    return _metadataValue;
  }

  public void setMetadataValue(String metadataValue)
  {
    _metadataValue = metadataValue;
  }

  public MetadataOperator getMetadataOperator()
  {
    return _metadataOperator;
  }

  public String getMetadataOperatorAsString()
  {
    return _metadataOperator.toFieldName();
  }

  public void setMetadataOperator(MetadataOperator metadataOperator)
  {
    if(null == metadataOperator)
      throw new IllegalArgumentException("The metadataOperator attribute may not be null.");
    _metadataOperator = metadataOperator;
  }

  /**
   * Input is trimmed before lookup, so " LTE " resolves as "LTE"; this path skips the null check,
   * and null input fails at trim with NullPointerException.
   */
  public void setMetadataOperatorAsString(String metadataOperator)
  {
    _metadataOperator = (MetadataOperator)BbEnum.fromFieldName(metadataOperator.trim(), SelectionMetadata.metadataOperatorClass == null ? (SelectionMetadata.metadataOperatorClass = SelectionMetadata.classForName("blackboard.data.qti.asi.sao.SelectionMetadata$MetadataOperator")) : SelectionMetadata.metadataOperatorClass);
  }

  /**
   * Name and value stay null until set, because the no-argument constructor assigns nothing.
   */
  private String _metadataName = null;
  private String _metadataValue = null;
  private MetadataOperator _metadataOperator = MetadataOperator.DEFAULT;

  public static final class MetadataOperator extends BbEnum
  {
    public static MetadataOperator[] getValues()
    {
      return (MetadataOperator[])BbEnum.getValues(SelectionMetadata.metadataOperatorClass == null ? (SelectionMetadata.metadataOperatorClass = SelectionMetadata.classForName("blackboard.data.qti.asi.sao.SelectionMetadata$MetadataOperator")) : SelectionMetadata.metadataOperatorClass);
    }

    public static MetadataOperator fromFieldName(String fieldName)
                        throws IllegalArgumentException
    {
      return (MetadataOperator)BbEnum.fromFieldName(fieldName, SelectionMetadata.metadataOperatorClass == null ? (SelectionMetadata.metadataOperatorClass = SelectionMetadata.classForName("blackboard.data.qti.asi.sao.SelectionMetadata$MetadataOperator")) : SelectionMetadata.metadataOperatorClass);
    }

    private MetadataOperator(String fieldName)
    {
      super(fieldName);
    }

    public static final MetadataOperator EQ = new MetadataOperator("EQ");
    public static final MetadataOperator NEQ = new MetadataOperator("NEQ");
    public static final MetadataOperator LT = new MetadataOperator("LT");
    public static final MetadataOperator LTE = new MetadataOperator("LTE");
    public static final MetadataOperator GT = new MetadataOperator("GT");
    public static final MetadataOperator GTE = new MetadataOperator("GTE");
    /**
     * Declared after EQ because static fields initialize in textual order; placed earlier, EQ
     * would still be null when defineDefault ran.
     */
    public static final MetadataOperator DEFAULT = (MetadataOperator)BbEnum.defineDefault(EQ);

  }

  /**
   * Rethrows ClassNotFoundException as NoClassDefFoundError so the cached-class expressions above
   * need no try block.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class metadataOperatorClass;
}
