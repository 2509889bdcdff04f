package blackboard.data.qti.asi;

/**
 * QtiElement is an empty marker interface. It serves to identify Blackboard
 * representations of QTI elements.
 *
 */
public interface QtiElement
{
}
