/*
 * Common base type so metadata criteria and And, Or and Not groups can nest.
 */
package blackboard.data.qti.asi.sao;

public abstract class SelectionCriterion
{
}
