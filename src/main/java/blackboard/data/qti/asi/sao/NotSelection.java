/*
 * Wraps a private AndSelection built in the constructor and forwards each criterion method to it,
 * so its list behaviour, including IndexOutOfBoundsException on a bad index, is that of
 * AndSelection. As a SelectionCriterion itself, it can be placed inside And, Or or other Not
 * selections.
 */
package blackboard.data.qti.asi.sao;

public class NotSelection extends SelectionCriterion
{
  public NotSelection()
  {
    _selectionCriteria = new AndSelection();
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

  public void setSelectionCriteria(SelectionCriterion[] criteria)
  {
    _selectionCriteria.setSelectionCriteria(criteria);
  }

  /**
   * Assigned once in the constructor and never replaced here, so the delegating methods need no
   * null check.
   */
  private AndSelection _selectionCriteria = null;
}
