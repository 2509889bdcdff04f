package blackboard.persist.qti.asi.criteria;

/**
 * Base of the criteria that select by the structure of the object tree (ancestors, descendants,
 * object banks, categories).
 */
public abstract class StructureCriterion extends ParameterCriterion
{
}
