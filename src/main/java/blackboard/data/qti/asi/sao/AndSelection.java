/*
 * Collects SelectionCriterion children in one ArrayList while being a SelectionCriterion itself,
 * so criteria can nest; NotSelection and Selection both keep their criteria in an instance of it.
 * Index methods follow ArrayList rules: inserting shifts later entries up, remove shifts them down
 * and returns the removed entry, and set returns the entry it replaced.
 */
package blackboard.data.qti.asi.sao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndSelection extends SelectionCriterion
{
  public AndSelection()
  {
    _selectionCriteria = new ArrayList();
  }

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
    // An exactly sized array is filled in place and returned, keeping the SelectionCriterion
    // element type for the cast.
    SelectionCriterion[] criteria = new SelectionCriterion[getSelectionCriterionCount()];
    return (SelectionCriterion[])_selectionCriteria.toArray(criteria);
  }

  public void setSelectionCriteria(SelectionCriterion[] criteria)
  {
    _selectionCriteria.clear();
    _selectionCriteria.addAll(Arrays.asList(criteria));
  }

  private List _selectionCriteria = null;
}
