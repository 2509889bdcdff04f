package blackboard.data.qti.asi.outcomes;

import blackboard.data.qti.asi.outcomes.conditions.AndCondition;
import blackboard.data.qti.asi.outcomes.conditions.Condition;

/**
 * A ConditionVariable provides the top-level set of criteria for outcome based
 * criteria.
 */
public class ConditionVariable
{

    /**
     * Every condition lives in this single AndCondition, so the top level is always an AND of its
     * entries. It is created in the constructor and never reassigned, so it is never null.
     */
    private AndCondition _conditions = null;

    /**
     * Constructor initializes the ConditionVariable object.
     */
    public ConditionVariable()
    {
        _conditions = new AndCondition();
    }

    /**
     * Add an element to the collection at the specified index.
     *
     * @param index
     *         the index where to insert the element.
     * @param condition
     *         Condition criterion to be included in the collection to be ANDed together.
     *
     * @see java.util.List#add(int, Object)
     */
    public void addCondition(int index, Condition condition)
    {
        // All methods delegate to the AndCondition. Index ranges and exceptions are therefore its
        // own.
        _conditions.addCondition(index, condition);
    }

    /**
     * Add an element to the collection.
     *
     * @param condition
     *         Condition criterion to be included in the collection to be ANDed together.
     *
     * @see java.util.List#add(Object)
     */
    public void addCondition(Condition condition)
    {
        _conditions.addCondition(condition);
    }

    /**
     * Get the element at the specified index.
     *
     * @param index
     *         the index.
     * @see java.util.List#get(int)
     */
    public Condition getCondition(int index)
    {
        return _conditions.getCondition(index);
    }

    /**
     * Set the element at the specified index.
     *
     * @param index
     *         the index.
     * @param condition
     *         Condition criterion to be included in the collection to be ANDed together.
     *
     * @see java.util.List#set(int, Object)
     */
    public Condition setCondition(int index, Condition condition)
    {
        return _conditions.setCondition(index, condition);
    }

    /**
     * Remove the element at the specified index.
     *
     * @param index
     *         the index.
     * @see java.util.List#remove(int)
     */
    public Condition removeCondition(int index)
    {
        return _conditions.removeCondition(index);
    }

    /**
     * Determine how many elements have been defined.
     *
     * @return int the number of elements defined.
     */
    public int getConditionCount()
    {
        return _conditions.getConditionCount();
    }

    /**
     * Get all the elements as an array. The array returned is a shallow copy.
     *
     * @return the elements.
     * @see java.util.List#toArray(Object[])
     */
    public Condition[] getConditions()
    {
        // Returns whatever array AndCondition.getConditions produces.
        return _conditions.getConditions();
    }

    /**
     * Set the elements.
     *
     * @param conditions
     *         the elements to be used.
     */
    public void setConditions(Condition[] conditions)
    {
        // Replaces the entries held by the AndCondition rather than swapping the AndCondition
        // itself.
        _conditions.setConditions(conditions);
    }

}
