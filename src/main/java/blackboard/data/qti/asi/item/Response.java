/*
 * Abstract base for a response element: it keeps an identifier, a rendering, an ordered list of
 * materials, and cardinality and timing settings that start at their DEFAULT constants and reject
 * null. Subclasses supply only the response type; ResponseGrp, for example, answers GRP. The
 * nested BbEnum types define the allowed values. Each string setter trims the text and resolves it
 * through BbEnum, using a Class object that loadClass fetches on first use and caches in a static
 * field. Response, ResponseExtension and ResponseFlowBlock all implement ResponseFlowStructure, so
 * they can sit in one flow list.
 */
package blackboard.data.qti.asi.item;

import blackboard.base.BbEnum;
import blackboard.data.qti.asi.common.Material;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Response
  implements ResponseFlowStructure
{

  /**
   * Both enum settings start at DEFAULT, so their AsString getters work before any setter runs;
   * ident and render stay null until set.
   */
  public Response()
  {
    _ident = null;
    _render = null;
    _materials = null;
    _cardinality = Cardinality.DEFAULT;
    _timing = Timing.DEFAULT;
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

  public Cardinality getCardinality()
  {
    return _cardinality;
  }

  public String getCardinalityAsString()
  {
    return _cardinality.toFieldName();
  }

  public void setCardinality(Cardinality cardinality)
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
   * Trims before lookup, so " Multiple " is looked up as "Multiple"; a null argument throws
   * NullPointerException from trim.
   */
  public void setCardinalityAsString(String cardinality)
  {
    _cardinality = (Cardinality)Cardinality.fromFieldName(cardinality.trim(), cardinalityClass != null ? cardinalityClass : (cardinalityClass = loadClass("blackboard.data.qti.asi.item.Response$Cardinality")));
  }

  public Timing getTiming()
  {
    return _timing;
  }

  public String getTimingAsString()
  {
    return _timing.toFieldName();
  }

  public void setTiming(Timing timing)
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
    _timing = (Timing)Timing.fromFieldName(timing.trim(), timingClass != null ? timingClass : (timingClass = loadClass("blackboard.data.qti.asi.item.Response$Timing")));
  }

  /**
   * Each concrete subclass returns its fixed Type constant, usually held in a static field.
   */
  public abstract Type getResponseType();

  public abstract String getResponseTypeAsString();

  public Render getRendering()
  {
    return _render;
  }

  public void setRendering(Render render)
  {
    _render = render;
  }

  /**
   * Index-based material methods delegate to the list, so an index out of range throws
   * IndexOutOfBoundsException; insert also accepts the current count, which appends.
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

  /**
   * Sizing the array to the current count lets toArray fill and return that same array, in list
   * order.
   */
  public Material[] getMaterials()
  {
    Material temp[] = new Material[getMaterialCount()];
    return (Material[])_materials.toArray(temp);
  }

  /**
   * Clears before adding, so the list ends up holding exactly the given entries; a null array
   * throws NullPointerException only after the old materials are gone.
   */
  public void setMaterials(Material materials[])
  {
    _materials.clear();
    _materials.addAll(Arrays.asList(materials));
  }

  private String _ident;
  private Render _render;
  /**
   * Raw list; only the typed add and set methods put Material objects in, which keeps the casts on
   * read valid.
   */
  private List _materials;
  private Cardinality _cardinality;
  private Timing _timing;
  /**
   * Lazily filled caches of the nested enum classes used by the lookups below; typeClass serves
   * Type.
   */
  static Class cardinalityClass;
  static Class timingClass;
  static Class typeClass;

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


  public static final class Timing extends BbEnum
  {

    private Timing(String fieldName)
    {
      super(fieldName);
    }

    public static Timing[] getValues()
    {
      return (Timing[])BbEnum.getValues(timingClass != null ? timingClass : (timingClass = loadClass("blackboard.data.qti.asi.item.Response$Timing")));
    }

    public static Timing fromFieldName(String fieldName)
      throws IllegalArgumentException
    {
      return (Timing)BbEnum.fromFieldName(fieldName, timingClass != null ? timingClass : (timingClass = loadClass("blackboard.data.qti.asi.item.Response$Timing")));
    }

    public static final Timing YES = new Timing("Yes");
    public static final Timing NO = new Timing("No");
    /**
     * DEFAULT comes after NO, so defineDefault receives the built constant rather than null.
     */
    public static final Timing DEFAULT = (Timing)Timing.defineDefault(NO);
  }


  public static final class Cardinality extends BbEnum
  {

    private Cardinality(String fieldName)
    {
      super(fieldName);
    }

    public static Cardinality[] getValues()
    {
      return (Cardinality[])BbEnum.getValues(cardinalityClass != null ? cardinalityClass : (cardinalityClass = loadClass("blackboard.data.qti.asi.item.Response$Cardinality")));
    }

    public static Cardinality fromFieldName(String fieldName)
      throws IllegalArgumentException
    {
      return (Cardinality)BbEnum.fromFieldName(fieldName, cardinalityClass != null ? cardinalityClass : (cardinalityClass = loadClass("blackboard.data.qti.asi.item.Response$Cardinality")));
    }

    /**
     * Cardinality values; DEFAULT is declared after SINGLE because defineDefault must receive the
     * already built constant.
     */
    public static final Cardinality SINGLE = new Cardinality("Single");
    public static final Cardinality MULTIPLE = new Cardinality("Multiple");
    public static final Cardinality ORDERED = new Cardinality("Ordered");
    public static final Cardinality DEFAULT = (Cardinality)defineDefault(SINGLE);
  }


  public static final class Type extends BbEnum
  {

    private Type(String fieldName)
    {
      super(fieldName);
    }

    public static Type[] getValues()
    {
      return (Type[])BbEnum.getValues(typeClass != null ? typeClass : (typeClass = loadClass("blackboard.data.qti.asi.item.Response$Type")));
    }

    public static Type fromFieldName(String fieldName)
      throws IllegalArgumentException
    {
      return (Type)BbEnum.fromFieldName(fieldName, typeClass != null ? typeClass : (typeClass = loadClass("blackboard.data.qti.asi.item.Response$Type")));
    }

    /**
     * Field names are lower-case tokens, so fromFieldName("grp") resolves to GRP; DEFAULT is
     * whatever defineDefault returns for LID.
     */
    public static final Type LID = new Type("lid");
    public static final Type XY = new Type("xy");
    public static final Type STR = new Type("str");
    public static final Type NUM = new Type("num");
    public static final Type GRP = new Type("grp");
    public static final Type EXTENSION = new Type("extension");
    public static final Type DEFAULT = (Type)defineDefault(LID);
  }

}
