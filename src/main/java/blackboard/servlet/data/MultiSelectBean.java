/*
 * Holds a label, a value and a selected flag for one entry of a multi-select list, each set and
 * read through plain accessors.
 */
package blackboard.servlet.data;

/**
 * Encapsulate a multi-selectable list element and all its required properties.
 */
public class MultiSelectBean
{
  public void setLabel (String label)
  {
    _label = label;
  }

  public String getLabel () { return _label; }

  public void setValue (String value)
  {
    _value = value;
  }

  public String getValue() { return _value; }

  public void setIsSelected(boolean selected)
  {
    _isSelected = selected;
  }

  /**
   * Returns the flag set by setIsSelected; false until set.
   */
  public boolean IsSelected()
  { return _isSelected; }

  protected String _label;
  protected String _value;
  protected boolean _isSelected;

}
