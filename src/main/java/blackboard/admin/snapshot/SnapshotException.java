package blackboard.admin.snapshot;

import blackboard.base.NestedException;

/**
 * Thrown when a snapshot operation (parsing, committing or counting errors) cannot go on.
 */
public class SnapshotException extends NestedException
{
  public SnapshotException(String msg)
  {
    super(msg);
  }

  public SnapshotException(String msg, Throwable nestedException)
  {
    super(msg, nestedException);
  }
}
