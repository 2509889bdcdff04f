/*
 * Callback that receives loaded provider resources one per call, as loadByTitleId does for each
 * row.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkProviderResource;

public interface ChalkResourceConsumer
{
	void consume(ChalkProviderResource resource);
}
