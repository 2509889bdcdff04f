/*
 * Groups an Order with an ordered list of Selection objects. The Order starts null and is stored
 * as given, while the selections live in an ArrayList created by the constructor and handled by
 * index under ArrayList rules.
 */
package blackboard.data.qti.asi.sao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectionOrdering {
  public SelectionOrdering() {
    _selections = new ArrayList();
  }

  public Order getOrder() {
    return _order;
  }

  public void setOrder(Order order) {
    _order = order;
  }

  public void addSelection(int index, Selection selection) {
    _selections.add(index, selection);
  }

  public void addSelection(Selection selection) {
    _selections.add(selection);
  }

  public Selection getSelection(int index) {
    return (Selection) _selections.get(index);
  }

  public Selection setSelection(int index, Selection selection) {
    return (Selection) _selections.set(index, selection);
  }

  public Selection removeSelection(int index) {
    return (Selection) _selections.remove(index);
  }

  public int getSelectionCount() {
    return _selections.size();
  }

  public Selection[] getSelections() {
    Selection[] selections = new Selection[getSelectionCount()];
    // The array is sized to the current count, so toArray fills it and returns it with the
    // Selection element type.
    return (Selection[]) _selections.toArray(selections);
  }

  public void setSelections(Selection[] selections) {
    _selections.clear();
    _selections.addAll(Arrays.asList(selections));
  }

  private Order _order = null;
  private List _selections = null;
}
