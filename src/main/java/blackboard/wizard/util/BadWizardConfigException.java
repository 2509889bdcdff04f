package blackboard.wizard.util;

import blackboard.base.NestedException;

/**
 * Exception thrown by methods parsing the wizard configuration file.
 */
public class BadWizardConfigException extends NestedException
{
  /**
   * This form carries a message only; the other two keep the cause for chaining.
   */
  public BadWizardConfigException(String msg)
  {
    super(msg);
  }

  public BadWizardConfigException(Throwable e)
  {
    super(e);
  }

  public BadWizardConfigException(String msg, Throwable e)
  {
    super(msg, e);
  }
}
