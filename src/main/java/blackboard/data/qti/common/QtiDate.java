/*
 * Wraps a DateTime together with the type label inherited from TypeLabelable; both are null until
 * their setters run.
 */
package blackboard.data.qti.common;

public class QtiDate extends TypeLabelable
{

  // ********************************************************************************
  // *                                                                              *
  // *                                Private Fields                                *
  // *                                                                              *
  // ********************************************************************************
  private DateTime _dateTime = null;

  // ********************************************************************************
  // *                                                                              *
  // *                                Constructors                                  *
  // *                                                                              *
  // ********************************************************************************
  public QtiDate()
  {
  }

  // ********************************************************************************
  // *                                                                              *
  // *                                Public Methods                                *
  // *                                                                              *
  // ********************************************************************************
  public DateTime getDateTime()
  {
    // Returns the stored object itself, so changes made through this reference also change what
    // this QtiDate reports.
    return _dateTime;
  }
  
  public void setDateTime(DateTime dateTime)
  {
    // Null is accepted and clears the stored date. No parsing or validation happens here; DateTime
    // does that in its own setters.
    _dateTime = dateTime;
  }
}
