/*
 * Empty marker type for entries a MaterialFlowBlock holds.
 */
package blackboard.data.qti.asi.common;

public interface MaterialFlowStructure
{
}
