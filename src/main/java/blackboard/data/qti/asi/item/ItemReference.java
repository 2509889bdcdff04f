package blackboard.data.qti.asi.item;

import blackboard.data.qti.asi.section.SectionElement;

/**
 * This class represents a reference to an item that can be used by a SectionReference object.
 */
public class ItemReference implements SectionElement
{
  /**
   * Default ctor
   */
  public ItemReference()
  {}
 
  /**
   * Get the referenced link's ID.
   * 
   * @return the link ID
   */
  public String getLinkRefId()
  {
    return _linkRefId;
  }
  
  /**
   * Set the referenced link's ID.
   * 
   * @param linkRefId the link ID
   */
  public void setLinkRefId(String linkRefId)
  {
    _linkRefId = linkRefId;
  }

  /**
   * Null until setLinkRefId is called; the setter stores any value, including null, without
   * checking it.
   */
  private String _linkRefId = null;
}
