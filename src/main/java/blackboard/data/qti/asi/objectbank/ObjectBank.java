package blackboard.data.qti.asi.objectbank;

import blackboard.data.qti.asi.AsiObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ObjectBank is the root object type for object banks in ASI.  It represents the
 * top-level &lt;objectbank&gt;-element in the XML data structure.
 * <br /><br />
 * The <i>plirid</i> of an object bank is used to establish a relationship between
 * an object bank and another ASI object (e.g. assessment).  A reference must use
 * the literal_ident of the ObjectBank in an ObjectReference in order to identify the
 * object.
 */
public class ObjectBank
{

    /**
     * Stays null until setAsiWrapper is called, so getAsiWrapper can return null on a freshly
     * built bank.
     */
    private AsiObject _asiWrapper = null;
    private String _plirid = null;
    private String _title = null;
    private ObjectBankMetadata _metadata = null;
    private List _objectBankElements = null;

    /**
     * Constructor
     */
    public ObjectBank()
    {
        // Created here and never replaced, so the element methods never meet a null list. Only the
        // typed methods below add to it, which keeps the casts on read valid.
        this._objectBankElements = new ArrayList();
    }

    /**
     * Gets a reference to the underlying data representation of the ObjectBank.
     *
     * @return the underlying data representation of the ObjectBank
     */
    public AsiObject getAsiWrapper()
    {
        return _asiWrapper;
    }

    /**
     * Sets a reference to the underlying data representation of the ObjectBank.
     *
     * @param asiWrapper
     *         the underlying data representation of the ObjectBank
     */
    public void setAsiWrapper(AsiObject asiWrapper)
    {
        _asiWrapper = asiWrapper;
    }

    /**
     * Gets the PLIRID for the ObjectBank. A PLIRID provides a way to associate other global
     * objects with this object.  Object references to other objects in other documents
     * should use the PLIRID to establish the link to this object.
     *
     * @return The PLIRID for the ObjectBank.
     */
    public String getPlirId()
    {
        return _plirid;
    }

    /**
     * Sets the PLIRID the object.  A PLIRID provides a way to associate other objects,
     * potentially global objects, with this object.  Object references in other
     * documents may use the PLIRID to establish the link to this object.
     *
     * @param plirid
     *         identifier to assign to the object
     */
    public void setPlirId(String plirid)
    {
        _plirid = plirid;
    }

    /**
     * Gets the ObjectBank's title.
     *
     * @return The ObjectBank title.
     */
    public String getTitle()
    {
        return _title;
    }

    /**
     * Sets the ObjectBank's title.
     */
    public void setTitle(String title)
    {
        _title = title;
    }

    /**
     * Add an element to the collection at the specified index.
     *
     * @param index
     *         the index where to insert the element.
     * @param objectBankElement
     *         the object to add
     *
     * @see java.util.List#add(int, Object)
     */
    public void addObjectBankElement(int index, ObjectBankElement objectBankElement)
    {
        // The index may range from 0 to the current count inclusive. Inserting at the count
        // appends, and any other value throws IndexOutOfBoundsException.
        _objectBankElements.add(index, objectBankElement);
    }

    /**
     * Add an element to the collection.
     *
     * @param objectBankElement
     *         the object to add
     *
     * @see java.util.List#add(Object)
     */
    public void addObjectBankElement(ObjectBankElement objectBankElement)
    {
        _objectBankElements.add(objectBankElement);
    }

    /**
     * Get the element at the specified index.
     *
     * @param index
     *         the index.
     * @see java.util.List#get(int)
     */
    public ObjectBankElement getObjectBankElement(int index)
    {
        // The index must be below the count. An empty bank throws for every index.
        return (ObjectBankElement) _objectBankElements.get(index);
    }

    /**
     * Set the element at the specified index.
     *
     * @param index
     *         the index.
     * @param objectBankElement
     *         the object to add
     *
     * @see java.util.List#set(int, Object)
     */
    public ObjectBankElement setObjectBankElement(int index, ObjectBankElement objectBankElement)
    {
        // Returns the element that was replaced. The count does not change.
        return (ObjectBankElement) _objectBankElements.set(index, objectBankElement);
    }

    /**
     * Remove the element at the specified index.
     *
     * @param index
     *         the index.
     * @see java.util.List#remove(int)
     */
    public ObjectBankElement removeObjectBankElement(int index)
    {
        // Later elements shift down by one. For example, removing index 0 from [a, b] leaves b at
        // index 0.
        return (ObjectBankElement) _objectBankElements.remove(index);
    }

    /**
     * Determine how many elements have been defined.
     *
     * @return int the number of elements defined.
     */
    public int getObjectBankElementCount()
    {
        return _objectBankElements.size();
    }

    /**
     * Get all the elements as an array. The array returned is a shallow copy.
     *
     * @return the elements.
     * @see java.util.List#toArray(Object[])
     */
    public ObjectBankElement[] getObjectBankElements()
    {
        // Sizing the array to the count lets toArray fill and return this same array. For example,
        // 3 elements give a length-3 array. The elements themselves are shared, not copied.
        ObjectBankElement[] objectBankElements = new ObjectBankElement[getObjectBankElementCount()];
        return (ObjectBankElement[]) _objectBankElements.toArray(objectBankElements);
    }

    /**
     * Set the elements.
     *
     * @param objectBankElements
     *         the elements to be used.
     */
    public void setObjectBankElements(ObjectBankElement[] objectBankElements)
    {
        // Clearing first makes this a replacement rather than an append. A null array makes
        // Arrays.asList throw after the clear, leaving the bank empty. Null entries inside the
        // array are kept as they are.
        _objectBankElements.clear();
        _objectBankElements.addAll(Arrays.asList(objectBankElements));
    }

}
