/*
 * Keeps a list whose add and set calls throw IllegalArgumentException for any element that is not
 * an instance of the type class given at construction; with no type class, every element is
 * accepted. It also offers iterators that skip elements failing a ListFilter, and filtered
 * sublists built by the inherited getSubList.
 */
package blackboard.base;

public class BbList extends SharableArrayList {
  
  private Class _typeClass = null;
  
  public BbList()
  {
    _typeClass = null;
  }
  
  public BbList(Class typeClass)
  {
    _typeClass = typeClass;
  }
  
  public boolean add(Object obj) throws IllegalArgumentException {
    // isInstance returns false for null, so a typed list also rejects null elements.
    if (_typeClass != null && !(_typeClass.isInstance(obj))) {
      throw new IllegalArgumentException();
    }
    return super.add(obj);
  }
  
  public void add(int index, Object obj) {
    if (_typeClass != null && !(_typeClass.isInstance(obj))){
      throw new IllegalArgumentException();
    }
    super.add(index, obj);
  }
  
  public Object set(int index, Object obj) {
    if (_typeClass != null && !(_typeClass.isInstance(obj))) {
      throw new IllegalArgumentException();
    } return super.set(index, obj);
  }
  
  public Iterator getFilteringIterator() {
    return new Iterator(this,super.iterator(), null);
  }
  
  public Iterator getFilteringIterator(ListFilter filter) {
    return new Iterator(this,super.iterator(),filter);
  }
  
  public BbList getFilteredSubList(ListFilter filter)
  {
    return (BbList)super.getSubList(filter);
  }
  
  public static final class Iterator extends FilteringIterator
  {
    private final BbList list;
    
    protected Iterator( BbList list, java.util.Iterator itr, ListFilter filter )
    {
      super( itr, filter );
      this.list = list;
    }
  
    public Object next()
    {
      return super.next();
    }
  }
}
