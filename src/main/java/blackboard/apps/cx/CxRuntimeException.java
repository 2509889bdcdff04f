/*
 * Unchecked counterpart of CxException, carrying a message and optionally the exception that
 * caused it.
 */
package blackboard.apps.cx;

import blackboard.base.NestedRuntimeException;

public class CxRuntimeException extends NestedRuntimeException
{
  //////////////////
  // Constructors //
  //////////////////

  public CxRuntimeException(String msg)
  {
    super( msg );
  }

  public CxRuntimeException(String msg, Exception nestedException)
  {
    super( msg, nestedException );
  }
}
