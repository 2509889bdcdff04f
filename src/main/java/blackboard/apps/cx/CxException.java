/*
 * Checked exception for CX failures, carrying a message and optionally the exception that caused
 * it.
 */
package blackboard.apps.cx;

import blackboard.base.NestedException;

public class CxException extends NestedException
{
  //////////////////
  // Constructors //
  //////////////////

  public CxException(String msg)
  {
    super( msg );
  }

  public CxException(String msg, Exception nestedException)
  {
    super( msg, nestedException );
  }
}
