package blackboard.data;

import blackboard.base.BbEnum;
import blackboard.base.FormattedText;
import blackboard.persist.Id;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a single BbObject's set of attributes, keyed by attribute name, with typed getters and setters.
 */
public class BbAttributes implements Cloneable {
    /**
     * Keyed by attribute name with case-sensitive String keys. LinkedHashMap keeps insertion
     * order, which getBbAttributeList() and clone() pass on.
     */
    private Map _map = new LinkedHashMap();
    /**
     * A new collection starts dirty until setIsDirty(false) or reset() clears it.
     */
    private boolean _bIsDirty = true;

    /*
     * Constants used when we want to take a "safe" value for one of the following types.
     */
    private static final Integer SAFE_INTEGER = new Integer(-1);
    private static final Long SAFE_LONG = new Long(-1L);
    private static final Float SAFE_FLOAT = new Float(-1.0F);
    private static final Double SAFE_DOUBLE = new Double(-1.0D);
    private static final Boolean SAFE_BOOLEAN = new Boolean(false);
    private static final String SAFE_STRING = new String("");
    private static final Id SAFE_ID = Id.UNSET_ID;
    private static final FormattedText SAFE_FORMATTED_TEXT = new FormattedText();

    /**
     * Shared method for all getters.
     *
     * @param strName attribute name
     * @param eType   expected attribute type
     * @return the attribute value
     * @throws BbAttributeException if the attribute does not exist or has a different type
     */
    protected Object getValue(String strName, BbAttribute.Type eType)
        throws BbAttributeException {
        // Types are compared by reference; each Type is a single static instance because its
        // constructor is private.
        BbAttribute attrib = getBbAttribute(strName);
        if (attrib != null) {
            if (attrib.getType() == eType) {
                // Returns the stored value whether or not IsSet is true. That is null after
                // setValue(), but the old value after reset(), which clears IsSet without clearing
                // values.
                return (attrib.getValue());
            }
            // Types are never converted: an INTEGER attribute read with getLong() throws here.
            throw new BbAttributeException("The requested attribute \"" + strName + "\" can not be retrieved as " + "the specified type. The attribute is of type " + attrib.getType() + " and " + "is being retrieved as type " + eType + ".");
        }
        // A missing name throws rather than returning null, so a null result always means a stored
        // null.
        throw new BbAttributeException("The requested attribute \"" + strName + "\" does not exist.");
    }

    /**
     * Shared method for all value setters.
     *
     * @param strName attribute name
     * @param val     new value
     * @param eType   type of the new value
     * @throws BbAttributeException if the existing attribute has a different type
     */
    protected void setValue(String strName, Object val, BbAttribute.Type eType) throws BbAttributeException {
        // A new name creates the attribute with this type, which marks both the attribute and this
        // collection dirty. Later setters for that name must use the same type.
        BbAttribute attrib = getBbAttribute(strName);
        if (attrib != null) {
            // An attribute's type is fixed once it is created; call removeBbAttribute() first to
            // store another type under the same name.
            if (attrib.getType() != eType) {
                throw new BbAttributeException("The requested attribute \"" + strName + "\" can not be set because " + "the provided value is the wrong type. The attribute is of type " + attrib.getType() + " and " + "the provided value is of type " + eType + ".");
            }
            // Marks the attribute dirty only if the value actually changes.
            attrib.setValue(val);
        } else {
            // Create a new BbAttribute and add it to our Map container.
            _map.put(strName, new BbAttribute(eType, strName, val, this));
        }
    }

    /**
     * Gets the specified attribute value as an Integer. This method will throw an exception if
     * getType() of the BbAttribute does not match BbAttribute.Type.INTEGER.
     *
     * @param strName attribute name
     * @return property value: Integer or null
     */
    public Integer getInteger(String strName) throws BbAttributeException {
        return ((Integer) getValue(strName, BbAttribute.Type.INTEGER));
    }

