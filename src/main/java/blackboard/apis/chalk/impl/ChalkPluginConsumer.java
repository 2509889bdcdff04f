package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkPlugin;

/**
 * <p/>
 * A task that processes ChalkPlugin instances in a batch.
 */
public interface ChalkPluginConsumer
{

    /**
     * Performs any plugin processing on the given ChalkPlugin. Implementations should make no
     * assumptions about the Thread used to process the ChalkPlugin or call Thread methods (e.g.
     * Thread.interrupt).
     *
     * @param plugin any non-null ChalkPlugin instance.
     */
    public void consume(ChalkPlugin plugin);

}
