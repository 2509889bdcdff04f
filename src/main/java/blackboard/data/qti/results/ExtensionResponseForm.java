package blackboard.data.qti.results;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This element is used to store the information that when the result is 
 * transformed into MATML, this information should be inserted into the Extension 
 * field of each response using the extension feature of MATML.
 */
public class ExtensionResponseForm {


  public ExtensionResponseForm() {
    // Created here and never replaced. Only ExtensionResponseFormElement values can be added,
    // which keeps the casts below valid.
    _elements = new ArrayList();
  }

  public void addElement(ExtensionResponseFormElement element) {
    _elements.add(element);
  }

  public ExtensionResponseFormElement removeElement(int i) {
    return (ExtensionResponseFormElement)_elements.remove(i);
  }

  public void addElement(int i, ExtensionResponseFormElement element) {
    // The index must be in 0..getElementCount() inclusive.
    _elements.add(i, element);
  }

  public ExtensionResponseFormElement getElement(int i) {
    return (ExtensionResponseFormElement)_elements.get(i);
  }

  public ExtensionResponseFormElement setElement(int i, ExtensionResponseFormElement element) {
    return (ExtensionResponseFormElement)_elements.set(i, element);
  }

  public int getElementCount() {
    return _elements.size();
  }

  public void setElements(ExtensionResponseFormElement[] elements) {
    // Clears first, so a null array empties the list and then throws NullPointerException.
    _elements.clear();
    _elements.addAll(Arrays.asList(elements));
  }

  public ExtensionResponseFormElement[] getElements() {
    // Returns a fresh array. An empty list gives a zero-length array.
    return (ExtensionResponseFormElement[])_elements.toArray(new ExtensionResponseFormElement[_elements.size()]);
  }



  private List _elements = null;
}