    /**
     * Gets the specified attribute value as an Integer. This method will throw an exception if
     * getType() of the BbAttribute does not match BbAttribute.Type.INTEGER. This method will not
     * return a null result. Instead it will return SAFE_INTEGER.
     *
     * @param strName attribute name
     * @return property value: Integer.
     */
    public Integer getSafeInteger(String strName) throws BbAttributeException {
        // Only a null value is replaced; a missing name or a wrong type still throws from
        // getInteger().
        Integer val = getInteger(strName);
        if (val == null) {
            // A stored null and a stored -1 both come back as -1, so callers cannot tell them
            // apart.
            return (SAFE_INTEGER);
        }
        return (val);
    }

    /**
     * Sets the specified attribute value as an int. If the attribute does not exist, then
     * the attribute is created.
     *
     * @param strName attribute name
     * @param val     new attribute value: int
     */
    public void setInteger(String strName, int val) throws BbAttributeException {
        setInteger(strName, new Integer(val));
    }

    /**
     * Sets the specified attribute value as an Integer. If the attribute does not exist, then
     * the attribute is created.
     *
     * @param strName attribute name
     * @param val     new attribute value: Integer or null
     */
    public void setInteger(String strName, Integer val)
        throws BbAttributeException {
        setValue(strName, val, BbAttribute.Type.INTEGER);
    }

    /**
     * Gets the specified attribute value as a Long. This method will throw an exception if
     * getType() of the BbAttribute does not match BbAttribute.Type.LONG.
     *
     * @param strName attribute name
     * @return property value: Long or null
     */
    public Long getLong(String strName) throws BbAttributeException {
        return ((Long) getValue(strName, BbAttribute.Type.LONG));
    }

    /**
     * Gets the specified attribute value as a Long. This method will throw an exception if
     * getType() of the BbAttribute does not match BbAttribute.Type.LONG. This method will not
     * return a null result. Instead it will return SAFE_LONG.
     *
     * @param strName attribute name
     * @return property value: Long.
     */
    public Long getSafeLong(String strName) throws BbAttributeException {
        Long val = getLong(strName);
        if (val == null) {
            return (SAFE_LONG);
        }
        return (val);
    }

    /**
     * Sets the specified attribute value as a long. If the attribute does not exist, then
     * the attribute is created.
     *
     * @param strName attribute name
     * @param val     new attribute value: long
     */
    public void setLong(String strName, long val) throws BbAttributeException {
        setLong(strName, new Long(val));
    }

    /**
     * Sets the specified attribute value as a Long. If the attribute does not exist, then
     * the attribute is created.
     *
     * @param strName attribute name
     * @param val     new attribute value: Long or null
     */
    public void setLong(String strName, Long val)
        throws BbAttributeException {
        setValue(strName, val, BbAttribute.Type.LONG);
    }


    /**
     * Gets the specified attribute value as a Float. This method will throw an exception if
     * getType() of the BbAttribute does not match BbAttribute.Type.FLOAT.
     *
     * @param strName attribute name
     * @return property value: Float or null
     */
    public Float getFloat(String strName) throws BbAttributeException {
        return ((Float) getValue(strName, BbAttribute.Type.FLOAT));
    }

    /**
     * Gets the specified attribute value as a Float. This method will throw an exception if
     * getType() of the BbAttribute does not match BbAttribute.Type.FLOAT. This method will not
     * return a null result. Instead it will return SAFE_FLOAT.
     *
     * @param strName attribute name
     * @return property value: Float.
     */
    public Float getSafeFloat(String strName) throws BbAttributeException {
        Float val = getFloat(strName);
        if (val == null) {
            return (SAFE_FLOAT);
        }
        return (val);
    }

    /**
     * Sets the specified attribute value as a float. If the attribute does not exist, then
     * the attribute is created.
     *
     * @param strName attribute name
     * @param val     new attribute value: float
     */
    public void setFloat(String strName, float val) throws BbAttributeException {
        setFloat(strName, new Float(val));
    }

