package blackboard.wizard;

import blackboard.base.NestedException;

/**
 * Used to signal Wizard Exceptions.
 */
public class WizardException extends NestedException
{
  /**
   * Calls {@link NestedException#NestedException(String)}
   * @param msg Exception reason message.
   */
  public WizardException(String msg)
  {
    // All three constructors only delegate to NestedException. This class adds no fields or
    // behavior beyond its own type.
    super(msg);
  }

  /**
   * Calls {@link NestedException#NestedException(java.lang.Throwable)}
   * @param e Exception reason.
   */
  public WizardException(Throwable e)
  {
    super(e);
  }

  /**
   * Calls {@link NestedException#NestedException(java.lang.String,java.lang.Throwable)}
   * @param msg Exception reason message.
   * @param e Exception reason.
   */
  public WizardException(String msg, Throwable e)
  {
    super(msg, e);
  }
  
}
