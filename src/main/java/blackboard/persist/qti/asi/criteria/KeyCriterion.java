package blackboard.persist.qti.asi.criteria;

/**
 * Base of the criteria that select by one key column of the asi (or result) table, such as pk1,
 * parent_pk1 or crsmain_pk1.
 */
public abstract class KeyCriterion extends ParameterCriterion
{
}
