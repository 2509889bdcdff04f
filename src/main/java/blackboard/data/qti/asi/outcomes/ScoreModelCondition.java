/*
 * Empty class with only a no-argument constructor and no state.
 */
package blackboard.data.qti.asi.outcomes;

public class ScoreModelCondition
{
	public ScoreModelCondition()
	{
	}
}