    /**
     * Sets the specified attribute value as a Float. If the attribute does not exist, then
     * the attribute is created.
     *
     * @param strName attribute name
     * @param val     new attribute value: Float or null
     */
    public void setFloat(String strName, Float val)
        throws BbAttributeException {
        setValue(strName, val, BbAttribute.Type.FLOAT);
    }

    /**
     * Gets the specified attribute value as a Double. This method will throw an exception if
     * getType() of the BbAttribute does not match BbAttribute.Type.DOUBLE.
     *
     * @param strName attribute name
     * @return property value: Double or null
     */
    public Double getDouble(String strName) throws BbAttributeException {
        return ((Double) getValue(strName, BbAttribute.Type.DOUBLE));
    }

    /**
     * Gets the specified attribute value as a Double. This method will throw an exception if
     * getType() of the BbAttribute does not match BbAttribute.Type.DOUBLE. This method will not
     * return a null result. Instead it will return SAFE_DOUBLE.
     *
     * @param strName attribute name
     * @return property value: Double.
     */
    public Double getSafeDouble(String strName) throws BbAttributeException {
        Double val = getDouble(strName);
        if (val == null) {
            return (SAFE_DOUBLE);
        }
        return (val);
    }

    /**
     * Sets the specified attribute value as a double. If the attribute does not exist, then
     * the attribute is created.
     *
     * @param strName attribute name
     * @param val     new attribute value: double
     */
    public void setDouble(String strName, double val) throws BbAttributeException {
        setDouble(strName, new Double(val));
    }

    /**
     * Sets the specified attribute value as a Double. If the attribute does not exist, then
     * the attribute is created.
     *
     * @param strName attribute name
     * @param val     new attribute value: Double or null
     */
    public void setDouble(String strName, Double val)
        throws BbAttributeException {
        setValue(strName, val, BbAttribute.Type.DOUBLE);
    }

    /**
     * Gets the specified attribute value as a Boolean. This method will throw an exception if
     * getType() of the BbAttribute does not match BbAttribute.Type.BOOLEAN.
     *
     * @param strName attribute name
     * @return property value: Boolean or null
     */
    public Boolean getBoolean(String strName) throws BbAttributeException {
        return ((Boolean) getValue(strName, BbAttribute.Type.BOOLEAN));
    }

    /**
     * Gets the specified attribute value as a Boolean. This method will throw an exception if
     * getType() of the BbAttribute does not match BbAttribute.Type.BOOLEAN. This method will not
     * return a null result. Instead it will return SAFE_BOOLEAN.
     *
     * @param strName attribute name
     * @return property value: Boolean.
     */
    public Boolean getSafeBoolean(String strName) throws BbAttributeException {
        Boolean val = getBoolean(strName);
        if (val == null) {
            return (SAFE_BOOLEAN);
        }
        return (val);
    }

    /**
     * Sets the specified attribute value as a boolean. If the attribute does not exist, then
     * the attribute is created.
     *
     * @param strName attribute name
     * @param val     new attribute value: boolean
     */
    public void setBoolean(String strName, boolean val) throws BbAttributeException {
        setBoolean(strName, new Boolean(val));
    }

    /**
     * Sets the specified attribute value as a Boolean. If the attribute does not exist, then
     * the attribute is created.
     *
     * @param strName attribute name
     * @param val     new attribute value: Boolean or null
     */
    public void setBoolean(String strName, Boolean val) throws BbAttributeException {
        setValue(strName, val, BbAttribute.Type.BOOLEAN);
    }

    /**
     * Gets the specified attribute value as a String. This method will throw an exception if
     * getType() of the BbAttribute does not match BbAttribute.Type.STRING.
     *
     * @param strName attribute name
     * @return property value: String or null
     */
    public String getString(String strName) throws BbAttributeException {
        return ((String) getValue(strName, BbAttribute.Type.STRING));
    }

