package blackboard.data.qti.asi.outcomes.conditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * BooleanCondition is an abstract class which represents a condition that represents a logical
 * relationship between two other conditions, such as And or Or.
 * 
 * 
 */
public abstract class BooleanCondition
    extends Condition
{

  /**
   * Order matters: indexes, and the order in which And and Or evaluate, follow this list.
   */
  private List _conditions = null;

  /**
   * Default constructor.
   */
  public BooleanCondition()
  {
    _conditions = new ArrayList();
  }

  /**
   * Inserts the <code>Condition</code> into this <code>BooleanCondition</code>'s subcondition list.
   * 
   * @param index
   *          the index at which to place the subcondition
   * @param condition
   *          the subcondition to place in the list
   */
  public void addCondition(int index, Condition condition)
  {
    // The index may run from 0 to getConditionCount(). Outside that range the list throws
    // IndexOutOfBoundsException, as get, set and remove also do for any index past the last
    // element.
    _conditions.add(index, condition);
  }

  /**
   * Appends the <code>Condition</code> to this <code>BooleanCondition</code>'s subcondition list.
   * 
   * @param condition
   *          the condition to add
   */
  public void addCondition(Condition condition)
  {
    _conditions.add(condition);
  }

  /**
   * Returns the subcondition found at <code>index</code>.
   * 
   * @param index
   *          the index of the subcondition to return
   * @return the subcondition
   */
  public Condition getCondition(int index)
  {
    return (Condition) _conditions.get(index);
  }

  /**
   * Sets the subcondition found at <code>index</code> to be <code>condition</code>.
   * 
   * @param index
   *          the index at which to place the subcondition
   * @param condition
   *          the subcondition to be placed at that index
   * @return the condition that has been replaced
   */
  public Condition setCondition(int index, Condition condition)
  {
    return (Condition) _conditions.set(index, condition);
  }

  /**
   * Removes the subcondition at <code>index</code>.
   * 
   * @param index
   *          the index of the subcondition to be removed
   * @return the subcondition
   */
  public Condition removeCondition(int index)
  {
    return (Condition) _conditions.remove(index);
  }

  /**
   * Returns the number of subconditions in this <code>BooleanCondition</code>.
   * 
   * @return the total (int)
   */
  public int getConditionCount()
  {
    return _conditions.size();
  }

  /**
   * Returns an array of all subconditions in this <code>BooleanCondition</code>.
   * 
   * @return an array
   */
  public Condition[] getConditions()
  {
    // The array is sized to the list, so toArray fills and returns this fresh array. Changing the
    // array does not change the subconditions.
    Condition[] conditions = new Condition[getConditionCount()];

    return (Condition[]) _conditions.toArray(conditions);
  }

  /**
   * Sets all of the subconditions in this <code>BooleanCondition</code> to be the contents of
   * <code>conditions</code>. Replaces all of the current subconditions.
   * 
   * @param conditions
   *          the subconditions
   */
  public void setConditions(Condition[] conditions)
  {
    // The list is cleared first, so a null array leaves it empty once Arrays.asList throws
    // NullPointerException.
    _conditions.clear();
    _conditions.addAll(Arrays.asList(conditions));
  }
}
