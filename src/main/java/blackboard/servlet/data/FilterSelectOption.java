/*
 * One choice in a Filter dropdown: a name written as the option's submitted value, a display
 * value, and a selected flag.
 */
package blackboard.servlet.data;

public class FilterSelectOption implements Comparable {

    private String _name;
    private String _value;
    private boolean _selected;

    public FilterSelectOption( String name, String value, boolean selected  ) {
        _selected = selected;
        _name = name;
        _value = value;
    }

    public String getName() {
        return _name;
    }

    public String getValue() {
        return _value;
    }

    public boolean isSelected() {
        return _selected;
    }
    /**
     * Options with the same name are equal
     *
     * @param obj Object
     * @return boolean
     */
    public boolean equals(Object obj) {
        if( obj instanceof FilterSelectOption ) {
            FilterSelectOption option = (FilterSelectOption)obj;
            if( option.getName().equals( _name ) )
                return true;
        }
        return false;
    }

    /**
     * <option's are sorted alphabetically by value
     *
     * @param obj Object
     */
    public int compareTo( Object obj ) {
        // Casting throws ClassCastException for any other type. Ordering is case-sensitive String
        // order, e.g. Zoo sorts before apple because uppercase letters come first.
        FilterSelectOption option = (FilterSelectOption)obj;
        return getValue().compareTo(option.getValue());
    }

}
