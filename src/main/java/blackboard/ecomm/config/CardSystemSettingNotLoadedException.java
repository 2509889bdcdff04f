/*
 * Checked exception that setValue throws when no entry is loaded and flip throws when the value is
 * neither system.
 */
package blackboard.ecomm.config;

public class CardSystemSettingNotLoadedException extends Exception
{
  public CardSystemSettingNotLoadedException()
  {
  }

  public CardSystemSettingNotLoadedException(String message)
  {
    super(message);
  }

  public CardSystemSettingNotLoadedException(Throwable cause)
  {
    super(cause);
  }

  public CardSystemSettingNotLoadedException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
