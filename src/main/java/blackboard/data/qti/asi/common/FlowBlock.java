package blackboard.data.qti.asi.common;

/**
 * This object represents a generic flow block.  The Bb QTI asi flow block interface
 * support the types listed below.  This global default is Block if the user
 * does not provide a value for this field.  Note, that the semantics of mixed
 * content depends on the value of this flag.
 * 
 * Below is the list of allowed values:
 * <li>Block - this is the default value
 * <li>Inline - for mixed content model
 * 
 */
public class FlowBlock 
{

  /**
   * The "Block" class of flow block.
   */
  public static final String BLOCK = "Block";


  /**
   * The "Inline" class of flow block.
   */
  public static final String INLINE = "Inline";


  /**
   * The "FILE_BLOCK" class of flow block.
   */
  public static final String FILE_BLOCK = "FILE_BLOCK";


  /**
   * The "LINK_BLOCK" class of flow block.
   */
  public static final String LINK_BLOCK = "LINK_BLOCK";


  /**
   * Default flow class.
   */
  private static final String _flowClassDefault = BLOCK;

  /**
   * Gets flow class (QTI: class).
   *
   * @return the flow class (QTI: class).
   */
  public String getFlowClass()
  {
    // Check our internal value.
    if (null == _flowClass)
      return _flowClassDefault;

    // No biggie, just return the internal one.
    return _flowClass;
  }


  /**
   * The flow class (QTI: class) for this object.
   */
  private String _flowClass = null;


  /**
   * Sets the flow class (QTI: class) for this object.
   *
   * @param flowClass The new flow class for this object.
   * Set to <code>null</code> if you want the default value
   * to be used.
   */
  public void setFlowClass(String flowClass)
  {
    // Null is allowed and makes getFlowClass report BLOCK. Any other string is stored as given,
    // with no check against BLOCK, INLINE, FILE_BLOCK or LINK_BLOCK, so unlisted values pass
    // through unchanged.
    _flowClass = flowClass;
  }


}
