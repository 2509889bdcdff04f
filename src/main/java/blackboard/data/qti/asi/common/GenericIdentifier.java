package blackboard.data.qti.asi.common;

/**
 * This class provides the data and behavior for handling identifiers
 * that represent applications.
 */
public class GenericIdentifier
{


  /**
   * The <code>typeLabel</code> of this object.
   */
  private String _typeLabel = null;


  /**
   * The <code>dateTime</code> of this object.
   */
  private DateTime _dateTime = null;


  /**
   * Create an empty GenericIdentifier object.
   */
  public GenericIdentifier()
  {
  }


  /**
   * Create a GenericIdentifier object.  The values are only kept
   * if both of them are non-null.
   *
   * @param typeLabel The type for this identifier.
   * @param dateTime The date time for this identifier.
   */
  public GenericIdentifier(String typeLabel, DateTime dateTime)
  {
    // Check our input.
    if (null != typeLabel && null != dateTime)
    {
      // Both fields are set together or not at all. If either argument is null, both stay null.
      // The setters do not keep this rule, so later either field may be null on its own.
      _typeLabel = typeLabel;
      _dateTime = dateTime;
    }   
  }


  /**
   * Gets the <code>typeLabel</code>for this object.
   *
   * @return String that represents the type label for this object. Can be
   * null.
   */
  public String getTypeLabel()
  {
    return _typeLabel;
  }


  /**
   * Sets the <code>typeLabel</code> for this object.
   *
   * @param typeLabel String that represents the type label for this object. Can be
   * null.
   */
  public void setTypeLabel(String typeLabel)
  {
    _typeLabel = typeLabel;
  }


  /**
   * Gets the <code>dateTime</code> for this object.
   *
   * @return The <code>DateTime</code> for this identifier. Can be null.
   */
  public DateTime getDateTime()
  {
    return _dateTime;
  }


  /**
   * Sets the <code>dateTime</code> for this object.
   *
   * @param dateTime The <code>DateTime</code> for this identifier. Can be null.
   */
  public void setDateTime(DateTime dateTime)
  {
    _dateTime = dateTime;
  }


  /**
   * Gets the date and time value as a string.
   *
   * @return The date and time value as a string.
   */
  public String getDateTimeString()
  {
    // Throws NullPointerException when no date time is held, including after the two-argument
    // constructor received a null.
    return _dateTime.getDateTimeString();
  }

}
