package blackboard.persist.qti.asi.criteria;

/**
 * Base of the criteria that can stand first in a SelectionCriteria, as its parameter criterion:
 * the key criteria (one id or key column) and the structure criteria (joins over the tree).
 */
public abstract class ParameterCriterion extends SelectionCriterion
{
}
