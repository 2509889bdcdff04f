package blackboard.data.qti.asi.objectbank;

/**
 * ObjectBankElement interface.
 */
public interface ObjectBankElement
{
}
