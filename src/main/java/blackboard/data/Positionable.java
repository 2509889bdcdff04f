package blackboard.data;

/**
 * An object with a position among its siblings.
 */
public interface Positionable
{
  public int getPosition();

  public void setPosition(int nPosition);
}
