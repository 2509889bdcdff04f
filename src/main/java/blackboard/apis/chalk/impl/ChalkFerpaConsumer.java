/*
 * Receives FERPA authorizations one at a time as a loader reads them.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkFerpaAuthorization;

public interface ChalkFerpaConsumer
{

	void consume(ChalkFerpaAuthorization ferpa);
	
}
