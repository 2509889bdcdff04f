/*
 * Keeps an ordered list of MaterialElements, such as MatText or MatVideo, behind index-based
 * accessors; it is like the element list of Material without a label or alternatives.
 */
package blackboard.data.qti.asi.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReferenceContainer
{
  public ReferenceContainer ()
  {
    _elements = new ArrayList ();
  }

  public void addElement (int index, MaterialElement element)
  {
    _elements.add (index, element);
  }

  public void addElement (MaterialElement element)
  {
    _elements.add (element);
  }

  public MaterialElement getElement (int index)
  {
    return (MaterialElement)_elements.get (index);
  }

  public MaterialElement setElement (int index, MaterialElement element)
  {
    return (MaterialElement)_elements.set (index, element);
  }

  public MaterialElement removeElement (int index)
  {
    return (MaterialElement)_elements.remove (index);
  }

  public int getElementCount ()
  {
    return _elements.size ();
  }

  public MaterialElement[] getElements ()
  {
    MaterialElement[] array = new MaterialElement[getElementCount ()];
    return (MaterialElement[])_elements.toArray (array);
  }

  public void setElements (MaterialElement[] array)
  {
    // Clears first, so a null array leaves the container empty before Arrays.asList throws
    // NullPointerException.
    _elements.clear ();
    _elements.addAll (Arrays.asList (array));
  }

  private List _elements = null;
}
