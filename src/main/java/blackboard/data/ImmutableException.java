/*
 * Unchecked exception for a change attempted on an immutable object; both constructors add to one
 * shared message prefix.
 */
package blackboard.data;

/* (non-Javadoc)
 * @see java.lang.RuntimeException#RuntimeException()
 */
public class ImmutableException extends RuntimeException
{
  /**
   * Constructor.
   */
  public ImmutableException()
  {
    super(EXCEP_STR + ".");
  }
  
  /**
   * Constructor.
   */
  public ImmutableException(String str)
  {
    // For example, "x" gives "An immutable object can not be modified [x]."
    super(EXCEP_STR + " [" + str + "].");
  }

  private static String EXCEP_STR  = "An immutable object can not be modified";
}
