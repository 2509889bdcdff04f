/*
 * Empty marker type for items held by Material or ReferenceContainer.
 */
package blackboard.data.qti.asi.common;

public interface MaterialElement
{
}
