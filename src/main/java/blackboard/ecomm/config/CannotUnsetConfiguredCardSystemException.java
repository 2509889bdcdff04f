/*
 * Checked exception that CardSystemSetting.setValue throws when asked to set the unconfigured
 * value while the setting already holds the Optim or Envision value.
 */
package blackboard.ecomm.config;

public class CannotUnsetConfiguredCardSystemException extends Exception
{
  public CannotUnsetConfiguredCardSystemException()
  {
  }

  public CannotUnsetConfiguredCardSystemException(String message)
  {
    super(message);
  }

  public CannotUnsetConfiguredCardSystemException(Throwable cause)
  {
    super(cause);
  }

  public CannotUnsetConfiguredCardSystemException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
