package blackboard.data;

import blackboard.base.BbEnum;
import blackboard.base.FormattedText;
import blackboard.persist.Id;

import java.util.Calendar;

/**
 * A BbAttribute represents one named, typed value of a BbObject's persistable state.
 * <p/>
 * Besides its name, type and value, each BbAttribute tracks:
 * <p/>
 * 1. IsDirty (whether the value has changed)
 * <p/>
 * 2. IsSet (whether the attribute has a value)
 * <p/>
 * 3. ReadOnly (whether the value can be unset)
 * <p/>
 * Each BbAttribute belongs to a parent BbAttributes instance, which is marked dirty whenever the attribute becomes
 * dirty.
 */
public class BbAttribute {
    private String _strName = null;
    private Object _value = null;
    private Type _eType = Type.DEFAULT;
    private BbAttributes _parent = null;

    private boolean _bIsDirty = false;
    private boolean _bIsSet = false;
    private boolean _bIsReadOnly = false;

    /**
     * The overload, and so the Type, is chosen from the static type of val at compile time. A
     * String held in an Object variable is stored as Type.OBJECT.
     */
    protected BbAttribute(String strName, Integer val, BbAttributes parent) {
        this(Type.INTEGER, strName, val, parent);
    }

    protected BbAttribute(String strName, Long val, BbAttributes parent) {
        this(Type.LONG, strName, val, parent);
    }

    protected BbAttribute(String strName, Float val, BbAttributes parent) {
        this(Type.FLOAT, strName, val, parent);
    }

    protected BbAttribute(String strName, Double val, BbAttributes parent) {
        this(Type.DOUBLE, strName, val, parent);
    }

    protected BbAttribute(String strName, Boolean val, BbAttributes parent) {
        this(Type.BOOLEAN, strName, val, parent);
    }

    protected BbAttribute(String strName, String val, BbAttributes parent) {
        this(Type.STRING, strName, val, parent);
    }

    protected BbAttribute(String strName, Calendar val, BbAttributes parent) {
        this(Type.CALENDAR, strName, val, parent);
    }

    protected BbAttribute(String strName, Object val, BbAttributes parent) {
        this(Type.OBJECT, strName, val, parent);
    }

    protected BbAttribute(String strName, Id val, BbAttributes parent) {
        this(Type.ID, strName, val, parent);
    }

    protected BbAttribute(String strName, BbEnum val, BbAttributes parent) {
        this(Type.BBENUM, strName, val, parent);
    }

    protected BbAttribute(String strName, FormattedText val, BbAttributes parent) {
        this(Type.FORMATTEDTEXT, strName, val, parent);
    }

    protected BbAttribute(String strName, IBbObject val, BbAttributes parent) {
        this(Type.BBOBJECT, strName, val, parent);
    }

    /**
     * _parent must be assigned before setIsDirty(true), which calls _parent.setIsDirty(true); a
     * null parent throws NullPointerException. New attributes always start set and dirty.
     */
    protected BbAttribute(Type eType, String strName, Object val, BbAttributes parent) {
        _eType = eType;
        _strName = strName;
        _value = val;
        _parent = parent;
        setIsDirty(true);
        setIsSet(true);
    }

    /**
     * Returns the name of the attribute.
     *
     * @return the attribute name.
     */
    public String getName() {
        return _strName;
    }

    /**
     * Returns the type of the attribute.
     *
     * @return the attribute type.
     */
    public Type getType() {
        return _eType;
    }

    /**
     * Returns whether or not the attribute is read-only.
     *
     * @return get value of read-only field.
     */
    public boolean getIsReadOnly() {
        return _bIsReadOnly;
    }

    /**
     * Sets whether or not the attribute is read-only.
     *
     * @param isReadOnly new value for read-only field.
     */
    public void setIsReadOnly(boolean isReadOnly) {
        // Only the no-argument setValue() checks this flag.
        _bIsReadOnly = isReadOnly;
    }

    /**
     * Returns the encapsulated scalar value.
     *
     * @return get value of value field.
     */
    public Object getValue() {
        return _value;
    }

