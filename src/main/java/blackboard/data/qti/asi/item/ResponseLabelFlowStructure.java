package blackboard.data.qti.asi.item;

/**
 * One of RESPONSE_LABEL_FLOW_INLINE, RESPONSE_LABEL_FLOW_BLOCK, MATERIAL, and/or
 * MATERIAL_REF.
 *
 * blackboard.data.qti.asi.item.ResponseLabelFlowStructure
 */
public interface ResponseLabelFlowStructure
{
}