    /**
     * Gets the specified attribute value as a String. This method will throw an exception if
     * getType() of the BbAttribute does not match BbAttribute.Type.STRING. This method will not
     * return a null result. Instead it will return SAFE_STRING.
     *
     * @param strName attribute name
     * @return property value: String.
     */
    public String getSafeString(String strName) throws BbAttributeException {
        String val = getString(strName);
        if (val == null) {
            return (SAFE_STRING);
        }
        return (val);
    }

    /**
     * Sets the specified attribute value as a String. If the attribute does not exist, then
     * the attribute is created.
     *
     * @param strName attribute name
     * @param val     new attribute value: String or null
     */
    public void setString(String strName, String val) throws BbAttributeException {
        setValue(strName, val, BbAttribute.Type.STRING);
    }

    /**
     * Gets the specified attribute value as a Calendar. This method will throw an exception if
     * getType() of the BbAttribute does not match BbAttribute.Type.CALENDAR.
     *
     * @param strName attribute name
     * @return attribute value: Calendar or null
     */
    public Calendar getCalendar(String strName) throws BbAttributeException {
        return ((Calendar) getValue(strName, BbAttribute.Type.CALENDAR));
    }

    /**
     * Sets the specified attribute value as a Calendar. If the attribute does not exist, then
     * the attribute is created.
     *
     * @param strName attribute name
     * @param val     new attribute value: Calendar or null
     */
    public void setCalendar(String strName, Calendar val) throws BbAttributeException {
        setValue(strName, val, BbAttribute.Type.CALENDAR);
    }

    /**
     * Gets the specified attribute value as an Object. This method will throw an exception if
     * getType() of the BbAttribute does not match BbAttribute.Type.OBJECT.
     *
     * @param strName attribute name
     * @return attribute value: Object or null
     */
    public Object getObject(String strName) throws BbAttributeException {
        return (getValue(strName, BbAttribute.Type.OBJECT));
    }

    /**
     * Sets the specified attribute value as an Object. If the attribute does not exist, then
     * the attribute is created.
     *
     * @param strName attribute name
     * @param val     new attribute value: Object or null
     */
    public void setObject(String strName, Object val)
        throws BbAttributeException {
        setValue(strName, val, BbAttribute.Type.OBJECT);
    }

    /**
     * Leaves the attribute unset with a null value. The first call creates the attribute if it is
     * missing, so getBbAttribute() below never returns null. If the name already has another type,
     * it throws first.
     */
    public void setObject(String strName)
        throws BbAttributeException {
        setValue(strName, null, BbAttribute.Type.OBJECT);
        // Unsetting marks the attribute dirty if it was set; a read-only attribute throws
        // ImmutableException.
        getBbAttribute(strName).setValue();
    }

    /**
     * Gets the specified attribute value as a Id. This method will throw an exception if
     * getType() of the BbAttribute does not match BbAttribute.Type.ID.
     *
     * @param strName attribute name
     * @return property value: Id or null
     */
    public Id getId(String strName) throws BbAttributeException {
        return ((Id) getValue(strName, BbAttribute.Type.ID));
    }

    /**
     * Gets the specified attribute value as an Id. This method will throw an exception if
     * getType() of the BbAttribute does not match BbAttribute.Type.ID. This method will not
     * return a null result. Instead it will return SAFE_ID.
     *
     * @param strName attribute name
     * @return property value: Id.
     */
    public Id getSafeId(String strName) throws BbAttributeException {
        Id val = getId(strName);
        if (val == null) {
            return (SAFE_ID);
        }
        return (val);
    }

    /**
     * Sets the specified attribute value as an Id. If the attribute does not exist, then
     * the attribute is created.
     *
     * @param strName attribute name
     * @param val     new attribute value: Id or null
     */
    public void setId(String strName, Id val) throws BbAttributeException {
        setValue(strName, val, BbAttribute.Type.ID);
    }

