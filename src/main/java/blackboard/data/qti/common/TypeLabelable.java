/*
 * Abstract base that gives subclasses such as GenericIdentifier and QtiDate one TypeLabel with a
 * getter and a setter.
 */
package blackboard.data.qti.common;

/**
 * Declared abstract even though it has no abstract methods, so it can only be used through a
 * subclass.
 */
public abstract class TypeLabelable
{

  // ********************************************************************************
  // *                                                                              *
  // *                                Private Fields                                *
  // *                                                                              *
  // ********************************************************************************
  private TypeLabel _typeLabel = null;

  // ********************************************************************************
  // *                                                                              *
  // *                                Constructors                                  *
  // *                                                                              *
  // ********************************************************************************
  public TypeLabelable()
  {
  }

  // ********************************************************************************
  // *                                                                              *
  // *                                Public Methods                                *
  // *                                                                              *
  // ********************************************************************************
  public TypeLabel getTypeLabel()
  {
    // Null until setTypeLabel is called, since the constructor leaves the field alone.
    return _typeLabel;
  }
  
  public void setTypeLabel(TypeLabel typeLabel)
  {
    // Any value, null included, replaces the previous label, and the object is shared with the
    // caller rather than copied.
    _typeLabel = typeLabel;
  }
}
