/*
 * Groups material elements such as MatText and MatVideo into one labelled unit, with a second
 * ordered list of AlternativeMaterial entries. Both lists are ArrayLists behind index-based add,
 * get, set and remove methods, so a bad index raises IndexOutOfBoundsException and inserting at an
 * index shifts later entries. It is both a MaterialFlowStructure and a ResponseFlowStructure, so
 * it can sit inside a MaterialFlowBlock or wherever response flow entries are expected.
 */
package blackboard.data.qti.asi.common;

import blackboard.data.qti.asi.item.ResponseFlowStructure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Material implements MaterialFlowStructure, ResponseFlowStructure
{
  public Material ()
  {
    _elements = new ArrayList ();
    _altMaterials = new ArrayList ();
  }

  public String getLabel ()
  {
    return _label;
  }

  public void setLabel (String label)
  {
    _label = label;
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

  /**
   * Returns the element that was replaced at that index.
   */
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

  /**
   * Copies into a new array sized to the current count, so changing the returned array does not
   * touch the list.
   */
  public MaterialElement[] getElements ()
  {
    MaterialElement[] array = new MaterialElement[getElementCount ()];
    return (MaterialElement[])_elements.toArray (array);
  }

  /**
   * Replaces the whole list; a null array leaves the list cleared and then throws
   * NullPointerException from Arrays.asList.
   */
  public void setElements (MaterialElement[] array)
  {
    _elements.clear ();
    _elements.addAll (Arrays.asList (array));
  }

  public void addAlternative (int index, AlternativeMaterial altMaterial)
  {
    _altMaterials.add (index, altMaterial);
  }

  public void addAlternative (AlternativeMaterial altMaterial)
  {
    _altMaterials.add (altMaterial);
  }

  public AlternativeMaterial getAlternative (int index)
  {
    return (AlternativeMaterial)_altMaterials.get (index);
  }

  public AlternativeMaterial setAlternative (int index, AlternativeMaterial altMaterial)
  {
    return (AlternativeMaterial)_altMaterials.set (index, altMaterial);
  }

  public AlternativeMaterial removeAlternative (int index)
  {
    return (AlternativeMaterial)_altMaterials.remove (index);
  }

  public int getAlternativeCount ()
  {
    return _altMaterials.size ();
  }

  public AlternativeMaterial[] getAlternatives ()
  {
    AlternativeMaterial[] array = new AlternativeMaterial[getAlternativeCount ()];
    return (AlternativeMaterial[])_altMaterials.toArray (array);
  }

  /**
   * Same replace-all rule as setElements, applied to the alternatives.
   */
  public void setAlternatives (AlternativeMaterial[] array)
  {
    _altMaterials.clear ();
    _altMaterials.addAll (Arrays.asList (array));
  }

  private String _label = null;
  private List _elements = null;
  private List _altMaterials = null;
}
