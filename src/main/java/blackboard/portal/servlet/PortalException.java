package blackboard.portal.servlet;

import blackboard.base.NestedException;

/**
 * Thrown when a portal request cannot be resolved to a page, or forwarding to it fails.
 */
public class PortalException extends NestedException
{
  public PortalException(String msg)
  {
    super(msg);
  }

  public PortalException(String msg, Throwable nestedException)
  {
    super(msg, nestedException);
  }
}
