/*
 * Navigation over Content that returns the first, last, next or previous item for the state
 * carried by a SequenceContext.
 */
package blackboard.data.content;

public interface Sequence
{

    public abstract Content next(SequenceContext sequencecontext);

    public abstract Content previous(SequenceContext sequencecontext);

    public abstract Content first(SequenceContext sequencecontext);

    public abstract Content last(SequenceContext sequencecontext);
}
