package blackboard.data.qti.asi.outcomes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * AndObjects is a collection of ObjectsCriterion objects that determines
 * the ObjectsCriterion to return.  See the ObjectsCriterion javadoc for
 * additional information on class usage.
 */
public class AndObjects extends ObjectsCriterion
{

    /**
     * Children keep insertion order. Any ObjectsCriterion may be added, so AndObjects, OrObjects
     * and NotObjects can nest inside each other.
     */
    private List _objectsCriteria = null;

    /**
     * Constructor
     */
    public AndObjects()
    {
        // Created here and never reassigned, so the collection methods never see a null list.
        _objectsCriteria = new ArrayList();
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
        // The index runs from 0 to the count inclusive. Anything else throws
        // IndexOutOfBoundsException.
        _objectsCriteria.add(index, objectsCriterion);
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
        _objectsCriteria.add(objectsCriterion);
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
        return (ObjectsCriterion) _objectsCriteria.get(index);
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
        return (ObjectsCriterion) _objectsCriteria.set(index, objectsCriterion);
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
        return (ObjectsCriterion) _objectsCriteria.remove(index);
    }

    /**
     * Determine how many elements have been defined.
     *
     * @return int the number of elements defined.
     */
    public int getObjectsCriterionCount()
    {
        return _objectsCriteria.size();
    }

    /**
     * Get all the elements as an array. The array returned is a shallow copy.
     *
     * @return the elements.
     * @see java.util.List#toArray(Object[])
     */
    public ObjectsCriterion[] getObjectsCriteria()
    {
        // The array is sized to the count, so toArray returns it filled rather than allocating
        // another. The criteria are shared, not copied.
        ObjectsCriterion[] objectsCriteria = new ObjectsCriterion[getObjectsCriterionCount()];
        return (ObjectsCriterion[]) _objectsCriteria.toArray(objectsCriteria);
    }

    /**
     * Set the elements.
     *
     * @param objectsCriteria
     *         the elements to be used.
     */
    public void setObjectsCriteria(ObjectsCriterion[] objectsCriteria)
    {
        // Clearing first replaces the whole set. A null array throws after the clear and leaves
        // the collection empty.
        _objectsCriteria.clear();
        _objectsCriteria.addAll(Arrays.asList(objectsCriteria));
    }

}
