package blackboard.data;

import java.io.Serializable;

/**
 * Represents warnings raised during a ValidationException. A ValidationWarning
 * is a tight coupling of an error and a constraint.
 */
public class ValidationWarning implements Serializable
{
  /**
   * Creates a instance of ValidationWarning.
   * 
   * @param error       The description of the error itself.
   * @param constraint  A brief description of contraint(s) that have not 
   *                    been met or satisfied. May be null;
   */
  public ValidationWarning(String error, String constraint)
  {
    _error = error;
    _constraint = constraint;
  }
  
  public ValidationWarning(String error)
  {
    // The constraint stays null, so toString returns the error alone.
    _error = error;
  }

  /**
   * Gets the description of the error itself.
   *
   * @return The error message error 
   */
  public String getError()
  {
    return(_error);
  }

  /**
   * Gets the brief description of contraint(s) that have not been met or 
   * satisfied. May be null.
   * 
   * @return The constraint description.
   */
  public String getConstraint()
  {
    return(_constraint);
  }
 
  public String toString() {
    // Error and constraint are joined with ". ". ("Required field not set.", "CourseId value must
    // be set.") gives "Required field not set.. CourseId value must be set.".
    if( _constraint != null ) {
      StringBuffer buf = new StringBuffer();
      buf.append(_error);
      buf.append(". ");
      buf.append(_constraint);
      return( buf.toString() );
    } else {
      return( _error );
    }
  }

  private String _error = null;
  private String _constraint = null;

  /**
   * Changing this value stops instances serialized under the current value from deserializing.
   */
  static final long serialVersionUID = 6799376618177449588L;

}
