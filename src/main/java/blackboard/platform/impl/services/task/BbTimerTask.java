package blackboard.platform.impl.services.task;

import java.util.TimerTask;

/**
 * A timer task of the task XML; TaskDescriptor hands itself to init before the task is scheduled.
 */
public abstract class BbTimerTask extends TimerTask
{
    public abstract void init(TaskDescriptor td);
}