    /**
     * Unset the encapsulated scalar value. IsSet will be set to false.
     *
     * @throws ImmutableException if IsReadOnly == true
     */
    protected void setValue() {
        // Checked before the IsSet test, so unsetting a read-only attribute throws even when it is
        // already unset.
        if (getIsReadOnly()) {
            throw new ImmutableException();
        }

        // Unsetting an attribute that is already unset changes nothing and does not mark it dirty.
        if (getIsSet()) {
            _value = null;
            setIsSet(false);
            setIsDirty(true);
        }
    }

    /**
     * Sets the encapsulated scalar value. IsSet will be set to true; IsDirty is set only when the value changes.
     *
     * @param val new value for value field.
     */
    protected void setValue(Object val) {
        // After an unset or reset, any assignment counts as a change, even of the old value or of
        // null.
        if (!getIsSet()) {
            _value = val;
            setIsSet(true);
            setIsDirty(true);
        } else {
            // only mark dirty when the new value differs from the current one
            if (_value == null && val == null) {
                return;
            } else if (_value == null && val != null || _value != null && val == null) {
                _value = val;
                setIsDirty(true);
                return;
            }
            try {
                // The identity check skips equals() for the same instance. For distinct instances
                // equals() decides, so storing a second Integer 5 over 5 does not mark the
                // attribute dirty.
                if (_value == val || _value.equals(val)) {
                    return;
                }
            } catch (Exception ex) {
                // a failing equals() is treated as a change
            }
            _value = val;
            setIsDirty(true);
        }
    }

    public boolean getIsSet() {
        return _bIsSet;
    }

    protected void setIsSet(boolean bIsSet) {
        _bIsSet = bIsSet;
    }

    /**
     * Returns the IsDirty state of the attribute.
     *
     * @return the IsDirty value.
     */
    public boolean getIsDirty() {
        return _bIsDirty;
    }

    /**
     * Sets the IsDirty state of the attribute. Marking it dirty also marks the parent dirty.
     *
     * @param bIsDirty the new IsDirty value.
     */
    public void setIsDirty(boolean bIsDirty) {
        // Only true propagates; clearing this attribute leaves the parent's IsDirty as it is.
        _bIsDirty = bIsDirty;
        if (bIsDirty) {
            _parent.setIsDirty(true);
        }
    }

    /**
     * Debug output of the attribute name and value.
     *
     * @return string representation of name and value.
     */
    public String toString() {
        if (!getIsSet()) {
            return (getName() + ": " + "{UNSET VALUE}");
        } else if (getType() == Type.CALENDAR) {
            // Calendar values print as their Date, not through the Calendar's own toString.
            return (getName() + ": " + (getValue() == null ? null : ((Calendar) getValue()).getTime()));
        } else if (getType() == Type.BBOBJECT) {
            // BbObject values print only their own toString, without the attribute name.
            return getValue() == null ? getName() + ": " + null : getValue().toString();
        } else {
            return (getName() + ": " + getValue());
        }
    }

    /**
     * An enumerated type describing the valid attribute types.
     */
    public static final class Type extends BbEnum {
        public static final Type INTEGER = new Type("INTEGER");
        public static final Type LONG = new Type("LONG");
        public static final Type FLOAT = new Type("FLOAT");
        public static final Type DOUBLE = new Type("DOUBLE");
        public static final Type BOOLEAN = new Type("BOOLEAN");
        public static final Type STRING = new Type("STRING");
        public static final Type CALENDAR = new Type("CALENDAR");
        public static final Type OBJECT = new Type("OBJECT");
        public static final Type ID = new Type("ID");
        public static final Type BBENUM = new Type("BBENUM");
        public static final Type FORMATTEDTEXT = new Type("FORMATTEDTEXT");
        public static final Type BBOBJECT = new Type("BBOBJECT");

        /**
         * Matches the field default of BbAttribute._eType.
         */
        public static final Type DEFAULT = (Type) defineDefault(Type.OBJECT);

        private Type(String enumFieldName) {
            super(enumFieldName);
        }

        public static Type[] getValues() {
            return (Type[]) BbEnum.getValues(Type.class);
        }

        /**
         * Declared to throw IllegalArgumentException for an unrecognised string.
         */
        public static Type fromExternalString(String externalString) throws IllegalArgumentException {
            return (Type) BbEnum.fromExternalString(externalString, Type.class);
        }
    }
}
