package blackboard.data.qti.results;

/**
 * This class represents the QTI Result objectives element.
 *
 */
public class Objective
{

  /**
   * Constructor.
   */
  public Objective()
  {
  }
}
