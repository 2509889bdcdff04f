/*
 * Checked exception for the Chalk service layer that keeps an optional root throwable in its own
 * field, apart from the standard cause chain. Printing a stack trace prints the root's trace first
 * and then its own. wrap returns an existing ChalkException unchanged rather than nesting it.
 */
package blackboard.apis.chalk.service;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ChalkException extends Exception
{
  private Throwable _rootThrowable = null;

  public ChalkException() {}

  public ChalkException(String msg)
  {
    super(msg);
  }

  public ChalkException(Throwable rootThrowable)
  {
    setRootThrowable(rootThrowable);
  }

  public ChalkException(String msg, Throwable rootThrowable)
  {
    super(msg);
    setRootThrowable(rootThrowable);
  }

  public Throwable getRootThrowable()
  {
    return _rootThrowable;
  }

  public void setRootThrowable(Throwable rootThrowable)
  {
    _rootThrowable = rootThrowable;
  }

  /**
   * Delegates to the PrintStream overload, so the root trace is printed as well.
   */
  public void printStackTrace()
  {
    printStackTrace(System.err);
  }

  public void printStackTrace(PrintWriter pw)
  {
    if (_rootThrowable != null)
    {
      _rootThrowable.printStackTrace(pw);
    }

    super.printStackTrace(pw);
  }

  public void printStackTrace(PrintStream ps)
  {
    if (_rootThrowable != null)
    {
      _rootThrowable.printStackTrace(ps);
    }

    super.printStackTrace(ps);
  }

  public static ChalkException wrap(Throwable oops)
  {
    return (oops instanceof ChalkException) ? (ChalkException)oops :
      (new ChalkException(oops));
  }
}
