package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkProvider;

/**
 * Callback that receives each provider as loadByTitleId reads it.
 */
public interface ChalkProviderConsumer
{

    public void consume( ChalkProvider provider );

}
