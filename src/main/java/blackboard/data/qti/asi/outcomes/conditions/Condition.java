package blackboard.data.qti.asi.outcomes.conditions;

/**
 * An abstract representation of a qtimetadata element having a qmd_conditiontype. Classes
 * inheriting from this abstraction are concrete representations of logical operations.
 * 
 * 
 */
public abstract class Condition
{

  /**
   * Evaluates the condition as true or false.
   * 
   * @return true if the condition is met, false otherwise
   */
  public abstract boolean evaluate();
}
