/*
 * Models a QTI alternate_material element: an optional xml:lang attribute plus an ordered list of
 * MaterialElement children, which the constructor creates empty. The list is managed through
 * indexed add, get, set and remove, a count, an array copy and a replace-all setter, all
 * delegating to ArrayList.
 */
package blackboard.data.qti.asi.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlternativeMaterial
{
/*
 * <!ELEMENT alternate_material (mattext | matemtext | matimage | matbreak)+>
 * <!ATTLIST alternate_material
 *    xml:lang               CDATA                #IMPLIED
 * >
 *
 */
    private String _xmlLang                = null;  // attribute
    private List _elements               = null;
    
    
    public AlternativeMaterial() {
        super();
        _elements = new ArrayList();
    }
    
    
    public String getXmlLang() { return _xmlLang; }
    
    public void setXmlLang(String xmlLang) { _xmlLang = xmlLang; }
    
    /**
     * Index bounds follow ArrayList. Insertion accepts 0 through the count; get, set and remove
     * accept 0 through the count minus one.
     */
    public void addElement(int i, MaterialElement element) { _elements.add(i, element); }
    
    public void addElement(MaterialElement element) { _elements.add(element); }
    
    public MaterialElement getElement(int i)
    { return (MaterialElement)_elements.get(i); }
    
    public MaterialElement setElement(int i, MaterialElement element)
    { return (MaterialElement)_elements.set(i, element); }
    
    public MaterialElement removeElement(int i)
    { return (MaterialElement)_elements.remove(i); }
    
    public int getElementCount() { return _elements.size(); }
    
    public MaterialElement[] getElements()
    {
        MaterialElement[] elements = new MaterialElement[getElementCount()];
        return (MaterialElement[])_elements.toArray(elements);
    }
    
    /**
     * The list is cleared before copying, so a null array leaves it empty when Arrays.asList
     * throws.
     */
    public void setElements(MaterialElement[] elements)
    {
        _elements.clear();
        _elements.addAll(Arrays.asList(elements));
    }
}
