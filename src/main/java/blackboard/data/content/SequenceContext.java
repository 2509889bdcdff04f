/*
 * Abstract base with no members, used as the state type passed to every Sequence method.
 */
package blackboard.data.content;

public abstract class SequenceContext
{

    public SequenceContext()
    {
    }
}
