package blackboard.data;

/**
 * An object that can be made available or unavailable to users.
 */
public interface Available
{
  public boolean getIsAvailable();
}