    /**
     * Gets the specified attribute value as a BbEnum. This method will throw an exception if
     * getType() of the BbAttribute does not match BbAttribute.Type.BBENUM.
     *
     * @param strName attribute name
     * @return property value: BbEnum or null
     */
    public BbEnum getBbEnum(String strName) throws BbAttributeException {
        return ((BbEnum) getValue(strName, BbAttribute.Type.BBENUM));
    }

    /**
     * Sets the specified attribute value as a BbEnum. If the attribute does not exist, then
     * the attribute is created.
     *
     * @param strName attribute name
     * @param val     new attribute value: BbEnum or null
     */
    public void setBbEnum(String strName, BbEnum val) throws BbAttributeException {
        setValue(strName, val, BbAttribute.Type.BBENUM);
    }

    /**
     * Gets the specified attribute value as a FormattedText. This method will throw an
     * exception if
     * getType() of the BbAttribute does not match BbAttribute.Type.FORMATTEDTEXT.
     *
     * @param strName attribute name
     * @return property value: FormattedText or null
     */
    public FormattedText getFormattedText(String strName)
        throws BbAttributeException {
        return ((FormattedText) getValue(strName, BbAttribute.Type.FORMATTEDTEXT));
    }

    /**
     * Gets the specified attribute value as a FormattedText. This method will throw an
     * exception if
     * getType() of the BbAttribute does not match BbAttribute.Type.FORMATTEDTEXT. This method
     * will not
     * return a null result. Instead it will return SAFE_FORMATTED_TEXT.
     *
     * @param strName attribute name
     * @return property value: FormattedText.
     */
    public FormattedText getSafeFormattedText(String strName)
        throws BbAttributeException {
        FormattedText val = getFormattedText(strName);
        if (val == null) {
            // Every caller receives the same SAFE_FORMATTED_TEXT instance.
            return (SAFE_FORMATTED_TEXT);
        }
        return (val);
    }

    /**
     * Sets the specified attribute value as a FormattedText. If the attribute does not exist,
     * then
     * the attribute is created.
     *
     * @param strName attribute name
     * @param val     new attribute value: FormattedText or null
     */
    public void setFormattedText(String strName, FormattedText val)
        throws BbAttributeException {
        setValue(strName, val, BbAttribute.Type.FORMATTEDTEXT);
    }

    /**
     * Gets the specified attribute value as a IBbObject. This method will throw an exception if
     * getType() of the BbAttribute does not match BbAttribute.Type.BBOBJECT.
     *
     * @param strName attribute name
     * @return attribute value: IBbObject or null
     */
    public IBbObject getBbObject(String strName) throws BbAttributeException {
        return ((IBbObject) getValue(strName, BbAttribute.Type.BBOBJECT));
    }

    /**
     * Sets the specified attribute value as a IBbObject. If the attribute does not exist, then
     * the attribute is created.
     *
     * @param strName attribute name
     * @param val     new attribute value: IBbObject or null
     */
    public void setBbObject(String strName, IBbObject val) throws BbAttributeException {
        setValue(strName, val, BbAttribute.Type.BBOBJECT);
    }

    /**
     * Same as setObject(String), but for BBOBJECT attributes.
     */
    public void setBbObject(String strName) throws BbAttributeException {
        setValue(strName, null, BbAttribute.Type.BBOBJECT);
        getBbAttribute(strName).setValue();
    }


    /**
     * Adds an attribute to the attribute collection. If the name is the same as an existing
     * attribute name, then the existing attribute is not replaced.
     *
     * @param theAttrib new attribute to add to the collection.
     */
    public void addBbAttribute(BbAttribute theAttrib) {
        // A duplicate name is ignored and IsDirty stays unchanged. The added attribute keeps its
        // own parent, so its later dirty changes go to that parent, not to this collection.
        if (!_map.containsKey(theAttrib.getName())) {
            _map.put(theAttrib.getName(), theAttrib);
            setIsDirty(true);
        }
    }

