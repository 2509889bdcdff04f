package blackboard.wizard;

import blackboard.base.NestedException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Used to signal validation failures.
 */
public class WizardValidationException extends NestedException
{
  /**
   * Holds the messages reported for a failed validation. The Throwable-only constructor leaves it
   * empty.
   */
  private Vector _errorMsgs = new Vector();

  //constructor which sets error messages
  public WizardValidationException(String msg)
  {
    super(msg);
    _errorMsgs.add(msg);
  }

  //constructor which wraps a cause without adding an error message
  public WizardValidationException(Throwable e)
  {
    super(e);
  }

  //constructor which sets error messages
  public WizardValidationException(String msg, Throwable e)
  {
    super(msg, e);
    _errorMsgs.add(msg);
  }

  //constructor which sets error messages
  public WizardValidationException(Vector errorMsgs)
  {
    // The base message is empty here, so the messages exist only in _errorMsgs. They are copied
    // into this exception's own Vector, so later changes to the caller's Vector do not affect it.
    super("");
    Enumeration list = errorMsgs.elements();
    while(list.hasMoreElements())
      _errorMsgs.add(list.nextElement());
  }

  //method to get the error messages.
  public Vector getErrorMsgs()
  {
    // Returns the live Vector, not a copy. Adding to it changes this exception's messages.
    return _errorMsgs;
  }

}
