package blackboard.data;

import java.util.List;

/**
 * An attributes proxy that creates a clone of the delegate when needed.
 */
class CopyOnWriteAttributes extends BbAttributes {

  /** The delegate attributes. */
  private BbAttributes _delegate;

  /** Flag indicating if the delegate has been cloned. */
  private boolean _cloned = false;

  /**
   * Creates a CopyOnWriteAttributes instance designed to delegate to the supplied
   * BbAttributes instance. If the supplied BbAttributes instance is a CopyOnWriteAttributes,
   * the delegate is used; otherwise, the delegate is initialized to the supplied
   * BbAttributes instance.
   *
   * @param delegate  The backing attributes instance.
   */
  public CopyOnWriteAttributes( BbAttributes delegate )
  {
      // Wrapping a wrapper reuses its current delegate, so clones of clones stay one level deep
      // instead of forming a chain.
      if( delegate instanceof CopyOnWriteAttributes )
      {
          // Just use the delegate to avoid chaining
          _delegate = ((CopyOnWriteAttributes)delegate).getDelegate();
      }
      else
      {
          _delegate = delegate;
      }
  }

  /** Returns the backing attributes. */
  BbAttributes getDelegate()
  {
      return _delegate;
  }

  /**
   * OVERRIDDEN: Return value from delegate object.
   */
  protected Object getValue(String strName, BbAttribute.Type eType) throws BbAttributeException
  {
      // Reads never copy; they go to the delegate, which may still be shared.
      return _delegate.getValue(strName, eType);
  }

  /**
   * OVERRIDDEN: Set newly added value in delegate object.
   */
  protected void setValue(String strName, Object val, BbAttribute.Type eType)
  		throws BbAttributeException
  {
      // Ensure that we are using an independent delegate
      ensureDelegateIsCloned();
      
      // Delegate the operation
      _delegate.setValue(strName, val, eType);
  }
  
  public BbAttribute getBbAttribute(String strName)
  {
	  // The returned attribute comes from the possibly shared delegate, not from a private copy.
	  return _delegate.getBbAttribute(strName);
  }
  
  public void addBbAttribute(BbAttribute theAttrib)
  {
	  // Ensure that we are using an independent delegate
      ensureDelegateIsCloned();
	  _delegate.addBbAttribute(theAttrib);
  }
  
  public void removeBbAttribute(String strName)
  {
	  // Ensure that we are using an independent delegate
      ensureDelegateIsCloned();
	  _delegate.removeBbAttribute(strName);
  }
  
  public boolean getIsDirty()
  {
	  return _delegate.getIsDirty();
  }
  
  public void setIsDirty(boolean bIsDirty)
  {
      // Ensure that we are using an independent delegate
      
	  ensureDelegateIsCloned();
      // Even setting the dirty flag forces a private copy, so each wrapper ends up with its own
      // flag.
      _delegate.setIsDirty(bIsDirty);
  }

  /* (non-Javadoc)
   * @see blackboard.data.BbAttributes#setIsDirtyCascading(boolean)
   */
  public void setIsDirtyCascading(boolean bIsDirty)
  {
      ensureDelegateIsCloned();
	  _delegate.setIsDirtyCascading(bIsDirty);
  }
  
  public List getBbAttributeList()
  {
	  return _delegate.getBbAttributeList();
  }

  public Object clone()
  {
      // The new wrapper shares this delegate and makes its own copy on its first write.
      CopyOnWriteAttributes copy = new CopyOnWriteAttributes(_delegate);
      _cloned = false;
      return copy;
  }

  private void ensureDelegateIsCloned()
  {
      // The copy happens once per sharing; after it, the delegate belongs to this wrapper alone
      // until it is cloned again.
      if( !_cloned )
      {
          _delegate = (BbAttributes)_delegate.clone();
          _cloned = true;
      }
  }
}
