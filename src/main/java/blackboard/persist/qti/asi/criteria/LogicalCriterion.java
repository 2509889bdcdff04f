package blackboard.persist.qti.asi.criteria;

/**
 * Base of the criteria that combine other criteria (and, or, not).
 */
public abstract class LogicalCriterion extends SelectionCriterion
{
}
