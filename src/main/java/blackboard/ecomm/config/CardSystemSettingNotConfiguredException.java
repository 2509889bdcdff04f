/*
 * Checked exception for a card system setting that is not configured, offering the usual message
 * and cause constructors.
 */
package blackboard.ecomm.config;

public class CardSystemSettingNotConfiguredException extends Exception
{
  public CardSystemSettingNotConfiguredException()
  {
  }

  public CardSystemSettingNotConfiguredException(String message)
  {
    super(message);
  }

  public CardSystemSettingNotConfiguredException(Throwable cause)
  {
    super(cause);
  }

  public CardSystemSettingNotConfiguredException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
