/*
 * Holds SelectionCriterion children in an ArrayList with the same list handling as AndSelection;
 * as a SelectionCriterion it can sit inside other criteria or hold them.
 */
package blackboard.data.qti.asi.sao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrSelection extends SelectionCriterion
{
  public OrSelection()
  {
    _selectionCriteria = new ArrayList();
  }

  /**
   * The index may run from 0 up to the current count inclusive; inserting at 1 into [a, b] gives
   * [a, new, b].
   */
  public void addSelectionCriterion(int index, SelectionCriterion criterion)
  {
    _selectionCriteria.add(index, criterion);
  }

  public void addSelectionCriterion(SelectionCriterion criterion)
  {
    _selectionCriteria.add(criterion);
  }

  public SelectionCriterion getSelectionCriterion(int index)
  {
    return (SelectionCriterion)_selectionCriteria.get(index);
  }

  public SelectionCriterion setSelectionCriterion(int index, SelectionCriterion criterion)
  {
    return (SelectionCriterion)_selectionCriteria.set(index, criterion);
  }

  public SelectionCriterion removeSelectionCriterion(int index)
  {
    return (SelectionCriterion)_selectionCriteria.remove(index);
  }

  public int getSelectionCriterionCount()
  {
    return _selectionCriteria.size();
  }

  public SelectionCriterion[] getSelectionCriteria()
  {
    SelectionCriterion[] criteria = new SelectionCriterion[getSelectionCriterionCount()];
    return (SelectionCriterion[])_selectionCriteria.toArray(criteria);
  }

  public void setSelectionCriteria(SelectionCriterion[] criteria)
  {
    // References are copied from the array into the emptied list; a null array leaves the list
    // empty when Arrays.asList throws NullPointerException.
    _selectionCriteria.clear();
    _selectionCriteria.addAll(Arrays.asList(criteria));
  }

  private List _selectionCriteria = null;
}
