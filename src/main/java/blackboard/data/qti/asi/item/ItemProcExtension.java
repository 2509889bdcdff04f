/*
 * Holds an ordered list of extension elements, which Item stores through setExtension. Elements
 * can be added, read, replaced and removed by position, and copied in or out as a whole.
 */
package blackboard.data.qti.asi.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemProcExtension
{
    /**
     * Created at field initialization, so the list exists even though the class declares no
     * constructor.
     */
    private List _elements = new ArrayList();

    public void addElement(final ItemProcExtensionElement element )
    {
        _elements.add(element);
    }

    public ItemProcExtensionElement removeElement(final int index)
    {
        return (ItemProcExtensionElement)_elements.remove(index);
    }

    public void addElement( final int index, final ItemProcExtensionElement element)
    {
        _elements.add(index, element);
    }

    public ItemProcExtensionElement getElement(final int index)
    {
        return (ItemProcExtensionElement)_elements.get(index);
    }

    public ItemProcExtensionElement setElement(final int index, final ItemProcExtensionElement element)
    {
        return (ItemProcExtensionElement)_elements.set(index, element);
    }

    public int getElementCount()
    {
        return _elements.size();
    }

    public void setElements( final ItemProcExtensionElement[] elements)
    {
        _elements.clear();
        // Cleared first; a null array leaves the list empty when Arrays.asList throws
        // NullPointerException.
        _elements.addAll(Arrays.asList(elements));
    }

    public ItemProcExtensionElement[] getElements()
    {
        // Sized from the list, so toArray fills and returns this new array.
        return (ItemProcExtensionElement[])_elements.toArray( new ItemProcExtensionElement[_elements.size()]);
    }

}
