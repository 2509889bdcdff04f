package blackboard.collab.lang.components.event;

import java.util.EventListener;

/**
 * Superclass for all component listeners.
 * <p>
 * This interface declares methods that are inherited by other component-specific listener
 * interfaces to supply common feedback methods for listeners to implement.
 *
 */
public interface ComponentListener extends EventListener { }
