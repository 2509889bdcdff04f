/*
 * Base type for outcome tests; each subclass supplies a boolean evaluate.
 */
package blackboard.data.qti.asi.outcomes.tests;

public abstract class Test
{
  public abstract boolean evaluate();
}
