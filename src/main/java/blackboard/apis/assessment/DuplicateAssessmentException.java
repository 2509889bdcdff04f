/*
 * Exception for a duplicated assessment, carrying a message, a nested cause, or both. Each
 * constructor only forwards its arguments to NestedException and adds no state of its own.
 */
package blackboard.apis.assessment;

import blackboard.base.NestedException;

public class DuplicateAssessmentException
  extends NestedException
{
  //////////////////////////////////////////////////////////////////////////////
  // Constructors
  //////////////////////////////////////////////////////////////////////////////  
  /**
   * Creates a DuplicateAssessmentException instance.
   *
   */
  public DuplicateAssessmentException(String msg)
  {
    super(msg);
  }

  /**
   * Creates a DuplicateAssessmentException instance.
   *
   */
  public DuplicateAssessmentException(Throwable nestedException)
  {
    super(nestedException);
  }

  /**
   * Creates a DuplicateAssessmentException instance.
   *
   */
  public DuplicateAssessmentException(String msg, Throwable nestedException)
  {
    super(msg, nestedException);
  }
}
