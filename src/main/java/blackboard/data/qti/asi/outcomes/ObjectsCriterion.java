package blackboard.data.qti.asi.outcomes;

/**
 * ObjectsCriterion defines the behavior for learning objective selection.
 * Three different concrete implementations may be used: <code>NotObjects</code>,
 * <code>AndObjects</code>, and <code>OrObjects</code>.  Each class logically
 * combines objectives as implied by the name.
 */
public abstract class ObjectsCriterion
{
}
