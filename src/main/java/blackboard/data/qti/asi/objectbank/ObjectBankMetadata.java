package blackboard.data.qti.asi.objectbank;

/**
 * ObjectBankMetadata interface is not applicable to the ASI specification.
 * It merely acts as a placeholder for the corresponding IMS QTI specification data.
 */
public interface ObjectBankMetadata
{
}
