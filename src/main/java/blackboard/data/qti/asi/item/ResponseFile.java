/*
 * File-response element carried inside a ResponseExtension. It mirrors Response's identifier,
 * ordered material list, cardinality and timing, but its rendering is a RenderExtension. It reuses
 * Response.Cardinality and Response.Timing, starts each at DEFAULT and refuses null. Through its
 * own loadClass it caches the enum Class objects in its own static fields, apart from Response's.
 */
package blackboard.data.qti.asi.item;

import blackboard.base.BbEnum;
import blackboard.data.qti.asi.common.Material;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResponseFile
  implements ResponseExtensionElement
{

  /**
   * Starting both enum settings at DEFAULT keeps the AsString getters from failing on a fresh
   * object.
   */
  public ResponseFile()
  {
    _ident = null;
    _materials = null;
    _render = null;
    _cardinality = Response.Cardinality.DEFAULT;
    _timing = Response.Timing.DEFAULT;
    _materials = new ArrayList();
  }

  public String getIdent()
  {
    return _ident;
  }

  public void setIdent(String ident)
  {
    _ident = ident;
  }

  public Response.Cardinality getCardinality()
  {
    return _cardinality;
  }

  public String getCardinalityAsString()
  {
    return _cardinality.toFieldName();
  }

  public void setCardinality(Response.Cardinality cardinality)
    throws IllegalArgumentException
  {
    if(null == cardinality)
    {
      throw new IllegalArgumentException("The cardinality attribute may not be null.");
    } else
    {
      _cardinality = cardinality;
      return;
    }
  }

  /**
   * Trims and then resolves through BbEnum with the Response$Cardinality class, so " Ordered "
   * becomes ORDERED; a null argument fails in trim with NullPointerException.
   */
  public void setCardinalityAsString(String cardinality)
  {
    _cardinality = (Response.Cardinality)Response.Cardinality.fromFieldName(cardinality.trim(), cardinalityClass != null ? cardinalityClass : (cardinalityClass = loadClass("blackboard.data.qti.asi.item.Response$Cardinality")));
  }

  public Response.Timing getTiming()
  {
    return _timing;
  }

  public String getTimingAsString()
  {
    return _timing.toFieldName();
  }

  public void setTiming(Response.Timing timing)
    throws IllegalArgumentException
  {
    if(null == timing)
    {
      throw new IllegalArgumentException("The timing attribute may not be null.");
    } else
    {
      _timing = timing;
      return;
    }
  }

  public void setTimingAsString(String timing)
  {
    _timing = (Response.Timing)Response.Timing.fromFieldName(timing.trim(), timingClass != null ? timingClass : (timingClass = loadClass("blackboard.data.qti.asi.item.Response$Timing")));
  }

  public RenderExtension getRendering()
  {
    return _render;
  }

  public void setRendering(RenderExtension render)
  {
    _render = render;
  }

  /**
   * Index-based methods delegate to the list and throw IndexOutOfBoundsException for an index out
   * of range; insert also accepts the current count.
   */
  public void addMaterial(int index, Material material)
  {
    _materials.add(index, material);
  }

  public void addMaterial(Material material)
  {
    _materials.add(material);
  }

  public Material getMaterial(int index)
  {
    return (Material)_materials.get(index);
  }

  public Material setMaterial(int index, Material material)
  {
    return (Material)_materials.set(index, material);
  }

  public Material removeMaterial(int index)
  {
    return (Material)_materials.remove(index);
  }

  public int getMaterialCount()
  {
    return _materials.size();
  }

  public Material[] getMaterials()
  {
    Material temp[] = new Material[getMaterialCount()];
    return (Material[])_materials.toArray(temp);
  }

  /**
   * Clears first, then copies the array's entries in order; a null array throws after the old
   * materials are removed.
   */
  public void setMaterials(Material materials[])
  {
    _materials.clear();
    _materials.addAll(Arrays.asList(materials));
  }

  private String _ident;
  private List _materials;
  private RenderExtension _render;
  private Response.Cardinality _cardinality;
  private Response.Timing _timing;
  static Class cardinalityClass;
  static Class timingClass;

  /**
   * Rewraps ClassNotFoundException as the unchecked NoClassDefFoundError, so the string setters
   * declare no checked exception.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

}
