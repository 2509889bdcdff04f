/*
 * Unchecked context failure; the nested form appends the cause's localized message to the text.
 */
package blackboard.platform.context;

public class UnsetContextException extends RuntimeException
{
  public UnsetContextException(String msg)
  {
     super(msg);
  }

  public UnsetContextException( String msg, Exception nestedException)
  {
     super( msg + " " + nestedException.getLocalizedMessage());
  }
}
