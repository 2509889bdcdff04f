package blackboard.data.qti.results;

import blackboard.data.qti.common.DateTime;
import blackboard.data.qti.common.TypeLabelable;

/**
 * <p>
 * Structure/type corresponding to the IMS QTI 'status' entity, the
 * set of nested metadata information for a given type label of 
 * status.  Here, the status is considered to be extensible through
 * the use of type labels.
 * </p>
 * <p>
 * Status entries are typically found in 'default status' nodes
 * or '[STATUS TYPE LABEL] status' nodes.
 * </p>
 *
 * @see blackboard.data.qti.common.TypeLabelable
 * @see blackboard.data.qti.common.DateTime
 * @see blackboard.data.qti.results.StatusValue
 */
public class Status extends TypeLabelable
{
  /**
   * @return the date and time as a <code>DateTime</code> object.
   */
  public DateTime getDateTime()
  {
    // Returns null when no date and time has been set.
    return _dateTime;
  }

  /**
   * @param value The date and time as a <code>DateTime</code> object.
   */
  public void setDateTime(DateTime value)
  {
    _dateTime = value;
  }

  /**
   * @return The status value as a <code>StatusValue</code> object.
   */
  public StatusValue getStatusValue()
  {
    return _statusValue;
  }

  /**
   * @param value The status value as a <code>StatusValue</code> object.
   */
  public void setStatusValue(StatusValue value)
  {
    _statusValue = value;
  }

  /**
   * Both fields stay null until set, and nothing checks them as a pair. Inside Score, the name
   * Status means the nested Score.Status enumeration, not this class.
   */
  private DateTime _dateTime = null;
  private StatusValue _statusValue = null;
}
