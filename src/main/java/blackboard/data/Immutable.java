package blackboard.data;

/**
 * Marks a data object whose values may not be changed once loaded (see ImmutableException).
 */
public interface Immutable
{
}
