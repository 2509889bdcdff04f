/*
 * Callback that receives each ChalkProviderProperty as a loader reads it.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkProviderProperty;

public interface ChalkPropertyConsumer
{

    public void consume( ChalkProviderProperty property );

}