    /**
     * Removes an attribute from the attribute collection. If an existing attribute with the
     * specified name
     * doesn't exist, then the collection is not modified.
     *
     * @param strName attribute to remove from the collection.
     */
    public void removeBbAttribute(String strName) {
        // Removal does not change this collection's IsDirty.
        BbAttribute attrib = getBbAttribute(strName);
        if (attrib == null) {
            return;
        }
        _map.remove(strName);
    }

    /**
     * Gets an attribute from the attribute collection.
     *
     * @param strName name of attribute from the collection.
     * @return attribute or null if it does not exist
     */
    public BbAttribute getBbAttribute(String strName) {
        return ((BbAttribute) _map.get(strName));
    }

    public boolean getIsDirty() {
        return _bIsDirty;
    }

    /**
     * Only false cascades. Cascading true would recurse without end, because each child's
     * setIsDirty(true) calls back into this method.
     */
    public void setIsDirty(boolean bIsDirty) {
        _bIsDirty = bIsDirty;
        if (!bIsDirty) {
            // Unset IsDirty for all of the collections children attributes.
            Iterator itr = _map.values().iterator();
            while (itr.hasNext()) {
                ((BbAttribute) itr.next()).setIsDirty(false);
            }
        }
    }

    /**
     * Method setIsDirtyCascading
     * <p/>
     * Sets the IsDirty value and cascades it to every BbAttribute via BbAttribute.setIsDirty().
     *
     * @param bIsDirty the new IsDirty value
     */
    public void setIsDirtyCascading(boolean bIsDirty) {
        // With true, each child's setIsDirty(true) calls back into setIsDirty(true), which does
        // not cascade, so the loop ends.
        _bIsDirty = bIsDirty;

        Iterator itr = _map.values().iterator();
        while (itr.hasNext()) {
            ((BbAttribute) itr.next()).setIsDirty(bIsDirty);
        }
    }

    /**
     * Method setIsSetCascading
     * <p/>
     * A cascading method similar to the one for setIsDirty(). We do not implement a setIsSet()
     * because there is no parental IsSet concept.
     *
     * @param bIsSet the IsSet value applied to every attribute
     */
    public void setIsSetCascading(boolean bIsSet) {
        // Touches only IsSet; values and dirty flags stay. With true, an attribute that was unset
        // becomes set with its current value, null after setValue().
        Iterator itr = _map.values().iterator();
        while (itr.hasNext()) {
            ((BbAttribute) itr.next()).setIsSet(bIsSet);
        }
    }

    /**
     * Clears the dirty and set flags but keeps the values. The next assignment to any attribute
     * therefore marks it dirty, even if it equals the kept value.
     */
    public void reset() {
        _bIsDirty = false;
        Iterator itr = _map.values().iterator();
        while (itr.hasNext()) {
            BbAttribute attrib = (BbAttribute) itr.next();
            attrib.setIsDirty(false);
            attrib.setIsSet(false);
        }
    }

    /**
     * Returns a new list of the attributes in the order they were added.
     */
    public List getBbAttributeList() {
        // The list is a copy, but the BbAttribute objects in it are the same instances.
        return new ArrayList(_map.values());
    }

    /**
     * Return a copy of the <i>this</i> instance holding new attributes with the same names, types and values.
     *
     * @return A copy of the <i>this</i> instance.
     */
    public Object clone() {
        // The clone's attributes are all new, set and dirty, and the clone itself is dirty.
        // Read-only flags and unset states are not copied. Values are shared by reference, so one
        // Calendar instance serves both copies.
        BbAttributes bbAtts = new BbAttributes();
        Iterator itr = _map.values().iterator();
        while (itr.hasNext()) {
            BbAttribute bbAtt = (BbAttribute) itr.next();
            bbAtts.setValue(bbAtt.getName(), bbAtt.getValue(), bbAtt.getType());
        }

        return bbAtts;
    }
}
