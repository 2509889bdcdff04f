package blackboard.data.qti.asi.outcomes;

/**
 * NotObjects is a collection reflecting the first of the possible objectsCriterion
 * clauses.  See the ObjectsCriterion javadoc for additional information on class
 * usage.
 */
public class NotObjects extends ObjectsCriterion
{

    /**
     * Children are held in an AndObjects, and every method delegates to it. Index ranges, ordering
     * and exceptions are therefore those of AndObjects.
     */
    private AndObjects _objectsCriteria = null;

    /**
     * Constructor
     */
    public NotObjects()
    {
        // Created here and never reassigned, so the delegating methods never see null.
        _objectsCriteria = new AndObjects();
    }

    /**
     * Add an element to the collection at the specified index.
     *
     * @param index
     *         the index where to insert the element.
     * @param objectsCriterion
     *         the ObjectsCriteria to add
     *
     * @see java.util.List#add(int, Object)
     */
    public void addObjectsCriterion(int index, ObjectsCriterion objectsCriterion)
    {
        _objectsCriteria.addObjectsCriterion(index, objectsCriterion);
    }

    /**
     * Add an element to the collection.
     *
     * @param objectsCriterion
     *         the ObjectsCriteria to add
     *
     * @see java.util.List#add(Object)
     */
    public void addObjectsCriterion(ObjectsCriterion objectsCriterion)
    {
        _objectsCriteria.addObjectsCriterion(objectsCriterion);
    }

    /**
     * Get the element at the specified index.
     *
     * @param index
     *         the index.
     * @see java.util.List#get(int)
     */
    public ObjectsCriterion getObjectsCriterion(int index)
    {
        return _objectsCriteria.getObjectsCriterion(index);
    }

    /**
     * Set the element at the specified index.
     *
     * @param index
     *         the index.
     * @param objectsCriterion
     *         the ObjectsCriteria to set
     *
     * @see java.util.List#set(int, Object)
     */
    public ObjectsCriterion setObjectsCriterion(int index, ObjectsCriterion objectsCriterion)
    {
        return _objectsCriteria.setObjectsCriterion(index, objectsCriterion);
    }

    /**
     * Remove the element at the specified index.
     *
     * @param index
     *         the index.
     * @see java.util.List#remove(int)
     */
    public ObjectsCriterion removeObjectsCriterion(int index)
    {
        return _objectsCriteria.removeObjectsCriterion(index);
    }

    /**
     * Determine how many elements have been defined.
     *
     * @return int the number of elements defined.
     */
    public int getObjectsCriterionCount()
    {
        return _objectsCriteria.getObjectsCriterionCount();
    }

    /**
     * Get all the elements as an array. The array returned is a shallow copy.
     *
     * @return the elements.
     * @see java.util.List#toArray(Object[])
     */
    public ObjectsCriterion[] getObjectsCriteria()
    {
        // Returns the array built by AndObjects, sized to the current count.
        return _objectsCriteria.getObjectsCriteria();
    }

    /**
     * Set the elements.
     *
     * @param objectsCriteria
     *         the elements to be used.
     */
    public void setObjectsCriteria(ObjectsCriterion[] objectsCriteria)
    {
        // Replaces all children held by the inner AndObjects.
        _objectsCriteria.setObjectsCriteria(objectsCriteria);
    }

}
