package blackboard.data.qti.results;

/**
 * The AsiMetadata is introduced to ensure the scalability of 
 * this specification by enabling the inclusion of additional 
 * metadata about the Assessment.
 */
public class AsiMetadata {
  /**
   * Creates a new AsiMetadata object.
   */
  public AsiMetadata() {
  }

  /**
   * Get the value
   * @return the value
   */
  public String getValue() {
    return _value;
  }

  /**
   * Set the value
   * @param value value to set
   */
  public void setValue(String value) {
    _value = value;
  }

  /**
   * Starts null, so getValue returns null until setValue is called; setValue stores null as given.
   */
  private String _value = null;
}
