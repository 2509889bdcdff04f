/*
 * Failure raised by tool runtimes for unresolvable files or missing required properties; each
 * constructor passes message and cause straight to NestedException.
 */
package blackboard.apis.updatetools;

import blackboard.base.NestedException;

public final class FatalUpdateToolException
  extends NestedException
{
  public FatalUpdateToolException(String msg)
  { super(msg); }
  public FatalUpdateToolException(Throwable nestedException)
  { super(nestedException); }
  public FatalUpdateToolException(String msg, Throwable nestedException)
  { super(msg, nestedException); }
}
