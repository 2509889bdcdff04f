package blackboard.servlet;

import javax.servlet.jsp.JspTagException;

/**
 * JspTagException that wraps the exception a tag failed on; ErrorTag reports the wrapped one.
 */
public class NestedJspTagException extends JspTagException
{
  private Throwable _nestedException;

  public NestedJspTagException(String msg, Throwable nestedException)
  {
    super(msg);
    _nestedException = nestedException;
  }

  public NestedJspTagException(Throwable nestedException)
  {
    this(nestedException.toString(), nestedException);
  }

  public Throwable getNestedException()
  {
    return _nestedException;
  }
}
