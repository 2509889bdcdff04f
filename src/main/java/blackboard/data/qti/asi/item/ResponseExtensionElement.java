/*
 * Marker type with no methods for what a ResponseExtension wraps.
 */
package blackboard.data.qti.asi.item;

public interface ResponseExtensionElement
{
}
