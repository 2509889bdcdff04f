package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkAllowedHost;

/**
 * Callback that receives each allowed host as the loader reads it.
 */
public interface ChalkAllowedHostConsumer
{

	/**
	 * Handles one loaded allowed host.
	 * @param value the loaded host
	 */
	void consume(ChalkAllowedHost value);
	
}
