package blackboard.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Same as a BbList, but will track the objects that have been deleted from it.
 * This tracking is especially useful when syncronizing a SQL table and a java object.
 * Note that if an object is added to the list that is already present in the deleted objects list
 * the object will be removed from the deleted elements list.
 */
public class BbDeleteTrackingList extends BbList {

  /**
   * Removed elements are kept in a set, so each is recorded once and equals/hashCode decide which
   * elements count as the same.
   */
  private HashSet _deletedElements = null;

  public BbDeleteTrackingList() {
    this(null);
  }

  public BbDeleteTrackingList(Class typeClass) {
    super(typeClass);
    _deletedElements = new HashSet();
  }

  public void add(int index, Object element) {
    // An element that is removed and then added back is no longer reported as deleted.
    if (_deletedElements.contains(element)) {
      _deletedElements.remove(element);
    }
    super.add(index,element);
  }
  
  public boolean add(Object o) {
    if (_deletedElements.contains(o)) {
      _deletedElements.remove(o);
    }
    return super.add(o);  
  }
  
  public boolean addAll(Collection c) {
    _deletedElements.removeAll(c);
    return super.addAll(c);
  }
  
  public boolean addAll(int index, Collection c) {
    _deletedElements.removeAll(c);
    return super.addAll(index,c);
  }

  public void clear() {
    // Every current element is recorded before the list is emptied.
    _deletedElements.addAll(this);
    super.clear();
  }
  
  public Object remove(int index) {
    Object removed = super.remove(index);
    _deletedElements.add(removed);
    return removed;
  }
  
  public boolean remove(Object o) { 
    boolean removed = super.remove(o);
    if (removed) {
      _deletedElements.add(o);  
    }
    return removed;
  }
  
  public boolean removeAll(Collection c) {
    // Filters a copy down to the elements that are also in c, which are the ones about to be
    // removed. They are recorded before super.removeAll runs.
    Collection d = new ArrayList(this);
    d.retainAll(c);
    
    _deletedElements.addAll(d);
    return super.removeAll(c);
  }
  
  public boolean retainAll(Collection c) {
    
    // Filters a copy down to the elements that are not in c, which are the ones retainAll will
    // drop.
    Collection d = new ArrayList(this);
    d.removeAll(c);
    
    _deletedElements.addAll(d);    
    return super.retainAll(c);
  }
  
  public Object set(int index, Object element) {
    Object removed = super.set(index,element);
    // Replacing an element with an equal one records nothing.
    if (removed == null ? element != null : !removed.equals(element)) {
      _deletedElements.add(removed);
    }
    return removed;
  }
  
  // Returns a collection of deleted elements.
  public Collection getDeletedElements() {
    // This is the live set, so later changes to the list show up in it.
    return _deletedElements;
  }

}
