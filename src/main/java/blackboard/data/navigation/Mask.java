/*
 * Wraps an int whose bits are flags tested and changed by the constants below. SYSTEM and
 * NAVITEM_COURSE share bit 1, and COURSE and NAVITEM_ORG share bit 2.
 */
package blackboard.data.navigation;

/*
 * A bit mask of flags used by NavigationApplication.
 */
public class Mask {

    // some defined masks
    public static final int SYSTEM = 1;
    public static final int COURSE = 1 << 1;
    public static final int ORG = 1 << 2;

    // navigation item masks
    public static final int NAVITEM_COURSE = 1;
    public static final int NAVITEM_ORG = 1 << 1;

    public static final int NONE = 0;
    /**
     * -1 has every bit set, so any getValue call returns true.
     */
    public static final int ALL = -1;
    private int _value = 0;

    public Mask( int val) {
        _value = val;
    }


    public Mask() {
        this(0);
    }


    public boolean getValue( int type) {
        // True if any bit of type is set. Example: value 6 (COURSE|ORG) gives true for COURSE and
        // false for SYSTEM.
        return (_value & type) != 0;
    }


    public void setValue( int type,
                         boolean set) {
        if (set) {
            _value |= type;
        } else {
            _value &= ~ type;
        }
    }


    public int getMaskValue() {
        return _value;
    }
}
