package blackboard.data.qti.asi.outcomes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ObjectsCondition is a collection of clauses and value comparisons that
 * are used to process objectives data.
 */
public class ObjectsCondition
{

    /**
     * Parameters and map inputs are kept in separate lists. Each keeps its own insertion order.
     */
    private List _objectsParameters = null;
    private List _mapInputs = null;
    /**
     * Only one criterion is held, and it is null until set. To combine several, set a single
     * AndObjects, OrObjects or NotObjects that contains them.
     */
    private ObjectsCriterion _objectsCriterion = null;

    /**
     * Constructor
     */
    public ObjectsCondition()
    {
        // Both lists are created here and never reassigned, so their methods never see null.
        _objectsParameters = new ArrayList();
        _mapInputs = new ArrayList();
    }

    /**
     * Get the ObjectsCriterion for the criteria.
     *
     * @see <code>setObjectsCriterion</code>
     */
    public ObjectsCriterion getObjectsCriterion()
    {
        return _objectsCriterion;
    }

    /**
     * Set the objectsCriterion to be applied; the critera may define only one
     * objectsCriterion to be applied.
     *
     * @param objectsCriterion
     *         the objectsCriterion.
     */
    public void setObjectsCriterion(ObjectsCriterion objectsCriterion)
    {
        // Replaces any earlier criterion. Null is accepted.
        _objectsCriterion = objectsCriterion;
    }

    /**
     * Add an element to the collection at the specified index.
     *
     * @param index
     *         the index where to insert the element.
     * @param parameter
     *         the parameter to add
     *
     * @see java.util.List#add(int, Object)
     */
    public void addObjectsParameter(int index, ObjectsParameter parameter)
    {
        // The index runs from 0 to the parameter count inclusive. Anything else throws
        // IndexOutOfBoundsException.
        _objectsParameters.add(index, parameter);
    }

    /**
     * Add an element to the collection.
     *
     * @param parameter
     *         the parameter to add
     *
     * @see java.util.List#add(Object)
     */
    public void addObjectsParameter(ObjectsParameter parameter)
    {
        _objectsParameters.add(parameter);
    }

    /**
     * Get the element at the specified index.
     *
     * @param index
     *         the index.
     * @see java.util.List#get(int)
     */
    public ObjectsParameter getObjectsParameter(int index)
    {
        return (ObjectsParameter) _objectsParameters.get(index);
    }

    /**
     * Set the element at the specified index.
     *
     * @param index
     *         the index.
     * @param parameter
     *         the parameter to add
     *
     * @see java.util.List#set(int, Object)
     */
    public ObjectsParameter setObjectsParameter(int index, ObjectsParameter parameter)
    {
        return (ObjectsParameter) _objectsParameters.set(index, parameter);
    }

    /**
     * Remove the element at the specified index.
     *
     * @param index
     *         the index.
     * @see java.util.List#remove(int)
     */
    public ObjectsParameter removeObjectsParameter(int index)
    {
        return (ObjectsParameter) _objectsParameters.remove(index);
    }

    /**
     * Determine how many elements have been defined.
     *
     * @return int the number of elements defined.
     */
    public int getObjectsParameterCount()
    {
        return _objectsParameters.size();
    }

    /**
     * Get all the elements as an array. The array returned is a shallow copy.
     *
     * @return the elements.
     * @see java.util.List#toArray(Object[])
     */
    public ObjectsParameter[] getObjectsParameters()
    {
        // The array is sized to the count, so toArray fills and returns it. The parameters are
        // shared, not copied.
        ObjectsParameter[] parameters = new ObjectsParameter[getObjectsParameterCount()];
        return (ObjectsParameter[]) _objectsParameters.toArray(parameters);
    }

    /**
     * Set the elements.
     *
     * @param parameters
     *         the elements to be used.
     */
    public void setObjectsParameters(ObjectsParameter[] parameters)
    {
        // Clearing first replaces all parameters. A null array throws after the clear and leaves
        // the list empty.
        _objectsParameters.clear();
        _objectsParameters.addAll(Arrays.asList(parameters));
    }

    /**
     * Add an element to the collection at the specified index.
     *
     * @param index
     *         the index where to insert the element.
     * @param mapInput
     *         the mapInput to add
     *
     * @see java.util.List#add(int, Object)
     */
    public void addMapInput(int index, MapInput mapInput)
    {
        // The index runs from 0 to the map input count inclusive. This list is independent of the
        // parameter list.
        _mapInputs.add(index, mapInput);
    }

    /**
     * Add an element to the collection.
     *
     * @param mapInput
     *         the mapInput to add
     *
     * @see java.util.List#add(Object)
     */
    public void addMapInput(MapInput mapInput)
    {
        _mapInputs.add(mapInput);
    }

    /**
     * Get the element at the specified index.
     *
     * @param index
     *         the index.
     * @see java.util.List#get(int)
     */
    public MapInput getMapInput(int index)
    {
        return (MapInput) _mapInputs.get(index);
    }

    /**
     * Set the element at the specified index.
     *
     * @param index
     *         the index.
     * @param mapInput
     *         the mapInput to add
     *
     * @see java.util.List#set(int, Object)
     */
    public MapInput setMapInput(int index, MapInput mapInput)
    {
        return (MapInput) _mapInputs.set(index, mapInput);
    }

    /**
     * Remove the element at the specified index.
     *
     * @param index
     *         the index.
     * @see java.util.List#remove(int)
     */
    public MapInput removeMapInput(int index)
    {
        return (MapInput) _mapInputs.remove(index);
    }

    /**
     * Determine how many elements have been defined.
     *
     * @return int the number of elements defined.
     */
    public int getMapInputCount()
    {
        return _mapInputs.size();
    }

    /**
     * Get all the elements as an array. The array returned is a shallow copy.
     *
     * @return the elements.
     * @see java.util.List#toArray(Object[])
     */
    public MapInput[] getMapInputs()
    {
        // The array is sized to the count, so toArray fills and returns it. The map inputs are
        // shared, not copied.
        MapInput[] mapInputs = new MapInput[getMapInputCount()];
        return (MapInput[]) _mapInputs.toArray(mapInputs);
    }

    /**
     * Set the elements.
     *
     * @param mapInputs
     *         the elements to be used.
     */
    public void setMapInputs(MapInput[] mapInputs)
    {
        // Clearing first replaces all map inputs. A null array throws after the clear and leaves
        // the list empty.
        _mapInputs.clear();
        _mapInputs.addAll(Arrays.asList(mapInputs));
    }

}
