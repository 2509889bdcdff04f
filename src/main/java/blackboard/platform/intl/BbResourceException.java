/*
 * Checked exception that carries only a message string.
 */
package blackboard.platform.intl;

public class BbResourceException extends Exception
{
  public BbResourceException(String msg)
  {
    super(msg);
  }
}
