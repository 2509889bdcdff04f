/*
 * Callback that receives one ChalkScore per call, so a producer can pass scores along without
 * building a list.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.data.ChalkScore;

public interface ChalkScoreConsumer
{
	void consume(ChalkScore score);

}
