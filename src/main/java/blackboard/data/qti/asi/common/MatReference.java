package blackboard.data.qti.asi.common;

/**
 * This object represents a material reference (QTI: matref).
 */
public class MatReference implements MaterialElement
{


  /**
   * The linkRefId (QTI: linkrefid) for this object.
   */
  private String _linkRefId = null;


  /**
   * Create an empty MatReference.
   */
  public MatReference()
  {
  }


  /**
   * Gets the linkRefId (QTI: linkrefid) for this object.
   *
   * @return The value of linkRefId (QTI: linkrefid) for this object.
   */
  public String getLinkRefId()
  {
    return _linkRefId;
  }


  /**
   * Sets the linkRefId (QTI: linkrefid) for this object.
   *
   * @param linkRefId The new linkRefId (QTI: linkrefid) for this object.
   */
  public void setLinkRefId(String linkRefId)
  {
    // Stored as given, with no check that it matches any identifier. Null is accepted and is also
    // the starting value.
    _linkRefId = linkRefId;
  }

}
