package blackboard.data;

/**
 * Thrown by BbAttributes when an attribute is missing or is read or written as another type.
 * Unchecked, since callers of the attribute getters and setters do not catch it.
 */
public class BbAttributeException extends RuntimeException
{
  public BbAttributeException(String strMessage)
  {
    super(strMessage);
  }
}
