/*
 * Stores variable sets both in a hash map keyed by each set's identifier and in a list kept in
 * insertion order. This allows lookup by identifier, by position or at random. Every addition must
 * go through putVariableSet so that the two stay aligned.
 */
package blackboard.data.qti.asi.item.calculated;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VariableSetMap extends HashMap
{

  private List _list;

  public VariableSetMap()
  {
    super();
    this._list = new ArrayList();
  }

  public void putAll(Map map)
  {
    throw new IllegalAccessError();
  }

  /**
   * Plain put and putAll throw, which blocks any addition that would skip the order list.
   */
  public Object put(Object key, Object value)
  {
    throw new IllegalAccessError();
  }

  public void clear()
  {
    super.clear();
    this._list.clear();
  }

  public VariableSet getRandom()
  {
    if (this._list.size() == 0)
    {
      throw new IllegalStateException();
    }
    // Math.random() is below 1, so the product stays below the size; with 3 sets, 0.7 gives 2.1
    // and index 2.
    return (VariableSet) this._list.get((int) Math.abs(Math.random() * this._list.size()));
  }

  public void truncate(int count)
  {
    if (this._list.size() > count)
    {
      // drop trailing sets until only 'count' remain
      while (!this._list.isEmpty() && this._list.size() > count)
      {
        // Removes from the end of the list so the earliest-added sets survive; truncate(2) on five
        // sets keeps the first two.
        VariableSet variableSet = (VariableSet) this._list.remove(this._list.size() - 1);
        super.remove(variableSet.getIdent());
      }
    }
  }

  public void putVariableSet(VariableSet variableSet)
  {
    super.put(variableSet.getIdent(), variableSet);
    this._list.add(variableSet);
  }

  public VariableSet getVariableSet(String ident)
  {
    return (VariableSet) super.get(ident);
  }

  public VariableSet getVariableSet(int i)
  {
    return (VariableSet) this._list.get(i);
  }

  public void setVariableSets(VariableSet[] variableSets)
  {
    this.clear();
    for (int i = 0; i < variableSets.length; i++)
    {
      this.putVariableSet(variableSets[i]);
    }
  }

  public VariableSet[] getVariableSets()
  {
    return (VariableSet[]) this._list.toArray(new VariableSet[this.size()]);
  }


}
