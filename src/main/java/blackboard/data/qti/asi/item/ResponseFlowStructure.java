/*
 * Marker type with no methods, letting the different flow entries share one list.
 */
package blackboard.data.qti.asi.item;

public interface ResponseFlowStructure
{
}
