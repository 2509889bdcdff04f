package blackboard.platform.security.authorization.data;

import blackboard.base.BbList;
import blackboard.base.FilteringIterator;
import blackboard.base.ListFilter;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.platform.security.SecurityDbUtil;
import blackboard.platform.security.authorization.persist.EntitlementDbLoader;

import java.math.BigInteger;

public class EntitlementList
    extends BbList
    implements Entitlements
{

  /** used as the base value for the entitlements bit mask */
  private static final BigInteger EMPTY_BIT_MASK = BigInteger.ZERO;

  
  /** a cache of the current entitlements in this list */
  protected BigInteger _mask;
  
  private BbResourceBundle _bundle = null;
  
  
  
  /**
   * Constructor
   */
  public EntitlementList()
  {
    super(Entitlement.class);

    BundleManager bundleMgr = (BundleManager) BbServiceManager.safeLookupService(BundleManager.class);
    
    _bundle = bundleMgr.getBundle("security");
    
    // Starts with no bits set. The add methods OR in each entitlement's mask and the remove
    // methods clear it.
    _mask = EMPTY_BIT_MASK;
  }


  /**
   * Constructor
   * 
   * @throws IllegalArgumentException if one of the entitlement names does not exist
   */
  public EntitlementList(String[] entitlementNames)
  {
    this();
    Entitlement currentEntitlement = null;
    EntitlementDbLoader loader = SecurityDbUtil.getEntitlementDbLoader();
    
    for (int i = 0, length = entitlementNames.length; i < length; i++)
    {
      // Without a loader no name can be resolved, so construction fails with an unchecked
      // exception.
      if (null != loader)
      {
        currentEntitlement = loader.loadByEntitlementUid(entitlementNames[i]);
      }
      else
      {
        throw new RuntimeException();
      }
      
      if (currentEntitlement == null)
      {
        // An unknown name aborts construction with a localized message that names it.
        throw new IllegalArgumentException(_bundle.getString("entitlementlist.nonexistant", 
            new String[] {entitlementNames[i]}));
      }
      add(currentEntitlement);
    }
  }
  
  
  /**
   * @return the entitlements bit representation
   */
  public BigInteger getMask()
  {
    return _mask;
  }
  
  
  /**
   * runs through the list and accumulates the bit mask
   */
  public void setMask()
  {
    // Rebuilds only from an empty mask. On a list whose mask already has bits, this call does
    // nothing.
    if (this.getMask().equals(EMPTY_BIT_MASK))
    {
      Iterator iterator = getEntitlementListIterator();
      while (iterator.hasNext())
      {
        setMask((Entitlement)iterator.next());
      }
    }
  }


  /**
   * adds the bits of the given entitlement to the mask
   */
  public void setMask(Entitlement entitlement)
  {
    // The entitlement's mask must be set, because BigInteger.or rejects null. Example: 0110 or
    // 1000 gives 1110.
    this._mask = this._mask.or(entitlement.getMask());
  }

  
  /**
   * Override the add method to allow only inserting Entitlement instances
   * 
   * @param index
   * @param Entitlement
   */
  public void add(int index, Entitlement Entitlement)
  {
    setMask(Entitlement);
    super.add(index, Entitlement);
  }

  
  /**
   * Override the add method to allow only inserting Entitlement instances
   * 
   * @param index
   * @param element
   */
  public void add(int index, Object element) {
    // A null element also fails instanceof, so it is rejected as well.
    if (element instanceof Entitlement) 
    { 
      setMask((Entitlement)element);
      super.add(index, element);
    }
    else 
    { 
      throw new IllegalArgumentException(); 
    }
  }

  
  /**
   * Override the add method to ensure that the object is a Entitlement
   */
  public boolean add(Object element) 
  {
    boolean result = false;
    if (element instanceof Entitlement) 
    {
      setMask((Entitlement)element);
      result = super.add(element);
      return result;
    }
    else 
    { 
      throw new IllegalArgumentException(); 
    }
  }

  
  /**
   * @param entitlement
   *
   * @return add boolean
   */
  public boolean add(Entitlement entitlement)
  {
    setMask(entitlement);
    return super.add(entitlement);
  }


  /**
   * remove
   */
  public boolean removeEntitlement(String entitlementName)
  {
    EntitlementDbLoader loader = SecurityDbUtil.getEntitlementDbLoader();
    Entitlement entitlement = null;
    
    if (null != loader)
    {
      // A uid the loader cannot find returns false and leaves the list and mask unchanged.
      entitlement = loader.loadByEntitlementUid(entitlementName);
      if (null != entitlement)
      {
        return remove(entitlement);
      }
    }
    else
    {
      throw new RuntimeException();
    }
    
    return false;
  }
  
  
  /**
   * remove
   */
  public boolean remove(Entitlement entitlement)
  {
    
    boolean success = false;
    
    // A null entitlement returns false with the mask untouched. Example of the clearing: 1110
    // andNot 0100 gives 1010.
    if (entitlement != null)
    {
      this._mask = this._mask.andNot(entitlement.getMask());
      success = super.remove(entitlement);
    }
    
    return success;
  }
  
  
  /**
   * @return Entitlement[] array
   */
  public Entitlement[] toEntitlementArray()
  {
    return (Entitlement[])super.toArray(new Entitlement[size()]);
  }


  /**
   * Get a copy of this Entitlement list
   *
   * @return EntitlementList object
   */
  public EntitlementList cloneEntitlementList()
  {
    return (EntitlementList)super.clone();
  }
  
  
  /**
   * get
   *
   * @param index
   * @return Entitlement
   */
  public Entitlement getEntitlement(int index)
  {
    return (Entitlement)super.get(index);
  }

  /**
   * Set the value of an item in this list.
   *
   * @param index
   * @param entitlement
   * @return Entitlement
   */
  public Entitlement set(int index, Entitlement entitlement)
  {
    Entitlement old = (Entitlement)super.set(index, entitlement);
    rebuildMask();
    return old;
  }

  /**
   * recomputes the bit mask from the entitlements currently in this list
   */
  private void rebuildMask()
  {
    _mask = EMPTY_BIT_MASK;
    for (int i = 0, length = size(); i < length; i++)
    {
      Object element = super.get(i);
      if (element != null)
      {
        setMask((Entitlement)element);
      }
    }
  }

  /**
   * Override the base method to allow only Entitlement values.
   *
   * @param index
   * @param element
   * @see blackboard.base.BbList
   */
  public Object set(int index, Object element) {
    if (!(element instanceof Entitlement)) { throw new IllegalArgumentException(); }
    Object old = super.set(index, element);
    rebuildMask();
    return old;
  }

  
  /**
   * @see blackboard.platform.security.authorization.data.Entitlements#hasAny
   */
  public boolean hasAny(Entitlements otherEntitlements)
  {
    boolean result = false;
    
    // A null mask on either side counts as no match. Only other EntitlementList instances are
    // compared; any other Entitlements gives false.
    if (this._mask == null)
    {
      return false;
    }
    if (otherEntitlements != null && otherEntitlements instanceof EntitlementList)
    {
      BigInteger otherMask = ((EntitlementList)otherEntitlements).getMask();
      if (otherMask == null)
      {
        return false;
      }
      // Example: 0110 and 1100 is 0100, which is non-zero, so true. An empty other mask always
      // gives false.
      result = !this._mask.and(otherMask).equals(BigInteger.ZERO);
    }
    
    return result;
  }


  /**
   * @see blackboard.platform.security.authorization.data.Entitlements#hasAll
   */
  public boolean hasAll(Entitlements otherEntitlements)
  {
    boolean result = false;
    
    if (this._mask == null)
    {
      return false;
    }
    if (otherEntitlements != null && otherEntitlements instanceof EntitlementList)
    {
      BigInteger otherMask = ((EntitlementList)otherEntitlements).getMask();
      if (otherMask == null)
      {
        return false;
      }
      // Every bit of the other mask must be present. 0110 and 0100 equals 0100, so true; an empty
      // other mask gives true.
      result = this._mask.and(otherMask).equals(otherMask);
    }
    
    return result;
  }


  /**
   * @see blackboard.platform.security.authorization.data.Entitlements#has
   */
  public boolean has(Entitlement anEntitlement)
  {
    // Both anEntitlement and its mask must be non-null, or this throws NullPointerException.
    BigInteger otherMask = anEntitlement.getMask();
    return this._mask.and(otherMask).equals(otherMask);
  }

  /**
   * adds the entitlement list to this entitlement list
   */
  public void addEntitlements(Entitlements entitlements)
  {
    if (entitlements != null && entitlements instanceof EntitlementList)
    {
      // next() is typed Object, so the loop below goes through add(Object), which ORs the same
      // bits again without changing the result.
      _mask = _mask.or(((EntitlementList)entitlements).getMask());
      Iterator iterator = ((EntitlementList)entitlements).getEntitlementListIterator();
      while ( iterator.hasNext())
      {
        add(iterator.next());
      }
    }
  }
  
  
  /**
   * removes the entitlement list from this entitlement list
   */
  public void removeEntitlements(Entitlements entitlements)
  {
    if (entitlements != null && entitlements instanceof EntitlementList)
    {
      // next() is typed Object, so the loop below calls remove(Object), not remove(Entitlement),
      // and leaves _mask alone. The bits are cleared here instead.
      this._mask = this._mask.andNot(((EntitlementList)entitlements).getMask());
      Iterator iterator = ((EntitlementList)entitlements).getEntitlementListIterator();
      while ( iterator.hasNext())
      {
        this.remove(iterator.next());
      }
    }
  }
  
  
  /**
   * @return EntitlementList.Iterator
   */
  public Iterator getEntitlementListIterator()
  {
    // A null filter lets every element through.
    return new Iterator(this, super.iterator(), null);
  }


  /**
   * Get a FilteringIterator to walk over the Entitlements in this list while filtering on a type.
   *
   * @return FilteringIterator associated with this iterator type
   */
  public Iterator getEntitlementListIterator(ListFilter filter)
  {
    return new Iterator(this, super.iterator(), filter);
  }

  
  /**
   * Returns a FilteringIterator positioned at the start of the list
   *
   * @return FilteringIterator for the items in the list.
   */
  public FilteringIterator getIterator()
  {
    return getEntitlementListIterator();
  }



  /**
   * Helper method to get the entitlements for a named entitlement
   */
  public EntitlementList getEntitlementListForName(String name)
  {
    ListFilter listFilter = getEntitlementNameFilter(name);
    return getEntitlementSubList(listFilter);
  }

  /**
   * Helper method to get the entitlements in this list that pass the given filter
   *
   * @return EntitlementList holding the matching subset.
   */
  public EntitlementList getEntitlementSubList(ListFilter filter)
  {
    EntitlementList subList = (EntitlementList)super.getSubList(filter);
    // Rebuilds the sublist's mask from its own entries, provided that mask is still empty. A null
    // or empty sublist is returned as is.
    if (subList != null && subList.size() > 0) {
      subList.setMask();
    }
    return subList;
  }




  /**
   * @return a filter matching entitlements with the given uid
   */
  public static ListFilter getEntitlementNameFilter(String entitlementName)
  {
    return new EntitlementNameFilter(entitlementName);
  }


  /**
   * Override the default toString method to provide debugging information about this class
   *
   * @param separator is used to delimit each line in the output
   * @return String
   */
  private String toString(String separator)
  {
    StringBuffer buf = new StringBuffer(size() + " entitlements in this list: " + separator);

    for(EntitlementList.Iterator iterator = getEntitlementListIterator(); iterator.hasNext(); buf.append(iterator.next() + separator));

    return buf.toString();
  }

  /**
   * Use the platform-specific line separator to separate items in the list.
   *
   * @return the representation for this List
   */
  public String toString()
  {
    String separator = System.getProperty("line.separator");
    return toString(separator);
  }

  public static final class Iterator extends FilteringIterator {

    private final EntitlementList entitlementList;

    protected Iterator(EntitlementList entitlementList, java.util.Iterator itr, ListFilter filter)
    {
      super(itr, filter);
      this.entitlementList = entitlementList;
    }

    /**
     * Narrows this iterator to entitlements whose uid equals the given name.
     */
    public void filterByEntitlementName(String entitlementName)
    {
      super.addFilter(getEntitlementNameFilter(entitlementName));
    }
  }
}
