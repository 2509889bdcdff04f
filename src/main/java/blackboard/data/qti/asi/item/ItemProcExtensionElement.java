package blackboard.data.qti.asi.item;

/**
 * This interface serves as a placeholder for extensible Bb extensions to Item Response processing.
 */
public interface ItemProcExtensionElement
{
}
