/*
 * Describes one selection step: an optional source bank reference, an optional SelectionNumber, a
 * SelectionType, and criteria kept in an AndSelection created by the constructor. Every criterion
 * method forwards to that AndSelection, so they share its indexing and array rules. The type
 * starts as DEFAULT, derived from ALL. It is set as an object, where null is rejected, or by
 * trimmed field name via BbEnum, using a Class object cached in a static field on first use.
 */
package blackboard.data.qti.asi.sao;

import blackboard.base.BbEnum;

public class Selection
{
  public Selection()
  {
    _selectionCriteria = new AndSelection();
  }

  public SourceBankReference getSourceBankReference()
  {
    return _sourceBankRef;
  }

  /**
   * Stored as given; null is accepted and is also the initial value, as with the selection number.
   */
  public void setSourceBankReference(SourceBankReference sourceBankRef)
  {
    _sourceBankRef = sourceBankRef;
  }

  public SelectionNumber getSelectionNumber()
  {
    return _selectionNumber;
  }

  public void setSelectionNumber(SelectionNumber selectionNumber)
  {
    _selectionNumber = selectionNumber;
  }

  public SelectionType getSelectionType()
  {
    return _selectionType;
  }

  public String getSelectionTypeAsString()
  {
    return _selectionType.toFieldName();
  }

  /**
   * Rejects null with IllegalArgumentException, leaving the previous type in place.
   */
  public void setSelectionType(SelectionType selectionType)
  {
    if(null == selectionType)
      throw new IllegalArgumentException("The ordType attribute may not be null.");
    _selectionType = selectionType;
  }

  /**
   * Trims the name first, so " Partial" resolves as "Partial"; a null argument throws
   * NullPointerException at trim.
   */
  public void setSelectionTypeAsString(String selectionType)
  {
    _selectionType = (SelectionType)BbEnum.fromFieldName(selectionType.trim(), Selection.selectionTypeClass == null ? (Selection.selectionTypeClass = Selection.classForName("blackboard.data.qti.asi.sao.Selection$SelectionType")) : Selection.selectionTypeClass);
  }

  public void addSelectionCriterion(int index, SelectionCriterion criterion)
  {
    _selectionCriteria.addSelectionCriterion(index, criterion);
  }

  public void addSelectionCriterion(SelectionCriterion criterion)
  {
    _selectionCriteria.addSelectionCriterion(criterion);
  }

  public SelectionCriterion getSelectionCriterion(int index)
  {
    return _selectionCriteria.getSelectionCriterion(index);
  }

  public SelectionCriterion setSelectionCriterion(int index, SelectionCriterion criterion)
  {
    return _selectionCriteria.setSelectionCriterion(index, criterion);
  }

  public SelectionCriterion removeSelectionCriterion(int index)
  {
    return _selectionCriteria.removeSelectionCriterion(index);
  }

  public int getSelectionCriterionCount()
  {
    return _selectionCriteria.getSelectionCriterionCount();
  }

  public SelectionCriterion[] getSelectionCriteria()
  {
    return _selectionCriteria.getSelectionCriteria();
  }

  /**
   * Replaces all current criteria with the array's elements, in array order.
   */
  public void setSelectionCriteria(SelectionCriterion[] criteria)
  {
    _selectionCriteria.setSelectionCriteria(criteria);
  }

  private SourceBankReference _sourceBankRef = null;
  private SelectionNumber _selectionNumber = null;
  private SelectionType _selectionType = SelectionType.DEFAULT;
  /**
   * Created in the constructor and never replaced, so the forwarding methods can use it directly.
   */
  private AndSelection _selectionCriteria = null;

  public static final class SelectionType extends BbEnum
  {
    public static SelectionType[] getValues()
    {
      return (SelectionType[])BbEnum.getValues(Selection.selectionTypeClass == null ? (Selection.selectionTypeClass = Selection.classForName("blackboard.data.qti.asi.sao.Selection$SelectionType")) : Selection.selectionTypeClass);
    }

    public static SelectionType fromFieldName(String fieldName)
                        throws IllegalArgumentException
    {
      return (SelectionType)BbEnum.fromFieldName(fieldName, Selection.selectionTypeClass == null ? (Selection.selectionTypeClass = Selection.classForName("blackboard.data.qti.asi.sao.Selection$SelectionType")) : Selection.selectionTypeClass);
    }

    private SelectionType(String fieldName)
    {
      super(fieldName);
    }

    public static final SelectionType ALL = new SelectionType("All");
    public static final SelectionType PARAMALL = new SelectionType("ParamAll");
    public static final SelectionType PARTIAL = new SelectionType("Partial");
    public static final SelectionType PARAMPARTIAL = new SelectionType("ParamPartial");
    /**
     * Kept after ALL, since static fields initialize in order and an earlier position would pass
     * null to defineDefault.
     */
    public static final SelectionType DEFAULT = (SelectionType)BbEnum.defineDefault(ALL);

  }

  /**
   * Wraps Class.forName so a missing class surfaces as NoClassDefFoundError, an unchecked error
   * that can be thrown from the inline conditional lookups.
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

  static Class selectionTypeClass;
}
