package blackboard.data.qti.asi.item;

/**
 * This class represents the Presentation of an item.
 */
public class Presentation
{
  /**
   * Get the Presentation label.
   * 
   * @return the Presentation label
   */
  public String getLabel()
  {
    return _label;
  }
  
  /**
   * Set the Presentation label.  
   * 
   * @param label the Presentation label
   */
  public void setLabel(String label)
  {
    _label = label;
  }
  
  /**
   * Get the Presentation flow block.
   * 
   * @return the Presentation flow block
   */
  public ResponseFlowBlock getFlowBlock()
  {
    return _flowBlock;
  }

  /**
   * Set the Presentation flow block.
   * 
   * @param flowBlock the Presentation flowBlock
   */
  public void setFlowBlock(ResponseFlowBlock flowBlock)
  {
    _flowBlock = flowBlock;
  }

  /**
   * Both fields stay null until set, so a fresh Presentation returns null from both getters; the
   * setters accept null as well.
   */
  private String _label = null;
  private ResponseFlowBlock _flowBlock = null;
}
