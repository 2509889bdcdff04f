package blackboard.servlet.data;

/**
 * This class provides a convenience method for constructing a label value tuple
 * as well as an isSelected field.
 *
 */
public class LabelValueBean {
    // the label
    protected String label = null;

    /**
     * The label
     *
     * @return label
     */
    public String getLabel() {
        return label;
    }

    public void setLabel(String val) {
        label = val;
    }
    // the value
    protected String value = null;

    /**
     * The value
     *
     * @return value
     */
    public String getValue() {
        return value;
    }

    /**
     * Stores val.toString(), so a null value throws NullPointerException.
     */
    public void setValue(Object val) {
        value = val.toString();
    }
    // isSelected flag
    protected boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean val) {
        isSelected = val;
    }
    // getIsSelected and setIsSelected accessors
    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean val) {
        isSelected = val;
    }

    /**
     * Instantiate a new label value tuple.
     *
     * @param label Value to be displayed to the user
     * @param value Value to be returned to the server
     */
    public LabelValueBean(String label, Object value) {
        // The value is stored as its toString and must not be null.
        this.label = label;
        this.value = value.toString();
    }

    public LabelValueBean() {
    }

    /**
     * As the two-argument constructor, plus the initial selected flag.
     */
    public LabelValueBean(String label, Object value, boolean isSelected) {
        this.label = label;
        this.value = value.toString();
        this.isSelected = isSelected;
    }

    /**
     * Return a String representation of this object.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("LabelValueBean[");
        sb.append(label);
        sb.append(", ");
        sb.append(value);
        sb.append(", ");
        sb.append(isSelected);
        sb.append("]");
        return (sb.toString());

    }
}
