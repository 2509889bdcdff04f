package blackboard.data.qti.results;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This element is used to store the information that when the result is 
 * transformed into MATML, this information should be inserted into the Extension 
 * field of each item result using the extension feature of MATML.
 */
public class ExtensionItemResult {


  public ExtensionItemResult() {
    // Created here and never replaced. Only ExtensionItemResultElement values can enter through
    // these methods, which keeps the casts below valid.
    _elements = new ArrayList();
  }

  public void addElement(ExtensionItemResultElement element) {
    _elements.add(element);
  }

  public ExtensionItemResultElement removeElement(int i) {
    return (ExtensionItemResultElement)_elements.remove(i);
  }

  public void addElement(int i, ExtensionItemResultElement element) {
    // The index must be in 0..getElementCount() inclusive.
    _elements.add(i, element);
  }

  public ExtensionItemResultElement getElement(int i) {
    return (ExtensionItemResultElement)_elements.get(i);
  }

  public ExtensionItemResultElement setElement(int i, ExtensionItemResultElement element) {
    return (ExtensionItemResultElement)_elements.set(i, element);
  }

  public int getElementCount() {
    return _elements.size();
  }

  public void setElements(ExtensionItemResultElement[] elements) {
    // Clears first, so a null array empties the list and then throws NullPointerException.
    _elements.clear();
    _elements.addAll(Arrays.asList(elements));
  }

  public ExtensionItemResultElement[] getElements() {
    // Returns a fresh array. An empty list gives a zero-length array.
    return (ExtensionItemResultElement[])_elements.toArray(new ExtensionItemResultElement[_elements.size()]);
  }



  private List _elements = null;
}
